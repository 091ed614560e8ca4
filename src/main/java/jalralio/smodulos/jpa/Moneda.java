/*
 * Describes a currency: name, abbreviation, symbol, a singular/plural text pair, an exchange rate,
 * a national-currency flag, a status and two images stored as byte arrays. Only tipoCambio has a
 * setter, so rate updates are the one change made through this class.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

@Entity
public class Moneda implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer monId;
    private String moneda;
    private String abr;
    /** Símbolo, p. ej. "$". */
    private String caracter;
    /** "singular:plural" para el importe con letra. */
    private String singPlur;
    /** Pesos (moneda 1) por una unidad de esta moneda. */
    private BigDecimal tipoCambio;
    /** Moneda nacional. */
    private boolean mn;
    /** 1 activa. */
    private int status;
    /**
     * Both image fields are large objects; their getters return the stored arrays themselves, so
     * copy them before editing.
     */
    @Lob
    private byte[] img16;
    @Lob
    private byte[] img24;

    public Moneda() {
    }

    public Integer getMonId() {
        return monId;
    }

    public String getMoneda() {
        return moneda;
    }

    public String getAbr() {
        return abr;
    }

    public String getCaracter() {
        return caracter;
    }

    public String getSingPlur() {
        return singPlur;
    }

    public BigDecimal getTipoCambio() {
        return tipoCambio;
    }

    public void setTipoCambio(BigDecimal tipoCambio) {
        this.tipoCambio = tipoCambio;
    }

    public boolean getMn() {
        return mn;
    }

    /**
     * Returns the raw status integer; this class does not check its range.
     */
    public int getStatus() {
        return status;
    }

    public byte[] getImg16() {
        return img16;
    }

    public byte[] getImg24() {
        return img24;
    }

    @Override
    public int hashCode() {
        return monId != null ? monId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equality uses monId only; a new currency equals only itself until the database assigns
        // the id.
        return this == object || object instanceof Moneda && monId != null && monId.equals(((Moneda) object).monId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Moneda[ monId=" + monId + " ]";
    }
}
