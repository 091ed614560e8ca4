/*
 * Records how much of one package component in a sale came from one lot. The key adds the lot to
 * the component's sale, package and component ids, and the links to the component and to the lot
 * reuse those key columns read-only. The list of lot outputs exists only in memory beside the
 * stored quantity.
 */
package jalralio.smodulos.jpa;

import jalralio.smodulos.LoteSalida;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;

/** Cuánto de un componente de paquete vendido salió de un lote. */
@Entity
public class DetallePLote implements Serializable {

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected DetallePLotePK detallePLotePK;
    private BigDecimal cantidad;
    /**
     * These three columns are DetalleP's composite key, so the link resolves to the component
     * whose key equals the first three parts of this key.
     */
    @JoinColumns({
        @JoinColumn(name = "venId", referencedColumnName = "venId", insertable = false, updatable = false),
        @JoinColumn(name = "artId", referencedColumnName = "artId", insertable = false, updatable = false),
        @JoinColumn(name = "artId1", referencedColumnName = "artId1", insertable = false, updatable = false)})
    @ManyToOne(optional = false)
    private DetalleP detalleP;
    @JoinColumn(name = "lotId", referencedColumnName = "lotId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Lote lote;
    /** Las salidas (por etiqueta o automáticas) que forman la cantidad, mientras se arma la venta. */
    @Transient
    private List<LoteSalida> listaSalida = new ArrayList<>();

    public DetallePLote() {
    }

    public DetallePLotePK getDetallePLotePK() {
        return detallePLotePK;
    }

    public void setDetallePLotePK(DetallePLotePK detallePLotePK) {
        this.detallePLotePK = detallePLotePK;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public DetalleP getDetalleP() {
        return detalleP;
    }

    public Lote getLote() {
        return lote;
    }

    /**
     * Replaces only the object held in memory; the lotId column still comes from the key.
     */
    public void setLote(Lote lote) {
        this.lote = lote;
    }

    public List<LoteSalida> getListaSalida() {
        return listaSalida;
    }

    @Override
    public int hashCode() {
        return detallePLotePK != null ? detallePLotePK.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof DetallePLote && detallePLotePK != null
                && detallePLotePK.equals(((DetallePLote) object).detallePLotePK);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.DetallePLote[ detallePLotePK=" + detallePLotePK + " ]";
    }
}
