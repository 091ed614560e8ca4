/*
 * Maps one quote line: a snapshot of the article's code, description, quantity and prices,
 * required links to its Cotizacion and Articulo, and the taxes on the line. Cotizacion lists these
 * lines with cascading, so each line is saved together with its quote.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import javax.persistence.*;

/** Un renglón de una cotización. */
@Entity
public class DetalleCot implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer dcoId;
    /**
     * clave and descripcion are stored on the line itself, so the quote keeps them as saved even
     * if the Articulo changes later.
     */
    private String clave;
    private String descripcion;
    /**
     * BigDecimal, so fractional quantities fit.
     */
    private BigDecimal cantidad;
    private BigDecimal precioCompra;
    /**
     * Prices and amounts come in Sin and Con pairs, each with a Nor variant. Only precioCon and
     * importeCon have setters, so updating them leaves the Sin, Nor and discount fields as they
     * were.
     */
    private BigDecimal precioNorSin;
    private BigDecimal precioNorCon;
    private BigDecimal precioSin;
    private BigDecimal precioCon;
    private BigDecimal importeNorSin;
    private BigDecimal importeNorCon;
    private BigDecimal importeSin;
    private BigDecimal importeCon;
    private BigDecimal descPorcentaje;
    private BigDecimal descTotal;
    private String caracteristicas;
    /**
     * A primitive int, defaulting to 0 on a new line.
     */
    private int orden;
    /**
     * This is the owning side of Cotizacion.detalleCotList and is required, so a line that does
     * not point at its quote is not linked by the cascade alone.
     */
    @JoinColumn(name = "cotizacion", referencedColumnName = "cotId")
    @ManyToOne(optional = false)
    private Cotizacion cotizacion;
    /**
     * Required, so lines for articles not yet in the catalog go in DetalleCotPre instead.
     */
    @JoinColumn(name = "articulo", referencedColumnName = "artId")
    @ManyToOne(optional = false)
    private Articulo articulo;
    /**
     * The line's taxes live in their own join table, detalle_cot_impuesto, separate from the
     * article's. The list is null on a new instance.
     */
    @JoinTable(name = "detalle_cot_impuesto", joinColumns = @JoinColumn(name = "dcoId", referencedColumnName = "dcoId"),
            inverseJoinColumns = @JoinColumn(name = "impId", referencedColumnName = "impId"))
    @ManyToMany
    private List<Impuesto> impuestoList;

    public DetalleCot() {
    }

    public String getClave() {
        return clave;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public BigDecimal getPrecioCompra() {
        return precioCompra;
    }

    public BigDecimal getPrecioNorSin() {
        return precioNorSin;
    }

    public BigDecimal getPrecioNorCon() {
        return precioNorCon;
    }

    public BigDecimal getPrecioSin() {
        return precioSin;
    }

    public BigDecimal getPrecioCon() {
        return precioCon;
    }

    public void setPrecioCon(BigDecimal precioCon) {
        this.precioCon = precioCon;
    }

    public BigDecimal getImporteNorSin() {
        return importeNorSin;
    }

    public BigDecimal getImporteNorCon() {
        return importeNorCon;
    }

    public BigDecimal getImporteSin() {
        return importeSin;
    }

    public BigDecimal getImporteCon() {
        return importeCon;
    }

    public void setImporteCon(BigDecimal importeCon) {
        this.importeCon = importeCon;
    }

    public BigDecimal getDescPorcentaje() {
        return descPorcentaje;
    }

    public BigDecimal getDescTotal() {
        return descTotal;
    }

    public String getCaracteristicas() {
        return caracteristicas;
    }

    public int getOrden() {
        return orden;
    }

    public Cotizacion getCotizacion() {
        return cotizacion;
    }

    public Articulo getArticulo() {
        return articulo;
    }

    public List<Impuesto> getImpuestoList() {
        return impuestoList;
    }

    @Override
    public int hashCode() {
        return dcoId != null ? dcoId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equal only by dcoId; unsaved lines match only themselves and hash to 0.
        return this == object || object instanceof DetalleCot && dcoId != null && dcoId.equals(((DetalleCot) object).dcoId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.DetalleCot[ dcoId=" + dcoId + " ]";
    }
}
