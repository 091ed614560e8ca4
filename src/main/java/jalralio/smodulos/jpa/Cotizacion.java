/*
 * Maps a quote with its date, total and status, a required customer, an optional currency and
 * seller, and two line collections. Both collections cascade every operation, so saving or
 * removing the quote does the same to its lines. The link JPA stores is the Cotizacion field on
 * each line.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.*;

/** Una cotización: renglones de artículos y de artículos aún no dados de alta (prearticulos). */
@Entity
public class Cotizacion implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer cotId;
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;
    private BigDecimal total;
    private int status;
    /**
     * The mapping marks the customer as required, and there is no setter, so the customer arrives
     * only through persistence.
     */
    @JoinColumn(name = "cliente", referencedColumnName = "cliId")
    @ManyToOne(optional = false)
    private Cliente cliente;
    @JoinColumn(name = "moneda", referencedColumnName = "monId")
    @ManyToOne
    private Moneda moneda;
    @JoinColumn(name = "vendedor", referencedColumnName = "vndId")
    @ManyToOne
    private Vendedor vendedor;
    /**
     * This is the inverse side mapped by DetalleCot.cotizacion, so each line must point at this
     * quote for the link to be stored. The list starts empty on a new instance.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "cotizacion")
    private List<DetalleCot> detalleCotList = new ArrayList<>();
    /**
     * The same rule applies to lines whose article is not yet in the catalog.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "cotizacion")
    private List<DetalleCotPre> detalleCotPreList = new ArrayList<>();

    public Cotizacion() {
    }

    public Integer getCotId() {
        return cotId;
    }

    public Date getFecha() {
        return fecha;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public Moneda getMoneda() {
        return moneda;
    }

    public Vendedor getVendedor() {
        return vendedor;
    }

    public List<DetalleCot> getDetalleCotList() {
        return detalleCotList;
    }

    public List<DetalleCotPre> getDetalleCotPreList() {
        return detalleCotPreList;
    }

    @Override
    public int hashCode() {
        return cotId != null ? cotId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equal only by cotId; the hash is 0 until the database assigns it.
        return this == object || object instanceof Cotizacion && cotId != null && cotId.equals(((Cotizacion) object).cotId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Cotizacion[ cotId=" + cotId + " ]";
    }
}
