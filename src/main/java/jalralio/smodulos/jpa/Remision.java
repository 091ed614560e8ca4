/*
 * Represents the delivery-note document of a sale: a generated id and an optional customer. Venta
 * points to it one to one through its remision column.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** La remisión de una venta. */
@Entity
public class Remision implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer remId;
    /**
     * Not marked optional = false, so a delivery note can exist without a customer and getCliente
     * may return null.
     */
    @JoinColumn(name = "cliente", referencedColumnName = "cliId")
    @ManyToOne
    private Cliente cliente;

    public Remision() {
    }

    /**
     * Lets a caller build an instance with a known id, for example to refer to an existing row.
     */
    public Remision(Integer remId) {
        this.remId = remId;
    }

    public Integer getRemId() {
        return remId;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    @Override
    public int hashCode() {
        return remId != null ? remId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equality rests only on remId; with remId null, an instance equals only itself.
        return this == object || object instanceof Remision && remId != null && remId.equals(((Remision) object).remId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Remision[ remId=" + remId + " ]";
    }
}
