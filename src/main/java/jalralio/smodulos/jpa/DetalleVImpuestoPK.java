/*
 * Composite key of a sale line's tax row, made of the sale, article and tax ids, all compared in
 * equals.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.Embeddable;

@Embeddable
public class DetalleVImpuestoPK implements Serializable {

    private long venId;
    private int artId;
    private int impId;

    public DetalleVImpuestoPK() {
    }

    public DetalleVImpuestoPK(long venId, int artId, int impId) {
        this.venId = venId;
        this.artId = artId;
        this.impId = impId;
    }

    @Override
    public int hashCode() {
        // For venId 5, artId 7 and impId 2 the hash is (31·5+7)·31+2 = 5024; keys that differ only
        // in the upper 32 bits of venId share it.
        return 31 * (31 * (int) venId + artId) + impId;
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof DetalleVImpuestoPK)) {
            return false;
        }
        DetalleVImpuestoPK other = (DetalleVImpuestoPK) object;
        return venId == other.venId && artId == other.artId && impId == other.impId;
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.DetalleVImpuestoPK[ venId=" + venId + ", artId=" + artId + ", impId=" + impId + " ]";
    }
}
