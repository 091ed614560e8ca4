/*
 * Records one cash-drawer opening as a row holding the moment it happened, the register and the
 * user. The two-argument constructor fills the id and time, the caja and usuario setters attach
 * the links, and instances are compared by database id.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.*;

/** Una apertura del cajón de dinero sin venta. */
@Entity
public class AbrirCajon implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer abcId;
    /**
     * TIMESTAMP keeps the time of day as well as the date.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;
    @JoinColumn(name = "caja", referencedColumnName = "cajId")
    @ManyToOne
    private Caja caja;
    @JoinColumn(name = "usuario", referencedColumnName = "usuId")
    @ManyToOne
    private Usuario usuario;

    public AbrirCajon() {
    }

    public AbrirCajon(Integer abcId, Date fecha) {
        this.abcId = abcId;
        this.fecha = fecha;
    }

    public Integer getAbcId() {
        return abcId;
    }

    public Date getFecha() {
        return fecha;
    }

    public Caja getCaja() {
        return caja;
    }

    public void setCaja(Caja caja) {
        this.caja = caja;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    @Override
    public int hashCode() {
        return abcId != null ? abcId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equality and hash rest only on abcId, so two unsaved instances are equal only when they
        // are the same object, and the hash is 0 until the identity column assigns an id.
        return this == object || object instanceof AbrirCajon && abcId != null && abcId.equals(((AbrirCajon) object).abcId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.AbrirCajon[ abcId=" + abcId + " ]";
    }
}
