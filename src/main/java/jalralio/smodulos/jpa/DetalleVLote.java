/*
 * Records how much of one sale line came from one lot. Its key adds the lot id to the line's sale
 * and article ids, and the links to the line and to the lot read those key columns without writing
 * them. The list of lot outputs is transient and never stored.
 */
package jalralio.smodulos.jpa;

import jalralio.smodulos.LoteSalida;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;

/** Cuánto de un renglón de venta salió de un lote. */
@Entity
public class DetalleVLote implements Serializable {

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected DetalleVLotePK detalleVLotePK;
    private BigDecimal cantidad;
    @JoinColumns({
        @JoinColumn(name = "venId", referencedColumnName = "venId", insertable = false, updatable = false),
        @JoinColumn(name = "artId", referencedColumnName = "artId", insertable = false, updatable = false)})
    @ManyToOne(optional = false)
    private DetalleV detalleV;
    @JoinColumn(name = "lotId", referencedColumnName = "lotId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Lote lote;
    /** Las salidas (por etiqueta o automáticas) que forman la cantidad, mientras se arma la venta. */
    @Transient
    private List<LoteSalida> listaSalida = new ArrayList<>();

    public DetalleVLote() {
    }

    public DetalleVLotePK getDetalleVLotePK() {
        return detalleVLotePK;
    }

    public void setDetalleVLotePK(DetalleVLotePK detalleVLotePK) {
        this.detalleVLotePK = detalleVLotePK;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    /**
     * Only the stored quantity changes; listaSalida is not checked against it.
     */
    public void setCantidad(BigDecimal cantidad) {
        this.cantidad = cantidad;
    }

    public DetalleV getDetalleV() {
        return detalleV;
    }

    public Lote getLote() {
        return lote;
    }

    /**
     * Changes only the object in memory; the lot column keeps the lotId from the key.
     */
    public void setLote(Lote lote) {
        this.lote = lote;
    }

    public List<LoteSalida> getListaSalida() {
        return listaSalida;
    }

    @Override
    public int hashCode() {
        return detalleVLotePK != null ? detalleVLotePK.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof DetalleVLote && detalleVLotePK != null
                && detalleVLotePK.equals(((DetalleVLote) object).detalleVLotePK);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.DetalleVLote[ detalleVLotePK=" + detalleVLotePK + " ]";
    }
}
