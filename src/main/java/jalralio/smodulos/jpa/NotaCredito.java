/*
 * Holds a client's credit note: folio text and internal number, timestamp, total, an applied flag,
 * status, and two child lists of per-tax totals and detail lines. The lists are cascaded, so
 * persisting, merging or removing a note carries its NotaCreditoImp and DetalleN rows with it. The
 * applied flag is the only field with a setter, so marking a note as used goes through
 * setDevAplicada.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.*;

/** Una nota de crédito (devolución) de un cliente, que se aplica como descuento en una venta. */
@Entity
public class NotaCredito implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer ncrId;
    /** Serie y folio del CFDI de la nota, si lo tiene. */
    private String folio;
    /** Folio interno de la nota. */
    private Integer folioNC;
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;
    private BigDecimal total;
    /** Ya se aplicó en una venta. */
    private boolean devAplicada;
    /** 1 vigente, -1 cancelada. */
    private int status;
    /**
     * optional=false: every credit note must belong to a client.
     */
    @JoinColumn(name = "cliente", referencedColumnName = "cliId")
    @ManyToOne(optional = false)
    private Cliente cliente;
    /**
     * mappedBy means each NotaCreditoImp's notaCredito field owns the foreign key; an item added
     * here without that field set is stored with no link to this note.
     */
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "notaCredito")
    private List<NotaCreditoImp> notaCreditoImpList = new ArrayList<>();
    @OneToMany(cascade = CascadeType.ALL, mappedBy = "notaCredito")
    private List<DetalleN> detalleNList = new ArrayList<>();

    public NotaCredito() {
    }

    public Integer getNcrId() {
        return ncrId;
    }

    public String getFolio() {
        return folio;
    }

    public Integer getFolioNC() {
        return folioNC;
    }

    public Date getFecha() {
        return fecha;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public boolean getDevAplicada() {
        return devAplicada;
    }

    public void setDevAplicada(boolean devAplicada) {
        this.devAplicada = devAplicada;
    }

    public int getStatus() {
        return status;
    }

    public Cliente getCliente() {
        return cliente;
    }

    /**
     * Returns the list itself, so items added or removed through it change the entity and, with
     * the cascade, are written when the note is saved.
     */
    public List<NotaCreditoImp> getNotaCreditoImpList() {
        return notaCreditoImpList;
    }

    public List<DetalleN> getDetalleNList() {
        return detalleNList;
    }

    @Override
    public int hashCode() {
        return ncrId != null ? ncrId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof NotaCredito && ncrId != null && ncrId.equals(((NotaCredito) object).ncrId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.NotaCredito[ ncrId=" + ncrId + " ]";
    }
}
