/*
 * Composite key of FacturacfdiImp: an invoice id and a tax id, compared by value.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Embeddable;

@Embeddable
public class FacturacfdiImpPK implements Serializable {

    private int fcfId;
    private int impId;

    public FacturacfdiImpPK() {
    }

    public FacturacfdiImpPK(int fcfId, int impId) {
        this.fcfId = fcfId;
        this.impId = impId;
    }

    @Override
    public int hashCode() {
        // Equal keys give equal hashes, e.g. fcfId 2 and impId 5 give 67; different pairs can
        // collide, as (1, 0) and (0, 31) both give 31.
        return 31 * fcfId + impId;
    }

    @Override
    public boolean equals(Object object) {
        // instanceof also rejects null, so no separate null check is needed.
        if (!(object instanceof FacturacfdiImpPK)) {
            return false;
        }
        FacturacfdiImpPK other = (FacturacfdiImpPK) object;
        return fcfId == other.fcfId && impId == other.impId;
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.FacturacfdiImpPK[ fcfId=" + fcfId + ", impId=" + impId + " ]";
    }
}
