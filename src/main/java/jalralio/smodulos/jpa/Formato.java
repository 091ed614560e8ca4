/*
 * Holds a named print layout with an integer type and its full text stored as a large object,
 * identified by a database-generated forId.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** Un formato de impresión definido por el usuario (ticket o documento). */
@Entity
public class Formato implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer forId;
    private String nombre;
    private int tipo;
    @Lob
    private String formato;

    public Formato() {
    }

    public Integer getForId() {
        return forId;
    }

    public String getFormato() {
        return formato;
    }

    @Override
    public int hashCode() {
        // Until the identity column assigns forId the hash is 0 and the instance equals only
        // itself; keep new instances out of hash sets until persisted, since the hash then moves
        // to forId's hash.
        return forId != null ? forId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof Formato && forId != null && forId.equals(((Formato) object).forId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Formato[ forId=" + forId + " ]";
    }
}
