/*
 * Holds a salesperson with a generated id and a read-only name.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

@Entity
public class Vendedor implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer vndId;
    private String nombre;

    public Vendedor() {
    }

    public Integer getVndId() {
        return vndId;
    }

    public String getNombre() {
        return nombre;
    }

    @Override
    public int hashCode() {
        // Hash and equality use only vndId, so an unsaved Vendedor equals only itself.
        return vndId != null ? vndId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof Vendedor && vndId != null && vndId.equals(((Vendedor) object).vndId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Vendedor[ vndId=" + vndId + " ]";
    }
}
