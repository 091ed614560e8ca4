/*
 * Composite key of a CBB invoice id and a tax id. Two keys are equal exactly when both ints match;
 * null and other types are never equal.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Embeddable;

@Embeddable
public class FacturacbbImpPK implements Serializable {

    private int fcbId;
    private int impId;

    public FacturacbbImpPK() {
    }

    public FacturacbbImpPK(int fcbId, int impId) {
        this.fcbId = fcbId;
        this.impId = impId;
    }

    @Override
    public int hashCode() {
        // For example, fcbId 4 and impId 1 give 31*4+1 = 125. Overflow wraps without error.
        return 31 * fcbId + impId;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof FacturacbbImpPK)) {
            return false;
        }
        FacturacbbImpPK other = (FacturacbbImpPK) object;
        return fcbId == other.fcbId && impId == other.impId;
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.FacturacbbImpPK[ fcbId=" + fcbId + ", impId=" + impId + " ]";
    }
}
