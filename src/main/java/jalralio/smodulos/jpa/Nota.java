/*
 * Holds a note identified by a generated notId with an optional link to a Cliente; it carries no
 * other data.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** La nota de venta de una venta. */
@Entity
public class Nota implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer notId;
    /**
     * No optional=false, so a note may be stored without a client and getCliente may return null.
     */
    @JoinColumn(name = "cliente", referencedColumnName = "cliId")
    @ManyToOne
    private Cliente cliente;

    public Nota() {
    }

    public Nota(Integer notId) {
        this.notId = notId;
    }

    public Integer getNotId() {
        return notId;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    @Override
    public int hashCode() {
        return notId != null ? notId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equality uses notId only, so a note built without an id equals only itself.
        return this == object || object instanceof Nota && notId != null && notId.equals(((Nota) object).notId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Nota[ notId=" + notId + " ]";
    }
}
