/*
 * Records one sale. It keeps the national-currency amounts, their counterparts in the paying
 * currency (the mon fields), flags and status, and the points it earned. It links to the caja,
 * vendedor and moneda, and one to one to the sale's ticket, nota or remision. Three invoice lists
 * are the inverse side of many-to-many relations owned by the invoice entities. This means changes
 * made to these lists here are not saved unless the invoice's own ventaList is updated too. The
 * database generates venId on insert.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.*;

/** Una venta: sus totales en moneda nacional y, si se cobró en otra moneda, en esa moneda (mon...). */
@Entity
public class Venta implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Long venId;
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;
    private BigDecimal subtotal0;
    private BigDecimal subtotal;
    private BigDecimal descuento;
    private BigDecimal total;
    private BigDecimal cambio;
    /**
     * Amounts are BigDecimal columns and letra holds text; under PlataformaH2 the BigDecimal
     * columns keep their decimals.
     */
    private String letra;
    private String monAbr;
    private BigDecimal tipoCambio;
    private String comentario;
    /**
     * Stored beside the amounts as a plain int, with its own setter.
     */
    private int decimales;
    private boolean facturada;
    private boolean cancelada;
    private int status;
    private BigDecimal peso;
    /**
     * The mon fields have setters, and only monSubtotal also has a getter in this class.
     */
    private BigDecimal monSubtotal0;
    private BigDecimal monSubtotal;
    private BigDecimal monDescuento;
    private BigDecimal monTotal;
    private BigDecimal monCambio;
    private BigDecimal monTipoCambio;
    private String monLetra;
    /** Monedas (saldo) y puntos de monedero que generó la venta. */
    private BigDecimal monedas;
    /**
     * BigInteger for the points, BigDecimal for the monedas balance above it.
     */
    private BigInteger puntos;
    /**
     * None of these relations are marked optional = false, so each column may be null.
     */
    @JoinColumn(name = "caja", referencedColumnName = "cajId")
    @ManyToOne
    private Caja caja;
    @JoinColumn(name = "vendedor", referencedColumnName = "vndId")
    @ManyToOne
    private Vendedor vendedor;
    @JoinColumn(name = "moneda", referencedColumnName = "monId")
    @ManyToOne
    private Moneda moneda;
    /**
     * Each of these three columns points to at most one row; one-to-one means one row is not
     * shared with another sale.
     */
    @JoinColumn(name = "ticket", referencedColumnName = "ticId")
    @OneToOne
    private Ticket ticket;
    @JoinColumn(name = "nota", referencedColumnName = "notId")
    @OneToOne
    private Nota nota;
    @JoinColumn(name = "remision", referencedColumnName = "remId")
    @OneToOne
    private Remision remision;
    /**
     * Inverse side: the join table belongs to Factura's ventaList, so adding only to this list
     * changes nothing in the database. The same holds for the two lists below.
     */
    @ManyToMany(mappedBy = "ventaList")
    private List<Factura> facturaList = new ArrayList<>();
    @ManyToMany(mappedBy = "ventaList")
    private List<Facturacbb> facturacbbList = new ArrayList<>();
    @ManyToMany(mappedBy = "ventaList")
    private List<Facturacfdi> facturacfdiList = new ArrayList<>();

    public Venta() {
    }

    /**
     * Sets the national-currency columns and flags only; the mon fields, peso, monedas, puntos and
     * every relation stay null until their setters run.
     */
    public Venta(Long venId, Date fecha, BigDecimal subtotal0, BigDecimal subtotal, BigDecimal descuento, BigDecimal total,
            BigDecimal cambio, String letra, String monAbr, BigDecimal tipoCambio, String comentario, int decimales, boolean facturada, boolean cancelada, int status) {
        this.venId = venId;
        this.fecha = fecha;
        this.subtotal0 = subtotal0;
        this.subtotal = subtotal;
        this.descuento = descuento;
        this.total = total;
        this.cambio = cambio;
        this.letra = letra;
        this.monAbr = monAbr;
        this.tipoCambio = tipoCambio;
        this.comentario = comentario;
        this.decimales = decimales;
        this.facturada = facturada;
        this.cancelada = cancelada;
        this.status = status;
    }

    public Long getVenId() {
        return venId;
    }

    /**
     * Lets a caller set the id directly, for example on an instance meant to stand for an existing
     * row.
     */
    public void setVenId(Long venId) {
        this.venId = venId;
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public BigDecimal getSubtotal0() {
        return subtotal0;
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

    public void setDescuento(BigDecimal descuento) {
        this.descuento = descuento;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setTotal(BigDecimal total) {
        this.total = total;
    }

    public BigDecimal getCambio() {
        return cambio;
    }

    public void setCambio(BigDecimal cambio) {
        this.cambio = cambio;
    }

    public String getLetra() {
        return letra;
    }

    public void setLetra(String letra) {
        this.letra = letra;
    }

    public void setMonAbr(String monAbr) {
        this.monAbr = monAbr;
    }

    public String getComentario() {
        return comentario;
    }

    public void setComentario(String comentario) {
        this.comentario = comentario;
    }

    public int getDecimales() {
        return decimales;
    }

    public void setDecimales(int decimales) {
        this.decimales = decimales;
    }

    public BigDecimal getPeso() {
        return peso;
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

    public void setMonedas(BigDecimal monedas) {
        this.monedas = monedas;
    }

    public void setPuntos(BigInteger puntos) {
        this.puntos = puntos;
    }

    public Caja getCaja() {
        return caja;
    }

    public void setCaja(Caja caja) {
        this.caja = caja;
    }

    public Vendedor getVendedor() {
        return vendedor;
    }

    public void setVendedor(Vendedor vendedor) {
        this.vendedor = vendedor;
    }

    public Moneda getMoneda() {
        return moneda;
    }

    public void setMoneda(Moneda moneda) {
        this.moneda = moneda;
    }

    public Ticket getTicket() {
        return ticket;
    }

    public void setTicket(Ticket ticket) {
        this.ticket = ticket;
    }

    public Nota getNota() {
        return nota;
    }

    public void setNota(Nota nota) {
        this.nota = nota;
    }

    public Remision getRemision() {
        return remision;
    }

    public void setRemision(Remision remision) {
        this.remision = remision;
    }

    /**
     * Returns the live list; it starts empty, never null, for a new Venta.
     */
    public List<Factura> getFacturaList() {
        return facturaList;
    }

    public List<Facturacbb> getFacturacbbList() {
        return facturacbbList;
    }

    public List<Facturacfdi> getFacturacfdiList() {
        return facturacfdiList;
    }

    @Override
    public int hashCode() {
        // Uses the Long's hash once venId exists; before that, 0.
        return venId != null ? venId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // A sale without venId equals only itself, so unsaved sales with identical totals stay
        // distinct.
        return this == object || object instanceof Venta && venId != null && venId.equals(((Venta) object).venId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Venta[ venId=" + venId + " ]";
    }
}
