/*
 * Maps a returned line of a credit note, holding only its purchase amount and the credit note it
 * must belong to; hashing and equality rest on the database-generated dnoId.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** Un renglón devuelto de una nota de crédito. */
@Entity
public class DetalleN implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer dnoId;
    private BigDecimal importeCompra;
    @JoinColumn(name = "notaCredito", referencedColumnName = "ncrId")
    @ManyToOne(optional = false)
    private NotaCredito notaCredito;

    public DetalleN() {
    }

    public BigDecimal getImporteCompra() {
        return importeCompra;
    }

    public NotaCredito getNotaCredito() {
        return notaCredito;
    }

    @Override
    public int hashCode() {
        return dnoId != null ? dnoId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // While dnoId is null, only the same object can match, so two distinct unsaved rows are
        // unequal.
        return this == object || object instanceof DetalleN && dnoId != null && dnoId.equals(((DetalleN) object).dnoId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.DetalleN[ dnoId=" + dnoId + " ]";
    }
}
