/*
 * Exposes only the port of a scale. With a bare constructor and no setters, every value comes from
 * the database.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** Una báscula y el puerto en que está conectada. */
@Entity
public class Bascula implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer basId;
    private String puerto;

    public Bascula() {
    }

    public String getPuerto() {
        return puerto;
    }

    @Override
    public int hashCode() {
        return basId != null ? basId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equal only by basId; unsaved instances match only themselves and hash to 0.
        return this == object || object instanceof Bascula && basId != null && basId.equals(((Bascula) object).basId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Bascula[ basId=" + basId + " ]";
    }
}
