/*
 * JPA entity for an electronic invoice row. In its own columns it holds the issuer's data, the
 * receiver's cli-prefixed data, an Exp-suffixed expedition address, base and mon amounts, and the
 * timbrado results: uuid, seals, certificate numbers, timbrado date and original string. It links
 * to a Caja, a Cliente, a SerieCfdi, one XmlCfdi and a Moneda, and to the covered sales through
 * facturacfdi_venta. The long constructor fills the header; formaPago, peso, the mon amounts and
 * every link are set afterwards through setters. fcfId arrives from the database on insert and
 * drives equality and hashing.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import javax.persistence.*;

/** Una factura electrónica (CFDI) de una o varias ventas; con los datos del emisor, del receptor (cli...) y del timbrado. */
@Entity
public class Facturacfdi implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * IDENTITY keeps fcfId null until the insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer fcfId;
    /**
     * serieFolio has a setter, while folio can only be set through the constructor.
     */
    private String serieFolio;
    private long folio;
    private String nombre;
    /** RFC del emisor. */
    private String rfcE;
    private String domicilio;
    private String localidad;
    private String municipio;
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
    private String cliMunicipio;
    private String cliEstado;
    private String cliPais;
    private String cliCodigoPostal;
    private String cliTelefono;
    private String cliColonia;
    /**
     * TIMESTAMP keeps date and time; fechaTimbrado below uses the same mapping.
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
    private String pago;
    private String metodoPago;
    private String efectos;
    private String uuid;
    private String version;
    /**
     * Length 4000 widens the generated column beyond JPA's default of 255 characters. selloSat and
     * cadenaOriginal get the same size.
     */
    @Column(length = 4000)
    private String selloCfd;
    private String regimen;
    private String calleExp;
    private String noExtExp;
    private String noIntExp;
    private String coloniaExp;
    private String localidadExp;
    private String municipioExp;
    private String estadoExp;
    private String paisExp;
    private String codigoPostalExp;
    /** Abreviatura de la moneda del comprobante (la entidad es moneda1). */
    private String moneda;
    private String comentario;
    private int decimales;
    private boolean cancelada;
    private int status;
    /**
     * formaPago is not a constructor argument and stays null until setFormaPago is called.
     */
    private String formaPago;
    /**
     * noCertificado, noCertificadoSat, fechaTimbrado, selloSat and cadenaOriginal have getters but
     * no setter and no constructor argument. In this class they get values only from a loaded row.
     */
    private String noCertificado;
    private String noCertificadoSat;
    @Temporal(TemporalType.TIMESTAMP)
    private Date fechaTimbrado;
    @Column(length = 4000)
    private String selloSat;
    @Column(length = 4000)
    private String cadenaOriginal;
    private BigDecimal peso;
    private BigDecimal monSubtotal0;
    private BigDecimal monSubtotal;
    private BigDecimal monDescuento;
    private BigDecimal monTotal;
    private BigDecimal monCambio;
    private BigDecimal monTipoCambio;
    private String monLetra;
    /**
     * Foreign key column caja, holding the Caja's cajId; cliente below uses cliId the same way.
     */
    @JoinColumn(name = "caja", referencedColumnName = "cajId")
    @ManyToOne
    private Caja caja;
    @JoinColumn(name = "cliente", referencedColumnName = "cliId")
    @ManyToOne
    private Cliente cliente;
    /**
     * The serieCfdi column holds the scfId of the series record.
     */
    @JoinColumn(name = "serieCfdi", referencedColumnName = "scfId")
    @ManyToOne
    private SerieCfdi serieCfdi;
    /**
     * One-to-one owned by this side: the xmlCfdi column holds the xcfId of a single XmlCfdi.
     */
    @JoinColumn(name = "xmlCfdi", referencedColumnName = "xcfId")
    @OneToOne
    private XmlCfdi xmlCfdi;
    @JoinColumn(name = "moneda1", referencedColumnName = "monId")
    @ManyToOne
    private Moneda moneda1;
    /**
     * This is the owning side of the sales link. Changes to ventaList are what write the
     * facturacfdi_venta rows pairing fcfId with venId.
     */
    @JoinTable(name = "facturacfdi_venta", joinColumns = @JoinColumn(name = "fcfId", referencedColumnName = "fcfId"),
            inverseJoinColumns = @JoinColumn(name = "venId", referencedColumnName = "venId"))
    @ManyToMany
    private List<Venta> ventaList;

    public Facturacfdi() {
    }

    /**
     * Takes 55 positional arguments, 44 of them String, in the same order as the fields from fcfId
     * to status. Two swapped Strings still compile, so the order must match exactly. formaPago,
     * peso, the mon amounts and the links stay null here.
     */
    public Facturacfdi(Integer fcfId, String serieFolio, long folio, String nombre, String rfcE, String domicilio, String localidad, String municipio,
            String estado, String pais, String codigoPostal, String telefono, String celular, String mail, String cuenta, String colonia,
            String cliNombre, String cliRfc, String cliDomicilio, String cliLocalidad, String cliMunicipio, String cliEstado, String cliPais,
            String cliCodigoPostal, String cliTelefono, String cliColonia, Date fecha, BigDecimal subtotal0, BigDecimal subtotal,
            BigDecimal descuento, BigDecimal total, String letra, String monAbr, BigDecimal tipoCambio, String pago, String metodoPago,
            String efectos, String uuid, String version, String selloCfd, String regimen, String calleExp, String noExtExp, String noIntExp,
            String coloniaExp, String localidadExp, String municipioExp, String estadoExp, String paisExp, String codigoPostalExp, String moneda,
            String comentario, int decimales, boolean cancelada, int status) {
        this.fcfId = fcfId;
        this.serieFolio = serieFolio;
        this.folio = folio;
        this.nombre = nombre;
        this.rfcE = rfcE;
        this.domicilio = domicilio;
        this.localidad = localidad;
        this.municipio = municipio;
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
        this.cliMunicipio = cliMunicipio;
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
        this.metodoPago = metodoPago;
        this.efectos = efectos;
        this.uuid = uuid;
        this.version = version;
        this.selloCfd = selloCfd;
        this.regimen = regimen;
        this.calleExp = calleExp;
        this.noExtExp = noExtExp;
        this.noIntExp = noIntExp;
        this.coloniaExp = coloniaExp;
        this.localidadExp = localidadExp;
        this.municipioExp = municipioExp;
        this.estadoExp = estadoExp;
        this.paisExp = paisExp;
        this.codigoPostalExp = codigoPostalExp;
        this.moneda = moneda;
        this.comentario = comentario;
        this.decimales = decimales;
        this.cancelada = cancelada;
        this.status = status;
    }

    public Integer getFcfId() {
        return fcfId;
    }

    public String getSerieFolio() {
        return serieFolio;
    }

    public void setSerieFolio(String serieFolio) {
        this.serieFolio = serieFolio;
    }

    public String getNombre() {
        return nombre;
    }

    public String getRfcE() {
        return rfcE;
    }

    public String getDomicilio() {
        return domicilio;
    }

    public String getMunicipio() {
        return municipio;
    }

    public String getEstado() {
        return estado;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getColonia() {
        return colonia;
    }

    public String getCliNombre() {
        return cliNombre;
    }

    public String getCliRfc() {
        return cliRfc;
    }

    public String getCliDomicilio() {
        return cliDomicilio;
    }

    public String getCliColonia() {
        return cliColonia;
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

    public String getMetodoPago() {
        return metodoPago;
    }

    public String getUuid() {
        return uuid;
    }

    public String getSelloCfd() {
        return selloCfd;
    }

    public String getRegimen() {
        return regimen;
    }

    /**
     * decimales has no setter, so it keeps the value given to the constructor or read from the
     * row.
     */
    public int getDecimales() {
        return decimales;
    }

    public String getFormaPago() {
        return formaPago;
    }

    public void setFormaPago(String formaPago) {
        this.formaPago = formaPago;
    }

    public String getNoCertificado() {
        return noCertificado;
    }

    public String getNoCertificadoSat() {
        return noCertificadoSat;
    }

    public Date getFechaTimbrado() {
        return fechaTimbrado;
    }

    public String getSelloSat() {
        return selloSat;
    }

    public String getCadenaOriginal() {
        return cadenaOriginal;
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

    public SerieCfdi getSerieCfdi() {
        return serieCfdi;
    }

    public void setSerieCfdi(SerieCfdi serieCfdi) {
        this.serieCfdi = serieCfdi;
    }

    public XmlCfdi getXmlCfdi() {
        return xmlCfdi;
    }

    public void setXmlCfdi(XmlCfdi xmlCfdi) {
        this.xmlCfdi = xmlCfdi;
    }

    public Moneda getMoneda1() {
        return moneda1;
    }

    public void setMoneda1(Moneda moneda1) {
        this.moneda1 = moneda1;
    }

    /**
     * Returns the list held by the entity; edits made through it are written to facturacfdi_venta
     * on save.
     */
    public List<Venta> getVentaList() {
        return ventaList;
    }

    public void setVentaList(List<Venta> ventaList) {
        this.ventaList = ventaList;
    }

    @Override
    public int hashCode() {
        // The hash is 0 while fcfId is null and becomes the id's hash once the insert assigns it.
        return fcfId != null ? fcfId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // An unsaved instance equals only itself. Saved ones are equal whenever fcfId matches,
        // even if other fields differ.
        return this == object || object instanceof Facturacfdi && fcfId != null && fcfId.equals(((Facturacfdi) object).fcfId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Facturacfdi[ fcfId=" + fcfId + " ]";
    }
}
