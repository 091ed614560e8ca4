/*
 * Maps the amount paid on one sale with one payment type as a JPA entity keyed by VentaTipoPagoPK.
 * Unlike VentaImp, the key is set after construction through setVentaTipoPagoPK. The venta and
 * tipoPago associations share the key's columns without writing them. ImprimirTicket.pagos loads
 * these rows by the key's venId and matches them to the payment catalog through the key's tpaId.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** Lo que se pagó de una venta con una forma de pago: total en moneda nacional, monTotal en la de la venta. */
@Entity
public class VentaTipoPago implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Must be set before equals or hashCode can tell rows apart; while it is null, an instance
     * equals only itself and hashes to 0.
     */
    @EmbeddedId
    protected VentaTipoPagoPK ventaTipoPagoPK;
    private BigDecimal total;
    private BigDecimal monTotal;
    @JoinColumn(name = "venId", referencedColumnName = "venId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Venta venta;
    @JoinColumn(name = "tpaId", referencedColumnName = "tpaId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private TipoPago tipoPago;

    public VentaTipoPago() {
    }

    public VentaTipoPagoPK getVentaTipoPagoPK() {
        return ventaTipoPagoPK;
    }

    public void setVentaTipoPagoPK(VentaTipoPagoPK ventaTipoPagoPK) {
        this.ventaTipoPagoPK = ventaTipoPagoPK;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public void setMonTotal(BigDecimal monTotal) {
        this.monTotal = monTotal;
    }

    public Venta getVenta() {
        return venta;
    }

    public void setVenta(Venta venta) {
        this.venta = venta;
    }

    public TipoPago getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(TipoPago tipoPago) {
        this.tipoPago = tipoPago;
    }

    @Override
    public int hashCode() {
        return ventaTipoPagoPK != null ? ventaTipoPagoPK.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Compares through VentaTipoPagoPK.equals, so two rows match when both venId and tpaId
        // match.
        return this == object || object instanceof VentaTipoPago && ventaTipoPagoPK != null && ventaTipoPagoPK.equals(((VentaTipoPago) object).ventaTipoPagoPK);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.VentaTipoPago[ ventaTipoPagoPK=" + ventaTipoPagoPK + " ]";
    }
}
