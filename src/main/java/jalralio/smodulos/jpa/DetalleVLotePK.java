/*
 * Composite key of a sale line's lot row, made of the sale, article and lot ids, compared one by
 * one.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Embeddable;

@Embeddable
public class DetalleVLotePK implements Serializable {

    private long venId;
    private int artId;
    private int lotId;

    public DetalleVLotePK() {
    }

    public DetalleVLotePK(long venId, int artId, int lotId) {
        this.venId = venId;
        this.artId = artId;
        this.lotId = lotId;
    }

    @Override
    public int hashCode() {
        // For venId 5, artId 7 and lotId 3 the hash is (31·5+7)·31+3 = 5025; int overflow wraps,
        // and only the low 32 bits of venId count.
        return 31 * (31 * (int) venId + artId) + lotId;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DetalleVLotePK)) {
            return false;
        }
        DetalleVLotePK other = (DetalleVLotePK) object;
        return venId == other.venId && artId == other.artId && lotId == other.lotId;
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.DetalleVLotePK[ venId=" + venId + ", artId=" + artId + ", lotId=" + lotId + " ]";
    }
}
