/*
 * Maps a cash register with its name. VentaController finds a register's last sale by getCajId, so
 * a Caja needs a persisted id before that lookup can match anything.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

@Entity
public class Caja implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer cajId;
    private String nombre;

    public Caja() {
    }

    public Integer getCajId() {
        return cajId;
    }

    public String getNombre() {
        return nombre;
    }

    @Override
    public int hashCode() {
        return cajId != null ? cajId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Compared by cajId alone; unsaved instances are equal only to themselves.
        return this == object || object instanceof Caja && cajId != null && cajId.equals(((Caja) object).cajId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Caja[ cajId=" + cajId + " ]";
    }
}
