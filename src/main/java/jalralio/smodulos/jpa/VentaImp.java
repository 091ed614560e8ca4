/*
 * Maps one tax total of a sale as a JPA entity keyed by the composite VentaImpPK, which carries
 * the sale id and the tax id. The venta and impuesto associations read the same venId and impId
 * columns but are marked neither insertable nor updatable. The stored ids therefore come from the
 * embedded key, and setting either association does not change them. Equality and hashing follow
 * the key.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** Lo que suma un impuesto en una venta: su base (subtotal) y su importe (total). */
@Entity
public class VentaImp implements Serializable {

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected VentaImpPK ventaImpPK;
    private BigDecimal total;
    private BigDecimal subtotal;
    private BigDecimal monTotal;
    private BigDecimal monSubtotal;
    private boolean tras;
    private int orden;
    @JoinColumn(name = "venId", referencedColumnName = "venId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Venta venta;
    @JoinColumn(name = "impId", referencedColumnName = "impId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Impuesto impuesto;

    public VentaImp() {
    }

    /**
     * Fills only the key, total, tras and orden; subtotal, monTotal and monSubtotal stay null
     * until their setters run, and tras and orden have no setter afterwards.
     */
    public VentaImp(VentaImpPK ventaImpPK, BigDecimal total, boolean tras, int orden) {
        this.ventaImpPK = ventaImpPK;
        this.total = total;
        this.tras = tras;
        this.orden = orden;
    }

    public VentaImpPK getVentaImpPK() {
        return ventaImpPK;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public BigDecimal getMonTotal() {
        return monTotal;
    }

    public void setMonTotal(BigDecimal monTotal) {
        this.monTotal = monTotal;
    }

    public BigDecimal getMonSubtotal() {
        return monSubtotal;
    }

    public void setMonSubtotal(BigDecimal monSubtotal) {
        this.monSubtotal = monSubtotal;
    }

    public boolean getTras() {
        return tras;
    }

    public int getOrden() {
        return orden;
    }

    public Venta getVenta() {
        return venta;
    }

    public void setVenta(Venta venta) {
        this.venta = venta;
    }

    public Impuesto getImpuesto() {
        return impuesto;
    }

    public void setImpuesto(Impuesto impuesto) {
        this.impuesto = impuesto;
    }

    @Override
    public int hashCode() {
        // Delegates to VentaImpPK.hashCode, giving 0 while no key is set.
        return ventaImpPK != null ? ventaImpPK.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // An instance without a key equals only itself; otherwise the two keys are compared field
        // by field.
        return this == object || object instanceof VentaImp && ventaImpPK != null && ventaImpPK.equals(((VentaImp) object).ventaImpPK);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.VentaImp[ ventaImpPK=" + ventaImpPK + " ]";
    }
}
