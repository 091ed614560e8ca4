/*
 * Row tying one invoice to one tax, keyed by the pair facId and impId held in FacturaImpPK. It
 * carries base and mon amounts, a tras flag and an orden position. The embedded key writes both id
 * columns, while the factura and impuesto links only read them.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** Lo que suma un impuesto en una factura. */
@Entity
public class FacturaImp implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The key object supplies the facId and impId columns on insert. The two links below map to
     * those same columns read-only.
     */
    @EmbeddedId
    protected FacturaImpPK facturaImpPK;
    private BigDecimal total;
    private boolean tras;
    private int orden;
    private BigDecimal subtotal;
    private BigDecimal monTotal;
    private BigDecimal monSubtotal;
    /**
     * Because insertable and updatable are false, setFactura does not write facId. The embedded
     * key must already carry the matching id, or the stored link points elsewhere.
     */
    @JoinColumn(name = "facId", referencedColumnName = "facId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Factura factura;
    /**
     * Same rule for impId: the Impuesto set here must agree with the key's impId.
     */
    @JoinColumn(name = "impId", referencedColumnName = "impId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Impuesto impuesto;

    public FacturaImp() {
    }

    /**
     * Sets the key, total, tras and orden. subtotal and the mon amounts come through their setters
     * later.
     */
    public FacturaImp(FacturaImpPK facturaImpPK, BigDecimal total, boolean tras, int orden) {
        this.facturaImpPK = facturaImpPK;
        this.total = total;
        this.tras = tras;
        this.orden = orden;
    }

    public FacturaImpPK getFacturaImpPK() {
        return facturaImpPK;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public void setMonTotal(BigDecimal monTotal) {
        this.monTotal = monTotal;
    }

    public void setMonSubtotal(BigDecimal monSubtotal) {
        this.monSubtotal = monSubtotal;
    }

    public Factura getFactura() {
        return factura;
    }

    public void setFactura(Factura factura) {
        this.factura = factura;
    }

    public Impuesto getImpuesto() {
        return impuesto;
    }

    public void setImpuesto(Impuesto impuesto) {
        this.impuesto = impuesto;
    }

    @Override
    public int hashCode() {
        // Delegates to the key, so hashing follows FacturaImpPK's 31*facId + impId. A null key
        // hashes to 0.
        return facturaImpPK != null ? facturaImpPK.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof FacturaImp && facturaImpPK != null
                && facturaImpPK.equals(((FacturaImp) object).facturaImpPK);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.FacturaImp[ facturaImpPK=" + facturaImpPK + " ]";
    }
}
