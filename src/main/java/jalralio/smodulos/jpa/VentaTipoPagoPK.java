/*
 * Composite key of a sale payment row, compared and hashed by the sale id and the payment type id.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Embeddable;

@Embeddable
public class VentaTipoPagoPK implements Serializable {

    private long venId;
    private int tpaId;

    public VentaTipoPagoPK() {
    }

    public VentaTipoPagoPK(long venId, int tpaId) {
        this.venId = venId;
        this.tpaId = tpaId;
    }

    /**
     * The only getter; ImprimirTicket.pagos uses it to pair a row with its catalog entry.
     */
    public int getTpaId() {
        return tpaId;
    }

    @Override
    public int hashCode() {
        // Same mixing as VentaImpPK: venId 10 and tpaId 3 give 31 * 10 + 3 = 313.
        return 31 * (int) venId + tpaId;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof VentaTipoPagoPK)) {
            return false;
        }
        VentaTipoPagoPK other = (VentaTipoPagoPK) object;
        return venId == other.venId && tpaId == other.tpaId;
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.VentaTipoPagoPK[ venId=" + venId + ", tpaId=" + tpaId + " ]";
    }
}
