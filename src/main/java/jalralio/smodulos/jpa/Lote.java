/*
 * Tracks a numbered batch of an Articulo with its remaining quantity and expiry date. The
 * remaining quantity is the only field with a setter, so stock changes go through setExisActual
 * while number, expiry and article stay as loaded.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import javax.persistence.*;

@Entity
public class Lote implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer lotId;
    private String numLote;
    /** Piezas que quedan del lote. */
    private BigDecimal exisActual;
    /**
     * DATE drops the time of day, so two expiries on the same day compare equal after a round trip
     * to the database.
     */
    @Temporal(TemporalType.DATE)
    private Date caducidad;
    /**
     * optional=false: a batch must belong to an article.
     */
    @JoinColumn(name = "articulo", referencedColumnName = "artId")
    @ManyToOne(optional = false)
    private Articulo articulo;

    public Lote() {
    }

    public Integer getLotId() {
        return lotId;
    }

    public String getNumLote() {
        return numLote;
    }

    public BigDecimal getExisActual() {
        return exisActual;
    }

    /**
     * BigDecimal allows fractional quantities; the setter accepts any value, including null or a
     * negative amount.
     */
    public void setExisActual(BigDecimal exisActual) {
        this.exisActual = exisActual;
    }

    public Date getCaducidad() {
        return caducidad;
    }

    public Articulo getArticulo() {
        return articulo;
    }

    @Override
    public int hashCode() {
        return lotId != null ? lotId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof Lote && lotId != null && lotId.equals(((Lote) object).lotId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Lote[ lotId=" + lotId + " ]";
    }
}
