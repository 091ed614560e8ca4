/*
 * Maps one component of a sold package article. Its key combines the sale, the package article and
 * the component article, and the row keeps its own copy of code, description, quantity and unit
 * plus the inventory and return flags. It points back to the sale line it belongs to and to the
 * component article, and it owns the lot rows that record which lots supplied the component.
 * Saving or removing it cascades to those lot rows.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;

/** Un componente de un renglón de venta de un artículo paquete. */
@Entity
public class DetalleP implements Serializable {

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected DetallePPK detallePPK;
    private String clave;
    private String descripcion;
    private BigDecimal cantidad;
    private String unidad;
    /** 1 si descuenta inventario (no es servicio), 0 si no. */
    private int inventario;
    /** Estado de la devolución (-2 sin devolución). */
    private int estado;
    private boolean lote;
    private boolean receta;
    @JoinColumns({
        @JoinColumn(name = "venId", referencedColumnName = "venId", insertable = false, updatable = false),
        @JoinColumn(name = "artId", referencedColumnName = "artId", insertable = false, updatable = false)})
    @ManyToOne(optional = false)
    private DetalleV detalleV;
    /**
     * Reads the component article through artId1, the third key column; setting this field does
     * not change the key.
     */
    @JoinColumn(name = "artId1", referencedColumnName = "artId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Articulo articulo1;
    /**
     * Owned by DetallePLote.detalleP and starts empty, so lot rows can be added without a null
     * check.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "detalleP")
    private List<DetallePLote> detallePLoteList = new ArrayList<>();

    public DetalleP() {
    }

    /**
     * Leaves detalleV and articulo1 null; the key must already carry the matching ids, because
     * those links are never written from their fields.
     */
    public DetalleP(DetallePPK detallePPK, String clave, String descripcion, BigDecimal cantidad, String unidad, int inventario, int estado,
            boolean lote, boolean receta) {
        this.detallePPK = detallePPK;
        this.clave = clave;
        this.descripcion = descripcion;
        this.cantidad = cantidad;
        this.unidad = unidad;
        this.inventario = inventario;
        this.estado = estado;
        this.lote = lote;
        this.receta = receta;
    }

    public DetallePPK getDetallePPK() {
        return detallePPK;
    }

    public void setDetallePPK(DetallePPK detallePPK) {
        this.detallePPK = detallePPK;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public DetalleV getDetalleV() {
        return detalleV;
    }

    public void setDetalleV(DetalleV detalleV) {
        this.detalleV = detalleV;
    }

    public Articulo getArticulo1() {
        return articulo1;
    }

    public void setArticulo1(Articulo articulo1) {
        this.articulo1 = articulo1;
    }

    public List<DetallePLote> getDetallePLoteList() {
        return detallePLoteList;
    }

    public void setDetallePLoteList(List<DetallePLote> detallePLoteList) {
        this.detallePLoteList = detallePLoteList;
    }

    @Override
    public int hashCode() {
        return detallePPK != null ? detallePPK.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof DetalleP && detallePPK != null
                && detallePPK.equals(((DetalleP) object).detallePPK);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.DetalleP[ detallePPK=" + detallePPK + " ]";
    }
}
