/*
 * Stores one tax applied to a sale line, keyed by sale, article and tax ids, with name, value and
 * a flag kept in its own columns. It has no mapped link to DetalleV or Impuesto and ties to them
 * only through equal key values.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** Un impuesto que gravó un renglón de venta, con su nombre y tasa de ese momento. */
@Entity
public class DetalleVImpuesto implements Serializable {

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected DetalleVImpuestoPK detalleVImpuestoPK;
    private String nombre;
    private BigDecimal impuesto;
    private boolean tras;

    public DetalleVImpuesto() {
    }

    public DetalleVImpuesto(DetalleVImpuestoPK detalleVImpuestoPK, String nombre, BigDecimal impuesto, boolean tras) {
        this.detalleVImpuestoPK = detalleVImpuestoPK;
        this.nombre = nombre;
        this.impuesto = impuesto;
        this.tras = tras;
    }

    public DetalleVImpuestoPK getDetalleVImpuestoPK() {
        return detalleVImpuestoPK;
    }

    @Override
    public int hashCode() {
        return detalleVImpuestoPK != null ? detalleVImpuestoPK.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Matches only itself or another row with an equal non-null key; rows without a key match
        // nothing else.
        return this == object || object instanceof DetalleVImpuesto && detalleVImpuestoPK != null
                && detalleVImpuestoPK.equals(((DetalleVImpuesto) object).detalleVImpuestoPK);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.DetalleVImpuesto[ detalleVImpuestoPK=" + detalleVImpuestoPK + " ]";
    }
}
