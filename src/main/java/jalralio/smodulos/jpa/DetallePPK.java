/*
 * Composite key of a package component row, made of the sale, package article and component
 * article ids; equality compares all three.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Embeddable;

/** Venta, artículo paquete y artículo componente. */
@Embeddable
public class DetallePPK implements Serializable {

    private long venId;
    private int artId;
    private int artId1;

    public DetallePPK() {
    }

    public DetallePPK(long venId, int artId, int artId1) {
        this.venId = venId;
        this.artId = artId;
        this.artId1 = artId1;
    }

    @Override
    public int hashCode() {
        // For venId 5, artId 7 and artId1 2 the hash is (31·5+7)·31+2 = 5024; int arithmetic wraps
        // on overflow, and only the low 32 bits of venId count.
        return 31 * (31 * (int) venId + artId) + artId1;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DetallePPK)) {
            return false;
        }
        DetallePPK other = (DetallePPK) object;
        return venId == other.venId && artId == other.artId && artId1 == other.artId1;
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.DetallePPK[ venId=" + venId + ", artId=" + artId + ", artId1=" + artId1 + " ]";
    }
}
