/*
 * Lists one folio series for CFDI invoices, with a flag marking the default series. Rows are only
 * read here; there are no setters.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** Una serie para los folios de las facturas CFDI. */
@Entity
public class SerieCfdi implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer scfId;
    private String serie;
    /**
     * Has no getter in this class; it is only loaded from its column.
     */
    private boolean predeterminado;

    public SerieCfdi() {
    }

    public Integer getScfId() {
        return scfId;
    }

    public String getSerie() {
        return serie;
    }

    @Override
    public int hashCode() {
        // Hash and equality use scfId only, so two rows with the same serie text but different ids
        // are different.
        return scfId != null ? scfId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof SerieCfdi && scfId != null && scfId.equals(((SerieCfdi) object).scfId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.SerieCfdi[ scfId=" + scfId + " ]";
    }
}
