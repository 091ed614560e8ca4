package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/**
 * Un formato de etiqueta de báscula (código de 13 dígitos): los dígitos de inicio, y cuántos ocupan
 * la clave del artículo y el peso o importe; con antecede la clave va antes del peso o importe.
 */
@Entity
public class CodigoBascula implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer cobId;
    private boolean activo;
    private int inicio;
    private boolean antecede;
    private int posCla;
    private int posPI;

    public CodigoBascula() {
    }

    public boolean getActivo() {
        return activo;
    }

    public int getInicio() {
        return inicio;
    }

    public boolean getAntecede() {
        return antecede;
    }

    public int getPosCla() {
        return posCla;
    }

    public int getPosPI() {
        return posPI;
    }

    @Override
    public int hashCode() {
        return cobId != null ? cobId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof CodigoBascula && cobId != null && cobId.equals(((CodigoBascula) object).cobId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.CodigoBascula[ cobId=" + cobId + " ]";
    }
}
