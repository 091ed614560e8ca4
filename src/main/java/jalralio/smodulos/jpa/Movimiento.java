/*
 * Records one money movement with a total, a comment, an integer type and status, and links to the
 * payment type, the sale and the cash register. The constructor fills the plain values and the
 * links are attached with setters. Every field except status can be read, and all but status and
 * movId can be changed.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** Una entrada o salida de dinero de una caja, de una venta o hecha a mano; su fecha y usuario quedan en el historial. */
@Entity
public class Movimiento implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer movId;
    /** En moneda nacional. */
    private BigDecimal total;
    private String comentario;
    /** 1 entrada, 2 salida. */
    private int tipo;
    private int status;
    /**
     * None of the three links has optional=false, so a movement can be stored with any of them
     * null, such as one with no sale.
     */
    @JoinColumn(name = "tipoPago", referencedColumnName = "tpaId")
    @ManyToOne
    private TipoPago tipoPago;
    @JoinColumn(name = "venta", referencedColumnName = "venId")
    @ManyToOne
    private Venta venta;
    @JoinColumn(name = "caja", referencedColumnName = "cajId")
    @ManyToOne
    private Caja caja;

    public Movimiento() {
    }

    /**
     * movId comes from an identity column, so for a new row the database assigns it on insert.
     */
    public Movimiento(Integer movId, BigDecimal total, String comentario, int tipo, int status) {
        this.movId = movId;
        this.total = total;
        this.comentario = comentario;
        this.tipo = tipo;
        this.status = status;
    }

    public Integer getMovId() {
        return movId;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public int getTipo() {
        return tipo;
    }

    public void setTipo(int tipo) {
        this.tipo = tipo;
    }

    public TipoPago getTipoPago() {
        return tipoPago;
    }

    public void setTipoPago(TipoPago tipoPago) {
        this.tipoPago = tipoPago;
    }

    public Venta getVenta() {
        return venta;
    }

    public void setVenta(Venta venta) {
        this.venta = venta;
    }

    public Caja getCaja() {
        return caja;
    }

    public void setCaja(Caja caja) {
        this.caja = caja;
    }

    @Override
    public int hashCode() {
        // Hash is 0 while movId is null and changes once it is assigned, so add movements to hash
        // sets only after persisting.
        return movId != null ? movId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equality uses movId only, so two unsaved movements with the same total are still
        // different objects.
        return this == object || object instanceof Movimiento && movId != null && movId.equals(((Movimiento) object).movId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Movimiento[ movId=" + movId + " ]";
    }
}
