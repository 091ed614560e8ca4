/*
 * Records one movement of a customer's credit account, with a required customer and, optionally,
 * the sale it comes from. The five-argument constructor fills the scalar values. The customer and
 * sale are then attached through setters before saving.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import javax.persistence.*;

/** Un movimiento de la cuenta de crédito de un cliente: un cargo por una venta a crédito o un abono. */
@Entity
public class CreditoCliente implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer cclId;
    /**
     * DATE drops the time of day, so any time set here is lost once the row is stored and
     * reloaded.
     */
    @Temporal(TemporalType.DATE)
    private Date fechaVencimiento;
    /** En moneda nacional. */
    private BigDecimal total;
    private String comentario;
    /** 1 cargo, 2 abono. */
    private int tipo;
    @JoinColumn(name = "cliente", referencedColumnName = "cliId")
    @ManyToOne(optional = false)
    private Cliente cliente;
    /**
     * Optional by default, so a movement such as an abono can exist without a venta.
     */
    @JoinColumn(name = "venta", referencedColumnName = "venId")
    @ManyToOne
    private Venta venta;

    public CreditoCliente() {
    }

    public CreditoCliente(Integer cclId, Date fechaVencimiento, BigDecimal total, String comentario, int tipo) {
        this.cclId = cclId;
        this.fechaVencimiento = fechaVencimiento;
        this.total = total;
        this.comentario = comentario;
        this.tipo = tipo;
    }

    public Integer getCclId() {
        return cclId;
    }

    public Date getFechaVencimiento() {
        return fechaVencimiento;
    }

    public BigDecimal getTotal() {
        return total;
    }

    /**
     * The amount stays in national currency, so a caller holding an amount in another currency
     * must convert it before calling.
     */
    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public String getComentario() {
        return comentario;
    }

    /**
     * A primitive int, so a new instance from the no-argument constructor reads 0, which is
     * neither a cargo nor an abono.
     */
    public int getTipo() {
        return tipo;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Venta getVenta() {
        return venta;
    }

    public void setVenta(Venta venta) {
        this.venta = venta;
    }

    @Override
    public int hashCode() {
        return cclId != null ? cclId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equal only by cclId; unsaved movements match only themselves.
        return this == object || object instanceof CreditoCliente && cclId != null && cclId.equals(((CreditoCliente) object).cclId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.CreditoCliente[ cclId=" + cclId + " ]";
    }
}
