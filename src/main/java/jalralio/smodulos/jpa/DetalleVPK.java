/*
 * Composite key made of venId and artId and embedded in another entity. Two keys are equal exactly
 * when both numbers match.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Embeddable;

@Embeddable
public class DetalleVPK implements Serializable {

    private long venId;
    private int artId;

    public DetalleVPK() {
    }

    public DetalleVPK(long venId, int artId) {
        this.venId = venId;
        this.artId = artId;
    }

    @Override
    public int hashCode() {
        // The cast keeps only the low 32 bits of venId. For example, venId 5 and artId 3 give
        // 31*5+3 = 158.
        return 31 * (int) venId + artId;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DetalleVPK)) {
            return false;
        }
        DetalleVPK other = (DetalleVPK) object;
        return venId == other.venId && artId == other.artId;
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.DetalleVPK[ venId=" + venId + ", artId=" + artId + " ]";
    }
}
