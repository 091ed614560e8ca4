/*
 * Represents the receipt document of a sale: a generated id and an optional customer. Venta links
 * to it one to one through its ticket column.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** El ticket de una venta. */
@Entity
public class Ticket implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer ticId;
    /**
     * Not marked optional = false, so the customer column may be null and getCliente may return
     * null.
     */
    @JoinColumn(name = "cliente", referencedColumnName = "cliId")
    @ManyToOne
    private Cliente cliente;

    public Ticket() {
    }

    /**
     * Builds an instance with a known id, for example to point a Venta at an existing ticket row.
     */
    public Ticket(Integer ticId) {
        this.ticId = ticId;
    }

    public Integer getTicId() {
        return ticId;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    @Override
    public int hashCode() {
        // With ticId null the hash is 0; once saved, the id's hash is used.
        return ticId != null ? ticId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Unsaved tickets equal only themselves.
        return this == object || object instanceof Ticket && ticId != null && ticId.equals(((Ticket) object).ticId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Ticket[ ticId=" + ticId + " ]";
    }
}
