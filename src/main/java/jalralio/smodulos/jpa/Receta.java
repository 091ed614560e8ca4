/*
 * Records a prescription attached to one sale: its folio, whether it is retained, and required
 * links to its prescriber and to the Venta. The constructor fills only the scalar columns, so
 * setPrescribe and setVenta must both run before the entity is persisted.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** La receta médica que ampara una venta de artículos que la requieren. */
@Entity
public class Receta implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer recId;
    private String folio;
    /** La receta se queda en la farmacia. */
    private boolean retener;
    /**
     * optional = false marks the link as required, so a Receta without a prescriber cannot be
     * stored.
     */
    @JoinColumn(name = "prescribe", referencedColumnName = "prsId")
    @ManyToOne(optional = false)
    private Prescribe prescribe;
    /**
     * Many prescriptions can point to the same Venta; this side owns the venta column.
     */
    @JoinColumn(name = "venta", referencedColumnName = "venId")
    @ManyToOne(optional = false)
    private Venta venta;

    public Receta() {
    }

    /**
     * Leaves prescribe and venta null; both are required relations and must be set before persist.
     */
    public Receta(Integer recId, String folio, boolean retener) {
        this.recId = recId;
        this.folio = folio;
        this.retener = retener;
    }

    public Integer getRecId() {
        return recId;
    }

    public String getFolio() {
        return folio;
    }

    public void setFolio(String folio) {
        this.folio = folio;
    }

    /**
     * Uses get instead of is for a primitive boolean; code that looks up the property by name must
     * use this accessor name.
     */
    public boolean getRetener() {
        return retener;
    }

    public void setRetener(boolean retener) {
        this.retener = retener;
    }

    public Prescribe getPrescribe() {
        return prescribe;
    }

    public void setPrescribe(Prescribe prescribe) {
        this.prescribe = prescribe;
    }

    public Venta getVenta() {
        return venta;
    }

    public void setVenta(Venta venta) {
        this.venta = venta;
    }

    @Override
    public int hashCode() {
        // Unsaved instances hash to 0 until recId is assigned.
        return recId != null ? recId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof Receta && recId != null && recId.equals(((Receta) object).recId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Receta[ recId=" + recId + " ]";
    }
}
