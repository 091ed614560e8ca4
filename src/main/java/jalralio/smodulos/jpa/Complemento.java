/*
 * Maps a complement by name only. Cliente holds the link through its cliente_complemento join
 * table, and this side keeps no list of customers.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** Un complemento de CFDI que se agrega a las facturas de un cliente. */
@Entity
public class Complemento implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer comId;
    private String nombre;

    public Complemento() {
    }

    public String getNombre() {
        return nombre;
    }

    @Override
    public int hashCode() {
        return comId != null ? comId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equality rests on comId only, so unsaved instances are equal only to themselves and hash
        // to 0.
        return this == object || object instanceof Complemento && comId != null && comId.equals(((Complemento) object).comId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Complemento[ comId=" + comId + " ]";
    }
}
