/*
 * Composite key of an invoice id and a tax id. It equals another key exactly when both ints match;
 * null and other types never match.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Embeddable;

@Embeddable
public class FacturaImpPK implements Serializable {

    private int facId;
    private int impId;

    public FacturaImpPK() {
    }

    public FacturaImpPK(int facId, int impId) {
        this.facId = facId;
        this.impId = impId;
    }

    @Override
    public int hashCode() {
        // For example, facId 2 and impId 7 give 31*2+7 = 69. Large ids wrap around in int
        // arithmetic.
        return 31 * facId + impId;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof FacturaImpPK)) {
            return false;
        }
        FacturaImpPK other = (FacturaImpPK) object;
        return facId == other.facId && impId == other.impId;
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.FacturaImpPK[ facId=" + facId + ", impId=" + impId + " ]";
    }
}
