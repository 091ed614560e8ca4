/*
 * JPA entity for an invoice that stores in its own columns the issuer's data, the receiver's
 * cli-prefixed data, a Ubi address set, amounts in base and mon figures, and payment wording. The
 * cli columns sit beside the cliente link, so they keep what was written even if the linked
 * Cliente later changes. The long constructor fills that header; setters can replace cadena,
 * subtotal, letra, pago and impEfectos. peso, the mon amounts and the links to Caja, Cliente,
 * CodigoCbb, Moneda and the covered sales are set only through setters. fcbId comes from the
 * database on insert, and equality and hashing follow it.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import javax.persistence.*;

/** Una factura con código de barras bidimensional (CBB) de una o varias ventas; con los datos del emisor y del receptor (cli...) de ese día. */
@Entity
public class Facturacbb implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY keeps fcbId null until the row is inserted.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer fcbId;
    /**
     * cadena has both a getter and a setter, so the value passed to the constructor can be
     * replaced afterwards.
     */
    private String cadena;
    private long folio;
    private String nombre;
    /** RFC del emisor. */
    private String rfcE;
    private String domicilio;
    private String ciudad;
    private String estado;
    private String pais;
    private String codigoPostal;
    private String telefono;
    private String celular;
    private String mail;
    private String cuenta;
    private String colonia;
    private String cliNombre;
    private String cliRfc;
    private String cliDomicilio;
    private String cliLocalidad;
    private String cliCiudad;
    private String cliEstado;
    private String cliPais;
    private String cliCodigoPostal;
    private String cliTelefono;
    private String cliColonia;
    /**
     * TIMESTAMP keeps both the date and the time.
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
    /**
     * pago has a setter, while efectos, metodoPago and the other text fields nearby are fixed by
     * the constructor.
     */
    private String pago;
    private String efectos;
    /** Imprimir la leyenda de efectos fiscales. */
    private boolean impEfectos;
    private String metodoPago;
    private String version;
    private String regimen;
    private String domicilioUbi;
    private String noExtUbi;
    private String noIntUbi;
    private String coloniaUbi;
    private String localidadUbi;
    private String ciudadUbi;
    private String estadoUbi;
    private String paisUbi;
    private String codigoPostalUbi;
    /** Abreviatura de la moneda del comprobante (la entidad es moneda1). */
    private String moneda;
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
     * Foreign key column caja, holding the Caja's cajId.
     */
    @JoinColumn(name = "caja", referencedColumnName = "cajId")
    @ManyToOne
    private Caja caja;
    @JoinColumn(name = "cliente", referencedColumnName = "cliId")
    @ManyToOne
    private Cliente cliente;
    /**
     * The codigo column holds the cbbId of the linked CodigoCbb record.
     */
    @JoinColumn(name = "codigo", referencedColumnName = "cbbId")
    @ManyToOne
    private CodigoCbb codigo;
    /**
     * The join column is named moneda1 because the String field moneda already maps to a column
     * named moneda.
     */
    @JoinColumn(name = "moneda1", referencedColumnName = "monId")
    @ManyToOne
    private Moneda moneda1;
    /**
     * Facturacbb owns this many-to-many through facturacbb_venta, which pairs fcbId with venId.
     * Editing ventaList is what changes those rows on save.
     */
    @JoinTable(name = "facturacbb_venta", joinColumns = @JoinColumn(name = "fcbId", referencedColumnName = "fcbId"),
            inverseJoinColumns = @JoinColumn(name = "venId", referencedColumnName = "venId"))
    @ManyToMany
    private List<Venta> ventaList;

    public Facturacbb() {
    }

    /**
     * Takes 53 positional arguments, 41 of them String, in the same order as the fields from fcbId
     * to status. Two swapped Strings compile without complaint, so the order must match exactly.
     * peso, the mon amounts and every link stay null here.
     */
    public Facturacbb(Integer fcbId, String cadena, long folio, String nombre, String rfcE, String domicilio, String ciudad, String estado,
            String pais, String codigoPostal, String telefono, String celular, String mail, String cuenta, String colonia, String cliNombre,
            String cliRfc, String cliDomicilio, String cliLocalidad, String cliCiudad, String cliEstado, String cliPais, String cliCodigoPostal,
            String cliTelefono, String cliColonia, Date fecha, BigDecimal subtotal0, BigDecimal subtotal, BigDecimal descuento, BigDecimal total,
            String letra, String monAbr, BigDecimal tipoCambio, String pago, String efectos, boolean impEfectos, String metodoPago, String version,
            String regimen, String domicilioUbi, String noExtUbi, String noIntUbi, String coloniaUbi, String localidadUbi, String ciudadUbi,
            String estadoUbi, String paisUbi, String codigoPostalUbi, String moneda, String comentario, int decimales, boolean cancelada,
            int status) {
        this.fcbId = fcbId;
        this.cadena = cadena;
        this.folio = folio;
        this.nombre = nombre;
        this.rfcE = rfcE;
        this.domicilio = domicilio;
        this.ciudad = ciudad;
        this.estado = estado;
        this.pais = pais;
        this.codigoPostal = codigoPostal;
        this.telefono = telefono;
        this.celular = celular;
        this.mail = mail;
        this.cuenta = cuenta;
        this.colonia = colonia;
        this.cliNombre = cliNombre;
        this.cliRfc = cliRfc;
        this.cliDomicilio = cliDomicilio;
        this.cliLocalidad = cliLocalidad;
        this.cliCiudad = cliCiudad;
        this.cliEstado = cliEstado;
        this.cliPais = cliPais;
        this.cliCodigoPostal = cliCodigoPostal;
        this.cliTelefono = cliTelefono;
        this.cliColonia = cliColonia;
        this.fecha = fecha;
        this.subtotal0 = subtotal0;
        this.subtotal = subtotal;
        this.descuento = descuento;
        this.total = total;
        this.letra = letra;
        this.monAbr = monAbr;
        this.tipoCambio = tipoCambio;
        this.pago = pago;
        this.efectos = efectos;
        this.impEfectos = impEfectos;
        this.metodoPago = metodoPago;
        this.version = version;
        this.regimen = regimen;
        this.domicilioUbi = domicilioUbi;
        this.noExtUbi = noExtUbi;
        this.noIntUbi = noIntUbi;
        this.coloniaUbi = coloniaUbi;
        this.localidadUbi = localidadUbi;
        this.ciudadUbi = ciudadUbi;
        this.estadoUbi = estadoUbi;
        this.paisUbi = paisUbi;
        this.codigoPostalUbi = codigoPostalUbi;
        this.moneda = moneda;
        this.comentario = comentario;
        this.decimales = decimales;
        this.cancelada = cancelada;
        this.status = status;
    }

    public Integer getFcbId() {
        return fcbId;
    }

    public String getCadena() {
        return cadena;
    }

    public void setCadena(String cadena) {
        this.cadena = cadena;
    }

    public long getFolio() {
        return folio;
    }

    public String getRfcE() {
        return rfcE;
    }

    public BigDecimal getSubtotal() {
        return subtotal;
    }

    public void setSubtotal(BigDecimal subtotal) {
        this.subtotal = subtotal;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public void setLetra(String letra) {
        this.letra = letra;
    }

    public void setPago(String pago) {
        this.pago = pago;
    }

    public boolean getImpEfectos() {
        return impEfectos;
    }

    public void setImpEfectos(boolean impEfectos) {
        this.impEfectos = impEfectos;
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

    public CodigoCbb getCodigo() {
        return codigo;
    }

    public void setCodigo(CodigoCbb codigo) {
        this.codigo = codigo;
    }

    public Moneda getMoneda1() {
        return moneda1;
    }

    public void setMoneda1(Moneda moneda1) {
        this.moneda1 = moneda1;
    }

    /**
     * Returns the list held by the entity, so changes made through it are written to
     * facturacbb_venta when saved.
     */
    public List<Venta> getVentaList() {
        return ventaList;
    }

    public void setVentaList(List<Venta> ventaList) {
        this.ventaList = ventaList;
    }

    @Override
    public int hashCode() {
        // The hash is 0 until fcbId is assigned and then becomes the id's hash.
        return fcbId != null ? fcbId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // An unsaved instance equals only itself. Saved instances compare by fcbId alone, so two
        // objects loaded separately for the same row are equal.
        return this == object || object instanceof Facturacbb && fcbId != null && fcbId.equals(((Facturacbb) object).fcbId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Facturacbb[ fcbId=" + fcbId + " ]";
    }
}
