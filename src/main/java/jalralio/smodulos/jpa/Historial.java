/*
 * Records one audit entry: a timestamp, an integer action type, the affected entity's name and
 * record id, and optionally the Usuario who acted. The constructor fills every field except
 * usuario, which is attached afterwards through setUsuario. Only the date, type, record and user
 * can be read back through this class.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.util.Date;
import javax.persistence.*;

/** Quién hizo qué y cuándo con un registro: la entidad (nombre de su clase) y su id. */
@Entity
public class Historial implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer hisId;
    /**
     * TIMESTAMP keeps the time of day as well as the date, which tells apart several entries on
     * the same day.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;
    /** 0 alta, 1 edición, 2 baja. */
    private int tipo;
    private String entidad;
    /**
     * Long wrapper, so the record id may be null.
     */
    private Long registro;
    /**
     * No optional=false, so an entry may be stored without a user and getUsuario may return null.
     */
    @JoinColumn(name = "usuario", referencedColumnName = "usuId")
    @ManyToOne
    private Usuario usuario;

    public Historial() {
    }

    public Historial(Integer hisId, Date fecha, int tipo, String entidad, Long registro) {
        this.hisId = hisId;
        this.fecha = fecha;
        this.tipo = tipo;
        this.entidad = entidad;
        this.registro = registro;
    }

    public Date getFecha() {
        return fecha;
    }

    public int getTipo() {
        return tipo;
    }

    public Long getRegistro() {
        return registro;
    }

    public Usuario getUsuario() {
        return usuario;
    }

    public void setUsuario(Usuario usuario) {
        this.usuario = usuario;
    }

    @Override
    public int hashCode() {
        return hisId != null ? hisId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof Historial && hisId != null && hisId.equals(((Historial) object).hisId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Historial[ hisId=" + hisId + " ]";
    }
}
