/*
 * Stores one tax total of a credit note, linking a required NotaCredito and a required Impuesto.
 * Unlike FacturacfdiImp, it has its own generated nciId instead of a key made of the two ids, and
 * it exposes getters only.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** Lo que suma un impuesto en una nota de crédito. */
@Entity
public class NotaCreditoImp implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer nciId;
    private BigDecimal total;
    /**
     * This field is the owning side of NotaCredito's notaCreditoImpList, so it decides the stored
     * link.
     */
    @JoinColumn(name = "notaCredito", referencedColumnName = "ncrId")
    @ManyToOne(optional = false)
    private NotaCredito notaCredito;
    @JoinColumn(name = "impuesto", referencedColumnName = "impId")
    @ManyToOne(optional = false)
    private Impuesto impuesto;

    public NotaCreditoImp() {
    }

    public BigDecimal getTotal() {
        return total;
    }

    public NotaCredito getNotaCredito() {
        return notaCredito;
    }

    public Impuesto getImpuesto() {
        return impuesto;
    }

    @Override
    public int hashCode() {
        return nciId != null ? nciId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Rows are equal only by nciId, so two unsaved rows for the same note and tax remain
        // distinct.
        return this == object || object instanceof NotaCreditoImp && nciId != null
                && nciId.equals(((NotaCreditoImp) object).nciId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.NotaCreditoImp[ nciId=" + nciId + " ]";
    }
}
