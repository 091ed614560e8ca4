/*
 * Holds one station's peripheral settings: two switches and an optional link to a Bascula. The
 * values are read-only here and come from the database; the database assigns the identity id on
 * insert.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** Los periféricos de la estación: la báscula y si se lee el peso, y si se usa el lector de huella. */
@Entity
public class Periferico implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer perId;
    private boolean obtenerPeso;
    private boolean leerHuella;
    /**
     * The relation is not marked optional = false, so the bascula column may be null and
     * getBascula can return null.
     */
    @JoinColumn(name = "bascula", referencedColumnName = "basId")
    @ManyToOne
    private Bascula bascula;

    public Periferico() {
    }

    public boolean isObtenerPeso() {
        return obtenerPeso;
    }

    public boolean isLeerHuella() {
        return leerHuella;
    }

    public Bascula getBascula() {
        return bascula;
    }

    @Override
    public int hashCode() {
        // Before the database assigns perId the hash is 0, so an unsaved instance should not be
        // put in a hash set and then saved.
        return perId != null ? perId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // With no id yet, an instance equals only itself.
        return this == object || object instanceof Periferico && perId != null && perId.equals(((Periferico) object).perId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Periferico[ perId=" + perId + " ]";
    }
}
