/*
 * Stores one tax line of a CFDI invoice, keyed by the pair of invoice id and tax id held in
 * FacturacfdiImpPK. The two many-to-one fields map the same fcfId and impId columns as read-only,
 * so the key object decides what is stored and the relations only load the linked Facturacfdi and
 * Impuesto. Amounts are kept as BigDecimal in two pairs, total/subtotal and monTotal/monSubtotal,
 * filled through the constructor and setters.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** Lo que suma un impuesto en una factura CFDI. */
@Entity
public class FacturacfdiImp implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * The key's fcfId and impId are the only writers of those columns, so build it with the same
     * ids as the linked invoice and tax or the relations will load different rows.
     */
    @EmbeddedId
    protected FacturacfdiImpPK facturacfdiImpPK;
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
     * Because insertable and updatable are false, setFacturacfdi and setImpuesto change only the
     * object in memory; the stored columns follow facturacfdiImpPK.
     */
    @JoinColumn(name = "fcfId", referencedColumnName = "fcfId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Facturacfdi facturacfdi;
    @JoinColumn(name = "impId", referencedColumnName = "impId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Impuesto impuesto;

    public FacturacfdiImp() {
    }

    /**
     * Leaves subtotal, monTotal and monSubtotal null; set them before using them as numbers.
     */
    public FacturacfdiImp(FacturacfdiImpPK facturacfdiImpPK, BigDecimal total, String nombreImp, BigDecimal valor, boolean tras, int orden) {
        this.facturacfdiImpPK = facturacfdiImpPK;
        this.total = total;
        this.nombreImp = nombreImp;
        this.valor = valor;
        this.tras = tras;
        this.orden = orden;
    }

    public FacturacfdiImpPK getFacturacfdiImpPK() {
        return facturacfdiImpPK;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public void setNombreImp(String nombreImp) {
        this.nombreImp = nombreImp;
    }

    public BigDecimal getValor() {
        return valor;
    }

    public void setValor(BigDecimal valor) {
        this.valor = valor;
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

    public void setMonSubtotal(BigDecimal monSubtotal) {
        this.monSubtotal = monSubtotal;
    }

    public Facturacfdi getFacturacfdi() {
        return facturacfdi;
    }

    public void setFacturacfdi(Facturacfdi facturacfdi) {
        this.facturacfdi = facturacfdi;
    }

    public Impuesto getImpuesto() {
        return impuesto;
    }

    public void setImpuesto(Impuesto impuesto) {
        this.impuesto = impuesto;
    }

    @Override
    public int hashCode() {
        return facturacfdiImpPK != null ? facturacfdiImpPK.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // An entry with a null key equals only itself; two entries with the same invoice and tax
        // ids are equal even if their amounts differ.
        return this == object || object instanceof FacturacfdiImp && facturacfdiImpPK != null
                && facturacfdiImpPK.equals(((FacturacfdiImp) object).facturacfdiImpPK);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.FacturacfdiImp[ facturacfdiImpPK=" + facturacfdiImpPK + " ]";
    }
}
