/*
 * JPA entity for an invoice record. It holds a folio and serie, a date-time, base amounts and a
 * parallel set of mon-prefixed amounts. It links to a Caja, a Cliente and a Moneda, and to the
 * sales it covers through the factura_venta join table. The constructor fills the scalar header;
 * peso, the mon amounts and every relation are set afterwards through setters. facId is produced
 * by the database on insert, so comparing by id only distinguishes rows once they are stored.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import javax.persistence.*;

/** Una factura impresa (sin sello digital) de una o varias ventas. */
@Entity
public class Factura implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY leaves facId null on a new object until the insert runs and the database supplies
     * the value.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer facId;
    private long folio;
    private String serie;
    /**
     * TIMESTAMP keeps both the date and the time of day.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;
    private BigDecimal subtotal0;
    private BigDecimal subtotal;
    private BigDecimal descuento;
    private BigDecimal total;
    private String letra;
    private String monAbr;
    private BigDecimal tipoCambio;
    private String comentario;
    private int decimales;
    private boolean cancelada;
    private int status;
    private BigDecimal peso;
    private BigDecimal monSubtotal0;
    private BigDecimal monSubtotal;
    private BigDecimal monDescuento;
    private BigDecimal monTotal;
    private BigDecimal monCambio;
    private BigDecimal monTipoCambio;
    private String monLetra;
    /**
     * Stored as the foreign key column caja, which holds the Caja's cajId. cliente and moneda
     * below follow the same pattern with cliId and monId.
     */
    @JoinColumn(name = "caja", referencedColumnName = "cajId")
    @ManyToOne
    private Caja caja;
    @JoinColumn(name = "cliente", referencedColumnName = "cliId")
    @ManyToOne
    private Cliente cliente;
    @JoinColumn(name = "moneda", referencedColumnName = "monId")
    @ManyToOne
    private Moneda moneda;
    /**
     * Factura owns this many-to-many, since the join table is declared here. Rows in factura_venta
     * pair facId with venId, and changes to ventaList are what add or remove those rows when the
     * entity is saved.
     */
    @JoinTable(name = "factura_venta", joinColumns = @JoinColumn(name = "facId", referencedColumnName = "facId"),
            inverseJoinColumns = @JoinColumn(name = "venId", referencedColumnName = "venId"))
    @ManyToMany
    private List<Venta> ventaList;

    public Factura() {
    }

    /**
     * Arguments are positional and several neighbours share a type, such as the four BigDecimal
     * amounts or the Strings letra and monAbr. Swapping two of them still compiles but stores
     * values in the wrong columns. peso, the mon amounts and the relations are not set here and
     * stay null.
     */
    public Factura(Integer facId, long folio, String serie, Date fecha, BigDecimal subtotal0, BigDecimal subtotal, BigDecimal descuento,
            BigDecimal total, String letra, String monAbr, BigDecimal tipoCambio, String comentario, int decimales, boolean cancelada, int status) {
        this.facId = facId;
        this.folio = folio;
        this.serie = serie;
        this.fecha = fecha;
        this.subtotal0 = subtotal0;
        this.subtotal = subtotal;
        this.descuento = descuento;
        this.total = total;
        this.letra = letra;
        this.monAbr = monAbr;
        this.tipoCambio = tipoCambio;
        this.comentario = comentario;
        this.decimales = decimales;
        this.cancelada = cancelada;
        this.status = status;
    }

    public Integer getFacId() {
        return facId;
    }

    public long getFolio() {
        return folio;
    }

    public String getSerie() {
        return serie;
    }

    public Date getFecha() {
        return fecha;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public BigDecimal getDescuento() {
        return descuento;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setLetra(String letra) {
        this.letra = letra;
    }

    public String getComentario() {
        return comentario;
    }

    public void setPeso(BigDecimal peso) {
        this.peso = peso;
    }

    public void setMonSubtotal0(BigDecimal monSubtotal0) {
        this.monSubtotal0 = monSubtotal0;
    }

    public BigDecimal getMonSubtotal() {
        return monSubtotal;
    }

    public void setMonSubtotal(BigDecimal monSubtotal) {
        this.monSubtotal = monSubtotal;
    }

    public void setMonDescuento(BigDecimal monDescuento) {
        this.monDescuento = monDescuento;
    }

    public void setMonTotal(BigDecimal monTotal) {
        this.monTotal = monTotal;
    }

    public void setMonCambio(BigDecimal monCambio) {
        this.monCambio = monCambio;
    }

    public void setMonTipoCambio(BigDecimal monTipoCambio) {
        this.monTipoCambio = monTipoCambio;
    }

    public void setMonLetra(String monLetra) {
        this.monLetra = monLetra;
    }

    public Caja getCaja() {
        return caja;
    }

    public void setCaja(Caja caja) {
        this.caja = caja;
    }

    public Cliente getCliente() {
        return cliente;
    }

    public void setCliente(Cliente cliente) {
        this.cliente = cliente;
    }

    public Moneda getMoneda() {
        return moneda;
    }

    public void setMoneda(Moneda moneda) {
        this.moneda = moneda;
    }

    /**
     * Returns the list held by the entity, so adding or removing a Venta through it changes what
     * is written to factura_venta.
     */
    public List<Venta> getVentaList() {
        return ventaList;
    }

    public void setVentaList(List<Venta> ventaList) {
        this.ventaList = ventaList;
    }

    @Override
    public int hashCode() {
        // The hash is 0 while facId is null and becomes the id's hash once the insert assigns it,
        // so the value changes across persisting.
        return facId != null ? facId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // An unsaved instance (null facId) equals only itself. A saved one equals any Factura
        // carrying the same facId.
        return this == object || object instanceof Factura && facId != null && facId.equals(((Factura) object).facId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Factura[ facId=" + facId + " ]";
    }
}
