/*
 * Maps one sale line keyed by sale and article. It stores the line's code, description and unit,
 * list and charged prices and amounts with and without taxes, the same figures in the sale's
 * currency, cost, discount, tax and return flags and customs data. The sale and the article are
 * read through the key columns, while a credit note and a transaction are linked through their own
 * columns. The line owns its lot rows and package component rows, and saving or removing it
 * cascades to both. Every figure is stored as set; the class computes none.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.*;

/**
 * Un renglón de venta. Los precios e importes "Nor" son los de lista; los otros, los cobrados (con
 * descuento o mayoreo). "Sin" y "Con" son sin y con impuestos.
 */
@Entity
public class DetalleV implements Serializable {

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected DetalleVPK detalleVPK;
    /**
     * Kept in this row's own columns, so they hold whatever was set here even if the linked
     * Articulo changes later.
     */
    private String clave;
    private String descripcion;
    private BigDecimal cantidad;
    private String unidad;
    /**
     * BigDecimal keeps amounts exact; compare them with compareTo, since equals also checks scale
     * and treats 2.0 and 2.00 as different.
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
    /**
     * importeCompra has a setter but no getter in this class.
     */
    private BigDecimal precioCompra;
    private BigDecimal importeCompra;
    /** Exento: el artículo no grava impuestos. */
    private boolean sinGravar;
    private String caracteristicas;
    private int orden;
    /** Renglón vigente. */
    private boolean activo;
    /**
     * No setters exist for these two, so only the long constructor or JPA loading sets them.
     */
    private boolean iepsActivo;
    private BigDecimal cuotaIeps;
    private String cuentaPredial;
    /** 1 si descuenta inventario (no es servicio), 0 si no. */
    private int inventario;
    /** Estado de la devolución del renglón (-2 sin devolución). */
    private int estado;
    private boolean lote;
    private boolean receta;
    /** Tipo del artículo: 0 normal, otro valor recarga o pago de servicio. */
    private int tipo;
    /** Precios e importes en la moneda de la venta, cuando no es la nacional. */
    private BigDecimal monPrecioNorSin;
    private BigDecimal monPrecioNorCon;
    private BigDecimal monPrecioSin;
    private BigDecimal monPrecioCon;
    private BigDecimal monImporteNorSin;
    private BigDecimal monImporteNorCon;
    private BigDecimal monImporteSin;
    private BigDecimal monImporteCon;
    /**
     * Left null by the long constructor and filled through their setters.
     */
    private String numeroDocAduanero;
    private String nombreAduana;
    /**
     * TemporalType.DATE stores only the calendar date, so any time of day on the Date is dropped
     * when written.
     */
    @Temporal(TemporalType.DATE)
    private Date fechaDocAduanero;
    /**
     * Not insertable or updatable, so JPA never writes venId from this link; the column value
     * comes only from detalleVPK.
     */
    @JoinColumn(name = "venId", referencedColumnName = "venId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Venta venta;
    /**
     * Same read-only mapping as venta, here on artId.
     */
    @JoinColumn(name = "artId", referencedColumnName = "artId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Articulo articulo;
    /**
     * Starts empty and cascades every operation, so persisting the line also persists the lot rows
     * added here; each one needs a key with this line's venId and artId, because its own link back
     * is read-only.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "detalleV")
    private List<DetalleVLote> detalleVLoteList = new ArrayList<>();
    /**
     * Optional and written from this field, unlike venta and articulo, so the column stays null
     * until a credit note is assigned.
     */
    @JoinColumn(name = "notaCredito", referencedColumnName = "ncrId")
    @ManyToOne
    private NotaCredito notaCredito;
    /**
     * Also optional and written from this field: the linked transaction's trrId goes into the
     * transaccionRpm column.
     */
    @JoinColumn(name = "transaccionRpm", referencedColumnName = "trrId")
    @ManyToOne
    private TransaccionRpm transaccionRpm;
    /**
     * Not initialized, so it is null on a new instance until setDetallePList is called or JPA
     * loads it; code adding components must create the list first.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "detalleV")
    private List<DetalleP> detallePList;

    public DetalleV() {
    }

    /**
     * Sets the stored line values but none of the mon* figures, customs fields or links; venta,
     * articulo, notaCredito and transaccionRpm stay null and detallePList stays null, while
     * detalleVLoteList starts empty.
     */
    public DetalleV(DetalleVPK detalleVPK, String clave, String descripcion, BigDecimal cantidad, String unidad,
            BigDecimal precioNorSin, BigDecimal precioNorCon, BigDecimal precioSin, BigDecimal precioCon,
            BigDecimal importeNorSin, BigDecimal importeNorCon, BigDecimal importeSin, BigDecimal importeCon,
            BigDecimal descPorcentaje, BigDecimal descTotal, BigDecimal precioCompra, BigDecimal importeCompra,
            boolean sinGravar, String caracteristicas, int orden, boolean activo, boolean iepsActivo,
            BigDecimal cuotaIeps, String cuentaPredial, int inventario, int estado, boolean lote, boolean receta,
            int tipo) {
        this.detalleVPK = detalleVPK;
        this.clave = clave;
        this.descripcion = descripcion;
        this.cantidad = cantidad;
        this.unidad = unidad;
        this.precioNorSin = precioNorSin;
        this.precioNorCon = precioNorCon;
        this.precioSin = precioSin;
        this.precioCon = precioCon;
        this.importeNorSin = importeNorSin;
        this.importeNorCon = importeNorCon;
        this.importeSin = importeSin;
        this.importeCon = importeCon;
        this.descPorcentaje = descPorcentaje;
        this.descTotal = descTotal;
        this.precioCompra = precioCompra;
        this.importeCompra = importeCompra;
        this.sinGravar = sinGravar;
        this.caracteristicas = caracteristicas;
        this.orden = orden;
        this.activo = activo;
        this.iepsActivo = iepsActivo;
        this.cuotaIeps = cuotaIeps;
        this.cuentaPredial = cuentaPredial;
        this.inventario = inventario;
        this.estado = estado;
        this.lote = lote;
        this.receta = receta;
        this.tipo = tipo;
    }

    public DetalleVPK getDetalleVPK() {
        return detalleVPK;
    }

    /**
     * JPA does not allow changing the primary key of a managed entity, so set it only before the
     * line is persisted.
     */
    public void setDetalleVPK(DetalleVPK detalleVPK) {
        this.detalleVPK = detalleVPK;
    }

    public String getClave() {
        return clave;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    /**
     * Only the quantity changes; amounts, discounts and lot rows are not recomputed here.
     */
    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public String getUnidad() {
        return unidad;
    }

    public BigDecimal getPrecioNorSin() {
        return precioNorSin;
    }

    public void setPrecioNorSin(BigDecimal precioNorSin) {
        this.precioNorSin = precioNorSin;
    }

    public BigDecimal getPrecioNorCon() {
        return precioNorCon;
    }

    public void setPrecioNorCon(BigDecimal precioNorCon) {
        this.precioNorCon = precioNorCon;
    }

    public BigDecimal getPrecioSin() {
        return precioSin;
    }

    public void setPrecioSin(BigDecimal precioSin) {
        this.precioSin = precioSin;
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

    public void setImporteNorSin(BigDecimal importeNorSin) {
        this.importeNorSin = importeNorSin;
    }

    public BigDecimal getImporteNorCon() {
        return importeNorCon;
    }

    public void setImporteNorCon(BigDecimal importeNorCon) {
        this.importeNorCon = importeNorCon;
    }

    public BigDecimal getImporteSin() {
        return importeSin;
    }

    public void setImporteSin(BigDecimal importeSin) {
        this.importeSin = importeSin;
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

    public void setDescPorcentaje(BigDecimal descPorcentaje) {
        this.descPorcentaje = descPorcentaje;
    }

    public BigDecimal getDescTotal() {
        return descTotal;
    }

    public void setDescTotal(BigDecimal descTotal) {
        this.descTotal = descTotal;
    }

    public BigDecimal getPrecioCompra() {
        return precioCompra;
    }

    public void setPrecioCompra(BigDecimal precioCompra) {
        this.precioCompra = precioCompra;
    }

    public void setImporteCompra(BigDecimal importeCompra) {
        this.importeCompra = importeCompra;
    }

    /**
     * Boolean getters here start with get rather than is; the annotations sit on fields, so JPA
     * uses field access and the accessor names don't affect the mapping.
     */
    public boolean getSinGravar() {
        return sinGravar;
    }

    public void setSinGravar(boolean sinGravar) {
        this.sinGravar = sinGravar;
    }

    public String getCaracteristicas() {
        return caracteristicas;
    }

    public void setCaracteristicas(String caracteristicas) {
        this.caracteristicas = caracteristicas;
    }

    public void setOrden(int orden) {
        this.orden = orden;
    }

    public boolean getIepsActivo() {
        return iepsActivo;
    }

    public BigDecimal getCuotaIeps() {
        return cuotaIeps;
    }

    public String getCuentaPredial() {
        return cuentaPredial;
    }

    public boolean getLote() {
        return lote;
    }

    public boolean getReceta() {
        return receta;
    }

    public int getTipo() {
        return tipo;
    }

    public BigDecimal getMonPrecioNorSin() {
        return monPrecioNorSin;
    }

    public void setMonPrecioNorSin(BigDecimal monPrecioNorSin) {
        this.monPrecioNorSin = monPrecioNorSin;
    }

    public BigDecimal getMonPrecioNorCon() {
        return monPrecioNorCon;
    }

    public void setMonPrecioNorCon(BigDecimal monPrecioNorCon) {
        this.monPrecioNorCon = monPrecioNorCon;
    }

    public BigDecimal getMonPrecioSin() {
        return monPrecioSin;
    }

    public void setMonPrecioSin(BigDecimal monPrecioSin) {
        this.monPrecioSin = monPrecioSin;
    }

    public BigDecimal getMonPrecioCon() {
        return monPrecioCon;
    }

    public void setMonPrecioCon(BigDecimal monPrecioCon) {
        this.monPrecioCon = monPrecioCon;
    }

    public BigDecimal getMonImporteNorSin() {
        return monImporteNorSin;
    }

    public void setMonImporteNorSin(BigDecimal monImporteNorSin) {
        this.monImporteNorSin = monImporteNorSin;
    }

    public BigDecimal getMonImporteNorCon() {
        return monImporteNorCon;
    }

    public void setMonImporteNorCon(BigDecimal monImporteNorCon) {
        this.monImporteNorCon = monImporteNorCon;
    }

    public BigDecimal getMonImporteSin() {
        return monImporteSin;
    }

    public void setMonImporteSin(BigDecimal monImporteSin) {
        this.monImporteSin = monImporteSin;
    }

    public BigDecimal getMonImporteCon() {
        return monImporteCon;
    }

    public void setMonImporteCon(BigDecimal monImporteCon) {
        this.monImporteCon = monImporteCon;
    }

    public String getNumeroDocAduanero() {
        return numeroDocAduanero;
    }

    public void setNumeroDocAduanero(String numeroDocAduanero) {
        this.numeroDocAduanero = numeroDocAduanero;
    }

    public String getNombreAduana() {
        return nombreAduana;
    }

    public void setNombreAduana(String nombreAduana) {
        this.nombreAduana = nombreAduana;
    }

    public Date getFechaDocAduanero() {
        return fechaDocAduanero;
    }

    public void setFechaDocAduanero(Date fechaDocAduanero) {
        this.fechaDocAduanero = fechaDocAduanero;
    }

    public Venta getVenta() {
        return venta;
    }

    public void setVenta(Venta venta) {
        this.venta = venta;
    }

    public Articulo getArticulo() {
        return articulo;
    }

    public void setArticulo(Articulo articulo) {
        this.articulo = articulo;
    }

    public List<DetalleVLote> getDetalleVLoteList() {
        return detalleVLoteList;
    }

    public void setDetalleVLoteList(List<DetalleVLote> detalleVLoteList) {
        this.detalleVLoteList = detalleVLoteList;
    }

    public NotaCredito getNotaCredito() {
        return notaCredito;
    }

    public void setNotaCredito(NotaCredito notaCredito) {
        this.notaCredito = notaCredito;
    }

    public TransaccionRpm getTransaccionRpm() {
        return transaccionRpm;
    }

    public void setTransaccionRpm(TransaccionRpm transaccionRpm) {
        this.transaccionRpm = transaccionRpm;
    }

    public List<DetalleP> getDetallePList() {
        return detallePList;
    }

    public void setDetallePList(List<DetalleP> detallePList) {
        this.detallePList = detallePList;
    }

    @Override
    public int hashCode() {
        // 0 while the key is null, else the hash of the key built from venId and artId.
        return detalleVPK != null ? detalleVPK.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equal only to itself or to a DetalleV with an equal non-null key, so two lines of the
        // same sale with different articles differ.
        return this == object || object instanceof DetalleV && detalleVPK != null && detalleVPK.equals(((DetalleV) object).detalleVPK);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.DetalleV[ detalleVPK=" + detalleVPK + " ]";
    }
}
