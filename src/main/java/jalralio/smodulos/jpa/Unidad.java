/*
 * Names a unit of measure; the id is generated by the database and the name is read-only here.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

@Entity
public class Unidad implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer uniId;
    private String nombre;

    public Unidad() {
    }

    public String getNombre() {
        return nombre;
    }

    @Override
    public int hashCode() {
        // Hash and equality use only uniId; two units with the same name but different ids are
        // different.
        return uniId != null ? uniId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof Unidad && uniId != null && uniId.equals(((Unidad) object).uniId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Unidad[ uniId=" + uniId + " ]";
    }
}
