package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/**
 * A panel of the program by its class, with the menu, submenu and name it stands under; the
 * authentication dialog finds the class whose permissions it checks through these names.
 */
@Entity
public class Elemento implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    private String clase;
    private String menu;
    private String submenu;
    private String nombre;

    public Elemento() {
    }

    public String getMenu() {
        return menu;
    }

    public String getSubmenu() {
        return submenu;
    }

    public String getNombre() {
        return nombre;
    }

    @Override
    public int hashCode() {
        return clase != null ? clase.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof Elemento && clase != null && clase.equals(((Elemento) object).clase);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Elemento[ clase=" + clase + " ]";
    }
}
