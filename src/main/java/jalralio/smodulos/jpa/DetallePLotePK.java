/*
 * Composite key of a package component's lot row, made of the sale, package article, component
 * article and lot ids, compared field by field.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Embeddable;

@Embeddable
public class DetallePLotePK implements Serializable {

    private long venId;
    private int artId;
    private int artId1;
    private int lotId;

    public DetallePLotePK() {
    }

    public DetallePLotePK(long venId, int artId, int artId1, int lotId) {
        this.venId = venId;
        this.artId = artId;
        this.artId1 = artId1;
        this.lotId = lotId;
    }

    @Override
    public int hashCode() {
        // Folds the ids with factor 31 after truncating venId to int: venId 5, artId 7, artId1 2
        // and lotId 3 give ((155+7)·31+2)·31+3 = 155747. Sale ids that differ only above the low
        // 32 bits share a hash but stay unequal.
        return 31 * (31 * (31 * (int) venId + artId) + artId1) + lotId;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DetallePLotePK)) {
            return false;
        }
        DetallePLotePK other = (DetallePLotePK) object;
        return venId == other.venId && artId == other.artId && artId1 == other.artId1 && lotId == other.lotId;
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.DetallePLotePK[ venId=" + venId + ", artId=" + artId + ", artId1=" + artId1 + ", lotId=" + lotId + " ]";
    }
}
