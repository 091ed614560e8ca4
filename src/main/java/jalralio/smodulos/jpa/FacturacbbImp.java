/*
 * Row pairing one CBB invoice with one tax under the key fcbId and impId. It keeps the tax's name
 * and rate on the row next to the base and mon amounts, a tras flag and an orden position. The
 * embedded key writes both id columns, while the facturacbb and impuesto links only read them.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** Lo que suma un impuesto en una factura CBB. */
@Entity
public class FacturacbbImp implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The key fields supply the fcbId and impId columns on every insert.
     */
    @EmbeddedId
    protected FacturacbbImpPK facturacbbImpPK;
    private BigDecimal total;
    private String nombreImp;
    /** La tasa del impuesto. */
    private BigDecimal valor;
    private boolean tras;
    private int orden;
    private BigDecimal subtotal;
    private BigDecimal monTotal;
    private BigDecimal monSubtotal;
    /**
     * This link is read-only on the fcbId column, so setFacturacbb does not change the stored
     * link. The key's fcbId must match the Facturacbb set here.
     */
    @JoinColumn(name = "fcbId", referencedColumnName = "fcbId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Facturacbb facturacbb;
    /**
     * Same rule for impId: the Impuesto set here must agree with the key's impId.
     */
    @JoinColumn(name = "impId", referencedColumnName = "impId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Impuesto impuesto;

    public FacturacbbImp() {
    }

    /**
     * Sets the key, total, nombreImp, valor, tras and orden. subtotal and the mon amounts are set
     * later through setters.
     */
    public FacturacbbImp(FacturacbbImpPK facturacbbImpPK, BigDecimal total, String nombreImp, BigDecimal valor, boolean tras, int orden) {
        this.facturacbbImpPK = facturacbbImpPK;
        this.total = total;
        this.nombreImp = nombreImp;
        this.valor = valor;
        this.tras = tras;
        this.orden = orden;
    }

    public FacturacbbImpPK getFacturacbbImpPK() {
        return facturacbbImpPK;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    /**
     * nombreImp and valor are stored on this row, so changing the Impuesto record later does not
     * alter them here.
     */
    public void setNombreImp(String nombreImp) {
        this.nombreImp = nombreImp;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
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

    public Facturacbb getFacturacbb() {
        return facturacbb;
    }

    public void setFacturacbb(Facturacbb facturacbb) {
        this.facturacbb = facturacbb;
    }

    public Impuesto getImpuesto() {
        return impuesto;
    }

    public void setImpuesto(Impuesto impuesto) {
        this.impuesto = impuesto;
    }

    @Override
    public int hashCode() {
        // Follows the key's hash, 31*fcbId + impId. A null key hashes to 0, and such an instance
        // equals only itself.
        return facturacbbImpPK != null ? facturacbbImpPK.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof FacturacbbImp && facturacbbImpPK != null
                && facturacbbImpPK.equals(((FacturacbbImp) object).facturacbbImpPK);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.FacturacbbImp[ facturacbbImpPK=" + facturacbbImpPK + " ]";
    }
}
