/*
 * Carries one row of anti-fraud settings. There are no setters and only a no-argument constructor,
 * so every value comes from the database through JPA. The fields are declared in groups, each led
 * by a boolean val flag and followed by its min, tra or tot limits.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** Los límites contra transacciones dobles o abusivas de recargas y pagos de servicio (minutos, número de transacciones y montos). */
@Entity
public class AntifraudeRpm implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer afrId;
    /**
     * The val flags are primitive booleans and the min and tra fields are primitive ints, so an
     * instance that is not loaded from the database reads false and 0 throughout.
     */
    private boolean valDoble;
    private int minDoble;
    private boolean valMismoTel;
    private int minMismoTel;
    private int traMismoTel;
    private boolean valMonPorPer;
    private int minMonPorPer;
    /**
     * The BigDecimal amount fields may be null, unlike the primitive fields, so callers comparing
     * against them need a null check.
     */
    private BigDecimal totMonPorPer;
    private boolean valMismoTel24;
    private int traMismoTel24;
    private boolean valMonMismoTel24;
    private BigDecimal totMismoTel24;

    public AntifraudeRpm() {
    }

    public boolean getValDoble() {
        return valDoble;
    }

    public int getMinDoble() {
        return minDoble;
    }

    public boolean getValMismoTel() {
        return valMismoTel;
    }

    public int getMinMismoTel() {
        return minMismoTel;
    }

    public int getTraMismoTel() {
        return traMismoTel;
    }

    public boolean getValMonPorPer() {
        return valMonPorPer;
    }

    public int getMinMonPorPer() {
        return minMonPorPer;
    }

    public BigDecimal getTotMonPorPer() {
        return totMonPorPer;
    }

    public boolean getValMismoTel24() {
        return valMismoTel24;
    }

    public int getTraMismoTel24() {
        return traMismoTel24;
    }

    public boolean getValMonMismoTel24() {
        return valMonMismoTel24;
    }

    public BigDecimal getTotMismoTel24() {
        return totMismoTel24;
    }

    @Override
    public int hashCode() {
        return afrId != null ? afrId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equal only by afrId: unsaved instances are equal only to themselves, and the hash is 0
        // until the database assigns the id.
        return this == object || object instanceof AntifraudeRpm && afrId != null && afrId.equals(((AntifraudeRpm) object).afrId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.AntifraudeRpm[ afrId=" + afrId + " ]";
    }
}
