package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.*;

/** Un código de barras bidimensional asignado por el SAT: serie, rango de folios y vigencia para las facturas CBB. */
@Entity
public class CodigoCbb implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer cbbId;
    private String serie;
    private long folioIni;
    private long folioFin;
    @Temporal(TemporalType.DATE)
    private Date vigencia;
    private String rfc;
    /** El texto del código; con el folio forma la cadena de cada factura. */
    private String cadena;
    private boolean predeterminado;

    public CodigoCbb() {
    }

    public Integer getCbbId() {
        return cbbId;
    }

    public String getSerie() {
        return serie;
    }

    public long getFolioIni() {
        return folioIni;
    }

    public long getFolioFin() {
        return folioFin;
    }

    public Date getVigencia() {
        return vigencia;
    }

    public String getRfc() {
        return rfc;
    }

    public String getCadena() {
        return cadena;
    }

    @Override
    public int hashCode() {
        return cbbId != null ? cbbId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof CodigoCbb && cbbId != null && cbbId.equals(((CodigoCbb) object).cbbId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.CodigoCbb[ cbbId=" + cbbId + " ]";
    }
}
