/*
 * Holds the SMTP settings of one mail account belonging to a Usuario: address, password, server
 * host, port and a TLS flag. The getters expose what a sender needs to open a connection; the
 * default flag has no accessor here.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** Una cuenta de correo de un usuario y el servidor SMTP por el que envía. */
@Entity
public class Mail implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer maiId;
    /** Dirección, también usuario del servidor. */
    private String correo;
    private String password;
    private String servidor;
    /**
     * Primitive int, so a new instance holds 0 until a port is loaded.
     */
    private int puerto;
    /** Conexión cifrada (STARTTLS). */
    private boolean tls;
    private boolean predeterminado;
    /**
     * optional=false: every account must belong to a user.
     */
    @JoinColumn(name = "usuario", referencedColumnName = "usuId")
    @ManyToOne(optional = false)
    private Usuario usuario;

    public Mail() {
    }

    public String getCorreo() {
        return correo;
    }

    public String getPassword() {
        return password;
    }

    public String getServidor() {
        return servidor;
    }

    public int getPuerto() {
        return puerto;
    }

    public boolean getTls() {
        return tls;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    @Override
    public int hashCode() {
        return maiId != null ? maiId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Accounts are equal only by maiId; two unsaved accounts with the same address stay
        // distinct.
        return this == object || object instanceof Mail && maiId != null && maiId.equals(((Mail) object).maiId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Mail[ maiId=" + maiId + " ]";
    }
}
