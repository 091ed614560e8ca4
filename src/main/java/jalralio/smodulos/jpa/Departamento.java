/*
 * Maps a department with its name, e-wallet percentage and restricted flag. Categoria points to
 * it, and only the id and the percentage are readable through getters.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

@Entity
public class Departamento implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer depId;
    private String nombre;
    /** Porcentaje del importe que se abona al monedero electrónico. */
    private BigDecimal porcentaje;
    /** Venta restringida: sus artículos conservan sus precios y características. */
    private boolean restringido;

    public Departamento() {
    }

    public Integer getDepId() {
        return depId;
    }

    /**
     * BigDecimal, so it may be null for a department with no percentage set.
     */
    public BigDecimal getPorcentaje() {
        return porcentaje;
    }

    @Override
    public int hashCode() {
        return depId != null ? depId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Identity is depId alone, so two unsaved departments differ unless they are the same
        // object.
        return this == object || object instanceof Departamento && depId != null && depId.equals(((Departamento) object).depId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Departamento[ depId=" + depId + " ]";
    }
}
