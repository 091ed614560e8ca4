/*
 * Composite key of a sale tax row, compared and hashed by both ids.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Embeddable;

@Embeddable
public class VentaImpPK implements Serializable {

    private long venId;
    private int impId;

    public VentaImpPK() {
    }

    public VentaImpPK(long venId, int impId) {
        this.venId = venId;
        this.impId = impId;
    }

    @Override
    public int hashCode() {
        // The long id is cast to int, keeping its low 32 bits before mixing; for example, venId 5
        // and impId 2 give 31 * 5 + 2 = 157.
        return 31 * (int) venId + impId;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof VentaImpPK)) {
            return false;
        }
        VentaImpPK other = (VentaImpPK) object;
        return venId == other.venId && impId == other.impId;
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.VentaImpPK[ venId=" + venId + ", impId=" + impId + " ]";
    }
}
