/*
 * Composite key of Paquete, made of the package article id and the component article id, compared
 * by value.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Embeddable;

@Embeddable
public class PaquetePK implements Serializable {

    /** El artículo paquete. */
    private int paquete;
    /** El artículo componente. */
    private int articulo;

    public PaquetePK() {
    }

    public int getArticulo() {
        return articulo;
    }

    @Override
    public int hashCode() {
        // Example: paquete 2 and articulo 5 give 31 * 2 + 5 = 67.
        return 31 * paquete + articulo;
    }

    @Override
    public boolean equals(Object object) {
        // Both ints must match, so the same component under two packages gives two different keys.
        return object instanceof PaquetePK && paquete == ((PaquetePK) object).paquete && articulo == ((PaquetePK) object).articulo;
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.PaquetePK[ paquete=" + paquete + ", articulo=" + articulo + " ]";
    }
}
