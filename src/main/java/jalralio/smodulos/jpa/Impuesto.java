/*
 * Describes a tax by name, rate, ordering number, a transferred flag, a local flag and an integer
 * status, with impId assigned by the database. No setters are defined, so its values come from the
 * database or from the JPA provider filling the fields.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

@Entity
public class Impuesto implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer impId;
    private String nombre;
    /** Tasa en porcentaje, p. ej. 16.00 para el IVA. */
    private BigDecimal impuesto;
    /** Trasladado (true) o retenido (false). */
    private Boolean tras;
    private int orden;
    /** Impuesto local (no federal). */
    private boolean local;
    /** 1 activo, 0 inactivo. */
    private int status;

    public Impuesto() {
    }

    public Integer getImpId() {
        return impId;
    }

    public String getNombre() {
        return nombre;
    }

    public BigDecimal getImpuesto() {
        return impuesto;
    }

    public Boolean getTras() {
        return tras;
    }

    public int getOrden() {
        return orden;
    }

    public boolean getLocal() {
        return local;
    }

    @Override
    public int hashCode() {
        return impId != null ? impId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equality uses impId only, so a new tax equals only itself until the database assigns the
        // id.
        return this == object || object instanceof Impuesto && impId != null && impId.equals(((Impuesto) object).impId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Impuesto[ impId=" + impId + " ]";
    }
}
