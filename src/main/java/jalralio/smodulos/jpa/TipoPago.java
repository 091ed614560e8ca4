/*
 * Lists the payment methods with a fixed numeric id and a display name. Rows are only read here.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** Forma de pago: 1 efectivo, 2 cheque, 3 crédito, 4 transferencia, 5 vales, 6 tarjeta. */
@Entity
public class TipoPago implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Has no generated-value strategy, so each row's id is set explicitly; code can rely on the
     * numbering listed in the class comment, for example id 1 for cash.
     */
    @Id
    private Integer tpaId;
    private String nombre;

    public TipoPago() {
    }

    public Integer getTpaId() {
        return tpaId;
    }

    public String getNombre() {
        return nombre;
    }

    @Override
    public int hashCode() {
        // Hash and equality use only tpaId, so comparing against a row's id identifies the payment
        // method.
        return tpaId != null ? tpaId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof TipoPago && tpaId != null && tpaId.equals(((TipoPago) object).tpaId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.TipoPago[ tpaId=" + tpaId + " ]";
    }
}
