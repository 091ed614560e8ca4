/*
 * Holds an electronic wallet tied one-to-one to a Cliente, with its balance kept as text and an
 * integer status. The constructor sets id, balance and status; the client is attached through
 * setCliente because the link is required.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** El monedero electrónico de un cliente; el saldo va cifrado con jasypt usando el id del cliente como contraseña. */
@Entity
public class Monedero implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer mneId;
    /**
     * String rather than a number: callers convert to and from the stored text before doing
     * arithmetic.
     */
    private String saldo;
    private int status;
    /**
     * optional=false on a one-to-one link: a Cliente must be set before persisting, and each
     * wallet refers to exactly one client.
     */
    @JoinColumn(name = "cliente", referencedColumnName = "cliId")
    @OneToOne(optional = false)
    private Cliente cliente;

    public Monedero() {
    }

    public Monedero(Integer mneId, String saldo, int status) {
        this.mneId = mneId;
        this.saldo = saldo;
        this.status = status;
    }

    public Integer getMneId() {
        return mneId;
    }

    public String getSaldo() {
        return saldo;
    }

    public void setSaldo(String saldo) {
        this.saldo = saldo;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    @Override
    public int hashCode() {
        return mneId != null ? mneId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof Monedero && mneId != null && mneId.equals(((Monedero) object).mneId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Monedero[ mneId=" + mneId + " ]";
    }
}
