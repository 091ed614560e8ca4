package jalralio.seventas;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.font.TextAttribute;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.swing.AbstractAction;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;
import javax.swing.table.TableColumn;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.swingbinding.JTableBinding;
import jalralio.searticulo.DArticulo;
import jalralio.searticulo.DArticuloRap;
import jalralio.searticulo.DChecador;
import jalralio.searticulo.DSelArticulo;
import jalralio.searticulo.IAgregarArticulo;
import jalralio.searticulo.IArticuloAuxiliar;
import jalralio.secliente.ICliente;
import jalralio.secotizacion.DSelCotizacion;
import jalralio.secotizacion.ICotizacion;
import jalralio.seimpresoras.PImpresoras;
import jalralio.selemento.PanelElement;
import jalralio.semoneda.DMonedaBanxico;
import jalralio.semoneda.DSelMoneda;
import jalralio.semoneda.IMonedaBanxico;
import jalralio.senotacredito.DSelNotaCredito;
import jalralio.senotacredito.ISelNotaCredito;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.controller.AbrirCajonController;
import jalralio.smodulos.controller.AntifraudeRpmController;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.CajaController;
import jalralio.smodulos.controller.CategoriaController;
import jalralio.smodulos.controller.ClienteController;
import jalralio.smodulos.controller.CreditoClienteController;
import jalralio.smodulos.controller.EmpresaController;
import jalralio.smodulos.controller.FacturaController;
import jalralio.smodulos.controller.FacturacbbController;
import jalralio.smodulos.controller.FacturacfdiController;
import jalralio.smodulos.controller.FormatoController;
import jalralio.smodulos.controller.ImpuestoController;
import jalralio.smodulos.controller.LoteController;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.controller.MonederoController;
import jalralio.smodulos.controller.MovimientoController;
import jalralio.smodulos.controller.MovimientoMonController;
import jalralio.smodulos.controller.NotaCreditoController;
import jalralio.smodulos.controller.PrearticuloController;
import jalralio.smodulos.controller.SelloDigitalController;
import jalralio.smodulos.controller.TipoPagoController;
import jalralio.smodulos.controller.TransaccionRpmController;
import jalralio.smodulos.controller.UnidadController;
import jalralio.smodulos.controller.UsuarioController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.controller.VentaController;
import jalralio.smodulos.controller.XmlCfdiController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Vendedor;
import jalralio.smodulos.jpa.Venta;
import jalralio.smodulos.listeners.UsuarioListener;
import jalralio.smodulos.print.ImprimirTicket;
import jalralio.smodulos.util.Calculador;
import jalralio.smodulos.util.Propiedades;
import jalralio.sreporteslib.DReporte;
import jalralio.sutil.ColumnHeaderToolTips;
import jalralio.sutil.com.JPanelB;
import jalralio.sutil.converter.MonedaConverter;
import com.edicom.ediwinws.service.cfdi.CFDiException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.productsandServices.TransactionResponse;
import com.sun.xml.bind.v2.ContextFactory;
import jalralio.sacciones.JalralioException;
import jalralio.searticulo.ICotizacionArticulo;
import jalralio.searticulo.PArticulos;
import jalralio.secaja.PCajas;
import jalralio.secliente.DFormaPago;
import jalralio.secloud.PCloud;
import jalralio.secodigosbb.CBB;
import jalralio.secodigosbb.PCodigosBB;
import jalralio.seimpresoras.FormatoNota;
import jalralio.seimpresoras.FormatoRemision;
import jalralio.selemento.ActionValidator;
import jalralio.selemento.LazyElement;
import jalralio.selote.DLoteManual;
import jalralio.selote.util.LoteAux;
import jalralio.semoneda.MonedaBanxico;
import jalralio.semultiservicios.MultiWS;
import jalralio.semultiservicios.PMultiservicios;
import jalralio.semultiservicios.exception.RPS;
import jalralio.seoperacion.DMetodoPago;
import jalralio.seoperacion.DMetodosPago;
import jalralio.seoperacion.util.MetodoPagoUtil;
import jalralio.seperifericos.PPerifericos;
import jalralio.seperifericos.util.BasculaReceptor;
import jalralio.seselloscfdi.CFDI;
import jalralio.seselloscfdi.util.ComplementoException;
import jalralio.seselloscfdi.util.ComplementoUtil;
import jalralio.seselloscfdi.util.MiCFD32;
import jalralio.seseriescfdi.PSeriesCFDI;
import jalralio.seusuario.DUsuAutenticar;
import jalralio.seusuario.PUsuarios;
import jalralio.seusuario.mail.ArchivoAdjunto;
import jalralio.seusuario.mail.FEnviarMail;
import jalralio.seusuario.mail.MonederoMail;
import jalralio.sevendedores.DSelVendedor;
import jalralio.seventas.util.GuardarVenta;
import jalralio.seventas.util.VentaTipoPagoMov;
import jalralio.smodulos.LoteSalida;
import jalralio.smodulos.NotaCreditoAuxiliar;
import jalralio.smodulos.ProcesoLoteVenta;
import jalralio.smodulos.jpa.AntifraudeRpm;
import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Categoria;
import jalralio.smodulos.jpa.Complemento;
import jalralio.smodulos.jpa.Cotizacion;
import jalralio.smodulos.jpa.CreditoCliente;
import jalralio.smodulos.jpa.DetalleCot;
import jalralio.smodulos.jpa.DetalleCotPre;
import jalralio.smodulos.jpa.DetalleN;
import jalralio.smodulos.jpa.DetalleP;
import jalralio.smodulos.jpa.DetallePLote;
import jalralio.smodulos.jpa.DetallePLotePK;
import jalralio.smodulos.jpa.DetallePPK;
import jalralio.smodulos.jpa.DetalleVImpuesto;
import jalralio.smodulos.jpa.DetalleVImpuestoPK;
import jalralio.smodulos.jpa.DetalleVLote;
import jalralio.smodulos.jpa.DetalleVLotePK;
import jalralio.smodulos.jpa.DetalleVPK;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Factura;
import jalralio.smodulos.jpa.FacturaImp;
import jalralio.smodulos.jpa.FacturaImpPK;
import jalralio.smodulos.jpa.Facturacbb;
import jalralio.smodulos.jpa.FacturacbbImp;
import jalralio.smodulos.jpa.FacturacbbImpPK;
import jalralio.smodulos.jpa.Facturacfdi;
import jalralio.smodulos.jpa.FacturacfdiImp;
import jalralio.smodulos.jpa.FacturacfdiImpPK;
import jalralio.smodulos.jpa.Historial;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.Mail;
import jalralio.smodulos.jpa.Monedero;
import jalralio.smodulos.jpa.Movimiento;
import jalralio.smodulos.jpa.MovimientoMon;
import jalralio.smodulos.jpa.Nota;
import jalralio.smodulos.jpa.NotaCredito;
import jalralio.smodulos.jpa.NotaCreditoImp;
import jalralio.smodulos.jpa.Paquete;
import jalralio.smodulos.jpa.Receta;
import jalralio.smodulos.jpa.Remision;
import jalralio.smodulos.jpa.Rpm;
import jalralio.smodulos.jpa.SelloDigital;
import jalralio.smodulos.jpa.ServicioRpm;
import jalralio.smodulos.jpa.Ticket;
import jalralio.smodulos.jpa.TipoPago;
import jalralio.smodulos.jpa.TransaccionRpm;
import jalralio.smodulos.jpa.Unidad;
import jalralio.smodulos.jpa.Usuario;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.jpa.VentaImp;
import jalralio.smodulos.jpa.VentaImpPK;
import jalralio.smodulos.jpa.VentaTipoPago;
import jalralio.smodulos.jpa.VentaTipoPagoPK;
import jalralio.smodulos.jpa.XmlCfdi;
import jalralio.smodulos.print.Impresora;
import jalralio.smodulos.util.ImprimirDocumento;
import jalralio.sreporteslib.JRPrinterAWTS;
import jalralio.sreporteslib.Reporte;
import jalralio.ssicarws.JalralioWS;
import jalralio.sstamp.StampException;
import jalralio.sstamp.StampWS;
import jalralio.sutil.Focus;
import jalralio.sutil.Imagen;
import jalralio.sutil.QRCodeCBB;
import jalralio.sutil.Variacion;
import jalralio.sutil.com.GlassPaneWorker;
import jalralio.sutil.converter.BigDecimalDoubleConverter;
import jalralio.sutil.converter.FechaConverter;
import jalralio.sutil.dialogs.DTotal;
import jalralio.system.NotificationSystem;
import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.StringSelection;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseMotionAdapter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.MathContext;
import java.rmi.RemoteException;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.RollbackException;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.LayoutStyle;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.DefaultTableCellRenderer;
import javax.xml.datatype.DatatypeFactory;
import javax.xml.datatype.XMLGregorianCalendar;
import mx.bigdata.sat.cfdi.v32.schema.Comprobante;
import mx.bigdata.sat.cfdi.v32.schema.ObjectFactory;
import mx.bigdata.sat.cfdi.v32.schema.TInformacionAduanera;
import mx.bigdata.sat.cfdi.v32.schema.TUbicacion;
import mx.bigdata.sat.cfdi.v32.schema.TUbicacionFiscal;
import mx.bigdata.sat.cfdi.v32.schema.TimbreFiscalDigital;
import mx.bigdata.sat.common.implocal.schema.ImpuestosLocales;
import mx.bigdata.sat.security.KeyLoader;
import mx.gob.sat.comercioexterior.ComercioExterior;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;
import org.jasypt.util.text.BasicTextEncryptor;
import org.jdesktop.application.Action;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.SwingBindings;
import jalralio.selemento.ValidadorAcciones;

/**
 * Sales panel. Its lines live in listaDetalle, shown in tVenta by one of two table bindings: one
 * for the national currency and one for a foreign currency.
 *
 * Sales panel. Table row i corresponds to index i in both listaArticulosAux and listaDetalle.
 *
 * Sales panel. listaArticulosAux and listaDetalle hold one entry per table row at the same index,
 * so every method that replaces or removes a row has to change both lists.
 *
 * Keeps listaArticulosAux and listaDetalle aligned by index: row i of one describes row i of the
 * other, so both lists must be added to, removed from and reordered together.
 *
 * This panel keeps the lines of the current sale in listaDetalle. The lot methods below decide
 * which lots each line takes stock from, and they check every line, because package lines also use
 * up stock of their component articles.
 *
 * Clase principal del panel Ventas
 *
 * Sales capture panel. listaArticulosAux and listaDetalle hold one entry per sale line at matching
 * positions. venta starts with zero totals and no id, and every new DetalleV is attached to it.
 *
 * Panel for the current sale. listaArticulosAux and listaDetalle hold the added articles and their
 * sale lines, and the totals below are bound properties announced through firePropertyChange.
 *
 * Sales panel.
 *
 * Sale-entry panel. The lines of the sale are kept as two parallel lists, shown row by row in
 * tVenta.
 *
 * Sales capture panel. The static handlers below receive the panel as an argument and work on its
 * fields directly, so every rule they apply reads the panel's current state.
 *
 * Logica del Objeto {@code PVentas}
 */
public final class PVentas extends PanelElement implements
        IArticuloAuxiliar,
        ICliente,
        ICotizacion,
        IAgregarArticulo,
        IMonedaBanxico,
        ISelNotaCredito,
        UsuarioListener,
        ICantidadGeneral {

    /**
     * Handles a click on a parked-sale button: parks the current sale if it has lines, then
     * restores the clicked one.
     *
     * Parks the current sale (if it has items) and restores the waiting sale
     * whose toolbar button was clicked.
     */
    private class VentaEsperaActionListener implements ActionListener {

        @Override
        public void actionPerformed(ActionEvent e) {
            // Only a sale with at least one line is parked. An empty current sale is dropped when
            // switching to a parked one.
            if (!listaDetalle.isEmpty()) {
                // The seller is copied onto the sale before parking, so it travels with the Venta
                // when the sale is restored.
                venta.setVendedor(vendedor);
                // Bundles the current sale state (lines, date, customer, document type, totals,
                // currency) so recuperarVentaEspera can put it back later.
                VentaEspera ve = new VentaEspera(venta, listaArticulosAux, listaDetalle, fecha, cliente, documento, total, monTotal, monedaVen);
                listaVentaEspera.add(ve);
            }
            // The panel is reset before restoring, so the restored sale never mixes with lines
            // from the sale just parked.
            nuevaVenta();
            // The button's position in tbVentaEspera is used as the index into listaVentaEspera,
            // so both must stay in the same order. The parked entry above goes to the end of the
            // list, which leaves the indices of earlier entries unchanged.
            recuperarVentaEspera(listaVentaEspera.remove(tbVentaEspera.getComponentIndex((Component) e.getSource())));
        }
    }

    private ArticuloController articuloController = new ArticuloController();
    private NotaCreditoController notaCreditoController = new NotaCreditoController();
    /**
     * Matched to listaDetalle by index. setCliente reads entry i for line i, so both lists must
     * keep the same length and order.
     *
     * listaArticulosAux and listaDetalle are kept aligned by index. Row i of one describes the
     * same sale line as row i of the other, so every insert touches both lists at the same
     * position.
     *
     * Parallel to listaDetalle by row. Row r of tVenta is index r in both lists, so any reorder
     * must be applied to both in the same way.
     */
    private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList<>();
    public static final String PROP_LISTAARTICULOSAUX = "listaArticulosAux";
    /**
     * These are the rows of the current sale. setMonedaVen recalculates each one in place and then
     * hands the whole list to setListaDetalle.
     */
    private List<DetalleV> listaDetalle = new ArrayList<>();
    public static final String PROP_LISTADETALLE = "listaDetalle";
    private Venta venta = new Venta(null, null,
            BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
            BigDecimal.ZERO, BigDecimal.ZERO,
            "", "", BigDecimal.ONE, "", 2,
            false, false, 1);
    public static final String PROP_VENTA = "venta";
    private ArticuloAuxiliar articuloAuxiliar;
    public static final String PROP_ARTICULOAUXILIAR = "articuloAuxiliar";
    private DSelArticulo dSArt;
    //atributos
    /**
     * Scale 2 from the start, so a zero total displays as 0.00 and compares by scale the same way
     * as computed totals.
     *
     * Sale total in the base currency, kept at two decimals; the close check rejects it when
     * negative.
     *
     * total de la venta 2 decimales
     */
    private BigDecimal total = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
    public static final String PROP_TOTAL = "total";
    private DArticulo dArt;
    private DNumeroPrecio dNPre;
    private Calculador calc = new Calculador();
    private DCantidad dCan;
    private DEditar dEdi;
    private VentaController ventaController = new VentaController();
    private TipoPagoController tipoPagoController = new TipoPagoController();
    private ImpuestoController impuestoController = new ImpuestoController();
    private FormatoController formatoController = new FormatoController();
    EmpresaController empresaController = new EmpresaController();

    private ClienteController clienteController=new ClienteController();
    private CajaController cajaController = new CajaController();
    MovimientoController movimientoController = new MovimientoController();
    private CreditoClienteController creditoClienteController = new CreditoClienteController();
    private FacturaController facturaController = new FacturaController();

    /**
     * Used by setMonedaVen to load the VentaConf record with id 1 on every currency change.
     */
    private VentaConfController ventaConfController = new  VentaConfController();
    private UsuarioController usuarioController = new UsuarioController();
    private FacturacbbController facturacbbController = new FacturacbbController();
    AbrirCajonController abrirCajonController = new AbrirCajonController();
    private PrearticuloController prearticuloController = new PrearticuloController();
    private SelloDigitalController selloDigitalController = new SelloDigitalController();
    private FacturacfdiController facturacfdiController = new FacturacfdiController();
    private XmlCfdiController xmlCfdiController = new XmlCfdiController();
    private MonedaController monedaController = new MonedaController();
    private TransaccionRpmController transaccionRpmController = new TransaccionRpmController();
    private AntifraudeRpmController antifraudeRpmController = new AntifraudeRpmController();
    private UnidadController unidadController = new UnidadController();
    private CategoriaController categoriaController = new CategoriaController();
    private MonederoController monederoController = new MonederoController();
    private MovimientoMonController movimientoMonController = new MovimientoMonController();
    private BigDecimal subtotal = BigDecimal.ZERO;
    public static final String PROP_SUBTOTAL = "subtotal";
    private BigDecimal descuento = BigDecimal.ZERO;
    public static final String PROP_DESCUENTO = "descuento";
    private DDescuento dDes;
    private String documento = Propiedades.properties.TICKET.getSingular();
    public static final String PROP_DOCUMENTO = "documento";
    private Cliente cliente;
    public static final String PROP_CLIENTE = "cliente";
    private DDocumento dDoc;
    private DCliente dCli;
    private DMovimiento dMov;
    private DDescuentoGeneral dDesG;
    private DPrecioGeneral dNPreG;
    private Date fecha = new Date();
    public static final String PROP_FECHA = "fecha";
    /**
     * Row to reselect when focus returns; -1 means the key field gets focus instead.
     *
     * Selected row of the sale table; -1 means no row, which descuento treats as a discount on the
     * whole sale.
     */
    private int ren = -1;
    private JOptionPane op;
    private DFecha dFec;
    private long folio = 0;
    public static final String PROP_FOLIO = "folio";
    private DFolio dFol;
    private DPrecioCliente dPreCli;
    /**
     * Sales on hold, kept in the same order as their buttons in tbVentaEspera (see
     * VentaEsperaActionListener).
     */
    private List<VentaEspera> listaVentaEspera = new ArrayList<VentaEspera>();
    private DVentaEspera dVEsp;
    private VentaEsperaActionListener alVenEsp = new VentaEsperaActionListener();
    private Cursor cDefCur = new Cursor(Cursor.DEFAULT_CURSOR);
    private Cursor cHanCur = new Cursor(Cursor.HAND_CURSOR);
    private DMosPaquete dMPaq;
    private String serie;
    public static final String PROP_SERIE = "serie";
    private DReporte dRep;
    public boolean camFecha = false;
    ImprimirTicket imprimirTicket;
    public static final String PROP_COTIZACION = "cotizacion";
    private DSelCotizacion dSCot;
    private DArticuloRap dARap;
    private MonedaConverter monedaConverter = new MonedaConverter();
    /**
     * This same instance converts the exchange rate shown in lTCam. It is a field so the converter
     * stays reachable from the panel.
     */
    private MonedaConverter monTipCamConverter = new MonedaConverter();
    private DCaracteristicas dCar;
    private DArticuloImp dAImp;
    private DChecador dCheck;
    private DImporte dImp;
    /**
     * Starts at 0.00, meaning scale 2. Because BigDecimal equality includes scale, a later
     * setRetenciones(BigDecimal.ZERO) counts as a change and fires an event.
     */
    private BigDecimal retenciones = BigDecimal.ZERO.setScale(2);
    public static final String PROP_RETENCIONES = "retenciones";
    private DMonedaBanxico dMonB;
    private Moneda monedaVen;
    public static final String PROP_MONEDAVEN = "monedaVen";
    private DSelMoneda dSMon;
    private DMoneda dMon;
    private JTableBinding jTableBindingB;
    private JTableBinding jTableBindingB2;
    /**
     * Starts at 0.00 with scale 2, like retenciones and monTotal. The scale matters for the
     * equality check done before a property event fires.
     */
    private BigDecimal monRetenciones = BigDecimal.ZERO.setScale(2);
    public static final String PROP_MONRETENCIONES = "monRetenciones";
    /**
     * Starts at 0.00 with scale 2. Replace it only through setMonTotal so property listeners are
     * notified.
     *
     * Total in the sale currency; cambiarTotal edits this one instead of total when the currency
     * id is not 1.
     *
     * Total in the sale currency, also at 2 decimals.
     */
    private BigDecimal monTotal = BigDecimal.ZERO.setScale(2);
    public static final String PROP_MONTOTAL = "monTotal";
    private BigDecimal monSubtotal = BigDecimal.ZERO.setScale(2);
    public static final String PROP_MONSUBTOTAL = "monSubtotal";
    private BigDecimal monDescuento = BigDecimal.ZERO.setScale(2);
    public static final String PROP_MONDESCUENTO = "monDescuento";
    private Binding bindTot;
    private Binding bindTot2;
    private Binding bindRet;
    private Binding bindRet2;
    private Binding bindDes;
    private Binding bindDes2;
    private DetalleV detalleV;
    public static final String PROP_DETALLEV = "detalleV";
    private byte[] imgEmp = null;
    private DRecarga dRec;
    private DPagoServicio dPagSer;
    /**
     * The inner renderer needs the enclosing instance. This field initializer runs after super(2)
     * and before the constructor body.
     */
    private MiRenderer miRen = this.new MiRenderer();
    private DInformacionAduanera dInfoAdu;
    private DSolCantidad dSolCan;
    private LoteController loteController = new LoteController();
    private DSelNotaCredito dSNotCre;
    private BigDecimal unidades = BigDecimal.ZERO;
    public static final String PROP_UNIDADES = "unidades";
    private BigDecimal peso = BigDecimal.ZERO;
    public static final String PROP_PESO = "peso";
    private BigInteger puntos = BigInteger.ZERO;
    public static final String PROP_PUNTOS = "puntos";
    /**
     * Zero with scale 2, so the first value shown has two decimals.
     */
    private BigDecimal monedas = BigDecimal.ZERO.setScale(2);
    public static final String PROP_MONEDAS = "monedas";
    private Vendedor vendedor;
    public static final String PROP_VENDEDOR = "vendedor";
    private DCambio dCam;
    private Color cRojo = Color.RED;
    private Color cAzul = new Color(0, 0, 153);
    private boolean enviarMail = false;
    /**
     * Row under the last mouse release, or -1 when the release fell outside the rows.
     *
     * Row under the last right click, or -1. Only mostrarVinculados reads it.
     */
    private int index = -1;
    /**
     * This is a field rather than a local because the anonymous ICotizacionArticulo below sets it
     * from cancel(), and an anonymous class cannot assign a local of the enclosing method.
     */
    boolean canContinue;
    private int formatoCFDI;
    DCantidadGeneral dCantGral;
    private JButton bBus;
    private JButton bImp;
    private JButton bMon;
    private JButton bMonedero;
    private JButton bRemVen;
    private JComboBox chbTipoFacCFDI;

    private javax.swing.JLabel jLabel1;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private javax.swing.JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private javax.swing.JLabel jLabel3;
    private javax.swing.JLabel jLabel4;
    private javax.swing.JLabel jLabel5;
    private javax.swing.JLabel jLabel6;
    private javax.swing.JLabel jLabel7;
    private javax.swing.JMenuItem jMenuItem1;
    private javax.swing.JMenuItem jMenuItem2;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel12;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel3;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private javax.swing.JPanel jPanel8;
    private JPanel jPanel9;
    private javax.swing.JPopupMenu jPopupMenu1;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lCantidad;
    private JLabel lDes;
    private javax.swing.JLabel lDoc3;
    private JLabel lEFolio;
    private JLabel lESerie;
    private JLabel lMon;
    private javax.swing.JLabel lMon1;
    private javax.swing.JLabel lMonedas;
    private javax.swing.JLabel lPeso;
    private javax.swing.JLabel lPuntos;
    private JLabel lRet;
    private javax.swing.JLabel lTCam;
    private JLabel lTipoFormato;
    private JLabel lTotal;
    private javax.swing.JPanel pRet;
    private javax.swing.JPanel pRet1;
    private javax.swing.JPanel pRet2;
    private JPanelB pbImg;
    private JTable tVenta;
    private JToolBar tbVentaEspera;
    private JTextField tfClave;
    private JTextField tfCli;
    private JTextField tfCom;
    private JTextField tfDoc;
    private JTextField tfFecha;
    private JTextField tfFol;
    private JTextField tfSer;
    private JTextField tfVen;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    /** Creates new form PVentas */
    
    public PVentas() {
        super(2);
        initComponents();
        op = new JOptionPane();
        op.setVisible(false);
        /*
         * Quitamos la tecla F2 del mapa de entrada heredado de tVenta
         */
        KeyStroke ks = KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0);
        // F2 is not in tVenta's own map but in its parent, which the look-and-feel installs and
        // which is shared with other JTables using the same UI. Removing it from the parent stops
        // F2 from starting cell editing, and this affects every table that shares that map. If a
        // look-and-feel installs no parent map, getParent() returns null and the remove call
        // fails.
        InputMap im = tVenta.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
        InputMap imParent = im.getParent();
        imParent.remove(ks);
        tVenta.getTableHeader().setFont(tVenta.getFont());
        /**
         * ***Vamos a evitar el cambio de fila con el enter***
         */
        tVenta.getActionMap().put("selectNextRowCell", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
            }
        });
        // Registered with a static holder, so this panel stays referenced there for as long as the
        // listener is registered.
        HistorialAuxiliar.addUsuarioListener(this);
        // Read once at construction. Later changes to PImpresoras.tipoFacturaCFDI are not seen by
        // this panel.
        formatoCFDI = PImpresoras.tipoFacturaCFDI;        
        ColumnHeaderToolTips tips = new ColumnHeaderToolTips();
        // One tooltip per column, in the column order set by initComponents. The loop below
        // indexes this array by column count, so adding a column without adding a tooltip throws
        // ArrayIndexOutOfBoundsException.
        String ttt[] = {
            "Cantidad de Artículos",
            "(*) Cuando el artículo no tiene impuestos o es tasa 0",
            "Descripción del artículo",
            "P cuando el artículo es un paquete",
            "Características del artículo",
            "Información Aduanera",
            "Recetas",
            "L cuando el artículo tiene lotes",
            "Existencia/Unidad",
            "Descuento",
            "Precio Unitario",
            "Importe"};
        for (int c = 0; c < tVenta.getColumnCount(); c++) {
            TableColumn col = tVenta.getColumnModel().getColumn(c);
            tips.setToolTip(col, ttt[c]);
        }
        tVenta.getTableHeader().addMouseMotionListener(tips);
        // Exchange rates are shown with four decimals, e.g. 19.8765, while monedaConverter keeps
        // its own format.
        monTipCamConverter.setFormato("#,##0.0000");
        // Must run after initComponents, because the bindings attach to the components created
        // there.
        crearBindings();
        tVenta.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseReleased(MouseEvent e) {
                // Determinar qué fila está bajo la coordenada del mouse.
                int r = tVenta.rowAtPoint(e.getPoint());
                // rowAtPoint returns -1 below the last row or outside the table. In that case the
                // selection is cleared instead of keeping a stale row.
                if (r >= 0 && r < tVenta.getRowCount()) {
                    tVenta.setRowSelectionInterval(r, r);
                } else {
                    tVenta.clearSelection();
                }

                int rowindex = tVenta.getSelectedRow();
                // Stored even when -1, so actions that read index can tell that no row was hit.
                index = r;
                if (rowindex < 0) {
                    return;
                }
                // The popup is shown only when there is a selected row and the release is the
                // platform's popup trigger.
                if (e.isPopupTrigger() && e.getComponent() instanceof JTable) {
                    jPopupMenu1.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        });

        Font font = lTotal.getFont();
        // Font.getAttributes returns a new map, so adding the underline changes nothing until
        // deriveFont builds a new font from it.
        Map attributes = font.getAttributes();
        attributes.put(TextAttribute.UNDERLINE, TextAttribute.UNDERLINE_ON);
        lTotal.setFont(font.deriveFont(attributes));
    }


    /**
     * Builds both binding sets but does not bind them; bindTable chooses which set goes into
     * bindingGroup. The two table bindings have the same twelve columns in the same order, because
     * columnSize sets widths and renderers by position 0 to 11. Adding, removing or reordering a
     * column in one set means changing the other set and columnSize too.
     */
    private void crearBindings() {
        JTableBinding.ColumnBinding columnBindingB;

        //INICIA CREACION DE BINDINGS PARA NACIONAL
        ELProperty eLPropertyB1 = ELProperty.create("${listaDetalle}");
        jTableBindingB = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, eLPropertyB1, tVenta);
        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${cantidad}"));
        columnBindingB.setColumnName("Cant");
        columnBindingB.setColumnClass(BigDecimal.class);
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${sinGravar?'*':''}"));
        columnBindingB.setColumnName("I");
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("<html>${clave}<br>${descripcion}${transaccionRpm == null ? '' : ' &lt;REF: '}${transaccionRpm == null ? '' : transaccionRpm.reference1}${transaccionRpm == null ? '' : '&gt;'}</html>"));
        columnBindingB.setColumnName("Descripción");
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${empty articulo.paqueteList1 == true ? '' : '<html><u>P</u></html>'}"));
        columnBindingB.setColumnName("P");
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${empty caracteristicas ? '<html><u>C</u></html>' : '<html><u>C</u></html>'}"));
        columnBindingB.setColumnName("C");
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${empty numeroDocAduanero ? '' : '<html>A</html>'}"));
        columnBindingB.setColumnName("A");
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${receta == true ? '<html>R</html>' : ''}"));
        columnBindingB.setColumnName("R");

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${articulo.lote == true ? '<html><u>L</u></html>' : ''}"));
        columnBindingB.setColumnName("L");
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${articulo.existencia}"));
        columnBindingB.setColumnName("Exis.");
        columnBindingB.setEditable(false);
        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${descPorcentaje}"));
        columnBindingB.setColumnName("% Desc");
        columnBindingB.setColumnClass(BigDecimal.class);
        columnBindingB.setEditable(false);

        // National set shows precioCon and importeCon. The foreign set uses monPrecioCon and
        // monImporteCon in these positions.
        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${precioCon}"));
        columnBindingB.setColumnName("Precio U.");
        columnBindingB.setColumnClass(BigDecimal.class);
        columnBindingB.setEditable(false);

        columnBindingB = jTableBindingB.addColumnBinding(ELProperty.create("${importeCon}"));
        columnBindingB.setColumnName("Importe");
        columnBindingB.setColumnClass(BigDecimal.class);
        columnBindingB.setEditable(false);

        //INICIA CREACION DE BINDINGS PARA EXTRANJERA
        ELProperty eLPropertyB2 = ELProperty.create("${listaDetalle}");
        // Targets the same tVenta and listaDetalle as jTableBindingB. Only one of the two should
        // be bound at a time.
        jTableBindingB2 = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, eLPropertyB2, tVenta);
        JTableBinding.ColumnBinding columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${cantidad}"));
        columnBindingB2.setColumnName("Cant");
        columnBindingB2.setColumnClass(BigDecimal.class);
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${sinGravar?'*':''}"));
        columnBindingB2.setColumnName("I");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("<html>${clave}<br>${descripcion}${transaccionRpm == null ? '' : ' &lt;REF: '}${transaccionRpm == null ? '' : transaccionRpm.reference1}${transaccionRpm == null ? '' : '&gt;'}</html>"));
        columnBindingB2.setColumnName("Descripción");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${empty articulo.paqueteList1 == true ? '' : '<html><u>P</u></html>'}"));
        columnBindingB2.setColumnName("P");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${empty caracteristicas ? '<html><u>C</u></html>' : '<html><u>C</u></html>'}"));
        columnBindingB2.setColumnName("C");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${empty numeroDocAduanero ? '' : '<html>A</html>'}"));
        columnBindingB2.setColumnName("A");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${receta == true ? '<html>R</html>' : ''}"));
        columnBindingB2.setColumnName("R");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${articulo.lote == true ? '<html><u>L</u></html>' : ''}"));
        columnBindingB2.setColumnName("L");
        columnBindingB2.setEditable(false);

        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${articulo.existencia}"));
        columnBindingB2.setColumnName("Exis.");
        columnBindingB2.setEditable(false);
        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${descPorcentaje}"));
        columnBindingB2.setColumnName("% Desc");
        columnBindingB2.setColumnClass(BigDecimal.class);
        columnBindingB2.setEditable(false);
        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${monPrecioCon}"));
        columnBindingB2.setColumnName("Precio U.");
        columnBindingB2.setColumnClass(BigDecimal.class);
        columnBindingB2.setEditable(false);
        columnBindingB2 = jTableBindingB2.addColumnBinding(ELProperty.create("${monImporteCon}"));
        columnBindingB2.setColumnName("Importe");
        columnBindingB2.setColumnClass(BigDecimal.class);
        columnBindingB2.setEditable(false);

        // Each label has two bindings, for example total and monTotal for lTotal. A null or
        // unreadable source shows "$ 0.00" instead of going through the converter.
        bindTot = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${total}"), lTotal, BeanProperty.create("text"));
        bindTot.setSourceNullValue("$ 0.00");
        bindTot.setSourceUnreadableValue("$ 0.00");
        bindTot.setConverter(monedaConverter);
        bindTot2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${monTotal}"), lTotal, BeanProperty.create("text"));
        bindTot2.setSourceNullValue("$ 0.00");
        bindTot2.setSourceUnreadableValue("$ 0.00");
        bindTot2.setConverter(monedaConverter);

        bindRet = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${retenciones}"), lRet, BeanProperty.create("text"));
        bindRet.setSourceNullValue("$ 0.00");
        bindRet.setSourceUnreadableValue("$ 0.00");
        bindRet.setConverter(monedaConverter);
        bindRet2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${monRetenciones}"), lRet, BeanProperty.create("text"));
        bindRet2.setSourceNullValue("$ 0.00");
        bindRet2.setSourceUnreadableValue("$ 0.00");
        bindRet2.setConverter(monedaConverter);

        bindDes = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${descuento}"), lDes, BeanProperty.create("text"));
        bindDes.setSourceNullValue("$ 0.00");
        bindDes.setSourceUnreadableValue("$ 0.00");
        bindDes.setConverter(monedaConverter);
        bindDes2 = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${monDescuento}"), lDes, BeanProperty.create("text"));
        bindDes2.setSourceNullValue("$ 0.00");
        bindDes2.setSourceUnreadableValue("$ 0.00");
        bindDes2.setConverter(monedaConverter);

    }

    /**
     * monId 1 selects the national bindings; any other value selects the foreign ones. The label
     * bindings of the other set are removed and unbound first, so each label has one active
     * source. Every remove and unbind is wrapped because a binding may be in neither state yet,
     * for example on the first call. Errors are ignored so the switch carries on.
     */
    private void bindTable(int monId) {

        // Built from monedaVen on every call, so monedaVen must be set before this runs. Each
        // label binding gets the new converter before bind(), because Beans Binding will not let a
        // converter change while the binding is bound.
        monedaConverter = new MonedaConverter(monedaVen.getCaracter(), monedaVen.getAbr());
        if (monId == 1) {
            if (bindingGroup.getBindings().indexOf(jTableBindingB) == -1) {
                if (bindingGroup.getBindings().indexOf(jTableBindingB2) != -1) {
                    try {
                        bindingGroup.removeBinding(jTableBindingB2);
                    } catch (Exception e) {
                    }
                    try {
                        jTableBindingB2.unbind();
                    } catch (Exception e) {
                    }
                    try {
                        bindingGroup.removeBinding(bindTot2);
                    } catch (Exception e) {
                    }
                    try {
                        bindTot2.unbind();
                    } catch (Exception e) {
                    }
                    try {
                        bindingGroup.removeBinding(bindRet2);
                    } catch (Exception e) {
                    }
                    try {
                        bindRet2.unbind();
                    } catch (Exception e) {
                    }
                    try {
                        bindingGroup.removeBinding(bindDes2);
                    } catch (Exception e) {
                    }
                    try {
                        bindDes2.unbind();
                    } catch (Exception e) {
                    }
                }
                bindingGroup.addBinding(jTableBindingB);
                bindingGroup.addBinding(bindTot);
                bindingGroup.addBinding(bindRet);
                bindingGroup.addBinding(bindDes);

                jTableBindingB.bind();
                bindTot.setConverter(monedaConverter);
                bindRet.setConverter(monedaConverter);
                bindDes.setConverter(monedaConverter);
                bindTot.bind();
                bindRet.bind();
                bindDes.bind();
            }
        } else {
            // Foreign table not bound yet: swap the whole national set out.
            if (bindingGroup.getBindings().indexOf(jTableBindingB2) == -1) {
                if (bindingGroup.getBindings().indexOf(jTableBindingB) != -1) {
                    try {
                        bindingGroup.removeBinding(jTableBindingB);
                    } catch (Exception e) {
                    }
                    try {
                        jTableBindingB.unbind();
                    } catch (Exception e) {
                    }
                    try {
                        bindingGroup.removeBinding(bindTot);
                    } catch (Exception e) {
                    }
                    try {
                        bindTot.unbind();
                    } catch (Exception e) {
                    }
                    try {
                        bindingGroup.removeBinding(bindRet);
                    } catch (Exception e) {
                    }
                    try {
                        bindRet.unbind();
                    } catch (Exception e) {
                    }
                    try {
                        bindingGroup.removeBinding(bindDes);
                    } catch (Exception e) {
                    }
                    try {
                        bindDes.unbind();
                    } catch (Exception e) {
                    }
                }
                bindingGroup.addBinding(jTableBindingB2);
                bindingGroup.addBinding(bindTot2);
                bindingGroup.addBinding(bindRet2);
                bindingGroup.addBinding(bindDes2);
                bindRet2.setConverter(monedaConverter);
                bindTot2.setConverter(monedaConverter);
                bindDes2.setConverter(monedaConverter);
                jTableBindingB2.bind();
                bindTot2.bind();
                bindRet2.bind();
                bindDes2.bind();
            } else {
                try {
                    bindingGroup.removeBinding(bindTot2);
                } catch (Exception e) {
                }
                try {
                    bindingGroup.removeBinding(bindRet2);
                } catch (Exception e) {
                }
                try {
                    bindingGroup.removeBinding(bindDes2);
                } catch (Exception e) {
                }
                try {
                    bindTot2.unbind();
                } catch (Exception e) {
                }
                try {
                    bindRet2.unbind();
                } catch (Exception e) {
                }
                try {
                    bindDes2.unbind();
                } catch (Exception e) {
                }
                bindingGroup.addBinding(bindTot2);
                bindingGroup.addBinding(bindRet2);
                bindingGroup.addBinding(bindDes2);
                bindRet2.setConverter(monedaConverter);
                bindTot2.setConverter(monedaConverter);
                bindDes2.setConverter(monedaConverter);
                bindTot2.bind();
                bindRet2.bind();
                bindDes2.bind();
            }
        }
        // Binding the table gives it a new model. When JTable builds columns from its model, the
        // old widths and renderers are lost, so they are applied again after each switch.
        columnSize();
    }

    /**
     * Flag columns I, P, C, A and R (1, 3 to 6) are fixed at 21 px by setting min, preferred and
     * max to it. Column 7 (L) gets only a preferred and max width of 21, with no min. Every column
     * uses miRen.
     */
    private void columnSize() {
        tVenta.getColumnModel().getColumn(0).setPreferredWidth(40);
        tVenta.getColumnModel().getColumn(1).setMinWidth(21);
        tVenta.getColumnModel().getColumn(1).setPreferredWidth(21);
        tVenta.getColumnModel().getColumn(1).setMaxWidth(21);
        tVenta.getColumnModel().getColumn(2).setPreferredWidth(232);

        tVenta.getColumnModel().getColumn(3).setMinWidth(21);
        tVenta.getColumnModel().getColumn(3).setPreferredWidth(21);
        tVenta.getColumnModel().getColumn(3).setMaxWidth(21);

        tVenta.getColumnModel().getColumn(4).setMinWidth(21);
        tVenta.getColumnModel().getColumn(4).setPreferredWidth(21);
        tVenta.getColumnModel().getColumn(4).setMaxWidth(21);

        tVenta.getColumnModel().getColumn(5).setMinWidth(21);
        tVenta.getColumnModel().getColumn(5).setPreferredWidth(21);
        tVenta.getColumnModel().getColumn(5).setMaxWidth(21);

        tVenta.getColumnModel().getColumn(6).setMinWidth(21);
        tVenta.getColumnModel().getColumn(6).setPreferredWidth(21);
        tVenta.getColumnModel().getColumn(6).setMaxWidth(21);

        tVenta.getColumnModel().getColumn(7).setPreferredWidth(21);
        tVenta.getColumnModel().getColumn(7).setMaxWidth(21);
        tVenta.getColumnModel().getColumn(8).setPreferredWidth(40);
        tVenta.getColumnModel().getColumn(9).setPreferredWidth(40);
        tVenta.getColumnModel().getColumn(10).setPreferredWidth(86);
        tVenta.getColumnModel().getColumn(11).setPreferredWidth(86);

        tVenta.getColumnModel().getColumn(0).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(1).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(2).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(3).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(4).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(5).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(6).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(7).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(8).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(9).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(10).setCellRenderer(miRen);
        tVenta.getColumnModel().getColumn(11).setCellRenderer(miRen);
    }

    public List<VentaEspera> getListaVentaEspera() {
        return listaVentaEspera;
    }

    public String getSerie() {
        return serie;
    }

    public void setSerie(String serie) {
        String oldSerie = this.serie;
        this.serie = serie;
        firePropertyChange("serie", oldSerie, serie);
    }

    public long getFolio() {
        return folio;
    }

    public void setFolio(long folio) {
        long oldFolio = this.folio;
        this.folio = folio;
        firePropertyChange("folio", oldFolio, folio);
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        Date oldFecha = this.fecha;
        this.fecha = fecha;
        firePropertyChange("fecha", oldFecha, fecha);
    }

    /**
     * && binds tighter than ||. So a client with a huella always qualifies. Any other client
     * qualifies only when getMonederofp() is false and the client id is not 1. Example: id 1 with
     * no huella gives false; id 5 with no huella and monederofp false gives true. c and vc must
     * not be null.
     */
    public static boolean monederoValido(Cliente c, VentaConf vc) {
        if (!vc.getMonederofp() && c.getCliId() != 1 || c.getHuella() != null) {
            return true;
        }
        return false;
    }

    public Cliente getCliente() {
        return cliente;
    }

    /**
     * Fires the property change first, then works on the current lines. Passing null only fires
     * the change.
     */
    @Override
    public void setCliente(Cliente cliente) {
        Cliente oldCliente = this.cliente;
        this.cliente = cliente;
        firePropertyChange("cliente", oldCliente, cliente);
        if (cliente != null) {
            calcularTotales();
            // Reads the configuration row with id 1.
            VentaConf vc = ventaConfController.find(1);
            // Blue means the client can use the wallet or points; red means not.
            lMonedas.setForeground(monederoValido(cliente, vc) ? cAzul : cRojo);
            lPuntos.setForeground(monederoValido(cliente, vc) ? cAzul : cRojo);
            //Se quita de la venta el articulo de monedero/puntos si ya estaba
            for (int i = 0; i < listaDetalle.size(); i++) {
                DetalleV dv = listaDetalle.get(i);
                if (dv.getArticulo().getClave().equals("ARTMONPTS")) {
                    eliminarDetalle(i);
                    break;
                }
            }
        }
        // Checks whether the new client's price list gives a different unit price for any line.
        if (cliente != null && !listaDetalle.isEmpty()) {
            //Comprobar lista de precios
            boolean camb = false;
            for (int i = 0; i < listaDetalle.size(); i++) {
                DetalleV dv = listaDetalle.get(i);
                ArticuloAuxiliar aa = listaArticulosAux.get(i);
                // The auxiliary line is switched to the client's price list for the comparison. It
                // is put back only when the prices match. On the first difference the loop stops,
                // and that line keeps the client's price list.
                int p = aa.getPrecio();
                aa.setPrecio(cliente.getPrecio());
                System.out.println("PrecioCon: " + dv.getPrecioCon());
                System.out.println("PrecioSel: " + aa.getPrecioSel());
                // compareTo ignores scale, so 10.0 and 10.00 count as the same price.
                if (dv.getPrecioCon().compareTo(aa.getPrecioSel()) != 0) {
                    camb = true;
                    break;
                } else {
                    aa.setPrecio(p);
                }
            }
            if (camb) {
                // The dialog is made once, on first need, and reused for later clients.
                if (dPreCli == null) {
                    dPreCli = new DPrecioCliente(getMainFrame(), true, this);
                }
                // Passes the client's price list; the dialog opens with it.
                dPreCli.abrir(cliente.getPrecio());
            }
        }
    }

    public String getDocumento() {
        return documento;
    }
  
  public void setDocumento(String documento)
  {
    String oldDocumento = this.documento;
    this.documento = documento;
    // Listeners are notified before the folio and series fields are updated.
    firePropertyChange("documento", oldDocumento, documento);
    // Each document type sets its own folio source. Factura CBB and Factura CFDI also take their
    // series and show the series fields. A null or other document resets folio to 0 and series to
    // empty.
    if ((documento != null) && (documento.equals(Propiedades.properties.FACTURA.getSingular())))
    {
      setFolio(facturaController.getNextFolio());
      setSerie("");
      tfFol.setVisible(true);
      lEFolio.setVisible(true);
      tfSer.setVisible(false);
      lESerie.setVisible(false);
      chbTipoFacCFDI.setVisible(false);
      lTipoFormato.setVisible(false);
    }
    else if ((documento != null) && (documento.equals("Factura CBB")))
    {
      setFolio(facturacbbController.getNextFolio(PCodigosBB.codigo));
      setSerie(PCodigosBB.codigo.getSerie());
      tfFol.setVisible(true);
      lEFolio.setVisible(true);
      tfSer.setVisible(true);
      lESerie.setVisible(true);
      chbTipoFacCFDI.setVisible(false);
      lTipoFormato.setVisible(false);
    }
    else if ((documento != null) && (documento.equals("Factura CFDI")))
    {
      setFolio(facturacfdiController.getNextFolio(PSeriesCFDI.serieCfdi));
      setSerie(PSeriesCFDI.serieCfdi.getSerie());
      tfFol.setVisible(true);
      lEFolio.setVisible(true);
      tfSer.setVisible(true);
      lESerie.setVisible(true);
      System.out.println("Index(CFDI): " + PImpresoras.tipoFacturaCFDI);
      // The CFDI format combo is set from the printer settings each time this document is chosen.
      chbTipoFacCFDI.setSelectedIndex(PImpresoras.tipoFacturaCFDI);
      chbTipoFacCFDI.setVisible(true);
      lTipoFormato.setVisible(true);
    }
    else
    {
      setFolio(0L);
      setSerie("");
      tfFol.setVisible(false);
      lEFolio.setVisible(false);
      tfSer.setVisible(false);
      lESerie.setVisible(false);
      chbTipoFacCFDI.setVisible(false);
      lTipoFormato.setVisible(false);
    }
  }
  
  public BigDecimal getDescuento()
  {
    return descuento;
  }
  
  public void setDescuento(BigDecimal descuento)
  {
    BigDecimal oldDescuento = this.descuento;
    this.descuento = descuento;
    firePropertyChange("descuento", oldDescuento, descuento);
  }
  
  public BigDecimal getSubtotal()
  {
    return subtotal;
  }
  
  public void setSubtotal(BigDecimal subtotal)
  {
    BigDecimal oldSubtotal = this.subtotal;
    this.subtotal = subtotal;
    firePropertyChange("subtotal", oldSubtotal, subtotal);
  }
  
  public BigDecimal getTotal()
  {
    return total;
  }
  
  public void setTotal(BigDecimal total)
  {
    BigDecimal oldTotal = this.total;
    this.total = total;
    firePropertyChange("total", oldTotal, total);
  }
  
  public ArticuloAuxiliar getArticuloAuxiliar()
  {
    return articuloAuxiliar;
  }
  
  public void setArticuloAuxiliar(ArticuloAuxiliar articuloAuxiliar)
  {
    ArticuloAuxiliar oldArticuloAuxiliar = this.articuloAuxiliar;
    this.articuloAuxiliar = articuloAuxiliar;
    firePropertyChange("articuloAuxiliar", oldArticuloAuxiliar, articuloAuxiliar);
    // Setting a non-null item adds one unit to the sale at once, so it is not a plain setter.
    if (articuloAuxiliar != null)
    {
      tfClave.setText(articuloAuxiliar.getArticulo().getClave());
      agregarArticulo(articuloAuxiliar, BigDecimal.ONE, true, null, null);
    }
  }
  
  public Venta getVenta()
  {
    return venta;
  }
  
  public void setVenta(Venta venta)
  {
    Venta oldVenta = this.venta;
    this.venta = venta;
    firePropertyChange("venta", oldVenta, venta);
  }
  
  public DetalleV getDetalleV()
  {
    return detalleV;
  }
  
  public void setDetalleV(DetalleV detalleV)
  {
    DetalleV oldDetalleV = this.detalleV;
    this.detalleV = detalleV;
    firePropertyChange("detalleV", oldDetalleV, detalleV);
    if (detalleV != null)
    {
      // listaDetalle and listaArticulosAux must stay parallel, index for index. A line missing
      // from listaDetalle gives index -1 and get throws.
      int r = listaDetalle.indexOf(detalleV);
      
      imagenArticulo(listaArticulosAux.get(r).getArticulo());
    }
    else
    {
      // With no line selected, the stored company image is shown.
      Imagen.loadByteImageToPanel(imgEmp, pbImg);
    }
  }
  
  public List<DetalleV> getListaDetalle()
  {
    return listaDetalle;
  }
  
  public void setListaDetalle(List<DetalleV> listaDetalle)
  {
    List<DetalleV> oldListaDetalle = this.listaDetalle;
    this.listaDetalle = listaDetalle;
    firePropertyChange("listaDetalle", oldListaDetalle, listaDetalle);
    // Replacing the detail list recalculates the totals. Replacing the auxiliary list does not.
    calcularTotales();
  }
  
  public List<ArticuloAuxiliar> getListaArticulosAux()
  {
    return listaArticulosAux;
  }
  
  public void setListaArticulosAux(List<ArticuloAuxiliar> listaArticulosAux)
  {
    List<ArticuloAuxiliar> oldListaArticulosAux = this.listaArticulosAux;
    this.listaArticulosAux = listaArticulosAux;
    firePropertyChange("listaArticulosAux", oldListaArticulosAux, listaArticulosAux);
  }
  
  public void buscarArticulo()
  {
    String clave = tfClave.getText().trim();
    String lotId = "";
    Lote lote = null;
    if (!clave.equals(""))
    {
      // Formato "lote..clave"
      if (clave.contains(".."))
      {
        // A split on "..": "12..ABC" gives lot 12 and key ABC. A trailing ".." leaves one part, so
        // the text is used unchanged as the key. A blank or non-numeric lot makes Long.valueOf
        // throw, which shows the same "Lote no encontrado" message and stops.
        String[] cl = clave.split("\\.\\.");
        if (cl.length > 1 && cl[1] != null)
        {
          lotId = cl[0];
          clave = cl[1];
          try
          {
            lote = loteController.find(Long.valueOf(lotId));
            if (lote == null)
            {
              JOptionPane.showMessageDialog(getMainFrame(), "Lote no encontrado", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
              return;
            }
          }
          catch (Exception e)
          {
            JOptionPane.showMessageDialog(getMainFrame(), "Lote no encontrado", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
          }
        }
      }
      // "cantidad*clave" o "importe/clave"
      String tipo = "";
      // Limit 2 splits only at the first '*': "2*AB*C" gives quantity "2" and key "AB*C". Without
      // '*', "/" is tried the same way for an amount. Both checks run after the lot split, so
      // "5..3*ABC" is valid.
      String[] c = clave.split("\\*", 2);
      if (c.length == 2)
      {
        clave = c[1];
        tipo = "CANT";
      }
      else
      {
        c = clave.split("/", 2);
        if (c.length == 2)
        {
          clave = c[1];
          tipo = "IMPO";
        }
      }
      // Codigo de bascula con cantidad embebida
      if ((c.length != 2) && (PPerifericos.codBas0.getActivo()) && (clave.length() == 13) && (clave.startsWith("" + PPerifericos.codBas0.getInicio())))
      {
        int pos = PPerifericos.codBas0.getInicio() < 10 ? 1 : 2;
        c = new String[] { "", "" };
        if (PPerifericos.codBas0.getAntecede()) {
          // With getAntecede() the key follows the start digits and the weight follows the key.
          // Otherwise the weight comes first and the key after it.
          c[1] = clave.substring(pos, pos + PPerifericos.codBas0.getPosCla());
        } else {
          c[1] = clave.substring(pos + PPerifericos.codBas0.getPosPI(), pos + PPerifericos.codBas0.getPosPI() + PPerifericos.codBas0.getPosCla());
        }
        System.out.println("CLAVE: " + c[1]);
        
        Articulo a = articuloController.buscarArticulo(c[1], 3);
        if (a == null)
        {
          System.out.println("LA CLAVE NO EXISTE");
          // An unknown embedded key turns the whole barcode back into a plain key, so the amount
          // barcode check below can still try it.
          c = new String[] { clave };
        }
        else
        {
          try
          {
            if (PPerifericos.codBas0.getAntecede()) {
              // Weight digits are in thousandths: "01250" becomes 1.25.
              c[0] = new BigDecimal(clave.substring(pos + PPerifericos.codBas0.getPosCla(), pos + PPerifericos.codBas0.getPosCla() + PPerifericos.codBas0.getPosPI())).divide(new BigDecimal("1000")).toString();
            } else {
              c[0] = new BigDecimal(clave.substring(pos, pos + PPerifericos.codBas0.getPosPI())).divide(new BigDecimal("1000")).toString();
            }
            System.out.println("CANTIDAD: " + c[1]);
            tipo = "CANT";
            clave = c[1];
          }
          catch (Exception e)
          {
            System.out.println("ERROR EN CANTIDAD");
            c = new String[] { clave };
          }
        }
      }
      // Codigo de bascula con importe embebido
      if ((c.length != 2) && (PPerifericos.codBas1.getActivo()) && (clave.length() == 13))
      {
        System.out.println("Cod Bas 1 Activo y 13 CHAR");
        if (clave.startsWith("" + PPerifericos.codBas1.getInicio()))
        {
          int pos = PPerifericos.codBas1.getInicio() < 10 ? 1 : 2;
          System.out.println("POS: " + pos);
          c = new String[] { "", "" };
          if (PPerifericos.codBas1.getAntecede()) {
            c[1] = clave.substring(pos, pos + PPerifericos.codBas1.getPosCla());
          } else {
            c[1] = clave.substring(pos + PPerifericos.codBas1.getPosPI(), pos + PPerifericos.codBas1.getPosPI() + PPerifericos.codBas1.getPosCla());
          }
          System.out.println("CLAVE: " + c[1]);
          
          Articulo a = articuloController.buscarArticulo(c[1], 3);
          if (a == null)
          {
            System.out.println("LA CLAVE NO EXISTE");
            c = new String[] { clave };
          }
          else
          {
            try
            {
              if (PPerifericos.codBas1.getAntecede()) {
                c[0] = new BigDecimal(clave.substring(pos + PPerifericos.codBas1.getPosCla(), pos + PPerifericos.codBas1.getPosCla() + PPerifericos.codBas1.getPosPI())).divide(new BigDecimal("100")).toString();
              } else {
                c[0] = new BigDecimal(clave.substring(pos, pos + PPerifericos.codBas1.getPosPI())).divide(new BigDecimal("100")).toString();
              }
              System.out.println("IMPORTE: " + c[1]);
              tipo = "IMPO";
              clave = c[1];
            }
            catch (Exception e)
            {
              System.out.println("ERROR EN IMPORTE");
              c = new String[] { clave };
            }
          }
        }
      }
      Articulo a = null;
      // The search mode follows the permissions: only "paquete" gives 2, only "articulo" gives 1,
      // both or neither gives 3. The same choice is repeated below and for the selection dialog.
      if ((LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (!LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))) {
        a = articuloController.buscarArticulo(clave, 2);
      } else if ((!LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))) {
        a = articuloController.buscarArticulo(clave, 1);
      } else {
        a = articuloController.buscarArticulo(clave, 3);
      }
      // A prefixed key with no match is retried with the raw field text, since a key may itself
      // contain '*' or '/'. Emptying c makes a match found this way add one unit.
      if ((a == null) && (c.length == 2))
      {
        clave = tfClave.getText();
        c = new String[0];
        if ((LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (!LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))) {
          a = articuloController.buscarArticulo(clave, 2);
        } else if ((!LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))) {
          a = articuloController.buscarArticulo(clave, 1);
        } else {
          a = articuloController.buscarArticulo(clave, 3);
        }
      }
      // Sale settings are always read from record 1. Its decimal count sets price rounding for
      // every line added here.
      VentaConf vc = ventaConfController.find(1);
      int dec = vc.getDecimales();
      if (a != null)
      {
        if (c.length == 2)
        {
          if (tipo.equals("CANT"))
          {
            try
            {
              BigDecimal cant = new BigDecimal(c[0]);
              // A negative quantity without the "cantidad" permission is dropped with no message.
              if ((cant.compareTo(BigDecimal.ZERO) == -1) && (!LazyElement.tienePermiso(PVentas.class.getName(), "cantidad"))) {
                return;
              }
              // Unless bulk sale is on globally or for the item, only whole quantities pass.
              // stripTrailingZeros lets 3.000 through but rejects 2.500.
              if ((!vc.getVentaGranel()) && (!a.getGranel()) && (cant.stripTrailingZeros().scale() > 0))
              {
                JOptionPane.showMessageDialog(getMainFrame(), "Este artículo no se puede vender a granel", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                
                return;
              }
              // Any exception in this block, including a null client or a failure inside
              // agregarArticulo, is reported as "Cantidad incorrecta".
              agregarArticulo(new ArticuloAuxiliar(a, cliente.getPrecio(), dec), cant, false, lote, null);
            }
            catch (Exception e)
            {
              JOptionPane.showMessageDialog(getMainFrame(), "Cantidad incorrecta", "Mensaje", JOptionPane.ERROR_MESSAGE);
            }
            tfClave.requestFocusInWindow();
            return;
          }
          if (tipo.equals("IMPO"))
          {
            try
            {
              BigDecimal imp = new BigDecimal(c[0]);
              ArticuloAuxiliar aa = new ArticuloAuxiliar(a, cliente.getPrecio(), dec);
              BigDecimal cant = BigDecimal.ZERO;
              // Currency 1 divides the amount straight by the price: 50 / 20 = 2.5000. For other
              // currencies the price is first divided by the exchange rate: a price of 200 at rate
              // 20 is 10.00, so an amount of 5 gives 0.5000.
              if (monedaVen.getMonId() == 1) {
                cant = imp.divide(aa.getPrecioSel(), 4, RoundingMode.HALF_UP);
              } else {
                cant = imp.divide(aa.getPrecioSel().divide(monedaVen.getTipoCambio(), dec, RoundingMode.HALF_UP), 4, RoundingMode.HALF_UP);
              }
              // The quotient always has 4 decimals, so trailing zeros must be stripped before
              // checking for a fraction.
              if ((!vc.getVentaGranel()) && (!a.getGranel()) && (cant.stripTrailingZeros().scale() > 0))
              {
                JOptionPane.showMessageDialog(getMainFrame(), "Este artículo no se puede vender a granel", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                
                return;
              }
              agregarArticulo(new ArticuloAuxiliar(a, cliente.getPrecio(), dec), cant, false, lote, null);
            }
            catch (Exception e)
            {
              JOptionPane.showMessageDialog(getMainFrame(), "Importe incorrecto", "Mensaje", JOptionPane.ERROR_MESSAGE);
            }
            tfClave.requestFocusInWindow();
            return;
          }
        }
        else
        {
          // A lot parsed from "lote..clave" reaches agregarArticulo here as on the quantity and
          // amount paths.
          agregarArticulo(new ArticuloAuxiliar(a, cliente.getPrecio(), dec), BigDecimal.ONE, true, lote, null);
        }
      }
      else
      {
        if (!LazyElement.tienePermiso(PVentas.class.getName(), "buscar")) {
          return;
        }
        // The selection dialog is created once and reused. It calls back into this panel with the
        // chosen item.
        if (dSArt == null) {
          dSArt = new DSelArticulo(getMainFrame(), true, getEntityManagerFactory(), this, true);
        }
        ren = -1;
        if ((LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (!LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))) {
          dSArt.abrir(cliente.getPrecio(), 2, dec, tfClave.getText());
        } else if ((!LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))) {
          dSArt.abrir(cliente.getPrecio(), 1, dec, tfClave.getText());
        } else {
          dSArt.abrir(cliente.getPrecio(), 3, dec, tfClave.getText());
        }
      }
    }
  }
  
  private void pagoPuntos()
  {
    // Client id 1 has no electronic wallet.
    if (cliente.getCliId() == 1)
    {
      JOptionPane.showMessageDialog(getMainFrame(), "El cliente no tiene monedero electrónico", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
      
      return;
    }
    // Only one wallet discount line per sale is allowed. It is found by its fixed key.
    for (DetalleV dv : listaDetalle) {
      if (dv.getArticulo().getClave().equals("ARTMONPTS"))
      {
        JOptionPane.showMessageDialog(getMainFrame(), "Ya tienes agregado un descuento de tipo monedero electrónico, remuévelo para volverlo a agregar", "Mensaje", JOptionPane.ERROR_MESSAGE);
        
        return;
      }
    }
    BigDecimal monPts = DMonedero.revisarMonedas(getMainFrame(), true, cliente, getEntityManagerFactory());
    // A null result means no wallet amount was chosen, and the sale is left unchanged.
    if (monPts == null) {
      return;
    }
    String clave = "ARTMONPTS";
    // The discount item is looked up even if it was deleted, so the record is reused. It is
    // created only if absent.
    Articulo a = articuloController.buscarArticuloEliminado(clave, 3);
    if (a == null)
    {
      a = new Articulo(null, clave, "", clave, true, "", 0, 0, BigDecimal.ONE, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, "", false, BigDecimal.ZERO, "", false, false, true, 0, BigDecimal.ZERO, -1);
      
      Unidad u = unidadController.obtenerPrimerUnidad();
      Categoria cat = categoriaController.obtenerPrimerCategoria();
      a.setUnidad(u);
      a.setUnidad1(u);
      a.setCategoria(cat);
      try
      {
        articuloController.create(a);
      }
      catch (Exception ex)
      {
        // A failed create is logged and reported, and no discount is added with the unsaved item.
        Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
        JOptionPane.showMessageDialog(getMainFrame(), "No se pudo agregar el descuento de monedero electrónico", "Mensaje", JOptionPane.ERROR_MESSAGE);
        return;
      }
    }
    impuestoController.updateListaImpuestosActivos();
    List<Impuesto> lImp = new ArrayList<>();
    // The discount carries every distinct transferred tax found on the current lines, so its
    // pre-tax price is computed against the same taxes.
    for (DetalleV dv : listaDetalle) {
      
      for (Impuesto imp : dv.getArticulo().getImpuestoList()) {
        if ((imp.getTras()) && (lImp.indexOf(imp) == -1)) {
          lImp.add(imp);
        }
      }
    }
    a.setImpuestoList(lImp);
    
    int dec = ventaConfController.find(1).getDecimales();
    a.setDescripcion("DESCUENTO MONEDERO ELECTRÓNICO ");
    // The price is stored as price level 1 and negated, so the line lowers the total. Price level
    // 1 is then chosen when the line is added below.
    a.setPrecio1(calc.calcularPrecioSinImpuestos(monPts, a.getImpuestoList(), false, BigDecimal.ZERO, dec).negate());
    agregarArticulo(new ArticuloAuxiliar(a, 1, dec), BigDecimal.ONE, false, null, null);
  }

    // Reopens the recharge / service payment dialog for the line at row r and refreshes its amounts
    private void editarRPS(int r) {

        // r must be a valid index into both lists. The method does nothing for tipo 0 articles or
        // for those without a ServicioRpm.
        ArticuloAuxiliar a = listaArticulosAux.get(r);

        if (a.getArticulo().getTipo() != 0 && a.getArticulo().getServicioRpm() != null) {

            ServicioRpm sr = a.getArticulo().getServicioRpm();
            TransaccionRpm tRpm = null;
            boolean pagSer = false;

            // "Telefono" selects the recharge dialog; any other reference1 is treated as a service
            // payment.
            if (sr.getReference1().equals("Telefono")) {

                // Dialogs are built on first use and reused afterwards.
                if (dRec == null) {

                    dRec = new DRecarga(getMainFrame(), true);

                }

                // For recharges only the transaction is replaced; prices are left as they are.
                tRpm = dRec.abrir(a.getArticulo());

                // A cancelled dialog leaves the row unchanged.
                if (tRpm == null) {

                    return;

                }

            } else {

                if (dPagSer == null) {

                    dPagSer = new DPagoServicio(getMainFrame(), true);

                }

                tRpm = dPagSer.abrir(a.getArticulo());

                if (tRpm == null) {

                    return;

                }

                int dec = ventaConfController.find(1).getDecimales();

                a.getArticulo().setPrecio1(calc.calcularPrecioSinImpuestos(
                        tRpm.getAmount(), a.getArticulo().getImpuestoList(),
                        a.getArticulo().getIepsActivo(), a.getArticulo().getCuotaIeps(), dec + 1));

                // Same derivation as in agregarArticulo: cost comes from the amount minus the
                // fixed commission.
                a.getArticulo().setPrecioCompra(calc.calcularPrecioSinImpuestos(
                        tRpm.getAmount().subtract(sr.getFixedClientCommission()),
                        a.getArticulo().getImpuestoList(), a.getArticulo().getIepsActivo(),
                        a.getArticulo().getCuotaIeps(), dec + 1));

                a.getArticulo().setPreCompraProm(a.getArticulo().getPrecioCompra());

                a.recalcular();

                a.setPrecio(0);
                a.setPrecio(1);

                pagSer = true;

            }

            if (tRpm != null) {

                DetalleV dv = listaDetalle.get(r);
                dv.setTransaccionRpm(tRpm);

                // Only service payments are repriced, since their amount comes from the dialog.
                if (pagSer) {

                    int dec = ventaConfController.find(1).getDecimales();

                    BigDecimal pre = a.getPrecio1();

                    // With IEPS active, the untaxed price keeps 6 decimals instead of dec.
                    if (dv.getIepsActivo()) {

                        dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre, a.getArticulo().getImpuestoList(),
                                a.getArticulo().getIepsActivo(), a.getArticulo().getCuotaIeps(), 6));

                    } else {

                        dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre, a.getArticulo().getImpuestoList(),
                                a.getArticulo().getIepsActivo(), a.getArticulo().getCuotaIeps(), dec));

                    }

                    dv.setPrecioCon(pre.setScale(dec, RoundingMode.HALF_UP));

                    // Amounts are rounded to 2 decimals, half-up. For example, quantity 1.5 at
                    // 10.333 gives 15.4995, stored as 15.50.
                    dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                    dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                    dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                    dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));

                    // As in agregarArticulo, the line's cost is the article's new cost (the amount
                    // less the commission) with taxes.
                    dv.setPrecioCompra(calc.calcularPrecioConImpuestos(
                            a.getArticulo().getPreCompraProm().divide(a.getArticulo().getFactor(), 6, RoundingMode.HALF_UP),
                            a.getArticulo().getImpuestoList(), a.getArticulo().getIepsActivo(), a.getArticulo().getCuotaIeps(), 2));
                    dv.setImporteCompra(dv.getCantidad().multiply(dv.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));

                    calcularMonedaIndividual(dv, dec);

                }

                // The entries are copied before clearing because listaDetalle is emptied before
                // setListaDetalle receives them. Passing listaDetalle itself would hand over an
                // empty list.
                List<DetalleV> lDet = new ArrayList<DetalleV>();
                lDet.addAll(listaDetalle);
                listaDetalle.clear();
                setListaDetalle(lDet);

            }

        }

    }

    public void agregarArticulo(ArticuloAuxiliar a, BigDecimal cant,
            boolean solCan, Lote lote, NotaCredito notCre) {

        VentaConf venConf = ventaConfController.find(1);

        // This round-trips through double, which normalises the scale: 2.500 becomes 2.5 and 3
        // becomes 3.0. Digits beyond double precision are lost.
        cant = BigDecimal.valueOf(cant.doubleValue());

        // The quantity prompt appears only when the caller asks for it, the configuration enables
        // it and the article is tipo 0. The nested commission calls pass false.
        if (solCan && venConf.getSolicitarCantidad() && a.getArticulo().getTipo() == 0) {

            if (dSolCan == null) {

                dSolCan = new DSolCantidad(getMainFrame(), true);

            }

            cant = dSolCan.abrir(cant);

        }

        TransaccionRpm tRpm = null;

        if (a.getArticulo().getTipo() != 0) {

            // The permission check comes first, so a user without it never sees the dialogs.
            if (!LazyElement.tienePermiso(PVentas.class.getName(), "permitirRps")) {

                JOptionPane.showMessageDialog(getMainFrame(), "No tienes permiso para realizar Recargas / Pago de Servicios", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;

            }

            // A recharge or service payment must be the only line in the sale. The loop below
            // repeats the rule against listaArticulosAux, and normal articles are rejected further
            // down once such a line exists.
            if (!listaDetalle.isEmpty()) {

                JOptionPane.showMessageDialog(getMainFrame(), "No puedes hacer una Recarga/Pago de Servicio junto con otros artículos", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;

            }

            // Service lines cannot go straight onto the "Factura CFDI" document.
            if (documento.equals("Factura CFDI")) {

                JOptionPane.showMessageDialog(getMainFrame(), "No puedes hacer directamente una Factura CFDI con un artículo de tipo Recarga/Pago de Servicio.\nPrimero genera un ticket, nota o remisión, y después haz la factura correspondiente.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;

            }

            for (ArticuloAuxiliar aa : listaArticulosAux) {

                if (aa.getArticulo().getTipo() != 0) {

                    JOptionPane.showMessageDialog(getMainFrame(), "Sólo se puede tener un artículo de tipo Recarga/Pago de Servicio por venta.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                    return;

                }

            }

            // Recharge and service lines always carry quantity 1. The quantity prompt above only
            // runs for tipo 0 articles anyway.
            cant = BigDecimal.ONE;

            if (a.getArticulo().getTipo() != 0 && a.getArticulo().getServicioRpm() != null) {

                ServicioRpm sr = a.getArticulo().getServicioRpm();

                if (sr.getReference1().equals("Telefono")) {

                    if (dRec == null) {

                        dRec = new DRecarga(getMainFrame(), true);

                    }

                    tRpm = dRec.abrir(a.getArticulo());

                    if (tRpm != null) {

                        int dec = ventaConfController.find(1).getDecimales();

                        // Cost is derived by taking margen1 percent off precio1, with the
                        // percentage rounded to 3 decimals. For example, precio1 100 and margen1 5
                        // give 100 - 5.000 = 95.000; taxes are then stripped at dec + 1 decimals.
                        BigDecimal preCom = a.getPrecio1().subtract(
                                a.getPrecio1().multiply(a.getArticulo().getMargen1())
                                .divide(new BigDecimal("100"), 3, RoundingMode.HALF_UP));

                        a.getArticulo().setPrecioCompra(
                                calc.calcularPrecioSinImpuestos(preCom,
                                        a.getArticulo().getImpuestoList(), a.getArticulo().getIepsActivo(),
                                        a.getArticulo().getCuotaIeps(), dec + 1));

                        a.getArticulo().setPreCompraProm(a.getArticulo().getPrecioCompra());

                        a.recalcular();

                        a.setPrecio(0);
                        a.setPrecio(1);

                        // The extra-charge line is added only for a strictly positive charge. If
                        // buscarArticuloEliminado returns null, the sale continues without it.
                        if (sr.getExtraChargeEndClient().compareTo(BigDecimal.ZERO) == 1) {

                            Articulo artCom = articuloController.buscarArticuloEliminado("ARTCOMRPS", 3);

                            if (artCom != null) {

                                artCom.setPrecio1(calc.calcularPrecioSinImpuestos(
                                        sr.getExtraChargeEndClient(), artCom.getImpuestoList(),
                                        artCom.getIepsActivo(), artCom.getCuotaIeps(), dec + 1));

                                // This nested call runs before the service line itself is added.
                                // At that point the sale still holds no tipo != 0 line when the
                                // nested call checks for one, so the commission line is added
                                // first.
                                agregarArticulo(new ArticuloAuxiliar(artCom, 1, dec),
                                        BigDecimal.ONE, false, null, null);

                            }

                        }

                    } else {

                        // Cancelling the dialog adds nothing to the sale.
                        return;

                    }

                } else {

                    if (dPagSer == null) {

                        dPagSer = new DPagoServicio(getMainFrame(), true);

                    }

                    tRpm = dPagSer.abrir(a.getArticulo());

                    if (tRpm != null) {

                        int dec = ventaConfController.find(1).getDecimales();

                        a.getArticulo().setPrecio1(calc.calcularPrecioSinImpuestos(
                                tRpm.getAmount(), a.getArticulo().getImpuestoList(),
                                a.getArticulo().getIepsActivo(), a.getArticulo().getCuotaIeps(), dec + 1));

                        // Cost is the paid amount minus the fixed client commission, and both
                        // prices are stripped of taxes at dec + 1 decimals. For example, amount
                        // 150 with commission 10 gives a cost based on 140.
                        a.getArticulo().setPrecioCompra(calc.calcularPrecioSinImpuestos(
                                tRpm.getAmount().subtract(sr.getFixedClientCommission()),
                                a.getArticulo().getImpuestoList(), a.getArticulo().getIepsActivo(),
                                a.getArticulo().getCuotaIeps(), dec + 1));

                        a.getArticulo().setPreCompraProm(a.getArticulo().getPrecioCompra());

                        a.recalcular();

                        a.setPrecio(0);
                        a.setPrecio(1);

                        if (sr.getExtraChargeEndClient().compareTo(BigDecimal.ZERO) == 1) {

                            Articulo artCom = articuloController.buscarArticuloEliminado("ARTCOMRPS", 3);

                            if (artCom != null) {

                                artCom.setPrecio1(calc.calcularPrecioSinImpuestos(
                                        sr.getExtraChargeEndClient(), artCom.getImpuestoList(),
                                        artCom.getIepsActivo(), artCom.getCuotaIeps(), dec + 1));

                                // As in the recharge branch, the commission line is added before
                                // the service line.
                                agregarArticulo(new ArticuloAuxiliar(artCom, 1, dec), BigDecimal.ONE,
                                        false, null, null);

                            }

                        }

                    } else {

                        return;

                    }

                }

            }

        } else {

            for (ArticuloAuxiliar aa : listaArticulosAux) {

                if (aa.getArticulo().getTipo() != 0) {

                    JOptionPane.showMessageDialog(getMainFrame(), "No puedes hacer una Recarga/Pago de Servicio junto con otros artículos", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                    return;

                }

            }

        }

        // Adding an article already in the sale (by ArticuloAuxiliar.equals) raises that row's
        // quantity instead of creating a second row.
        for (int i = 0; i < listaArticulosAux.size(); i++) {

            ArticuloAuxiliar aa = listaArticulosAux.get(i);

            if (aa.equals(a)) {

                DetalleV dv = listaDetalle.get(i);

                dv.getArticulo().setExistencia(a.getArticulo().getExistencia());

                if (dv.getLote()) {

                    // Lot processing receives both the new total and the increment.
                    String ml = procesarLotes(dv, dv.getCantidad().add(cant), lote, cant);

                    // On any result other than "OK" the quantity is left as it was, because the
                    // return comes before setCantidad. A "DC" result returns without a message.
                    if (!ml.equals("OK")) {

                        List<DetalleV> lDet = new ArrayList<DetalleV>();
                        lDet.addAll(listaDetalle);
                        listaDetalle.clear();
                        setListaDetalle(lDet);

                        if (!ml.equals("DC")) {

                            JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);

                        }

                        return;

                    }

                } else if (!dv.getArticulo().getPaqueteList1().isEmpty()) {

                    for (Paquete p : dv.getArticulo().getPaqueteList1()) {

                        if (p.getArticulo1().getLote()) {

                            break;

                        }

                    }

                    String ml = procesarLotesPaq(dv, dv.getCantidad().add(cant));

                    if (!ml.equals("OK")) {

                        List<DetalleV> lDet = new ArrayList<DetalleV>();
                        lDet.addAll(listaDetalle);
                        listaDetalle.clear();
                        setListaDetalle(lDet);

                        if (!ml.equals("DC")) {

                            JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);

                        }

                        return;

                    }

                }

                // Quantity changes only after the lot checks succeed. Every amount below is then
                // recomputed from it at 2 decimals, half-up.
                dv.setCantidad(dv.getCantidad().add(cant));

                dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteCompra(dv.getCantidad().multiply(dv.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));

                // Currency conversion runs after the discount step, so it works from the prices
                // that step leaves.
                calcularDescuento(dv);

                calcularMonedaIndividual(dv, venConf.getDecimales());

                List<DetalleV> lDet = new ArrayList<DetalleV>();
                lDet.addAll(listaDetalle);
                listaDetalle.clear();
                setListaDetalle(lDet);

                verificarMayoreo(i, venConf);

                imagenArticulo(a.getArticulo());

                tfClave.requestFocusInWindow();
                tfClave.selectAll();

                return;

            }

        }

        Articulo art = a.getArticulo();

        // Average cost is first brought to one selling unit by dividing by factor at 6 decimals,
        // then taxes are added at 2 decimals. For example, preCompraProm 120 and factor 12 give
        // 10.000000 before taxes.
        BigDecimal preCom = calc.calcularPrecioConImpuestos(
                art.getPreCompraProm().divide(art.getFactor(), 6, RoundingMode.HALF_UP),
                art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), 2);

        DetalleV dv = new DetalleV(null, art.getClave(),
                art.getDescripcion(), cant, art.getUnidad1().getNombre(),
                venConf.getNumPreCli() ? a.getPrecioSinSel() : art.getPrecio1(),
                venConf.getNumPreCli() ? a.getPrecioSel() : a.getPrecio1(),
                a.getPrecioSinSel(), a.getPrecioSel(),
                ((venConf.getNumPreCli() ? a.getPrecioSinSel() : art.getPrecio1())
                .multiply(cant)).setScale(2, RoundingMode.HALF_UP),
                ((venConf.getNumPreCli() ? a.getPrecioSel() : a.getPrecio1())
                .multiply(cant)).setScale(2, RoundingMode.HALF_UP),
                (a.getPrecioSinSel().multiply(cant)).setScale(2, RoundingMode.HALF_UP),
                (a.getPrecioSel().multiply(cant)).setScale(2, RoundingMode.HALF_UP),
                BigDecimal.ZERO, BigDecimal.ZERO, preCom, preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                !calc.gravaImpuesto(art.getImpuestoList()), art.getCaracteristicas(),
                0, true, art.getIepsActivo(), art.getCuotaIeps(),
                art.getCuentaPredial(), art.getServicio() ? 0 : 1, -2, art.getLote(), art.getReceta(), art.getTipo());
        dv.setDetalleVPK(new DetalleVPK(0L, art.getArtId()));
        dv.setTransaccionRpm(tRpm);

        calcularDescuento(dv);

        dv.setVenta(venta);
        dv.setArticulo(art);
        dv.setNotaCredito(notCre);

        calcularMonedaIndividual(dv, venConf.getDecimales());

        // A new line that fails lot processing is never added to either list.
        if (dv.getLote()) {

            String ml = procesarLotes(dv, cant, lote, cant);

            if (!ml.equals("OK")) {

                if (!ml.equals("DC")) {

                    JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);

                }

                return;

            }

        } else if (!dv.getArticulo().getPaqueteList1().isEmpty()) {

            for (Paquete p : dv.getArticulo().getPaqueteList1()) {

                if (p.getArticulo1().getLote()) {

                    break;

                }

            }

            String ml = procesarLotesPaq(dv, cant);

            if (!ml.equals("OK")) {

                if (!ml.equals("DC")) {

                    JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);

                }

                return;

            }

        }

        List<DetalleV> lDet = new ArrayList<DetalleV>();
        lDet.addAll(listaDetalle);

        // With getAgregarInicio the new line goes to index 0 of both lists, keeping them aligned.
        // verificarMayoreo is then given that same index.
        if (venConf.getAgregarInicio()) {

            lDet.add(0, dv);
            listaArticulosAux.add(0, a);

        } else {

            lDet.add(dv);
            listaArticulosAux.add(a);

        }

        listaDetalle.clear();
        setListaDetalle(lDet);

        if (venConf.getAgregarInicio()) {

            verificarMayoreo(0, venConf);

        } else {

            verificarMayoreo(listaDetalle.size() - 1, venConf);

        }

        // Scrolling is deferred to a later event-dispatch turn so that run() reads the row count
        // after this update. It scrolls to the end where the line was inserted.
        if (tVenta.getRowCount() > 0) {

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {

                    if (venConf.getAgregarInicio()) {

                        Rectangle r = tVenta.getCellRect(0, 0, true);
                        tVenta.scrollRectToVisible(r);

                    } else {

                        Rectangle r = tVenta.getCellRect(tVenta.getRowCount() - 1, 0, true);
                        tVenta.scrollRectToVisible(r);

                    }

                }

            });

        }

        tfClave.requestFocusInWindow();
        tfClave.selectAll();

        imagenArticulo(art);

    }

    private void imagenArticulo(Articulo art) {

        boolean encontrada = false;

        List<jalralio.smodulos.jpa.Imagen> lImg = art.getImagenList();

        // A null image list counts as empty. The first selected image wins; otherwise imgEmp is
        // loaded.
        for (int i = 0; lImg != null && i < lImg.size(); i++) {

            jalralio.smodulos.jpa.Imagen img = lImg.get(i);

            if (img.getSeleccionada()) {

                Imagen.loadByteImageToPanel(img.getImagen(), pbImg);
                encontrada = true;
                break;

            }

        }

        if (!encontrada) {

            Imagen.loadByteImageToPanel(imgEmp, pbImg);

        }

    }

    /**
     * Unit prices are converted first at dec decimals, and amounts are then taken from the
     * converted price, so they can differ from converting the amount. For example, price 1.00,
     * rate 3 and dec 2 give 0.33, and quantity 3 then gives 0.99, not 1.00. monedaVen must be set
     * and its rate non-zero, or the division throws.
     */
    private void calcularMonedaIndividual(DetalleV dv, int dec) {

        dv.setMonPrecioNorSin(dv.getPrecioNorSin().divide(monedaVen.getTipoCambio(), dec, RoundingMode.HALF_UP));
        dv.setMonPrecioNorCon(dv.getPrecioNorCon().divide(monedaVen.getTipoCambio(), dec, RoundingMode.HALF_UP));
        dv.setMonPrecioSin(dv.getPrecioSin().divide(monedaVen.getTipoCambio(), dec, RoundingMode.HALF_UP));
        dv.setMonPrecioCon(dv.getPrecioCon().divide(monedaVen.getTipoCambio(), dec, RoundingMode.HALF_UP));

        dv.setMonImporteCon((dv.getCantidad().multiply(dv.getMonPrecioCon())).setScale(2, RoundingMode.HALF_UP));
        dv.setMonImporteSin((dv.getCantidad().multiply(dv.getMonPrecioSin())).setScale(2, RoundingMode.HALF_UP));
        dv.setMonImporteNorSin((dv.getCantidad().multiply(dv.getMonPrecioNorSin())).setScale(2, RoundingMode.HALF_UP));
        dv.setMonImporteNorCon((dv.getCantidad().multiply(dv.getMonPrecioNorCon())).setScale(2, RoundingMode.HALF_UP));

    }
    
     /**
      * Rebuilds every total from listaDetalle in base currency and in sale currency (mon fields).
      * Lines with IEPS and any discount divide by monedaVen's exchange rate, which must be set and
      * nonzero. An empty list leaves every total at 0.00.
      */
     public void calcularTotales() {
        // Configuration row 1 is read on every call.
        VentaConf vc = ventaConfController.find(1);
        BigDecimal tot = BigDecimal.ZERO;
        BigDecimal sub = BigDecimal.ZERO;
        BigDecimal des = BigDecimal.ZERO;
        BigDecimal ret = BigDecimal.ZERO;
        BigDecimal monTot = BigDecimal.ZERO;
        BigDecimal monSub = BigDecimal.ZERO;
        BigDecimal monDes = BigDecimal.ZERO;
        BigDecimal monRet = BigDecimal.ZERO;
        BigDecimal monedas = BigDecimal.ZERO;
        for (DetalleV dv : listaDetalle) {
            tot = tot.add(dv.getImporteCon());
            monTot = monTot.add(dv.getMonImporteCon());
            if (dv.getIepsActivo()) {
                // Rounding one place at a time (6, 5, 4, 3, then 2) lets half-ups carry. 1.004449
                // becomes 1.00445, 1.0045, 1.005, then 1.01, where a single setScale(2) gives
                // 1.00. Collapsing the chain changes subtotals. With IEPS active, the per-unit
                // IEPS quota is added to the untaxed price before multiplying by quantity.
                sub = sub.add(dv.getPrecioSin().add(dv.getCuotaIeps()).setScale(6, RoundingMode.HALF_UP).multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                // Same stepwise rounding in the sale currency. The IEPS quota is converted by
                // dividing by the exchange rate to 6 places, so a zero rate throws
                // ArithmeticException.
                monSub = monSub.add(dv.getMonPrecioSin().add(dv.getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP)).setScale(6, RoundingMode.HALF_UP).multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
            } else {
                sub = sub.add(dv.getImporteSin());
                monSub = monSub.add(dv.getMonImporteSin());
            }
            des = des.add(dv.getDescTotal());
            // Each line's discount is converted and rounded to 2 places before summing, so the sum
            // can differ by cents from converting the total.
            monDes = monDes.add(dv.getDescTotal().divide(monedaVen.getTipoCambio(), 2, RoundingMode.HALF_UP));
            // Retentions apply only when a client is set and marked to retain.
            if (cliente != null && cliente.getRetener()) {
                ret = ret.add(calc.calcularImpuestosRet(
                        dv.getImporteCon(),
                        dv.getArticulo().getImpuestoList(),
                        dv.getIepsActivo(),
                        dv.getCuotaIeps(),
                        vc.getDecimales(),
                        cliente.getDesglosarIEPS()
                ));
                monRet = monRet.add(calc.calcularImpuestosRet(
                        dv.getMonImporteCon(),
                        dv.getArticulo().getImpuestoList(),
                        dv.getIepsActivo(),
                        dv.getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP),
                        vc.getDecimales(),
                        cliente.getDesglosarIEPS()
                ));
            }
            if (vc.getMonedero() && !vc.getMonVenta()) {
                BigDecimal prc = dv.getArticulo().getCategoria().getDepartamento().getPorcentaje();
                // compareTo == 1 means strictly positive, so departments at zero or below earn
                // nothing.
                if (prc.compareTo(BigDecimal.ZERO) == 1) {
                    monedas = monedas.add(dv.getImporteCon().multiply(prc).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP));
                }
            }
        }
        // Retentions must be stored before setTotal below reads them back through getRetenciones.
        setRetenciones(ret.setScale(2, RoundingMode.HALF_UP));
        setDescuento(des.setScale(2, RoundingMode.HALF_UP));
        // Total is the gross line total minus retentions. For example, 116.00 - 4.00 = 112.00.
        setTotal(tot.subtract(getRetenciones()).setScale(2, RoundingMode.HALF_UP));
        setSubtotal(sub.setScale(2, RoundingMode.HALF_UP));
        // Same ordering rule for the sale-currency total, set by setMonTotal below.
        setMonRetenciones(monRet.setScale(2, RoundingMode.HALF_UP));
        setMonDescuento(monDes.setScale(2, RoundingMode.HALF_UP));
        setMonTotal(monTot.subtract(getMonRetenciones()).setScale(2, RoundingMode.HALF_UP));
        setMonSubtotal(monSub.setScale(2, RoundingMode.HALF_UP));
        // This branch and the one in the loop above cannot both hold, so the per-line amount is never
        // mixed with the sale-wide one. For example, 5 percent of 200.00 is 10.00.
        if (vc.getMonedero() && vc.getMonVenta()) {
            monedas = total.multiply(vc.getPorcentaje()).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        }
        setMonedas(monedas.setScale(2, RoundingMode.HALF_UP));
        // Points are wallet money times the configured points factor, truncated toward zero. For
        // example, 10.75 × 3 = 32.25 gives 32.
        setPuntos(monedas.multiply(BigDecimal.valueOf(vc.getPuntos())).toBigInteger());
    }
    
    /**
     * The discount is the normal importe minus the charged importe. Only a positive gap counts; a
     * price above normal records zero. For example, normal 120.00 and charged 90.00 give 30.00, or
     * 25.00 percent.
     */
    private void calcularDescuento(DetalleV dv) {
        BigDecimal desc = dv.getImporteNorCon().subtract(dv.getImporteCon());
        if (desc.compareTo(BigDecimal.ZERO) > 0) {
            dv.setDescTotal(desc);
            // Guards the percentage division when the normal importe is zero.
            if (dv.getImporteNorCon().compareTo(BigDecimal.ZERO) == 0) {
                dv.setDescPorcentaje(BigDecimal.ZERO);
            } else {
                dv.setDescPorcentaje(desc.multiply(BigDecimal.valueOf(100)).divide(dv.getImporteNorCon(), 2, RoundingMode.HALF_UP));
            }
        } else {
            dv.setDescTotal(BigDecimal.ZERO);
            dv.setDescPorcentaje(BigDecimal.ZERO);
        }
    }
    
    /**
     * listaArticulosAux and listaDetalle are indexed by the same row i and must stay aligned.
     * Normal importes are recomputed from unchanged normal prices.
     */
    public void cambiarNumeroPrecio(int i) {
        ArticuloAuxiliar aa = listaArticulosAux.get(i);
        DetalleV dv = listaDetalle.get(i);
        dv.setPrecioSin(aa.getPrecioSinSel());
        dv.setPrecioCon(aa.getPrecioSel());
        dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
        calcularDescuento(dv);
        VentaConf vc = ventaConfController.find(1);
        calcularMonedaIndividual(dv, vc.getDecimales());
        // The copy is taken before clear(); passing listaDetalle itself would hand over an emptied
        // list.
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        // Refocus and reselect row i after the list is rebuilt.
        tVenta.requestFocusInWindow();
        tVenta.getSelectionModel().setSelectionInterval(i, i);
    }
    
    public void cambiarCantidad(int i, BigDecimal cant) {
        // Passing through double resets the scale to the shortest decimal form, so 2.500 becomes
        // 2.5.
        cant = BigDecimal.valueOf(cant.doubleValue());
        ArticuloAuxiliar aa = listaArticulosAux.get(i);
        DetalleV dv = listaDetalle.get(i);
        // Stock is reloaded from the article record before the lot checks use it.
        dv.getArticulo().setExistencia(articuloController.find(aa.getArticulo().getArtId()).getExistencia());
        if (dv.getLote()) {
            // "OK" continues. Any other result restores the table with the old quantity and
            // returns; "DC" returns without a message.
            String ml = procesarLotes(dv, cant, null, null);
            if (!ml.equals("OK")) {
                List<DetalleV> lDet = new ArrayList<>();
                lDet.addAll(listaDetalle);
                listaDetalle.clear();
                setListaDetalle(lDet);
                tVenta.requestFocusInWindow();
                tVenta.getSelectionModel().setSelectionInterval(i, i);
                if (!ml.equals("DC")) {
                    JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                }
                return;
            }
        } else {
            if (!dv.getArticulo().getPaqueteList1().isEmpty()) {
                for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                    if (p.getArticulo1().getLote()) {
                        break;
                    }
                }
                String ml = procesarLotesPaq(dv, cant);
                if (!ml.equals("OK")) {
                    List<DetalleV> lDet = new ArrayList<>();
                    lDet.addAll(listaDetalle);
                    listaDetalle.clear();
                    setListaDetalle(lDet);
                    tVenta.requestFocusInWindow();
                    tVenta.getSelectionModel().setSelectionInterval(i, i);
                    if (!ml.equals("DC")) {
                        JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                    }
                    return;
                }
            }
        }
        // The new quantity is written only after the lot checks have passed.
        dv.setCantidad(cant);
        dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteCompra(dv.getCantidad().multiply(dv.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));
        calcularDescuento(dv);
        calcularMonedaIndividual(dv, ventaConfController.find(1).getDecimales());
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        verificarMayoreo(i, ventaConfController.find(1));
        tVenta.requestFocusInWindow();
        tVenta.getSelectionModel().setSelectionInterval(i, i);
    }
    
    public void cambiarImporte(int i, BigDecimal imp) {
        ArticuloAuxiliar aa = listaArticulosAux.get(i);
        DetalleV dv = listaDetalle.get(i);
        // Quantity is the amount over the unit price, at 4 places, in base currency when monId is
        // 1 and in sale currency otherwise. For example, 50.00 / 12.50 gives 4.0000, which becomes
        // 4.0 after the double round-trip.
        BigDecimal cant = BigDecimal.valueOf((monedaVen.getMonId() == 1 ? imp.divide(dv.getPrecioCon(), 4, RoundingMode.HALF_UP) : imp.divide(dv.getMonPrecioCon(), 4, RoundingMode.HALF_UP)).doubleValue());
        VentaConf vc = ventaConfController.find(1);
        // stripTrailingZeros makes 4.0 count as whole (scale 0), while 50.00 / 12.00 = 4.1667 is
        // fractional. A fractional quantity is refused unless either the configuration or the
        // article allows granel.
        if (!vc.getVentaGranel() && !dv.getArticulo().getGranel() && cant.stripTrailingZeros().scale() > 0) {
            JOptionPane.showMessageDialog(getMainFrame(), "Este artículo no se puede vender a granel", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        dv.getArticulo().setExistencia(articuloController.find(aa.getArticulo().getArtId()).getExistencia());
        if (dv.getLote()) {
            String ml = procesarLotes(dv, cant, null, null);
            if (!ml.equals("OK")) {
                List<DetalleV> lDet = new ArrayList<>();
                lDet.addAll(listaDetalle);
                listaDetalle.clear();
                setListaDetalle(lDet);
                if (!ml.equals("DC")) {
                    JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                }
                return;
            }
        } else {
            if (!dv.getArticulo().getPaqueteList1().isEmpty()) {
                for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                    if (p.getArticulo1().getLote()) {
                        break;
                    }
                }
                String ml = procesarLotesPaq(dv, cant);
                if (!ml.equals("OK")) {
                    List<DetalleV> lDet = new ArrayList<>();
                    lDet.addAll(listaDetalle);
                    listaDetalle.clear();
                    setListaDetalle(lDet);
                    if (!ml.equals("DC")) {
                        JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                    }
                    return;
                }
            }
        }
        // The quantity is set first so verificarMayoreo sees it. It is then recomputed from the
        // price as it stands afterwards.
        if (monedaVen.getMonId() == 1) {
            dv.setCantidad(imp.divide(dv.getPrecioCon(), 4, RoundingMode.HALF_UP));
            verificarMayoreo(i, ventaConfController.find(1));
            // The typed amount is kept as given rather than rebuilt as quantity × price.
            dv.setImporteCon(imp);
            dv.setCantidad(dv.getImporteCon().divide(dv.getPrecioCon(), 4, RoundingMode.HALF_UP));
            dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteCompra(dv.getCantidad().multiply(dv.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));
            calcularDescuento(dv);
            calcularMonedaIndividual(dv, ventaConfController.find(1).getDecimales());
        } else {
            // Sale-currency importes come from sale-currency prices. Base importes use the same
            // quantity with base prices.
            dv.setCantidad(imp.divide(dv.getMonPrecioCon(), 4, RoundingMode.HALF_UP));
            verificarMayoreo(i, ventaConfController.find(1));
            dv.setMonImporteCon(imp);
            dv.setCantidad(dv.getMonImporteCon().divide(dv.getMonPrecioCon(), 4, RoundingMode.HALF_UP));
            dv.setMonImporteSin(dv.getCantidad().multiply(dv.getMonPrecioSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setMonImporteNorSin(dv.getCantidad().multiply(dv.getMonPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setMonImporteNorCon(dv.getCantidad().multiply(dv.getMonPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteCompra(dv.getCantidad().multiply(dv.getPrecioCompra()).setScale(2, RoundingMode.HALF_UP));
            calcularDescuento(dv);
        }
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        tVenta.requestFocusInWindow();
        tVenta.getSelectionModel().setSelectionInterval(i, i);
    }
    
    public void editarDescripcion(int i, String desc) {
        DetalleV dv = listaDetalle.get(i);
        // Requires a non-null description on the line.
        if (!dv.getDescripcion().equals(desc)) {
            dv.setDescripcion(desc);
        }
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        tVenta.requestFocusInWindow();
        tVenta.getSelectionModel().setSelectionInterval(i, i);
    }
    
    public void editarPrecio(int i, BigDecimal pre) {
        ArticuloAuxiliar aa = listaArticulosAux.get(i);
        DetalleV dv = listaDetalle.get(i);
        if (monedaVen.getMonId() == 1) {
            // BigDecimal.equals also compares scale, so 10.0 against 10.00 counts as a change and
            // recalculates.
            if (!dv.getPrecioCon().equals(pre)) {
                int dec = ventaConfController.find(1).getDecimales();
                // With IEPS active the untaxed price is kept at 6 places; otherwise it is kept at
                // the configured decimals.
                if (dv.getIepsActivo()) {
                    dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), 6));
                } else {
                    dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), dec));//CALCULAR SIN IMPUESTOS
                }
                dv.setPrecioCon(pre.setScale(dec, RoundingMode.HALF_UP));//CALCULAR CON IMPUESTOS
                dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                calcularDescuento(dv);
                calcularMonedaIndividual(dv, dec);
            }
        } else {
            if (!dv.getMonPrecioCon().equals(pre)) {
                int dec = ventaConfController.find(1).getDecimales();
                // The entered price is in sale currency and is converted to base by multiplying by
                // the rate. For example, 10.00 × 17.2500 gives 172.50 at 2 decimals.
                BigDecimal pre2 = pre.multiply(monedaVen.getTipoCambio()).setScale(dec, RoundingMode.HALF_UP);
                if (dv.getIepsActivo()) {
                    dv.setMonPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), 6));//CALCULAR SIN IMPUESTOS
                    dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre2, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), 6));
                } else {
                    dv.setMonPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), dec));//CALCULAR SIN IMPUESTOS
                    dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre2, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), dec));
                }
                dv.setPrecioCon(pre2.setScale(dec, RoundingMode.HALF_UP));
                dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                calcularDescuento(dv);
                // Sale-currency importes are recomputed after the base ones, from the entered
                // price.
                dv.setMonPrecioCon(pre.setScale(dec, RoundingMode.HALF_UP));
                dv.setMonImporteCon(dv.getCantidad().multiply(dv.getMonPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                dv.setMonImporteSin(dv.getCantidad().multiply(dv.getMonPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setMonImporteNorSin(dv.getCantidad().multiply(dv.getMonPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setMonImporteNorCon(dv.getCantidad().multiply(dv.getMonPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
            }
        }
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        tVenta.requestFocusInWindow();
        tVenta.getSelectionModel().setSelectionInterval(i, i);
    }
    
    /**
     * Rebuilds the table from the current lines without changing the selection.
     */
    public void refrescarListaDetalle() {
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
    }

    /**
     * Aplica un porcentaje de descuento al renglon indicado
     *
     * @param i renglon a editar
     * @param desc porcentaje de descuento
     */
    public void editarDescuento(int i, BigDecimal desc) {
        ArticuloAuxiliar aa = listaArticulosAux.get(i);// objeto a editar
        DetalleV dv = listaDetalle.get(i);
        int dec = ventaConfController.find(1).getDecimales();
        if (monedaVen.getMonId() == 1) {
            // The percentage becomes a fraction with only 3 decimals before it is applied. For
            // example, 15 on 200.00 gives 0.150 and a price of 170.00, but 12.35 becomes 0.124 and
            // takes 24.80 off instead of 24.70.
            BigDecimal pre = dv.getPrecioNorCon().subtract(desc.divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP).multiply(dv.getPrecioNorCon())).setScale(dec, RoundingMode.HALF_UP);
            // Rows with IEPS keep the price without taxes at 6 decimals. The rest are rounded to
            // the configured decimals.
            if (dv.getIepsActivo()) {
                dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), 6));
            } else {
                dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), dec));
            }
            dv.setPrecioCon(pre);
            dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
            // A zero percentage clears the stored discount, although the prices above were still
            // recomputed from the normal price.
            if (desc.compareTo(BigDecimal.ZERO) > 0) {
                // The discount is the difference of the two rounded importes, not the percentage
                // of the total. For example, 3 units at 9.99 with 10% give 29.97 - 26.97 = 3.00
                // rather than 2.997.
                dv.setDescTotal(dv.getImporteNorCon().subtract(dv.getImporteCon(), MathContext.DECIMAL64));
                dv.setDescPorcentaje(desc);
            } else {
                dv.setDescTotal(BigDecimal.ZERO);
                dv.setDescPorcentaje(BigDecimal.ZERO);
            }
            calcularMonedaIndividual(dv, dec);
        } else {
            BigDecimal pre = dv.getMonPrecioNorCon().subtract(desc.divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP).multiply(dv.getMonPrecioNorCon())).setScale(dec, RoundingMode.HALF_UP);
            //aqui se traspasa la venta en pesos
            BigDecimal pre2 = pre.multiply(monedaVen.getTipoCambio()).setScale(dec, RoundingMode.HALF_UP);
            if (dv.getIepsActivo()) {
                // The IEPS quota is divided by the exchange rate to express it in the sale
                // currency at 6 decimals, so 3.00 at a rate of 20 gives 0.150000. The peso price
                // on the next line keeps the quota undivided.
                dv.setMonPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), 6));
                dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre2, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), 6));
            } else {
                dv.setMonPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), dec));
                dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre2, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), dec));
            }
            dv.setPrecioCon(pre2.setScale(dec, RoundingMode.HALF_UP));
            dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
            if (desc.compareTo(BigDecimal.ZERO) > 0) {
                dv.setDescTotal(dv.getImporteNorCon().subtract(dv.getImporteCon()));
                dv.setDescPorcentaje(desc);
            } else {
                dv.setDescTotal(BigDecimal.ZERO);
                dv.setDescPorcentaje(BigDecimal.ZERO);
            }
            //valores de la moneda
            dv.setMonPrecioCon(pre.setScale(dec, RoundingMode.HALF_UP));
            dv.setMonImporteCon(dv.getCantidad().multiply(dv.getMonPrecioCon()).setScale(2, RoundingMode.HALF_UP));
            dv.setMonImporteSin(dv.getCantidad().multiply(dv.getMonPrecioSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setMonImporteNorSin(dv.getCantidad().multiply(dv.getMonPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
            dv.setMonImporteNorCon(dv.getCantidad().multiply(dv.getMonPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
        }
        List<DetalleV> lDet = new ArrayList<>();
        // The copy is needed because listaDetalle is cleared before being handed back, so passing
        // it directly would hand over an empty list.
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        tVenta.requestFocusInWindow();
        tVenta.getSelectionModel().setSelectionInterval(i, i);
    }

    /**
     * Controla la eliminacion de renglones dentro de la venta
     *
     * @param r de renglon seleccionado
     */
    public void eliminarDetalle(int r) {
        // A negative index means no row is selected, and nothing is removed.
        if (r < 0) {
            return;
        }
        // The row is removed from both lists at the same position to keep them aligned. An index
        // past the end throws here, before listaDetalle changes.
        ArticuloAuxiliar aa = listaArticulosAux.remove(r);// elimino de la lista auxiliar
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        lDet.remove(r);
        setListaDetalle(lDet);
        // controlamos el mayoreo global
        verificarMayoreo(-1, ventaConfController.find(1));
        if (tVenta.getRowCount() > 0) {
            tVenta.requestFocusInWindow();
            // The new selection follows ren, not the removed index. It goes to the row before ren,
            // or to the first row when ren is 0 or less.
            int rSel = ren <= 0 ? 0 : ren - 1;
            tVenta.getSelectionModel().setSelectionInterval(rSel, rSel);
        } else {
            tfClave.requestFocusInWindow();
        }
        // Only the first row with clave ARTCOMRPS is removed. This happens through a recursive
        // call that repeats the wholesale check and the focus handling for that row.
        if (aa.getArticulo().getTipo() != 0) { // es comanda
            // eliminamos el componente
            for (int i = 0; i < listaDetalle.size(); i++) {
                if (listaDetalle.get(i).getArticulo().getClave().equals("ARTCOMRPS")) {
                    eliminarDetalle(i);
                    return;
                }

            }
        }
    }

    /**
     *
     *
     * @param r renglon a editar
     * @param dv Objeto para editar
     */
    public void editarDetalleV(int r, DetalleV dv) {
        VentaConf venConf = ventaConfController.find(1);
        // The auxiliary object is rebuilt from the row's article and replaces the one at r.
        ArticuloAuxiliar aa = new ArticuloAuxiliar(dv.getArticulo(), 1, venConf.getDecimales());
        listaArticulosAux.set(r, aa);
        //verificamos si el cliente tiene precio
        if (venConf.getNumPreCli()) {
            aa.setPrecio(cliente.getPrecio());
            dv.setPrecioNorSin(aa.getPrecioSinSel());
            dv.setPrecioNorCon(aa.getPrecioSel());
        } else {
            dv.setPrecioNorSin(dv.getArticulo().getPrecio1());
            dv.setPrecioNorCon(aa.getPrecio1());
        }

        // The importes use the row's current precioCon and precioSin, which this method does not
        // change. Only the normal prices are reset.
        dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
        dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
        dv.setSinGravar(!calc.gravaImpuesto(dv.getArticulo().getImpuestoList()));// si me interesa que el detallev tenga este dato
        calcularDescuento(dv);
        calcularMonedaIndividual(dv, venConf.getDecimales());
        // lDet is a separate copy, so setting an empty list first does not affect it.
        List<DetalleV> lDet = new ArrayList<>(listaDetalle);
        lDet.set(r, dv);
        setListaDetalle(new ArrayList<>());
        setListaDetalle(lDet);
    }

    /**
     * Desde este metodo se cuenta el numero de unidades y el peso de la venta
     *
     * @param vc configuracion de la venta
     */
    private void contarUnidadesPeso(VentaConf vc) {
        BigDecimal uni = BigDecimal.ZERO;
        BigDecimal peso = BigDecimal.ZERO;
        for (DetalleV dv : listaDetalle) {
            // Services add to the unit count only when the configuration allows it, while every
            // row adds to the weight. For example, 3 of an article weighing 0.5 add 1.5.
            if (!dv.getArticulo().getServicio() || vc.getServUnidades()) {
                uni = uni.add(dv.getCantidad());
            }
            peso = peso.add(dv.getCantidad().multiply(dv.getArticulo().getPeso()));
        }
        setUnidades(uni);
        setPeso(peso);
    }

    /**
     * Para controlar el mayoreo individual y el global
     *
     * @param i
     * @param vc
     */
    private void verificarMayoreo(int i, VentaConf vc) {
        // Units are counted first because the global tiers compare against unidades.
        contarUnidadesPeso(vc);
        // When per-article wholesale is on and a row is given, only that row is checked, and the
        // global tiers are skipped even if enabled. A row of -1 falls through to the global check.
        if (vc.getMayoreo() && i >= 0) {// se verifican precios individuales
            verificarMayoreoInd(i, vc);
        } else if (vc.getMayoreoGlobal()) { // si esta activo el mayoreo global. se actualizan todos los precios
            System.out.println("MAYOREO GLOBAL");
            verificarMayoreoGlobal(vc);
        }
    }

    /**
     *
     * Verificara el mayoreo global de la venta
     *
     * @param vc configuracion VentaConf
     */
    private void verificarMayoreoGlobal(VentaConf vc) {
        int pre = 1;
        // Tiers apply only when mayoreo2 is above zero, and a zero threshold ends the chain. With
        // thresholds 10, 20, 50 and 0, 25 units select price 2, 60 select price 3, and fewer than
        // 20 stay at price 1.
        if (vc.getMayoreo2().compareTo(BigDecimal.ZERO) == 1) {//si mayoreo 2 >0
            if (unidades.compareTo(vc.getMayoreo1()) >= 0 && unidades.compareTo(vc.getMayoreo2()) == -1) {
                pre = 1;
            }
            if (vc.getMayoreo3().compareTo(BigDecimal.ZERO) == 1) {//si mayoreo 3 >0
                if (unidades.compareTo(vc.getMayoreo2()) >= 0 && unidades.compareTo(vc.getMayoreo3()) == -1) {
                    pre = 2;
                }
                if (vc.getMayoreo4().compareTo(BigDecimal.ZERO) == 1) {// mayoreo 4 > 0
                    if (unidades.compareTo(vc.getMayoreo3()) >= 0 && unidades.compareTo(vc.getMayoreo4()) == -1) {
                        pre = 3;
                    }
                    if (unidades.compareTo(vc.getMayoreo4()) >= 0) {
                        pre = 4;
                    }
                } else // no hay mayoreo 4
                if (unidades.compareTo(vc.getMayoreo3()) >= 0) {
                    pre = 3;
                }

            } else // no hay mayoreo 3
            if (unidades.compareTo(vc.getMayoreo2()) >= 0) {
                pre = 2;
            }
        }
        // mayoreo
        if (cliente.getPrecio() > pre) {
            pre = cliente.getPrecio();
        }
        for (int i = 0; i < listaDetalle.size(); i++) {//recorremos todos los elementos
            ArticuloAuxiliar aa = listaArticulosAux.get(i);
            DetalleV dv = listaDetalle.get(i);
            // Comanda articles, their ARTCOMRPS complement and articles of restricted departments
            // keep their current prices.
            if (aa.getArticulo().getTipo() == 0 && !aa.getArticulo().getClave().equals("ARTCOMRPS")) { // si no es comanda ni su complemento
                if (!articuloController.restringirVenta(aa.getArticulo().getCategoria().getDepartamento())) {
                    // The loop walks down from the chosen level to the first price above zero.
                    // When no price is above zero, the row keeps its prices.
                    for (int p = pre; p > 0; p--) {//desde el precio seleccionado hasta 1
                        aa.setPrecio(p);
                        if (aa.getPrecioSel().compareTo(BigDecimal.ZERO) > 0) {//si precio es mayor a 0
                            dv.setPrecioSin(aa.getPrecioSinSel());
                            dv.setPrecioCon(aa.getPrecioSel());
                            dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                            dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                            dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                            dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                            calcularDescuento(dv);
                            calcularMonedaIndividual(dv, ventaConfController.find(1).getDecimales());
                            break;
                        }
                    }
                }
            }
        }
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
    }

    /**
     *
     * @param i renglon a verificar
     * @param vc
     */
    private void verificarMayoreoInd(int i, VentaConf vc) {
        if (vc.getMayoreo()) {// validamos si el negocio cuenta con mayoreo
            ArticuloAuxiliar aa = listaArticulosAux.get(i);
            Articulo a = aa.getArticulo();
            DetalleV dv = listaDetalle.get(i);
            boolean may = false;
            // These are the same thresholds as the global check, but compared against this row's
            // quantity and the article's own mayoreo values.
            if (a.getMayoreo2().compareTo(BigDecimal.ZERO) == 1) {//si mayoreo 2 >0
                if (dv.getCantidad().compareTo(a.getMayoreo1()) >= 0 && dv.getCantidad().compareTo(a.getMayoreo2()) == -1) {
                    aa.setPrecio(1);
                    may = true;
                }
                if (a.getMayoreo3().compareTo(BigDecimal.ZERO) == 1) {//si mayoreo 3 >0
                    if (dv.getCantidad().compareTo(a.getMayoreo2()) >= 0 && dv.getCantidad().compareTo(a.getMayoreo3()) == -1) {
                        aa.setPrecio(2);
                        may = true;
                    }
                    if (a.getMayoreo4().compareTo(BigDecimal.ZERO) == 1) {// mayoreo 4 > 0
                        if (dv.getCantidad().compareTo(a.getMayoreo3()) >= 0 && dv.getCantidad().compareTo(a.getMayoreo4()) == -1) {
                            aa.setPrecio(3);
                            may = true;
                        }
                        if (dv.getCantidad().compareTo(a.getMayoreo4()) >= 0) {
                            aa.setPrecio(4);
                            may = true;
                        }
                    } else // no hay mayoreo 4
                    if (dv.getCantidad().compareTo(a.getMayoreo3()) >= 0) {
                        aa.setPrecio(3);
                        may = true;
                    }

                } else // no hay mayoreo 3
                if (dv.getCantidad().compareTo(a.getMayoreo2()) >= 0) {
                    aa.setPrecio(2);
                    may = true;
                }
            }
            // The client's level is applied to aa even when no tier matched, but the row's prices
            // are rewritten only when one did.
            if (cliente.getPrecio() > aa.getPrecio()) {
                aa.setPrecio(cliente.getPrecio());
            }

            if (may) {// si la cantidad esta en rango de mayoreo se formatea el precio
                dv.setPrecioSin(aa.getPrecioSinSel());
                dv.setPrecioCon(aa.getPrecioSel());
                dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                calcularDescuento(dv);
                calcularMonedaIndividual(dv, ventaConfController.find(1).getDecimales());
                List<DetalleV> lDet = new ArrayList<>();
                lDet.addAll(listaDetalle);
                listaDetalle.clear();
                setListaDetalle(lDet);
            }
        }
    }

    /**
     * Saves the current sale and handles all pre/post processing (loyalty points,
     * electronic wallet, payment types, CFDI/CBB generation, PAC stamping, email, cloud sync).
     *
     * @param gv the full payment/sale configuration
     */
    public void guardarVenta(GuardarVenta gv)
    {
        int tpcbb = -1;
        PrivateKey key = null;
        X509Certificate cert = null;
        String metPag = null;
        String metPagImp = null;
        String claMetPag = null;
        String numCtaPag = null;
        
        String[] sp = monedaVen.getSingPlur().split(":");
        List<Object> complementos = new ArrayList<Object>();
        
        Moneda monNac = null;
        
        cliente = clienteController.find(cliente.getCliId());
        
        if (gv == null) return; 
        
        VentaConf vc = ventaConfController.find(1);
        
        BigDecimal cambio = gv.getCambioMN();
        BigDecimal monCambio = gv.getCambio();
        
        List<VentaTipoPagoMov> lPag = gv.getListaVentaTipoPago();
        
        CreditoCliente cc = gv.getCreditoCliente();
        boolean usarMonedas = false;
        BigDecimal saldoMon = PCloud.saldoMonedero(cliente);
        
        boolean descMonedero = false;
        
        for (DetalleV dv : listaDetalle)
        {
            if (dv.getArticulo().getClave().equals("ARTMONPTS"))
            {
                descMonedero = true;
                
                if (saldoMon == null || dv.getImporteCon().compareTo(saldoMon) == 1)
                {
                    JOptionPane.showMessageDialog(getMainFrame(), "El saldo en el monedero electrónico es insuficiente", "Mensaje", JOptionPane.ERROR_MESSAGE);
                    return;
                }
                
                break;
            }
        }
        
        if (descMonedero)
        {
            Boolean val;

            if (vc.getMonederofp())
            {
                val = DVerificarHuellaCliente.verificar(getMainFrame(), true, cliente, clienteController);
            }
            else
            {
                val = true;
            }

            if (val == null || !val.equals(true))
            {
                JOptionPane.showMessageDialog(getMainFrame(), "Para utilizar el monedero electrónico debes autenticar al cliente con su huella digital. ", "Mensaje", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            usarMonedas = true;
        }
        else if (monedas.compareTo(BigDecimal.ZERO) == 1 && monederoValido(cliente, vc))
        {
            Boolean val = null;
            
            if (vc.getMonederofp())
            {
                val = DVerificarHuellaCliente.verificar(getMainFrame(), true, cliente, clienteController);
            }
            else
            {
                val = true;
            }
            
            if (val != null && val.equals(true))
            {
                usarMonedas = true;
            }
            else if (JOptionPane.showConfirmDialog(getMainFrame(), "Deseas continuar sin usar el Monedero Electrónico?", "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
            {
                usarMonedas = false;
            }
            else
            {
                return;
            }
        }
        
        if (documento.equals("Factura CBB"))
        {
            if (PCodigosBB.codigo == null)
            {
                JOptionPane.showMessageDialog(getMainFrame(), "Debes configurar un código de barras bidimensional predeterminado", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            Calendar cal = Calendar.getInstance();
            cal.setTime(PCodigosBB.codigo.getVigencia());
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);

            long difms = cal.getTimeInMillis() - new Date().getTime();
            long d = difms / (1000 * 60 * 60 * 24);

            if (d < 0)
            {
                JOptionPane.showMessageDialog(getMainFrame(), "La vigencia para usar los folios con el código de barras bidimensional predeterminado ha terminado", "Mensaje", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            if (!empresaController.find(1).getRfc().equalsIgnoreCase(PCodigosBB.codigo.getRfc()))
            {
                JOptionPane.showMessageDialog(getMainFrame(), "El RFC de la empresa no coincide con el del código de barras bidimensional", "Mensaje", JOptionPane.ERROR_MESSAGE);
                return;
            }
            
            if (facturacbbController.existe(PCodigosBB.codigo.getCadena() + folio))
            {
                setDocumento("Factura CBB");
            }
            
            tpcbb = DFormaPago.showDialog(getMainFrame(), true);
                
            if (tpcbb == -1) return;
            
            int mp = 6;
            if (lPag != null && lPag.size() > 0)
            {
                switch (lPag.get(0).getVentaTipoPago().getTipoPago().getTpaId())
                {
                    case 1: mp = 0; break;
                    case 2: mp = 1; break;
                    case 4: mp = 2; break;
                    case 5: mp = 3; break;
                    case 6: mp = 4; break;
                }
            }
            
            metPag = DMetodoPago.showDialog(getMainFrame(), true, mp, getEntityManagerFactory(), cliente);
            
            if (metPag == null) return;
            
            setFolio(facturacbbController.getNextFolio(PCodigosBB.codigo));
            setSerie(PCodigosBB.codigo.getSerie());
            long fDisp = PCodigosBB.codigo.getFolioFin()-PCodigosBB.codigo.getFolioIni()+1-facturacbbController.facturasUsadas(PCodigosBB.codigo);

            if (fDisp <= 0 || getFolio() > PCodigosBB.codigo.getFolioFin())
            {
                JOptionPane.showMessageDialog(getMainFrame(), "Ya no tienes folios disponibles con el código de barras bidimensional predeterminado", "Mensaje", JOptionPane.ERROR_MESSAGE);
                return;
            }
        }
        else if (documento.equals("Factura CFDI"))
        {
            SelloDigital selloDigital = selloDigitalController.selloDigitalSeleccionado();

            if (selloDigital == null)
            {
                JOptionPane.showMessageDialog(getMainFrame(), "Debes agregar al sistema los archivos correspondientes al sello digital", "Menaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            if (PSeriesCFDI.serieCfdi == null)
            {
                JOptionPane.showMessageDialog(getMainFrame(), "Debes configurar una serie para CFDI", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            
            setFolio(facturacfdiController.getNextFolio(PSeriesCFDI.serieCfdi));
            setSerie(PSeriesCFDI.serieCfdi.getSerie());

            BasicTextEncryptor bte = new BasicTextEncryptor();
            bte.setPassword("JALRALIO CERT");
            
            String pass = bte.decrypt(selloDigital.getPwd());
            
            try
            {
                key = KeyLoader.loadPKCS8PrivateKey(new ByteArrayInputStream(selloDigital.getFKey()), pass);
            }
            catch (Exception ex)
            {
                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                JOptionPane.showMessageDialog(getMainFrame(), "Error al cargar la llave privada", "Mensaje", JOptionPane.ERROR_MESSAGE);
                return;
            }

            try
            {
                cert = KeyLoader.loadX509Certificate(new ByteArrayInputStream(selloDigital.getFCer()));
            }
            catch (Exception ex)
            {
                JOptionPane.showMessageDialog(getMainFrame(), "Error al cargar el certificado", "Mensaje", JOptionPane.ERROR_MESSAGE);
                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                return;
            }
            
            monNac = monedaController.findAll().stream()
                    .filter((m) -> m.getStatus() == 1 && m.getMn())
                    .findFirst()
                    .orElse(null);
            
            if (monNac == null)
            {
                JOptionPane.showMessageDialog(getMainFrame(), "No hay una moneda nacional establecida, hazlo desde Configuración>Monedas", "Mensaje", JOptionPane.WARNING_MESSAGE);
                return;
            }

            for (Complemento cmp : cliente.getComplementoList())
            {
                try
                {
                    Object obj = ComplementoUtil.mostrarComplemento(getMainFrame(), cmp, listaDetalle, BigDecimal.ONE, empresaController.find(1).getCurp(), cliente, getEntityManagerFactory());

                    if (obj == null)
                    {
                        throw new ComplementoException("Debes completar el complemento: ".concat(cmp.getNombre()));
                    }

                    complementos.add(obj);
                }
                catch (ComplementoException ex)
                {
                    JOptionPane.showMessageDialog(getMainFrame(), ex.getMessage(), "Mensaje", JOptionPane.ERROR_MESSAGE);
                    Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                    return;
                }
            }
            
            tpcbb = DFormaPago.showDialog(getMainFrame(), true);

            if (tpcbb == -1) return;
            
            int mp = 6;
            if (lPag != null && lPag.size() > 0)
            {
                switch (lPag.get(0).getVentaTipoPago().getTipoPago().getTpaId())
                {
                    case 1: mp = 0; break;
                    case 2: mp = 1; break;
                    case 4: mp = 2; break;
                    case 5: mp = 3; break;
                    case 6: mp = 4; break;
                }
            }

            metPag = (gv.getMetPagCount() > 1) 
                    ? DMetodosPago.showDialog(getMainFrame(), true, getEntityManagerFactory(), cliente) 
                    : DMetodoPago.showDialog(getMainFrame(), true, mp, getEntityManagerFactory(), cliente);
System.out.println(metPag);
            if (metPag == null) return;
            
            if (metPag.contains(","))
            {
                String[] spl = metPag.split(",");
                claMetPag = Stream.of(spl).map(mps -> mps.split("-")[0]).collect(Collectors.joining(","));
                metPag = Stream.of(spl).map(mps -> mps.split("-")[1]).collect(Collectors.joining(","));
                metPagImp = Stream.of(spl).map(MetodoPagoUtil::metodoDePagoImpreso).collect(Collectors.joining(","));
                numCtaPag = Stream.of(spl).map(mps -> 
                {
                    String[] sep = mps.split("-");
                    if (sep.length > 2) return sep[2];
                    return "";
                }).filter(s -> !s.equals("")).collect(Collectors.joining(","));
                if (numCtaPag.equals("")) numCtaPag = null;
            }
            else if (metPag.contains("-"))
            {
                metPagImp = MetodoPagoUtil.metodoDePagoImpreso(metPag);
                String[] mpParts = metPag.split("-");
                claMetPag = mpParts[0];
                metPag = mpParts[1];
                if (mpParts.length > 2) numCtaPag = mpParts[2];
            }

            if (facturacfdiController.existe(PSeriesCFDI.serieCfdi.getSerie() + this.folio))
            {
                setFolio(facturacfdiController.getNextFolio(PSeriesCFDI.serieCfdi));
                setSerie(PSeriesCFDI.serieCfdi.getSerie());
            }
        }

        Venta v = null;

        if (listaDetalle.isEmpty()) return;
        
        EntityManager em = getEntityManagerFactory().createEntityManager();
        
        if (em != null)
        {
            Monedero monedero = null;
            MovimientoMon movMon = null;
            MovimientoMon movMonSal = null;
            ClassLoader tcl = Thread.currentThread().getContextClassLoader();
            
            TransaccionRpm tRpm = null;
            
            try
            {
                Date fecAct = movimientoController.getSystemDate();

                if (documento.equals("Factura CFDI"))
                {
                    Thread.currentThread().setContextClassLoader(ContextFactory.class.getClassLoader());
                    setFecha(fecAct);
                }
                else
                {
                    Calendar cAct = Calendar.getInstance();
                    cAct.setTime(fecAct);

                    Calendar cFec = Calendar.getInstance();
                    cFec.setTime(fecha);
                    
                    cFec.set(Calendar.HOUR_OF_DAY, cAct.get(Calendar.HOUR_OF_DAY));
                    cFec.set(Calendar.MINUTE, cAct.get(Calendar.MINUTE));
                    cFec.set(Calendar.SECOND, cAct.get(Calendar.SECOND));
                    cFec.set(Calendar.MILLISECOND, cAct.get(Calendar.MILLISECOND));
                    
                    if (!camFecha)
                    {
                        cFec.set(Calendar.DATE, cAct.get(Calendar.DATE));
                        cFec.set(Calendar.MONTH, cAct.get(Calendar.MONTH));
                        cFec.set(Calendar.YEAR, cAct.get(Calendar.YEAR));
                    }

                    setFecha(cFec.getTime());
                }
                
                boolean necRec = false;
                
                for (DetalleV dv : listaDetalle)
                {
                    if (!dv.getArticulo().getPaqueteList1().isEmpty())
                    {
                        for (Paquete p : dv.getArticulo().getPaqueteList1())
                        {
                            if (p.getArticulo1().getReceta()) necRec = true;
                        }
                    }

                    if (dv.getReceta()) necRec = true;

                    if (dv.getTipo() != 0 && dv.getTransaccionRpm() != null)
                    {
                        AntifraudeRpm aRpm = antifraudeRpmController.find(1);
                        tRpm = dv.getTransaccionRpm();

                        if (aRpm != null)
                        {
                            if (aRpm.getValDoble() && transaccionRpmController.existeTransaccionDuplicada(tRpm.getProductId(), tRpm.getReference1(), aRpm.getMinDoble()))
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "Transacción no puede ser efectuada ya que es igual a su última transacción exitosa,\nla platadorma tiene un periodo de control para evitar transacciones dobles.", "Mensaje", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            else if (aRpm.getValMismoTel() && transaccionRpmController.restringirMismaReferencia(tRpm.getReference1(), aRpm.getMinMismoTel(), aRpm.getTraMismoTel()))
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "Sólo puedes realizar " + aRpm.getTraMismoTel() + " transacciones a la misma referencia en un periodo de " + aRpm.getMinMismoTel() + " minutos, inténtalo en unos minutos más.", "Mensaje", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            else if (aRpm.getValMonPorPer() && transaccionRpmController.restringirPorMonto(aRpm.getMinMonPorPer(), aRpm.getTotMonPorPer()))
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "Haz alcanzado el límite total, que es de " + aRpm.getTotMonPorPer() + " en " + aRpm.getMinMonPorPer() + " minutos, inténtalo en unos minutos más.", "Mensaje", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            else if (aRpm.getValMismoTel24() && transaccionRpmController.restringirMismaReferencia24Horas(tRpm.getReference1(), aRpm.getTraMismoTel24()))
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "Haz alcanzado el límite de transacciones, que es de " + aRpm.getTraMismoTel24() + " en 24 horas a la misma referencia, inténtalo en unos minutos más.", "Mensaje", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                            else if (aRpm.getValMonMismoTel24() && transaccionRpmController.restringirPorMontoMismaReferencia24Horas(tRpm.getReference1(), aRpm.getTotMismoTel24()))
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "Haz alcanzado el límite total, que es de " + aRpm.getTotMismoTel24() + " en 24 horas a la misma referencia, inténtalo en unos minutos más.", "Mensaje", JOptionPane.ERROR_MESSAGE);
                                return;
                            }
                        }

                        tRpm.setFecha(transaccionRpmController.getSystemDate());
                        dv.setTransaccionRpm(null);
                        transaccionRpmController.crearConHis(tRpm);

                        dv.setTransaccionRpm(transaccionRpmController.find(tRpm.getTrrId()));
                        break;
                    }
                }
                
                em.getTransaction().begin();
                
                Factura f = null;
                Facturacbb fcbb = null;
                Facturacfdi fcfdi = null;
                
                ObjectFactory of = null;
                
                Comprobante comp = null;
                Comprobante.Conceptos cps = null;
                Comprobante.Impuestos imps = null;
                Comprobante.Impuestos.Traslados tras = null;
                Comprobante.Impuestos.Retenciones rete = null;
                mx.bigdata.sat.common.implocal.schema.ObjectFactory ofImp = null;
                Comprobante.Complemento cmpl = null;
                ImpuestosLocales impsLoc = null;
                Empresa e = null;
                XmlCfdi xmlCfdi = null;

                venta.setCaja(PCajas.cajaSel);
                venta.setVenId(null);
                venta.setFecha(fecha);
                venta.setTotal(this.total);
                venta.setSubtotal(this.subtotal);
                venta.setCambio(cambio);
                venta.setDescuento(descuento);
                venta.setDecimales(vc.getDecimales());
                venta.setVendedor(this.vendedor);
                Moneda mon = monedaController.find(1);
                String[] sp1 = mon.getSingPlur().split(":");

                venta.setLetra(jalralio.sutil.Moneda.monedaEnLetra(venta.getTotal().toString(), sp1[0], sp1[1], monedaVen.getAbr().equals("MXN") ? "MN" : monedaVen.getAbr()));
                venta.setMoneda(monedaVen);
                venta.setMonAbr(monedaVen.getAbr());
                venta.setMonSubtotal0(BigDecimal.ZERO);
                venta.setPeso(this.peso);
                
                if (monedaVen.getMonId() != 1)
                {
                    venta.setMonCambio(monCambio);
                    venta.setMonSubtotal(monSubtotal);
                    venta.setMonDescuento(monDescuento);
                    venta.setMonTotal(monTotal);
                    venta.setMonTipoCambio(monedaVen.getTipoCambio());
                    venta.setMonLetra(jalralio.sutil.Moneda.monedaEnLetra(monTotal.toString(), sp[0], sp[1], monedaVen.getAbr()));
                }
                
                if (usarMonedas)
                {
                    venta.setMonedas(gv.getMonedas());
                    venta.setPuntos(gv.getPuntos());
                }
                
                em.persist(venta);
                em.flush();
                
                Historial his = HistorialAuxiliar.historialController.createHistorial(0, Venta.class.getSimpleName(), venta.getVenId(), em);

                if (usarMonedas)
                {
                    BasicTextEncryptor bte = new BasicTextEncryptor();
                    bte.setPassword(cliente.getCliId() + "");
                    
                    monedero = monederoController.buscarPorCliente(cliente);
                    
                    if (monedero == null)
                    {
                        monedero = new Monedero(null, "", 1);
                        monedero.setCliente(cliente);
                        monedero.setSaldo(bte.encrypt("0.00"));
                        
                        monederoController.crearConHis(monedero, em);
                    }

                    if (saldoMon == null) saldoMon = BigDecimal.ZERO;
                    BigDecimal saldo = new BigDecimal(bte.decrypt(monedero.getSaldo()));

                    saldo = saldo.add(gv.getMonedas()).setScale(2, RoundingMode.HALF_UP);
                    saldoMon = saldoMon.add(gv.getMonedas()).setScale(2, RoundingMode.HALF_UP);
                    
                    movMon = new MovimientoMon(null, movimientoMonController.getSystemDate(), "", "", "", "", 0, 1);
                    movMon.setVenta(venta);
                    movMon.setMonedero(monedero);
                    movMon.setSaldo(bte.encrypt(saldo.toString()));
                    movMon.setMonedas(bte.encrypt(gv.getMonedas().toString()));
                    movMon.setPuntos(bte.encrypt(gv.getPuntos().toString()));
                    
                    movimientoMonController.crearConHis(movMon, em);
                    
                    monedero.setSaldo(bte.encrypt(saldo.toString()));
                    
                    Historial hisMon = monederoController.editarConHis(monedero, em);
                    monederoController.registrarMonederoPorEditar(monedero.getCliente().getCliId(), hisMon, em);
                }

                if (descMonedero)
                {
                    for (DetalleV dv : listaDetalle)
                    {
                        if (dv.getArticulo().getClave().equals("ARTMONPTS"))
                        {
                            BasicTextEncryptor bte = new BasicTextEncryptor();
                            bte.setPassword(cliente.getCliId() + "");
                            
                            if (monedero == null)
                            {
                                monedero = monederoController.buscarPorCliente(cliente);
                            }
                            
                            if (saldoMon == null) saldoMon = BigDecimal.ZERO;
                            BigDecimal saldo = new BigDecimal(bte.decrypt(monedero.getSaldo()));

                            saldo = saldo.add(dv.getImporteCon()).setScale(2, RoundingMode.HALF_UP);
                            saldoMon = saldoMon.add(dv.getImporteCon()).setScale(2, RoundingMode.HALF_UP);
                            
                            movMonSal = new MovimientoMon(null, movimientoMonController.getSystemDate(), "", "", "", "", 1, 1);
                            movMonSal.setVenta(venta);
                            movMonSal.setMonedero(monedero);
                            movMonSal.setSaldo(bte.encrypt(saldo.toString()));
                            movMonSal.setMonedas(bte.encrypt(dv.getImporteCon().toString()));
                            movMonSal.setPuntos(bte.encrypt(dv.getImporteCon().multiply(BigDecimal.valueOf(vc.getPuntos())).toBigInteger().toString()));
                            
                            movimientoMonController.crearConHis(movMonSal, em);
                            
                            monedero.setSaldo(bte.encrypt(saldo.toString()));

                            Historial hisMon = monederoController.editarConHis(monedero, em);
                            monederoController.registrarMonederoPorEditar(monedero.getCliente().getCliId(), hisMon, em);

                            break;
                        }
                    }
                }
                
                if (necRec)
                {
                    Receta receta = DReceta.showDialog(getMainFrame(), true, getEntityManagerFactory(), em);
                    
                    if (receta != null)
                    {
                        receta.setVenta(venta);
                        
                        em.persist(receta);
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(getMainFrame(), "Debes completar los datos de la receta médica", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                        throw new RollbackException("Error");
                    }
                }
                
                impuestoController.updateListaImpuestosActivos();
                List<Impuesto> lImp = impuestoController.getListaImpuestosActivos();
                List<VentaImp> vImp = new ArrayList<VentaImp>();
                 
                for (Impuesto i : lImp) 
                {
                    VentaImp vi = new VentaImp(new VentaImpPK(venta.getVenId(), i.getImpId()), BigDecimal.ZERO, i.getTras(), i.getOrden());
                    vi.setVenta(venta);
                    vi.setImpuesto(i);
                    vi.setTotal(BigDecimal.ZERO);
                    vi.setSubtotal(BigDecimal.ZERO);
                    if (monedaVen.getMonId() != 1)
                    {
                        vi.setMonTotal(BigDecimal.ZERO);
                        vi.setMonSubtotal(BigDecimal.ZERO);
                    }
                    
                    vImp.add(vi);
                }
                
                //TIPO DE DOCUMENTO
                if (documento.equals(Propiedades.properties.TICKET.getSingular()))
                {
                    Ticket t = new Ticket(null);
                    t.setCliente(cliente);
                    
                    em.persist(t);
                    venta.setTicket(t);
                }
                else if (documento.equals(Propiedades.properties.NOTA_VENTA.getSingular()))
                {
                    Nota n = new Nota(null);
                    n.setCliente(cliente);

                    em.persist(n);
                    venta.setNota(n);
                }
                else if (documento.equals(Propiedades.properties.REMISION.getSingular()))
                {
                    Remision r = new Remision(null);
                    r.setCliente(cliente);

                    em.persist(r);
                    venta.setRemision(r);
                }
                else if (documento.equals(Propiedades.properties.FACTURA.getSingular()))
                {
                    f = new Factura(null, folio, "", fecha, BigDecimal.ZERO, subtotal, descuento, total, "", monedaVen.getAbr(), monedaVen.getTipoCambio(), venta.getComentario(), vc.getDecimales(), false,1);
                    f.setCaja(PCajas.cajaSel);
                    f.setCliente(cliente);

                    f.setLetra(jalralio.sutil.Moneda.monedaEnLetra(f.getTotal().toString(), sp1[0], sp1[1], monedaVen.getAbr().equals("MXN") ? "MN" : monedaVen.getAbr()));
                    f.setMoneda(monedaVen);
                    f.setPeso(venta.getPeso());
                    
                    if (monedaVen.getMonId() != 1)
                    {
                        f.setMonSubtotal0(BigDecimal.ZERO);
                        f.setMonCambio(monCambio);
                        f.setMonSubtotal(monSubtotal);
                        f.setMonDescuento(monDescuento);
                        f.setMonTotal(monTotal);
                        f.setMonTipoCambio(monedaVen.getTipoCambio());
                        f.setMonLetra(jalralio.sutil.Moneda.monedaEnLetra(monTotal.toString(), sp[0], sp[1], monedaVen.getAbr()));
                    }
                    
                    List<Venta> lVen = new ArrayList<Venta>();
                    lVen.add(venta);

                    f.setVentaList(lVen);
                    
                    em.persist(f);
                    em.flush();
                    
                    HistorialAuxiliar.historialController.create(0, Factura.class.getSimpleName(), f.getFacId(), em);
                }
                else if (documento.equals("Factura CBB"))
                {
                    e = empresaController.find(1);

                    if (cliente.getRfc().length() < 12)
                    {
                        if (cliente.getPais().trim().compareToIgnoreCase("MEXICO") == 0 || cliente.getPais().trim().compareToIgnoreCase("MÉXICO") == 0)
                        {
                            cliente.setRfc("XAXX010101000");
                        }
                        else
                        {
                            cliente.setRfc("XEXX010101000");
                        }
                    }
                    
                    fcbb = new Facturacbb(null, "", folio, e.getNombreFiscal(), e.getRfc(), e.getDomicilioFiscal() + " " + e.getNoExt() + (e.getNoInt().equals("") ? "" : "-" + e.getNoInt()), e.getCiudadFiscal(), e.getEstadoFiscal(), e.getPaisFiscal(),
                            e.getCodigoPostalFiscal(), e.getTelefono(), e.getCelular(), e.getMail(), e.getCuenta(), e.getColoniaFiscal(),
                            cliente.getNombre(), cliente.getRfc(), cliente.getDomicilio() + " " + cliente.getNoExt() + (cliente.getNoInt().equals("") ? "" : "-" + cliente.getNoInt()), cliente.getLocalidad(), cliente.getCiudad(), cliente.getEstado(), cliente.getPais(), 
                            cliente.getCodigoPostal(), cliente.getTelefono(), cliente.getColonia(), fecha, BigDecimal.ZERO, subtotal, descuento, total, "", monedaVen.getAbr(), monedaVen.getTipoCambio(), "Pago en una sola exhibición", "Efectos fiscales al pago", true, metPag, 
                            "3.2", e.getRegimen(), e.getDomicilioUbi(), e.getNoExtUbi(), e.getNoIntUbi(), e.getColoniaUbi(), e.getLocalidadUbi(), e.getCiudadUbi(), e.getEstadoUbi(), e.getPaisUbi(), e.getCodigoPostalUbi(), monedaVen.getAbr(), venta.getComentario(), vc.getDecimales(), false,1);
                    fcbb.setCaja(PCajas.cajaSel);
                    fcbb.setCliente(cliente);
                    fcbb.setLetra(jalralio.sutil.Moneda.monedaEnLetra(fcbb.getTotal().toString(), sp[0], sp[1], monedaVen.getAbr().equals("MXN") ? "MN" : monedaVen.getAbr()));
                    fcbb.setCodigo(PCodigosBB.codigo);
                    fcbb.setImpEfectos(PCodigosBB.efectos);
                    fcbb.setCadena(PCodigosBB.codigo.getCadena() + folio);
                    fcbb.setMoneda1(monedaVen);
                    fcbb.setPeso(venta.getPeso());
                    
                    if (monedaVen.getMonId() != 1)
                    {
                        fcbb.setMonSubtotal0(BigDecimal.ZERO);
                        fcbb.setMonCambio(monCambio);
                        fcbb.setMonSubtotal(monSubtotal);
                        fcbb.setMonDescuento(monDescuento);
                        fcbb.setMonTotal(monTotal);
                        fcbb.setMonTipoCambio(monedaVen.getTipoCambio());
                        fcbb.setMonLetra(jalralio.sutil.Moneda.monedaEnLetra(monTotal.toString(), sp[0], sp[1], monedaVen.getAbr()));
                    }

                    if (1 == tpcbb)
                    {
                        fcbb.setPago("Pago en una sola exhibición");
                    }
                    else if (2 == tpcbb)
                    {
                        fcbb.setPago("Pago en parcialidades");
                    }

                    List<Venta> lVen = new ArrayList<Venta>();
                    lVen.add(venta);
                    fcbb.setVentaList(lVen);
                    
                    em.persist(fcbb);
                    em.flush();
                    
                    HistorialAuxiliar.historialController.create(0, Facturacbb.class.getSimpleName(), fcbb.getFcbId(), em);
                }
                else if (documento.equals("Factura CFDI"))
                {
                    e = empresaController.find(1);
                    e.setRfc(e.getRfc().replaceAll("[^A-Za-z0-9ñÑ&]+", "").toUpperCase());
                    cliente.setRfc(cliente.getRfc().replaceAll("[^A-Za-z0-9ñÑ&]+", "").toUpperCase());

                    if (cliente.getRfc().length() < 12) 
                    {
                        if (cliente.getPais().trim().compareToIgnoreCase("MEXICO") == 0 || cliente.getPais().trim().compareToIgnoreCase("MÉXICO") == 0)
                        {
                            cliente.setRfc("XAXX010101000");
                        }
                        else
                        {
                            cliente.setRfc("XEXX010101000");
                        }
                    }
                    
                    // Creamos una instancia para crear los objetos necesarios.
                    of = new ObjectFactory();
                    
                    comp = of.createComprobante();
                    comp.setVersion("3.2");
                    comp.setLugarExpedicion(e.getCiudadUbi());
                    
                    TUbicacionFiscal tUbi = new TUbicacionFiscal();
                    tUbi.setCalle(e.getDomicilioFiscal());
                    tUbi.setCodigoPostal(e.getCodigoPostalFiscal());
                    if (!e.getColoniaFiscal().equals(""))
                        tUbi.setColonia(e.getColoniaFiscal());
                    else
                        tUbi.setColonia("SIN COLONIA");
                    tUbi.setEstado(e.getEstadoFiscal());
                    tUbi.setLocalidad(e.getLocalidad());
                    tUbi.setMunicipio(e.getCiudadFiscal());
                    tUbi.setNoExterior(e.getNoExt());
                    if (!e.getNoInt().equals("")) tUbi.setNoInterior(e.getNoInt());
                    tUbi.setPais(e.getPaisFiscal());
                    
                    TUbicacion tUbiExp = new TUbicacion();
                    tUbiExp.setCalle(e.getDomicilioUbi());
                    tUbiExp.setCodigoPostal(e.getCodigoPostalUbi());
                    if (!e.getColoniaUbi().equals(""))
                        tUbiExp.setColonia(e.getColoniaUbi());
                    else
                        tUbiExp.setColonia("SIN COLONIA");
                    tUbiExp.setEstado(e.getEstadoUbi());
                    tUbiExp.setLocalidad(e.getLocalidadUbi());
                    tUbiExp.setMunicipio(e.getCiudadUbi());
                    tUbiExp.setNoExterior(e.getNoExtUbi());
                    if (!e.getNoIntUbi().equals("")) tUbiExp.setNoInterior(e.getNoIntUbi());
                    tUbiExp.setPais(e.getPaisUbi());
                    
                    Comprobante.Emisor emisor = new Comprobante.Emisor();
                    emisor.setNombre(e.getNombreFiscal());
                    emisor.setRfc(e.getRfc());
                    emisor.setDomicilioFiscal(tUbi);
                    comp.setEmisor(emisor);
                    
                    String regimen = e.getRegimen();
                    String[] reg = regimen.split(",");
                    
                    for (String r : reg) 
                    {
                        Comprobante.Emisor.RegimenFiscal rf = of.createComprobanteEmisorRegimenFiscal();
                        rf.setRegimen(r.trim());
                        
                        emisor.getRegimenFiscal().add(rf);
                    }
                    
                    TUbicacion tUbiR = new TUbicacion();
                    tUbiR.setCalle(cliente.getDomicilio().equals("") ? "S/D" : cliente.getDomicilio());
                    tUbiR.setCodigoPostal(cliente.getCodigoPostal());
                    if (!cliente.getColonia().equals(""))
                        tUbiR.setColonia(cliente.getColonia());
                    else
                        tUbiR.setColonia("SIN COLONIA");
                    tUbiR.setEstado(cliente.getEstado());
                    tUbiR.setLocalidad(cliente.getLocalidad());
                    tUbiR.setMunicipio(cliente.getCiudad());
                    tUbiR.setNoExterior(cliente.getNoExt().equals("") ? "S/N" : cliente.getNoExt());
                    if (!cliente.getNoInt().equals("")) tUbiR.setNoInterior(cliente.getNoInt());
                    tUbiR.setPais(cliente.getPais());
                    
                    Comprobante.Receptor receptor = new Comprobante.Receptor();
                    receptor.setNombre(cliente.getNombre());
                    receptor.setRfc(cliente.getRfc());
                    receptor.setDomicilio(tUbiR);
                    comp.setReceptor(receptor);
                    
                    if (!PSeriesCFDI.serieCfdi.getSerie().equals(""))
                    {
                        comp.setSerie(PSeriesCFDI.serieCfdi.getSerie());
                    }
                    
                    comp.setFolio(folio+"");
                    comp.setFecha(fecha);
                    comp.setTipoDeComprobante("ingreso");
                    comp.setTotal(total);
                    comp.setSubTotal(subtotal);

                    if (1 == tpcbb)
                    {
                        comp.setFormaDePago("Pago en una sola exhibición");
                    }
                    else if (2 == tpcbb)
                    {
                        comp.setFormaDePago("Pago en parcialidades");
                    }
                    
                    comp.setMoneda(monedaVen.getAbr());
                    comp.setMetodoDePago(claMetPag);
                    comp.setNumCtaPago(numCtaPag);
                    
                    cps = of.createComprobanteConceptos();
                    imps = of.createComprobanteImpuestos();
                    tras = of.createComprobanteImpuestosTraslados();
                    rete = of.createComprobanteImpuestosRetenciones();
                   
                    cmpl = of.createComprobanteComplemento();
                    ofImp = new mx.bigdata.sat.common.implocal.schema.ObjectFactory();
                    impsLoc = ofImp.createImpuestosLocales();
                    
                    fcfdi = new Facturacfdi(null, "", folio, emisor.getNombre(), emisor.getRfc(), tUbi.getCalle() + " " + tUbi.getNoExterior() + (tUbi.getNoInterior() != null ? "-" + tUbi.getNoInterior() : ""), tUbi.getLocalidad(), tUbi.getMunicipio(), tUbi.getEstado(), tUbi.getPais(), tUbi.getCodigoPostal(), e.getTelefono(), e.getCelular(), e.getMail(), e.getCuenta(), tUbi.getColonia(), receptor.getNombre(), receptor.getRfc(), 
                                tUbiR.getCalle() + " " + tUbiR.getNoExterior() + (tUbiR.getNoInterior() != null ? "-" + tUbiR.getNoInterior() : ""), tUbiR.getLocalidad(), tUbiR.getMunicipio(), tUbiR.getEstado(), tUbiR.getPais(), tUbiR.getCodigoPostal(), cliente.getTelefono(), tUbiR.getColonia(), comp.getFecha(), BigDecimal.ZERO, subtotal, BigDecimal.ZERO, total, "", monedaVen.getAbr(), monedaVen.getTipoCambio(), comp.getFormaDePago(), metPagImp, (vc.getEfectosCfdi() ? "Efectos fiscales al pago" : ""), "", comp.getVersion(), "", e.getRegimen(), 
                                tUbiExp.getCalle(), tUbiExp.getNoExterior(), e.getNoIntUbi(), tUbiExp.getColonia(), tUbiExp.getLocalidad(), tUbiExp.getMunicipio(), tUbiExp.getEstado(), tUbiExp.getPais(), tUbiExp.getCodigoPostal(), comp.getMoneda(), venta.getComentario(), vc.getDecimales(), false,1);
                    
                    xmlCfdi = new XmlCfdi(null, false);
                    
                    em.persist(xmlCfdi);
                    em.flush();

                    fcfdi.setCaja(PCajas.cajaSel);
                    fcfdi.setCliente(cliente);
                    fcfdi.setLetra(jalralio.sutil.Moneda.monedaEnLetra(fcfdi.getTotal().toString(), sp[0], sp[1], monedaVen.getAbr().equals("MXN") ? "MN" : monedaVen.getAbr()));
                    fcfdi.setSerieCfdi(PSeriesCFDI.serieCfdi);
                    fcfdi.setSerieFolio((PSeriesCFDI.serieCfdi.getSerie().equals("") ? "" : PSeriesCFDI.serieCfdi.getSerie()+"-") + folio);
                    fcfdi.setXmlCfdi(xmlCfdi);
                    fcfdi.setFormaPago(comp.getFormaDePago());
                    fcfdi.setMoneda1(monedaVen);
                    fcfdi.setPeso(venta.getPeso());
                    
                    if (monedaVen.getMonId() != 1)
                    {
                        comp.setTipoCambio(monedaVen.getTipoCambio().toString());
                        comp.setTotal(monTotal);
                        comp.setSubTotal(monSubtotal);
                                    
                        fcfdi.setMonSubtotal0(BigDecimal.ZERO);
                        fcfdi.setMonCambio(monCambio);
                        fcfdi.setMonSubtotal(monSubtotal);
                        fcfdi.setMonDescuento(monDescuento);
                        fcfdi.setMonTotal(monTotal);
                        fcfdi.setMonTipoCambio(monedaVen.getTipoCambio());
                        fcfdi.setMonLetra(jalralio.sutil.Moneda.monedaEnLetra(monTotal.toString(), sp[0], sp[1], monedaVen.getAbr()));
                    }
                    
                    if (monedaVen.getMonId() == 1)
                    {
                        if (monNac.getMonId() != 1)
                        {
                            BigDecimal tc = monedaVen.getTipoCambio().divide(monNac.getTipoCambio(), 4, RoundingMode.HALF_UP);
                            comp.setTipoCambio(tc.toString());
                            fcfdi.setMonTipoCambio(tc);
                        }
                    }
                    else
                    {
                        if (monNac.getMonId() != 1)
                        {
                            BigDecimal tc = null;
                            
                            if (monNac.getMonId() != monedaVen.getMonId())
                            {
                                tc = monedaVen.getTipoCambio().divide(monNac.getTipoCambio(), 4, RoundingMode.HALF_UP);
                            }
                            else
                            {
                                tc = BigDecimal.ONE;
                            }

                            comp.setTipoCambio(tc.setScale(4).toString());
                            fcfdi.setMonTipoCambio(tc);
                        }
                    }
                    
                    String tc = comp.getTipoCambio();

                    if (tc != null)
                    {
                        complementos.stream()
                                .filter((o) -> o instanceof ComercioExterior)
                                .map((o) -> (ComercioExterior) o)
                                .findFirst()
                                .ifPresent((ce) ->
                                {
                                    ce.setTipoCambioUSD(new BigDecimal(tc));
                                });
                    }
                    
                    List<Venta> lVen = new ArrayList<Venta>();
                    lVen.add(venta);
                    fcfdi.setVentaList(lVen);
                    
                    em.persist(fcfdi);
                    em.flush();
                    
                    HistorialAuxiliar.historialController.create(0, Facturacfdi.class.getSimpleName(), fcfdi.getFcfId(), em);
                }
                 
                BigDecimal sub0 = BigDecimal.ZERO;
                BigDecimal monSub0 = BigDecimal.ZERO;

                BigDecimal sub = BigDecimal.ZERO;
                BigDecimal monSub = BigDecimal.ZERO;
                BigDecimal subNor = BigDecimal.ZERO;
                BigDecimal monSubNor = BigDecimal.ZERO;

                int ord = 1;
                 
                for (DetalleV dv : listaDetalle) 
                {
                    List<Impuesto> li = dv.getArticulo().getImpuestoList();
                    
                    boolean remIeps = false;
                    
                    if (!cliente.getDesglosarIEPS())
                    {
                        for (int i = 0; i < li.size(); i++)
                        {
                            Impuesto imp = li.get(i);
                            String nomImp = imp.getNombre().replaceAll("[^A-Za-z]+", "");
                            
                            if (nomImp.equalsIgnoreCase("IEPS"))
                            {
                                remIeps = true;
                                li.remove(i);
                                i--;
                            }
                        }
                    }
                    
                    if (remIeps)
                    {
                        int dec = ventaConfController.find(1).getDecimales();
                        
                        dv.setPrecioSin(calc.calcularPrecioSinImpuestos(dv.getPrecioCon(), li, dv.getIepsActivo(), dv.getCuotaIeps(), dec));
                        dv.setPrecioNorSin(calc.calcularPrecioSinImpuestos(dv.getPrecioNorCon(), li, dv.getIepsActivo(), dv.getCuotaIeps(), dec));
                        dv.setImporteSin(dv.getPrecioSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                        dv.setImporteNorSin(dv.getPrecioNorSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                        
                        if (monedaVen.getMonId() != 1)
                        {
                            dv.setMonPrecioSin(calc.calcularPrecioSinImpuestos(dv.getMonPrecioCon(), li, dv.getIepsActivo(), dv.getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), dec));
                            dv.setMonPrecioNorSin(calc.calcularPrecioSinImpuestos(dv.getMonPrecioNorCon(), li, dv.getIepsActivo(), dv.getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), dec));
                            dv.setMonImporteSin(dv.getMonPrecioSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                            dv.setMonImporteNorSin(dv.getMonPrecioNorSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                        }
                    }
                    
                    for (Impuesto imp : li) 
                    {
                        try
                        {
                            int i = lImp.indexOf(imp);
                            
                            VentaImp vi = vImp.get(i);
                            
                            String nomImp = vi.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", "");
                            
                            if (nomImp.equalsIgnoreCase("IVA"))
                            {
                                vi.setSubtotal(vi.getSubtotal().add(calc.calcularSubtotalDeIVA(dv.getImporteSin(), li, dv.getIepsActivo(), dv.getCuotaIeps(), 2)));
                            }
                            else
                            {
                                vi.setSubtotal(vi.getSubtotal().add(dv.getImporteSin()));
                            }

                            if (monedaVen.getMonId() != 1)
                            {
                                if (nomImp.equalsIgnoreCase("IVA"))
                                {
                                    vi.setMonSubtotal(vi.getMonSubtotal().add(calc.calcularSubtotalDeIVA(dv.getMonImporteSin(), li, dv.getIepsActivo(), dv.getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), 2)));
                                }
                                else
                                {
                                    vi.setMonSubtotal(vi.getMonSubtotal().add(dv.getMonImporteSin()));
                                }
                            }

                            DetalleVImpuesto dvi = new DetalleVImpuesto(new DetalleVImpuestoPK(venta.getVenId(), dv.getArticulo().getArtId(), imp.getImpId()), imp.getNombre(), imp.getImpuesto(), imp.getTras());
                            em.persist(dvi);
                        }
                        catch (Exception ex)
                        {
                            JOptionPane.showMessageDialog(getMainFrame(), "Verifica los impuestos inactivos que estén en uso por alguno de los artículos de la lista de venta", "Mensaje", JOptionPane.ERROR_MESSAGE);
                            throw ex;
                        }
                    }
                    
                    if (dv.getIepsActivo())
                    {
                        dv.setPrecioSin(dv.getPrecioSin().add(dv.getCuotaIeps()).setScale(6, RoundingMode.HALF_UP));
                        dv.setPrecioNorSin(dv.getPrecioNorSin().add(dv.getCuotaIeps()).setScale(6, RoundingMode.HALF_UP));
                        dv.setImporteSin(dv.getPrecioSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                        dv.setImporteNorSin(dv.getPrecioNorSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));

                        if (monedaVen.getMonId() != 1)
                        {
                            dv.setMonPrecioSin(dv.getMonPrecioSin().add(dv.getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP)).setScale(6, RoundingMode.HALF_UP));
                            dv.setMonPrecioNorSin(dv.getMonPrecioNorSin().add(dv.getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP)).setScale(6, RoundingMode.HALF_UP));
                            dv.setMonImporteSin(dv.getMonPrecioSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                            dv.setMonImporteNorSin(dv.getMonPrecioNorSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                        }
                    }
                    
                    if (dv.getImporteCon().compareTo(dv.getImporteNorCon()) == 1)
                    {
                        dv.setImporteNorCon(dv.getImporteCon());
                        dv.setImporteNorSin(dv.getImporteSin());
                        dv.setPrecioNorCon(dv.getPrecioCon());
                        dv.setPrecioNorSin(dv.getPrecioSin());
                    }
                    
                    if (monedaVen.getMonId() != 1 && dv.getMonImporteCon().compareTo(dv.getMonImporteNorCon()) == 1)
                    {
                        dv.setMonImporteNorCon(dv.getMonImporteCon());
                        dv.setMonImporteNorSin(dv.getMonImporteSin());
                        dv.setMonPrecioNorCon(dv.getMonPrecioCon());
                        dv.setMonPrecioNorSin(dv.getMonPrecioSin());
                    }
                    
                    if (dv.getImporteCon().compareTo(dv.getImporteSin()) == 0)
                    {
                        sub0 = sub0.add(dv.getImporteSin());
                        
                        if (monedaVen.getMonId() != 1)
                        {
                            monSub0 = monSub0.add(dv.getMonImporteSin());
                        }
                    }

                    dv.setSinGravar(!calc.gravaImpuesto(dv.getArticulo().getImpuestoList()));
                    dv.setOrden(ord);
                    
                    sub = sub.add(dv.getImporteSin());
                    subNor = subNor.add(dv.getImporteNorSin());
                    
                    if (monedaVen.getMonId() != 1)
                    {
                        monSub = monSub.add(dv.getMonImporteSin());
                        monSubNor = monSubNor.add(dv.getMonImporteNorSin());
                    }
                    
                    dv.setDetalleVPK(new DetalleVPK(venta.getVenId(), dv.getArticulo().getArtId()));

                    if (dv.getDetalleVLoteList() != null && !dv.getDetalleVLoteList().isEmpty())
                    {
                        for(DetalleVLote dvl : dv.getDetalleVLoteList())
                        {
                            dvl.setDetalleVLotePK(new DetalleVLotePK(venta.getVenId(), dv.getArticulo().getArtId(), dvl.getLote().getLotId()));
                        }
                    }

                    if (dv.getDetallePList() != null && !dv.getDetallePList().isEmpty())
                    {
                        for (DetalleP dp : dv.getDetallePList())
                        {
                            dp.setDetallePPK(new DetallePPK(venta.getVenId(), dv.getArticulo().getArtId(), dp.getArticulo1().getArtId()));

                            if (dp.getDetallePLoteList() != null && !dp.getDetallePLoteList().isEmpty())
                            {
                                for (DetallePLote dpl : dp.getDetallePLoteList())
                                {
                                    dpl.setDetallePLotePK(new DetallePLotePK(venta.getVenId(), dv.getArticulo().getArtId(), dp.getArticulo1().getArtId(), dpl.getLote().getLotId()));
                                }
                            }
                        }
                    }

                    em.persist(dv);
                    
                    if (dv.getNotaCredito() != null)
                    {
                        notaCreditoController.actualizarDevolucion(dv.getNotaCredito(), true, em);
                    }
                    
                    if (!dv.getArticulo().getPaqueteList1().isEmpty())
                    {
                        for (Paquete p : dv.getArticulo().getPaqueteList1())
                        {
                            boolean existe = false;
                            
                            if (dv.getDetallePList() != null && !dv.getDetallePList().isEmpty())
                            {
                                for (DetalleP dp : dv.getDetallePList())
                                {
                                    if (dp.getArticulo1().equals(p.getArticulo1()))
                                    {
                                        existe = true;
                                        break;
                                    }
                                }
                            }
                            
                            if (existe) continue;
                            
                            DetalleP dp = new DetalleP(null, p.getArticulo1().getClave(), p.getArticulo1().getDescripcion(), p.getCantidad().multiply(dv.getCantidad()), 
                                                  p.getArticulo1().getUnidad1().getNombre(), p.getArticulo1().getServicio() ? 0 : 1, -2, p.getArticulo1().getLote(), p.getArticulo1().getReceta());
                            dp.setDetalleV(dv);
                            dp.setArticulo1(p.getArticulo1());
                            
                            dp.setDetallePPK(new DetallePPK(venta.getVenId(), dv.getArticulo().getArtId(), p.getArticulo1().getArtId()));
                            
                            em.persist(dp);
                        }
                    }
                    
                    articuloController.updateExistencia(dv.getArticulo(), dv.getCantidad(), his, em);

                    if (dv.getDetalleVLoteList() != null && !dv.getDetalleVLoteList().isEmpty())
                    {
                        for(DetalleVLote dvl : dv.getDetalleVLoteList())
                        {
                            loteController.updateExistenciaActual(dvl.getLote(), dvl.getCantidad(), em);
                        }
                    }

                    if (dv.getDetallePList() != null && !dv.getDetallePList().isEmpty())
                    {
                        for (DetalleP dp : dv.getDetallePList())
                        {
                            if (dp.getDetallePLoteList() != null && !dp.getDetallePLoteList().isEmpty())
                            {
                                for (DetallePLote dpl : dp.getDetallePLoteList())
                                {
                                    loteController.updateExistenciaActual(dpl.getLote(), dpl.getCantidad(), em);
                                }
                            }
                        }
                    }
                    
                    if (documento.equals("Factura CFDI"))
                    {
                        Comprobante.Conceptos.Concepto conc = of.createComprobanteConceptosConcepto();
                        conc.setUnidad(dv.getUnidad());
                        conc.setCantidad(dv.getCantidad());
                        conc.setDescripcion(dv.getDescripcion());
                        conc.setNoIdentificacion(dv.getClave());

                        if (PImpresoras.facturacfdi.isImprimirDescuento())
                        {
                            conc.setImporte(dv.getImporteNorSin());
                            conc.setValorUnitario(dv.getPrecioNorSin());
                        }
                        else
                        {
                            conc.setImporte(dv.getImporteSin());
                            conc.setValorUnitario(dv.getPrecioSin());
                        }
                        
                        if (!dv.getCuentaPredial().equals(""))
                        {
                            Comprobante.Conceptos.Concepto.CuentaPredial cp = of.createComprobanteConceptosConceptoCuentaPredial();
                            cp.setNumero(dv.getCuentaPredial());
                            conc.setCuentaPredial(cp);
                        }
                        
                        if (dv.getNumeroDocAduanero() != null)
                        {
                            TInformacionAduanera tia = of.createTInformacionAduanera();
                            tia.setAduana(dv.getNombreAduana());
                            tia.setNumero(dv.getNumeroDocAduanero());

                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                            XMLGregorianCalendar xmlDate = DatatypeFactory.newInstance().newXMLGregorianCalendar(sdf.format(dv.getFechaDocAduanero()));
                            
                            tia.setFecha(xmlDate);
                            
                            conc.getInformacionAduanera().add(tia);
                        }
                        
                        if (monedaVen.getMonId() != 1)
                        {
                            if (PImpresoras.facturacfdi.isImprimirDescuento())
                            {
                                conc.setImporte(dv.getMonImporteNorSin());
                                conc.setValorUnitario(dv.getMonPrecioNorSin());
                            }
                            else
                            {
                                conc.setImporte(dv.getMonImporteSin());
                                conc.setValorUnitario(dv.getMonPrecioSin());
                            }
                        }

                        cps.getConcepto().add(conc);
                    }
                    
                    ord++;
                }
                
                if (venta.getSubtotal().compareTo(sub) != 0)
                {
                    subtotal = sub;
                    
                    venta.setSubtotal(subtotal);
                    ventaController.actualizarSubtotal(venta.getVenId(), venta.getSubtotal(), em);

                    if (f != null)
                    {
                        f.setSubtotal(venta.getSubtotal());
                        facturaController.actualizarSubtotal(f.getFacId(), venta.getSubtotal(), em);
                    }
                    else if (fcbb != null)
                    {
                        fcbb.setSubtotal(venta.getSubtotal());
                        facturacbbController.actualizarSubtotal(fcbb.getFcbId(), venta.getSubtotal(), em);
                    }
                    else if (fcfdi != null)
                    {
                        fcfdi.setSubtotal(venta.getSubtotal());
                        comp.setSubTotal(fcfdi.getSubtotal());
                        facturacfdiController.actualizarSubtotal(fcfdi.getFcfId(), venta.getSubtotal(), em);
                    }
                }
                
                if (monedaVen.getMonId() != 1 && venta.getMonSubtotal().compareTo(monSub) != 0)
                {
                    monSubtotal = monSub;
                    
                    venta.setMonSubtotal(monSubtotal);
                    ventaController.actualizarMonSubtotal(venta.getVenId(), venta.getMonSubtotal(), em);

                    if (f != null)
                    {
                        f.setMonSubtotal(venta.getMonSubtotal());
                        facturaController.actualizarMonSubtotal(f.getFacId(), venta.getMonSubtotal(), em);
                    }
                    else if (fcbb != null)
                    {
                        fcbb.setMonSubtotal(venta.getMonSubtotal());
                        facturacbbController.actualizarMonSubtotal(fcbb.getFcbId(), venta.getMonSubtotal(), em);
                    }
                    else if (fcfdi != null)
                    {
                        fcfdi.setMonSubtotal(venta.getMonSubtotal());
                        comp.setSubTotal(fcfdi.getMonSubtotal());
                        facturacfdiController.actualizarMonSubtotal(fcfdi.getFcfId(), venta.getMonSubtotal(), em);
                    }
                }
                
                if (sub0.compareTo(BigDecimal.ZERO) != 0)
                {
                    ventaController.actualizarSubtotal0(venta.getVenId(), sub0, monSub0, em);

                    if (f != null)
                    {
                        facturaController.actualizarSubtotal0(f.getFacId(), sub0, monSub0, em);
                    }
                    else if (fcbb != null)
                    {
                        facturacbbController.actualizarSubtotal0(fcbb.getFcbId(), sub0, monSub0, em);
                    }
                    else if (fcfdi != null)
                    {
                        facturacfdiController.actualizarSubtotal0(fcfdi.getFcfId(), sub0, monSub0, em);
                    }
                }
                
                BigDecimal dif = BigDecimal.ZERO;
                BigDecimal monDif = BigDecimal.ZERO;
                for (VentaImp vi : vImp)
                {
                    if (vi.getImpuesto().getTras())
                    {
                        dif = dif.add(calc.calcularImpuestoSin(vi.getSubtotal(), vi.getImpuesto()));
                        vi.setTotal(calc.calcularImpuestoSin(vi.getSubtotal(), vi.getImpuesto()));
                    }
                    else
                    {
                        if (cliente.getRetener())
                        {
                            dif = dif.subtract(calc.calcularImpuestoSin(vi.getSubtotal(), vi.getImpuesto()));
                            vi.setTotal(calc.calcularImpuestoSin(vi.getSubtotal(), vi.getImpuesto()));
                        }
                        else
                        {
                            vi.setTotal(BigDecimal.ZERO.setScale(2));
                        }
                    }

                    if (monedaVen.getMonId() != 1)
                    {
                        if (vi.getImpuesto().getTras())
                        {
                            monDif = monDif.add(calc.calcularImpuestoSin(vi.getMonSubtotal(), vi.getImpuesto()));
                            vi.setMonTotal(calc.calcularImpuestoSin(vi.getMonSubtotal(), vi.getImpuesto()));
                        }
                        else
                        {
                            if (cliente.getRetener())
                            {
                                monDif = monDif.subtract(calc.calcularImpuestoSin(vi.getMonSubtotal(), vi.getImpuesto()));
                                vi.setMonTotal(calc.calcularImpuestoSin(vi.getMonSubtotal(), vi.getImpuesto()));
                            }
                            else
                            {
                                vi.setMonTotal(BigDecimal.ZERO.setScale(2));
                            }
                        }
                    }
                }
                
                dif = this.total.subtract(dif.add(subtotal));
                
                DetalleV ajDv = null;
                
                if (dif.compareTo(BigDecimal.ZERO) != 0)
                {
                    VentaConf venCon = ventaConfController.find(1);

                    if (    documento.equals(Propiedades.properties.FACTURA.getSingular()) 
                            || documento.equals("Factura CBB") 
                            || documento.equals("Factura CFDI") 
                            || (documento.equals(Propiedades.properties.TICKET.getSingular())        && venCon.getAjusteTicket())
                            || (documento.equals(Propiedades.properties.NOTA_VENTA.getSingular())    && venCon.getAjusteNota())
                            || (documento.equals(Propiedades.properties.REMISION.getSingular())      && venCon.getAjusteRemision()))
                    {
                         Articulo a = articuloController.buscarArticuloEliminado("AJXRED1", 3);
                         
                         if (a != null)
                         {
                             DetalleV dv = null;

                             List<Impuesto> lAjImp = new ArrayList<Impuesto>();
                             
                             for (VentaImp vi : vImp) 
                             {
                                 if (vi.getImpuesto().getTras() && vi.getTotal().compareTo(BigDecimal.ZERO) != 0)
                                 {
                                     String nomImp = vi.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", "");
                                     
                                     if (nomImp.equalsIgnoreCase("IVA"))
                                     {
                                        lAjImp.add(vi.getImpuesto());
                                     }
                                 }
                             }
                             
                             a.setImpuestoList(lAjImp);
                             BigDecimal preSin = calc.calcularPrecioSinImpuestos(dif, a.getImpuestoList(), false, BigDecimal.ZERO, 2);

                             if (preSin.compareTo(dif) != 0)
                             {
                                 dv = new DetalleV(null, a.getClave(), a.getDescripcion(), BigDecimal.ONE, "NA", preSin, dif, preSin, dif, preSin, dif, preSin, dif, BigDecimal.ZERO, BigDecimal.ZERO, preSin, dif, false, a.getCaracteristicas(),ord, true, false, BigDecimal.ZERO,a.getCuentaPredial(),0,-2,a.getLote(),a.getReceta(),0);
                                 
                                 BigDecimal iCal = BigDecimal.ZERO;
                                 for (VentaImp vi : vImp)
                                 {
                                     if (a.getImpuestoList().indexOf(vi.getImpuesto()) != -1)
                                     {
                                        iCal = iCal.add(calc.calcularImpuestoSin(preSin, vi.getImpuesto()));
                                        vi.setTotal(vi.getTotal().add(calc.calcularImpuestoSin(preSin, vi.getImpuesto())));
                                        vi.setSubtotal(vi.getSubtotal().add(preSin));
                                     }
                                 }
                                 
                                 if (preSin.add(iCal).compareTo(dif) != 0 && !lAjImp.isEmpty())
                                 {
                                     Impuesto imp = lAjImp.get(0);
                                     
                                     for (VentaImp vi : vImp)
                                     {
                                         if (vi.getImpuesto().equals(imp))
                                         {
                                             vi.setTotal(vi.getTotal().add(dif.subtract(preSin.add(iCal)).setScale(2, RoundingMode.HALF_UP)));
                                         }
                                     }
                                 }
                             }
                             else
                             {
                                 dv = new DetalleV(null, a.getClave(), a.getDescripcion(), BigDecimal.ONE, "NA", dif, dif, dif, dif, dif, dif, dif, dif, BigDecimal.ZERO, BigDecimal.ZERO, dif, dif, false, a.getCaracteristicas(), ord, true, false, BigDecimal.ZERO,a.getCuentaPredial(),0,-2,a.getLote(),a.getReceta(),0);
                                 
                                 for (VentaImp vi : vImp)
                                 {
                                     if (a.getImpuestoList().indexOf(vi.getImpuesto()) != -1)
                                     {
                                        vi.setSubtotal(vi.getSubtotal().add(preSin));
                                     }
                                 }
                             }

                             if (dif.compareTo(BigDecimal.ZERO) == -1)
                             {
                                 dv.setDescripcion("DESCUENTO POR REDONDEO");
                             }
                             else
                             {
                                 dv.setDescripcion("CARGO POR REDONDEO");
                             }

                             dv.setArticulo(a);
                             dv.setVenta(venta);
                             dv.setDetalleVPK(new DetalleVPK(venta.getVenId(), a.getArtId()));

                             em.persist(dv);
                             ajDv = dv;
                             
                             if (documento.equals("Factura CFDI"))
                             {
                                 Comprobante.Conceptos.Concepto conc = of.createComprobanteConceptosConcepto();
                                 conc.setUnidad(dv.getUnidad());
                                 conc.setImporte(dv.getImporteSin());
                                 conc.setCantidad(dv.getCantidad());
                                 conc.setDescripcion(dv.getDescripcion());
                                 conc.setValorUnitario(dv.getPrecioSin());
                                 conc.setNoIdentificacion(dv.getClave());

                                 cps.getConcepto().add(conc);
                             }
                             
                             subNor = subNor.add(preSin);

                             venta.setSubtotal(venta.getSubtotal().add(preSin));
                             ventaController.actualizarSubtotal(venta.getVenId(), venta.getSubtotal(), em);

                             if (f != null)
                             {
                                 f.setSubtotal(venta.getSubtotal());
                                 facturaController.actualizarSubtotal(f.getFacId(), venta.getSubtotal(), em);
                             }
                             else if (fcbb != null)
                             {
                                 fcbb.setSubtotal(venta.getSubtotal());
                                 facturacbbController.actualizarSubtotal(fcbb.getFcbId(), venta.getSubtotal(), em);
                             }
                             else if (fcfdi != null)
                             {
                                 fcfdi.setSubtotal(venta.getSubtotal());
                                 comp.setSubTotal(fcfdi.getSubtotal());
                                 facturacfdiController.actualizarSubtotal(fcfdi.getFcfId(), venta.getSubtotal(), em);
                             }

                             List<Impuesto> li = dv.getArticulo().getImpuestoList();
                             
                             for (Impuesto imp : li) 
                             {
                                 DetalleVImpuesto dvi = new DetalleVImpuesto(new DetalleVImpuestoPK(venta.getVenId(), dv.getArticulo().getArtId(), imp.getImpId()), imp.getNombre(), imp.getImpuesto(), imp.getTras());
                                 em.persist(dvi);
                             }
                         }
                     }
                }
                 
                if (monedaVen.getMonId() != 1)
                {
                    monDif = this.monTotal.subtract(monDif.add(monSubtotal));

                    if (monDif.compareTo(BigDecimal.ZERO) != 0)
                    {
                        VentaConf venCon = ventaConfController.find(1);

                        if (    documento.equals(Propiedades.properties.FACTURA.getSingular()) 
                                || documento.equals("Factura CBB") 
                                || documento.equals("Factura CFDI") 
                                || (documento.equals(Propiedades.properties.TICKET.getSingular())        && venCon.getAjusteTicket())
                                || (documento.equals(Propiedades.properties.NOTA_VENTA.getSingular())    && venCon.getAjusteNota())
                                || (documento.equals(Propiedades.properties.REMISION.getSingular())      && venCon.getAjusteRemision()))
                        {
                             Articulo a = articuloController.buscarArticuloEliminado("AJXRED1", 3);

                             if (a != null)
                             {
                                 DetalleV dv = null;

                                 List<Impuesto> lAjImp = new ArrayList<Impuesto>();

                                 for (VentaImp vi : vImp) 
                                 {
                                     if (vi.getImpuesto().getTras() && vi.getTotal().compareTo(BigDecimal.ZERO) != 0)
                                     {
                                         String nomImp = vi.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", "");

                                         if (nomImp.equalsIgnoreCase("IVA"))
                                         {
                                            lAjImp.add(vi.getImpuesto());
                                         }
                                     }
                                 }

                                 a.setImpuestoList(lAjImp);
                                 BigDecimal preSin = calc.calcularPrecioSinImpuestos(monDif, a.getImpuestoList(), false, BigDecimal.ZERO, 2);

                                 if (preSin.compareTo(monDif) != 0)
                                 {
                                     if (ajDv == null)
                                     {
                                        dv = new DetalleV(null, a.getClave(), a.getDescripcion(), BigDecimal.ONE, "NA", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, false, a.getCaracteristicas(),ord, true, false, BigDecimal.ZERO,a.getCuentaPredial(),0,-2,a.getLote(),a.getReceta(),0);

                                        BigDecimal iCal = BigDecimal.ZERO;
                                        for (VentaImp vi : vImp)
                                        {
                                            if (a.getImpuestoList().indexOf(vi.getImpuesto()) != -1)
                                            {
                                               iCal = iCal.add(calc.calcularImpuestoSin(preSin, vi.getImpuesto()));
                                               vi.setMonTotal(vi.getMonTotal().add(calc.calcularImpuestoSin(preSin, vi.getImpuesto())));
                                               vi.setMonSubtotal(vi.getMonSubtotal().add(preSin));
                                            }
                                        }

                                        if (preSin.add(iCal).compareTo(monDif) != 0 && !lAjImp.isEmpty())
                                        {
                                            Impuesto imp = lAjImp.get(0);

                                            for (VentaImp vi : vImp)
                                            {
                                                if (vi.getImpuesto().equals(imp))
                                                {
                                                    vi.setMonTotal(vi.getMonTotal().add(monDif.subtract(preSin.add(iCal)).setScale(2, RoundingMode.HALF_UP)));
                                                }
                                            }
                                        }

                                        dv.setMonImporteCon(monDif);
                                        dv.setMonImporteNorCon(monDif);
                                        dv.setMonImporteNorSin(preSin);
                                        dv.setMonImporteSin(preSin);
                                        dv.setMonPrecioCon(monDif);
                                        dv.setMonPrecioNorCon(monDif);
                                        dv.setMonPrecioNorSin(preSin);
                                        dv.setMonPrecioSin(preSin);
                                     }
                                     else
                                     {
                                         BigDecimal iCal = BigDecimal.ZERO;
                                         for (VentaImp vi : vImp)
                                         {
                                             if (ajDv.getArticulo().getImpuestoList().indexOf(vi.getImpuesto()) != -1)
                                             {
                                                iCal = iCal.add(calc.calcularImpuestoSin(preSin, vi.getImpuesto()));
                                                vi.setMonTotal(vi.getMonTotal().add(calc.calcularImpuestoSin(preSin, vi.getImpuesto())));
                                                vi.setMonSubtotal(vi.getMonSubtotal().add(preSin));
                                             }
                                         }

                                         if (preSin.add(iCal).compareTo(monDif) != 0 && !lAjImp.isEmpty())
                                         {
                                             Impuesto imp = lAjImp.get(0);

                                             for (VentaImp vi : vImp)
                                             {
                                                 if (vi.getImpuesto().equals(imp))
                                                 {
                                                     vi.setMonTotal(vi.getMonTotal().add(monDif.subtract(preSin.add(iCal)).setScale(2, RoundingMode.HALF_UP)));
                                                 }
                                             }
                                         }
                                         
                                        ajDv.setMonImporteCon(monDif);
                                        ajDv.setMonImporteNorCon(monDif);
                                        ajDv.setMonImporteNorSin(preSin);
                                        ajDv.setMonImporteSin(preSin);
                                        ajDv.setMonPrecioCon(monDif);
                                        ajDv.setMonPrecioNorCon(monDif);
                                        ajDv.setMonPrecioNorSin(preSin);
                                        ajDv.setMonPrecioSin(preSin);
                                     }
                                 }
                                 else
                                 {
                                     if (ajDv == null)
                                     {
                                        dv = new DetalleV(null, a.getClave(), a.getDescripcion(), BigDecimal.ONE, "NA", BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, false, a.getCaracteristicas(), ord, true, false, BigDecimal.ZERO,a.getCuentaPredial(),0,-2,a.getLote(),a.getReceta(),0);
                                        dv.setMonImporteCon(monDif);
                                        dv.setMonImporteNorCon(monDif);
                                        dv.setMonImporteNorSin(preSin);
                                        dv.setMonImporteSin(preSin);
                                        dv.setMonPrecioCon(monDif);
                                        dv.setMonPrecioNorCon(monDif);
                                        dv.setMonPrecioNorSin(preSin);
                                        dv.setMonPrecioSin(preSin);
                                     }
                                     else
                                     {
                                        ajDv.setMonImporteCon(monDif);
                                        ajDv.setMonImporteNorCon(monDif);
                                        ajDv.setMonImporteNorSin(preSin);
                                        ajDv.setMonImporteSin(preSin);
                                        ajDv.setMonPrecioCon(monDif);
                                        ajDv.setMonPrecioNorCon(monDif);
                                        ajDv.setMonPrecioNorSin(preSin);
                                        ajDv.setMonPrecioSin(preSin);
                                     }
                                 }

                                 if (monDif.compareTo(BigDecimal.ZERO) == -1)
                                 {
                                     if (ajDv == null)
                                     {
                                        dv.setDescripcion("DESCUENTO POR REDONDEO");
                                     }
                                     else
                                     {
                                         ajDv.setDescripcion("DESCUENTO POR REDONDEO");
                                     }
                                 }
                                 else
                                 {
                                     if (ajDv == null)
                                     {
                                        dv.setDescripcion("CARGO POR REDONDEO");
                                     }
                                     else
                                     {
                                         ajDv.setDescripcion("CARGO POR REDONDEO");
                                     }
                                 }

                                 if (ajDv == null)
                                 {
                                    dv.setArticulo(a);
                                    dv.setVenta(venta);
                                    dv.setDetalleVPK(new DetalleVPK(venta.getVenId(), a.getArtId()));

                                    em.persist(dv);
                                 }
                                 else
                                 {
                                     em.merge(ajDv);
                                 }

                                 if (documento.equals("Factura CFDI"))
                                 {
                                     if (ajDv == null)
                                     {
                                        Comprobante.Conceptos.Concepto conc = of.createComprobanteConceptosConcepto();
                                        conc.setUnidad(dv.getUnidad());
                                        conc.setImporte(dv.getMonImporteSin());
                                        conc.setCantidad(dv.getCantidad());
                                        conc.setDescripcion(dv.getDescripcion());
                                        conc.setValorUnitario(dv.getMonPrecioSin());
                                        conc.setNoIdentificacion(dv.getClave());

                                        cps.getConcepto().add(conc);
                                     }
                                     else
                                     {
                                         cps.getConcepto().get(cps.getConcepto().size()-1).setImporte(ajDv.getMonImporteSin());
                                         cps.getConcepto().get(cps.getConcepto().size()-1).setValorUnitario(ajDv.getMonPrecioSin());
                                     }
                                 }

                                 monSubNor = monSubNor.add(preSin);

                                 venta.setMonSubtotal(venta.getMonSubtotal().add(preSin));
                                 ventaController.actualizarMonSubtotal(venta.getVenId(), venta.getMonSubtotal(), em);

                                 if (f != null)
                                 {
                                     f.setMonSubtotal(venta.getMonSubtotal());
                                     facturaController.actualizarMonSubtotal(f.getFacId(), venta.getMonSubtotal(), em);
                                 }
                                 else if (fcbb != null)
                                 {
                                     fcbb.setMonSubtotal(venta.getMonSubtotal());
                                     facturacbbController.actualizarMonSubtotal(fcbb.getFcbId(), venta.getMonSubtotal(), em);
                                 }
                                 else if (fcfdi != null)
                                 {
                                     fcfdi.setMonSubtotal(venta.getMonSubtotal());
                                     comp.setSubTotal(fcfdi.getMonSubtotal());
                                     facturacfdiController.actualizarMonSubtotal(fcfdi.getFcfId(), venta.getMonSubtotal(), em);
                                 }

                                 if (dv != null)
                                 {
                                     List<Impuesto> li = dv.getArticulo().getImpuestoList();

                                     for (Impuesto imp : li) 
                                     {
                                         DetalleVImpuesto dvi = new DetalleVImpuesto(new DetalleVImpuestoPK(venta.getVenId(), dv.getArticulo().getArtId(), imp.getImpId()), imp.getNombre(), imp.getImpuesto(), imp.getTras());
                                         em.persist(dvi);
                                     }
                                 }
                             }
                        }
                    }
                    else
                    {
                        if (ajDv != null)
                        {
                            if (fcfdi != null)
                            {
                                cps.getConcepto().remove(cps.getConcepto().size()-1);

                                fcfdi.setMonSubtotal(venta.getMonSubtotal());
                                comp.setSubTotal(fcfdi.getMonSubtotal());
                                facturacfdiController.actualizarMonSubtotal(fcfdi.getFcfId(), venta.getMonSubtotal(), em);
                            }

                            em.remove(ajDv);
                        }
                     }
                }
                 
                 if (PImpresoras.facturacfdi.isImprimirDescuento() && documento.equals("Factura CFDI"))
                 {
                     if (this.descuento.compareTo(BigDecimal.ZERO) == 0) subNor = fcfdi.getSubtotal();
                     
                     BigDecimal desFac = subNor.subtract(fcfdi.getSubtotal());
                     BigDecimal monDesFac = null;
                     
                     if (monedaVen.getMonId() == 1)
                     {
                         monSubNor = null;
                         
                         comp.setSubTotal(subNor);
                         comp.setDescuento(desFac);
                     }
                     else
                     {
                         if (this.monDescuento.compareTo(BigDecimal.ZERO) == 0) monSubNor = fcfdi.getMonSubtotal();

                         monDesFac = monSubNor.subtract(fcfdi.getMonSubtotal());
                         
                         comp.setSubTotal(monSubNor);
                         comp.setDescuento(monDesFac);
                     }
                     
                     facturacfdiController.actualizarDescuentosFacturas(fcfdi.getFcfId(), subNor, desFac, monSubNor, monDesFac, em);
                 }
                 
                 if (PImpresoras.facturacbb.isImprimirDescuento() && documento.equals("Factura CBB"))
                 {
                     if (this.descuento.compareTo(BigDecimal.ZERO) == 0) subNor = fcbb.getSubtotal();
                     
                     BigDecimal desFac = subNor.subtract(fcbb.getSubtotal());
                     BigDecimal monDesFac = null;
                     
                     if (monedaVen.getMonId() == 1)
                     {
                         monSubNor = null;
                     }
                     else
                     {
                         if (this.monDescuento.compareTo(BigDecimal.ZERO) == 0) monSubNor = fcbb.getMonSubtotal();

                         monDesFac = monSubNor.subtract(fcbb.getMonSubtotal());
                     }
                     
                     facturacbbController.actualizarDescuentosFacturas(fcbb.getFcbId(), subNor, desFac, monSubNor, monDesFac, em);
                 }
                 
                 if (PImpresoras.factura.isImprimirDescuento() && documento.equals(Propiedades.properties.FACTURA.getSingular()))
                 {
                     if (this.descuento.compareTo(BigDecimal.ZERO) == 0) subNor = f.getSubtotal();
                     
                     BigDecimal desFac = subNor.subtract(f.getSubtotal());
                     BigDecimal monDesFac = null;
                     
                     if (monedaVen.getMonId() == 1)
                     {
                         monSubNor = null;
                     }
                     else
                     {
                         if (this.monDescuento.compareTo(BigDecimal.ZERO) == 0) monSubNor = f.getMonSubtotal();

                         monDesFac = monSubNor.subtract(f.getMonSubtotal());
                     }

                     facturaController.actualizarDescuentosFacturas(f.getFacId(), subNor, desFac, monSubNor, monDesFac, em);
                 }
                 
                 BigDecimal totImpTra = BigDecimal.ZERO.setScale(2);
                 BigDecimal totImpRet = BigDecimal.ZERO.setScale(2);
                 BigDecimal totImpTraLoc = BigDecimal.ZERO.setScale(2);
                 BigDecimal totImpRetLoc = BigDecimal.ZERO.setScale(2);
                 
                 for (VentaImp vi : vImp) 
                 {
                     em.persist(vi);

                     if (f != null) 
                     {
                          FacturaImp fi = new FacturaImp(new FacturaImpPK(f.getFacId(), vi.getImpuesto().getImpId()), vi.getTotal(), vi.getTras(), vi.getOrden());
                          fi.setFactura(f);
                          fi.setImpuesto(vi.getImpuesto());
                          fi.setTotal(vi.getTotal());
                          fi.setSubtotal(vi.getSubtotal());

                          if (monedaVen.getMonId() != 1)
                          {
                              fi.setMonTotal(vi.getMonTotal());
                              fi.setMonSubtotal(vi.getMonSubtotal());
                          }

                          em.persist(fi);
                     }
                     else if (fcbb != null)
                     {
                         FacturacbbImp fcbbi = new FacturacbbImp(new FacturacbbImpPK(fcbb.getFcbId(), vi.getImpuesto().getImpId()), vi.getTotal(), (vi.getImpuesto().getTras() ? "" : "RET. ") + vi.getImpuesto().getNombre(), vi.getImpuesto().getImpuesto(), vi.getTras(), vi.getOrden());
                         fcbbi.setFacturacbb(fcbb);
                         fcbbi.setImpuesto(vi.getImpuesto());
                         fcbbi.setTotal(vi.getTotal());
                         fcbbi.setSubtotal(vi.getSubtotal());

                         fcbbi.setValor(vi.getImpuesto().getImpuesto());
                         fcbbi.setNombreImp((vi.getImpuesto().getTras() ? "" : "RET. ") + vi.getImpuesto().getNombre());

                         if (monedaVen.getMonId() != 1)
                         {
                             fcbbi.setMonTotal(vi.getMonTotal());
                             fcbbi.setMonSubtotal(vi.getMonSubtotal());
                         }

                         em.persist(fcbbi);
                     }
                     else if (fcfdi != null)
                     {
                         FacturacfdiImp fcfdii = new FacturacfdiImp(new FacturacfdiImpPK(fcfdi.getFcfId(), vi.getImpuesto().getImpId()), vi.getTotal(), (vi.getImpuesto().getTras() ? "" : "RET. ") + vi.getImpuesto().getNombre(), vi.getImpuesto().getImpuesto(), vi.getTras(), vi.getOrden());
                         fcfdii.setFacturacfdi(fcfdi);
                         fcfdii.setImpuesto(vi.getImpuesto());
                         fcfdii.setTotal(vi.getTotal());
                         fcfdii.setSubtotal(vi.getSubtotal());
                         fcfdii.setValor(vi.getImpuesto().getImpuesto());
                         fcfdii.setNombreImp((vi.getImpuesto().getTras() ? "" : "RET. ") + vi.getImpuesto().getNombre());

                         if (monedaVen.getMonId() != 1)
                         {
                             fcfdii.setMonTotal(vi.getMonTotal());
                             fcfdii.setMonSubtotal(vi.getMonSubtotal());
                         }

                         em.persist(fcfdii);
                         
                         if (vi.getImpuesto().getTras())
                         {
                             if (vi.getImpuesto().getLocal())
                             {
                                 ImpuestosLocales.TrasladosLocales t = ofImp.createImpuestosLocalesTrasladosLocales();
                                 t.setImporte(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                                 t.setImpLocTrasladado(vi.getImpuesto().getNombre());
                                 t.setTasadeTraslado(fcfdii.getValor());

                                 impsLoc.getRetencionesLocalesAndTrasladosLocales().add(t);

                                 totImpTraLoc = totImpTraLoc.add(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                             }
                             else
                             {
                                 Comprobante.Impuestos.Traslados.Traslado t = of.createComprobanteImpuestosTrasladosTraslado();
                                 t.setImporte(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                                 t.setImpuesto(vi.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", ""));
                                 t.setTasa(fcfdii.getValor());

                                 tras.getTraslado().add(t);

                                 totImpTra = totImpTra.add(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                             }
                         }
                         else
                         {
                             if (vi.getImpuesto().getLocal())
                             {
                                 ImpuestosLocales.RetencionesLocales r = ofImp.createImpuestosLocalesRetencionesLocales();
                                 r.setImporte(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                                 r.setImpLocRetenido(vi.getImpuesto().getNombre());
                                 r.setTasadeRetencion(fcfdii.getValor());

                                 impsLoc.getRetencionesLocalesAndTrasladosLocales().add(r);

                                 totImpRetLoc = totImpRetLoc.add(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                             }
                             else
                             {
                                 Comprobante.Impuestos.Retenciones.Retencion r = of.createComprobanteImpuestosRetencionesRetencion();
                                 r.setImporte(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                                 r.setImpuesto(vi.getImpuesto().getNombre().replaceAll("[^A-Za-z]+", ""));

                                 rete.getRetencion().add(r);

                                 totImpRet = totImpRet.add(monedaVen.getMonId() == 1 ? fcfdii.getTotal() : fcfdii.getMonTotal());
                             }
                         }
                     }
                 }

                 em.flush();

                 for (VentaTipoPagoMov vtpm : lPag)
                 {
                     VentaTipoPago vtp = vtpm.getVentaTipoPago();
                     vtp.setVentaTipoPagoPK(new VentaTipoPagoPK(venta.getVenId(), vtp.getTipoPago().getTpaId()));
                     
                     TipoPago tp = vtp.getTipoPago();
                     
                     switch (tp.getTpaId())
                     {
                         case 1:
                             BigDecimal ent = vtp.getTotal().subtract(cambio);

                             if (ent.compareTo(BigDecimal.ZERO) != 0 || this.total.compareTo(BigDecimal.ZERO) == 0)
                             {
                                 Movimiento m = new Movimiento(null, ent, vtpm.getComentario(), 1,1);
                                 m.setTipoPago(tp);
                                 m.setVenta(venta);

                                 System.out.println("Venta Mov: " + m.getVenta());
                                 m.setCaja(PCajas.cajaSel);

                                 guardarMovimiento(m, fecAct, em);
                             }
                             
                             break;
                         case 3:
                             break;
                         default:
                             if (vtp.getTotal().compareTo(BigDecimal.ZERO) != 0)
                             {
                                Movimiento m = new Movimiento(null, vtp.getTotal(), vtpm.getComentario(), 1, 1);
                                m.setTipoPago(tp);
                                m.setVenta(venta);
                                m.setCaja(PCajas.cajaSel);

                                guardarMovimiento(m, fecAct, em);
                             }
                     }
                     
                     vtp.setVenta(venta);
                     
                     em.persist(vtp);
                 }
                 
                 if (cc != null)
                 {
                     cc.setCliente(cliente);
                     cc.setVenta(this.venta);
                     
                     em.persist(cc);
                     em.flush();

                     HistorialAuxiliar.historialController.create(0, CreditoCliente.class.getSimpleName(), cc.getCclId(), em);
                 }

                 if (documento.equals("Factura CFDI"))
                 {
                     try
                     {
                        imps.setTotalImpuestosTrasladados(totImpTra);
                        imps.setTraslados(tras);

                        if (!rete.getRetencion().isEmpty())
                        {
                            imps.setTotalImpuestosRetenidos(totImpRet);
                            imps.setRetenciones(rete);
                        }

                        comp.setImpuestos(imps);
                        comp.setConceptos(cps);

                        if (!impsLoc.getRetencionesLocalesAndTrasladosLocales().isEmpty())
                        {
                            impsLoc.setTotaldeRetenciones(totImpRetLoc);
                            impsLoc.setTotaldeTraslados(totImpTraLoc);
                            impsLoc.setVersion("1.0");

                            cmpl.getAny().add(impsLoc);
                        }

                        for (Object cmp : complementos)
                        {
                            cmpl.getAny().add(cmp);
                        }

                        if (!cmpl.getAny().isEmpty())
                        {
                            comp.setComplemento(cmpl);
                        }

                        MiCFD32 cfd = new MiCFD32(comp);
                        cfd.sellarComprobante(key, cert);

                        try
                        {
                            cfd.validar();
                            cfd.verificar();
                        }
                        catch (Exception ex)
                        {
                            String msg = ex.getMessage() + "\n" + ex.getCause();

                            if (msg.indexOf("t_RFC") != -1)
                            {
                                msg = "Información Incompleta: Verifica el RFC del Emisor y del Receptor";
                            }
                            else if (msg.indexOf("codigoPostal") != -1)
                            {
                                msg = "Información Incompleta: Verifica el Código Postal del Emisor y del Receptor";
                            }
                            else if (msg.indexOf("localidad") != -1)
                            {
                                msg = "Información Incompleta: Verifica la Localidad del Emisor y del Receptor";
                            }
                            else if (msg.indexOf("municipio") != -1)
                            {
                                msg = "Información Incompleta: Verifica el Municipio del Emisor y del Receptor";
                            }
                            else if (msg.indexOf("estado") != -1)
                            {
                                msg = "Información Incompleta: Verifica el Estado del Emisor y del Receptor";
                            }
                            else if (msg.indexOf("pais") != -1)
                            {
                                msg = "Información Incompleta: Verifica el País del Emisor y del Receptor";
                            }

                            JOptionPane.showMessageDialog(getMainFrame(), msg, "Mensaje", JOptionPane.ERROR_MESSAGE);
                            throw ex;
                        }

                        ByteArrayOutputStream baos = new ByteArrayOutputStream();

                        cfd.guardar(baos);

                        xmlCfdi.setCfdi(baos.toByteArray());
                        xmlCfdiController.actualizarXML(xmlCfdi.getXcfId(), xmlCfdi.getCfdi(), em);

                        try
                        {
                            BasicTextEncryptor bte = new BasicTextEncryptor();
                            bte.setPassword(e.getUsuario());

                            JalralioWS.jalralioWS.actualizarTimbres(e.getUsuario(), bte.decrypt(e.getPassword()), JalralioException.check(e.getClaveApi()));

                            if (JalralioWS.jalralioWS.getTimbres() <= 0)
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "No tienes timbres disponibles, adquiere timbres en www.timbres.example", "Mensaje", JOptionPane.ERROR_MESSAGE);
                                throw new RollbackException("Error");
                            }

                            byte[] xmlTim = StampWS.createStamp(xmlCfdi.getCfdi());

                            MiCFD32 cfdTim = new MiCFD32(new ByteArrayInputStream(xmlTim));

                            Comprobante compTim = (Comprobante) cfdTim.getComprobante().getComprobante();

                            String uuid = "";

                            List<Object> lObj = compTim.getComplemento().getAny();

                            for (Object o : lObj)
                            {
                                if (o instanceof TimbreFiscalDigital)
                                {
                                    TimbreFiscalDigital tfd = (TimbreFiscalDigital) o;

                                    uuid = tfd.getUUID();

                                    facturacfdiController.actualizarTimbrado(fcfdi.getFcfId(), tfd.getNoCertificadoSAT(), tfd.getFechaTimbrado(), tfd.getSelloCFD(), tfd.getSelloSAT(), uuid, cfdTim.getCadenaOriginalSat(tfd), compTim.getNoCertificado(), em);
                                    break;
                                }
                            }

                            DecimalFormatSymbols dfs = new DecimalFormatSymbols();
                            dfs.setDecimalSeparator('.');

                            NumberFormat formatter = new DecimalFormat("0000000000.000000", dfs);

                            String cod = "?re=" + compTim.getEmisor().getRfc() + "&rr=" + compTim.getReceptor().getRfc() + "&tt=" + formatter.format(compTim.getTotal()) + "&id=" + uuid;

                            BufferedImage image = QRCodeCBB.encode(cod, ErrorCorrectionLevel.Q, 217);

                            ByteArrayOutputStream imageCbb = new ByteArrayOutputStream();

                            ImageIO.write(image, "png", imageCbb);

                            xmlCfdiController.actualizarXMLyCBB(xmlCfdi.getXcfId(), xmlTim, imageCbb.toByteArray(), true, em);

                            try
                            {
                                JalralioWS.jalralioWS.timbrar(e.getUsuario(), bte.decrypt(e.getPassword()), (cod + "&mo=" + monedaVen.getAbr()), JalralioException.check(e.getClaveApi()), 1);
                            }
                            catch (Exception ex)
                            {
                                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                            }
                        }
                        catch(Exception ex)
                        {
                            if (ex instanceof CFDiException)
                            {
                                CFDiException cfdi = (CFDiException) ex;

                                String msg = cfdi.getText();

                                if (msg.contains("t_RFC"))
                                {
                                    msg = "Información Incompleta: Verifica el RFC del Emisor y del Receptor";
                                }
                                else if (msg.contains("codigoPostal"))
                                {
                                    msg = "Información Incompleta: Verifica el Código Postal del Emisor y del Receptor";
                                }
                                else if (msg.contains("localidad"))
                                {
                                    msg = "Información Incompleta: Verifica la Localidad del Emisor y del Receptor";
                                }
                                else if (msg.contains("municipio"))
                                {
                                    msg = "Información Incompleta: Verifica el Municipio del Emisor y del Receptor";
                                }
                                else if (msg.contains("estado"))
                                {
                                    msg = "Información Incompleta: Verifica el Estado del Emisor y del Receptor";
                                }
                                else if (msg.contains("pais"))
                                {
                                    msg = "Información Incompleta: Verifica el País del Emisor y del Receptor";
                                }

                                JOptionPane.showMessageDialog(getMainFrame(), msg, "Mensaje", JOptionPane.ERROR_MESSAGE);
                            }
                            else if (ex instanceof StampException)
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "StampException: " + ex.getMessage(), "Mensaje", JOptionPane.ERROR_MESSAGE);
                            }
                            else if (ex instanceof RemoteException)
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "RemoteException: " + ex.getMessage(), "Mensaje", JOptionPane.ERROR_MESSAGE);
                            }
                            else if (!(ex instanceof RollbackException))
                            {
                                JOptionPane.showMessageDialog(getMainFrame(), "Verifica tu conexión a internet", "Mensaje", JOptionPane.ERROR_MESSAGE);
                            }

                            Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                            throw new RollbackException("Error");
                        }
                     
                     }
                     catch (Exception ex)
                     {
                         Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                         throw new RollbackException("Error");
                     }
                 }
                
                em.flush();

                for (DetalleV dv : listaDetalle)
                {
                    if (dv.getTipo() != 0 && dv.getTransaccionRpm() != null)
                    {
                        tRpm = dv.getTransaccionRpm();
                        TransactionResponse tRes = null;

                        Rpm rpm = dv.getArticulo().getServicioRpm().getRpm();

                        try
                        {
                            System.out.println("R1");
                            tRes = MultiWS.multiWS.doTransaction(rpm.getUrl(), rpm.getTimeout(), tRpm);
                            System.out.println("R2");
                            
                            if (tRes != null && tRes.getResponseCode().equals("011"))
                            {
                                System.out.println("R3");
                                
                                try { Thread.sleep(5000); } catch (Exception ex) { Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex); }
                                System.out.println("R4");
                                
                                tRes = MultiWS.multiWS.checkTransaction(rpm.getUrl(), rpm.getTimeout(), tRpm);
                                System.out.println("R5");
                            }
                        }
                        catch (Exception e1)
                        {
                            System.out.println("R6");
                            
                            try { Thread.sleep(5000); } catch (Exception ex) { Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex); }
                            System.out.println("R7");
                            
                            try 
                            { 
                                tRes = MultiWS.multiWS.checkTransaction(rpm.getUrl(), rpm.getTimeout(), tRpm); 
                                System.out.println("R8");
                            } 
                            catch (Exception ex) 
                            { 
                                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex); 
                                System.out.println("R9");
                            }
                        }
                        
                        System.out.println("R10");
                        
                        if (tRes == null || tRes.getResponseCode().equals("011"))
                        {
                            System.out.println("R11");
                            
                            try { Thread.sleep(5000); } catch (Exception ex) { Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex); }
                            System.out.println("R12");
                            
                            try 
                            { 
                                tRes = MultiWS.multiWS.checkTransaction(rpm.getUrl(), rpm.getTimeout(), tRpm); 
                                System.out.println("R13");
                            } 
                            catch (Exception ex) 
                            { 
                                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex); 
                                System.out.println("R14");
                            }
                        }

                        System.out.println("R10A");
                        
                        if (tRes == null || tRes.getResponseCode().equals("011"))
                        {
                            System.out.println("R11A");
                            
                            try { Thread.sleep(5000); } catch (Exception ex) { Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex); }
                            System.out.println("R12A");
                            
                            try 
                            { 
                                tRes = MultiWS.multiWS.checkTransaction(rpm.getUrl(), rpm.getTimeout(), tRpm); 
                                System.out.println("R13A");
                            } 
                            catch (Exception ex) 
                            { 
                                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex); 
                                System.out.println("R14A");
                            }
                        }
                        
                        System.out.println("R15");
                        
                        if (tRes != null)
                        {
                            System.out.println("R16");
                            
                            tRpm.setResponseCode(tRes.getResponseCode());
                            tRpm.setResponseMessage(tRes.getResponseMessage());
                            tRpm.setTransactionId(BigInteger.valueOf(tRes.getTransactionId()));
                            tRpm.setTransactionDate(tRes.getTransactionDate().getTime());
                            tRpm.setProviderAuthorization(tRes.getProviderAuthorization());
                            tRpm.setLegalInformation(tRes.getLegalInformation());
                            tRpm.setInfo1(tRes.getAditionalInfo1());
                            tRpm.setInfo2(tRes.getAditionalInfo2());
                            tRpm.setInfo3(tRes.getAditionalInfo3());
                            tRpm.setInfo4(tRes.getAditionalInfo4());
                            tRpm.setInfo5(tRes.getAditionalInfo5());
                            tRpm.setInfo6(tRes.getAditionalInfo6());

                            System.out.println("R17");
                            em.merge(tRpm);
                            System.out.println("R18");
                            
                            String sb = "";
                            
                            try
                            {
                                sb += "------------------------\n";
                                sb += "RECARGA/PAGO DE SERVICIO\n"; 
                                sb += "------------------------\n";

                                if (!tRpm.getReference1().equals(""))
                                {
                                    sb += dv.getArticulo().getServicioRpm().getReference1() + ": " + tRpm.getReference1();
                                    sb += "\n";
                                }

                                if (!tRpm.getReference2().equals(""))
                                {
                                    sb += dv.getArticulo().getServicioRpm().getReference2() + ": " + tRpm.getReference2();
                                    sb += "\n";
                                }

                                if (!tRpm.getReference3().equals(""))
                                {
                                    sb += dv.getArticulo().getServicioRpm().getReference3() + ": " + tRpm.getReference3();
                                    sb += "\n";
                                }

                                sb += "# DE AUTO: " + tRpm.getProviderAuthorization();
                                sb += "\n";
                                sb += tRpm.getResponseMessage();
                                sb += "\n------------------------\n";
                                sb += "FECHA Y HORA"; 
                                sb += "\n";
                                sb += new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").format(tRpm.getFecha());
                                sb += "\n------------------------";
                            }
                            catch (Exception ex)
                            {
                                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            
                            dv.setCaracteristicas(sb);
                            
                            em.merge(dv);
                    
                            if (!tRes.getResponseCode().equals("000") && !tRes.getResponseCode().equals("011"))
                            {
                                System.out.println("R19");
                                throw new RPS("Error RPS: " + tRes.getResponseCode() + " - " + tRes.getResponseMessage());
                            }
                            
                            try
                            {
                                if (e == null) e = empresaController.find(1);

                                JalralioWS.jalralioWS.registraRPS(BigInteger.valueOf(tRpm.getProductId()), tRpm.getAmount(), tRpm.getResponseCode(), tRpm.getTransactionId(), tRpm.getTransactionDate(), JalralioException.check(e.getClaveApi()));
                            }
                            catch (Exception ex)
                            {
                                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                            }
                            
                            PMultiservicios.recargarSaldos();
                            System.out.println("R20");
                        }
                        else
                        {
                            JOptionPane.showMessageDialog(getMainFrame(), "Es posible que la Recarga/Pago de Servicio no se haya efectuado, revisa desde Consultas - Ventas", "Mensaje", JOptionPane.ERROR_MESSAGE);
                        }

                        System.out.println("R21");
                        break;
                    }
                }

                System.out.println("R22");
                em.getTransaction().commit();
                
                this.camFecha = false;
                
                v = ventaController.find(venta.getVenId());

                String doc = getDocumento();

                System.out.println("VENTA: " + v + ", Doc: " + doc);
                
                if (v != null)
                {
                    if (vc.getPreguntarImprimir())
                    {
                        if (JOptionPane.showConfirmDialog(this, "Deseas imprimir el documento?", "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                        {
                            this.imprimirVenta(v);
                        }
                        else
                        {
                            setDocumento(vc.getDocumento());
                        }
                    }
                    else
                    {
                        this.imprimirVenta(v);
                    }
                     
                }

                if (v != null && v.getVenId() != null && gv.getCambio().compareTo(BigDecimal.ZERO) == 1)
                {
                    DCambio.showDialog(getMainFrame(), true, gv.getFormato(), gv.getCambio(), gv.getCambioMN(), monedaVen);
                }
                
                Impresora imp = PImpresoras.nota;
                
                if (
                       vc.getEnviarMail() 
                    && v != null 
                    && ( 
                            doc.equals("Factura CBB") 
                         || doc.equals("Factura CFDI") 
                         || (imp != null && imp.getFormato() == null && doc.equals("Nota de Venta"))
                        )
                   )
                {
                    if (JOptionPane.showConfirmDialog(this, "Deseas enviar la factura/nota por correo electrónico?", "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
                    {
                        this.enviarEmail(v, doc);
                        enviarMail = true;
                    }
                }
                
                if (usarMonedas)
                {
                    String docFol = doc + " ";
                    
                    if (v.getTicket() != null)
                    {
                        docFol += v.getTicket().getTicId();
                    }
                    else if (v.getNota() != null)
                    {
                        docFol += v.getNota().getNotId();
                    }
                    else if (v.getRemision() != null)
                    {
                        docFol += v.getRemision().getRemId();
                    }
                    else if (f != null)
                    {
                        docFol += f.getFolio();
                    }
                    else if (fcbb != null)
                    {
                        String serCbb = fcbb.getCodigo().getSerie();
                        docFol += ((serCbb.equals("") ? "" : serCbb+"-") + fcbb.getFolio());
                    }
                    else if (fcfdi != null)
                    {
                        docFol += fcfdi.getSerieFolio();
                    }
                    
                    if (movMon != null)
                    {
                        movMon.setComentario(docFol);
                        movimientoMonController.editar(movMon);
                    }
                    
                    if (movMonSal != null)
                    {
                        movMonSal.setComentario(docFol);
                        movimientoMonController.editar(movMonSal);
                    }
                }
                
                Mail mail = usuarioController.getMailPredeterminado(HistorialAuxiliar.getUsuario());

                if (usarMonedas && mail != null && !cliente.getMail().equals(""))
                {
                    if (e == null) e = empresaController.find(1);
                    
                    MonederoMail.enviarMail(e, mail, cliente, vc, saldoMon, movMon, movMonSal, monedaController.find(1), getEntityManagerFactory());
                }
                
                PCloud.sincronizarMonederoElectronico();

                if (documento.equals("Factura CBB"))
                {
                    long fDisp = PCodigosBB.codigo.getFolioFin()-PCodigosBB.codigo.getFolioIni()+1-facturacbbController.facturasUsadas(PCodigosBB.codigo);
                    NotificationSystem.tryShowCBBMsg(fDisp);
                }
                else if (documento.equals("Factura CFDI"))
                {
                    NotificationSystem.tryShowStampMsg();
                }

                nuevaVenta();
            }
            catch (Exception ex)
            {
                System.out.println("1");
                Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                
                try
                {
                    em.getTransaction().rollback();
                    System.out.println("2");
                }
                catch (Exception exc)
                {
                    Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, exc);
                }
                finally
                {
                    System.out.println("3");
                    
                    if (documento.equals(Propiedades.properties.FACTURA.getSingular()))
                    {
                        if (facturaController.existe(this.folio))
                        {
                            JOptionPane.showMessageDialog(getMainFrame(), "Ya existe una factura con el folio: " + this.folio, "Mensaje", JOptionPane.ERROR_MESSAGE);
                        }
                    }

                    if (venta != null)
                    {
                        venta.setTicket(null);
                        venta.setNota(null);
                        venta.setRemision(null);
                        venta.setMonedas(null);
                        venta.setPuntos(null);
                    }
                }

                System.out.println("A");
                
                if (tRpm != null)
                {
                    System.out.println("B");
                    transaccionRpmController.editar(tRpm);

                    for (DetalleV dv : listaDetalle)
                    {
                        if (dv.getTipo() != 0 && dv.getTransaccionRpm() != null)
                        {
                            TransaccionRpm tr = new TransaccionRpm(null, tRpm.getProductId(), tRpm.getProductName(), tRpm.getClientId(), tRpm.getStoreId(), tRpm.getPosId(), tRpm.getClerkCode(), tRpm.getAmount(), tRpm.getReference1(), tRpm.getReference2(), tRpm.getReference3(), tRpm.getFecha());
                            dv.setTransaccionRpm(tr);
                            break;
                        }
                    }
                }

                if (ex instanceof RPS)
                {
                    System.out.println("C");
                    JOptionPane.showMessageDialog(getMainFrame(), ex.getMessage(), "Mensaje", JOptionPane.ERROR_MESSAGE);
                    System.out.println("D");
                }
                
                System.out.println("E");
            }
            finally
            {
                for (DetalleV dv : listaDetalle)
                {
                    if (dv.getIepsActivo())
                    {
                        dv.setPrecioSin(dv.getPrecioSin().subtract(dv.getCuotaIeps()).setScale(6, RoundingMode.HALF_UP));
                        dv.setPrecioNorSin(dv.getPrecioNorSin().subtract(dv.getCuotaIeps()).setScale(6, RoundingMode.HALF_UP));
                        dv.setImporteSin(dv.getPrecioSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                        dv.setImporteNorSin(dv.getPrecioNorSin().multiply(dv.getCantidad()).setScale(6, RoundingMode.HALF_UP).setScale(5, RoundingMode.HALF_UP).setScale(4, RoundingMode.HALF_UP).setScale(3, RoundingMode.HALF_UP).setScale(2, RoundingMode.HALF_UP));
                    }
                }
                
                try
                {
                    if (v != null) em.detach(v);
                    em.clear();
                    em.close();
                }
                catch (Exception e) {}

                Thread.currentThread().setContextClassLoader(tcl);

                tfClave.requestFocusInWindow();
            }
        }
    }
    
    //Guardamos un movimiento
    public void guardarMovimiento(Movimiento m, Date fecAct,EntityManager em){
        em.persist(m);
        // The flush makes the insert happen now, so getMovId() below already holds the generated
        // id when the cash-register link and the history record use it.
        em.flush();
        System.out.println("Movimiento: "+m);
        //Le asignamos el movimiento a la caja seleccionada
        cajaController.movimientoCaja(PCajas.cajaSel, m,em);
        HistorialAuxiliar.historialController.create(0, Movimiento.class.getSimpleName(),
                m.getMovId(),em);
    }
    
    public void nuevaVenta(){
        // Sale settings are always read from the record with id 1, and vc is used below without a
        // null check, so that record must exist.
        VentaConf vc=ventaConfController.find(1);
        setVenta(new Venta(null,null,BigDecimal.ZERO,BigDecimal.ZERO,
                BigDecimal.ZERO,BigDecimal.ZERO,BigDecimal.ZERO,"","",BigDecimal.ONE,
                "",vc.getDecimales(),false,false,1));
        setListaArticulosAux(new ArrayList<>());
        setListaDetalle(new ArrayList<>());
        setFecha(movimientoController.getSystemDate());
        // A new sale always starts with the client whose id is 1.
        setCliente(clienteController.find(1));
        setMonedaVen(monedaController.find(vc.getMoneda()));
        Imagen.loadByteImageToPanel(imgEmp,pbImg);
        setPuntos(BigInteger.ZERO);
        // The coin balance starts as 0.00, with two decimals.
        setMonedas(BigDecimal.ZERO.setScale(2));
        setVendedor(usuarioController.find(
                HistorialAuxiliar.getUsuario().getUsuId()).getVendedor());
        contarUnidadesPeso(vc);
    }
    
    //Enviamos por email
    public void enviarEmail(Venta v,String doc){
        VentaConf vc=ventaConfController.find(1);
        // doc must be non-null and match one of these labels exactly. Any other value sends
        // nothing.
        if (doc.equals("Factura CFDI")) {
            Impresora imp=null;
            try {
                imp=PImpresoras.facturacfdi;
            } catch (Exception e) {
                return;
            }
            if(imp!=null){
                // Only the first CFDI invoice of the sale is sent, so the list must not be empty.
                Facturacfdi fcfdi=v.getFacturacfdiList().get(0);
                Reporte r=CFDI.obtenerFacturaCFDI(fcfdi,imp,vc);
                // When the mail window is closed, a new message is opened for the invoice's client
                // with the PDF. Otherwise the PDF is added to the message already being written.
                if(!PUsuarios.fEMail.isVisible()){
                    //Cerrado pedir el correo al cliente
                    List<ArchivoAdjunto> lAdj=new ArrayList<>();
                    lAdj.add(new ArchivoAdjunto("FacCFDI_"+fcfdi.getRfcE()+"_"+fcfdi.getSerieFolio()+".pdf",
                            r.getIsRep(), r.getHashMap()));
                    PUsuarios.fEMail.abrir(HistorialAuxiliar.getUsuario(), fcfdi.getCliente(),
                            lAdj,"Factura CFDI","Por medio del presente le hacemos llegar su factura");
                }else{
                    ArchivoAdjunto aa=new ArchivoAdjunto("FacCFDI_"+fcfdi.getRfcE()+"_"+fcfdi.getSerieFolio()+".pdf",
                            r.getIsRep(), r.getHashMap());
                    PUsuarios.fEMail.agregarArchivoAdjunto(aa);
                }//Añadimos también el xml
                // The XML goes on after the PDF in both branches, so it joins a message that was
                // just opened as well as one already open. If writing fails, the error is logged
                // and the PDF stays attached.
                try {
                    ByteArrayOutputStream  baos=new ByteArrayOutputStream();
                    baos.write(fcfdi.getXmlCfdi().getCfdi());
                    ArchivoAdjunto aa=new ArchivoAdjunto("FacCFDI_"+fcfdi.getRfcE()+"_"+fcfdi.getSerieFolio()+".xml",
                            baos,"application/xml");
                    PUsuarios.fEMail.agregarArchivoAdjunto(aa);
                } catch (IOException ex) {
                    Logger.getLogger(PVentas.class.getName()).
                            log(Level.SEVERE, null, ex);
                }
            }
        }else if (doc.equals("Factura CBB")) {
            Impresora imp=null;
            try {
                imp=PImpresoras.facturacbb;
            } catch (Exception e) {
                return;
            }
            if(imp!=null){
                Facturacbb fcbb=v.getFacturacbbList().get(0);
                Reporte r=CBB.obtenerFacturaCBB(fcbb, imp, vc);
                if(!PUsuarios.fEMail.isVisible()){
                    //Cerrado pedir el correo al cliente
                    List<ArchivoAdjunto> lAdj=new ArrayList<>();
                    // Series and folio are joined with no separator, so series "A" with folio 15
                    // gives "A15".
                    lAdj.add(new ArchivoAdjunto("FacCBB_"+fcbb.getRfcE()+
                            "_"+fcbb.getCodigo().getSerie()+fcbb.getFolio()+".pdf",
                            r.getIsRep(), r.getHashMap()));
                    PUsuarios.fEMail.abrir(HistorialAuxiliar.getUsuario(), fcbb.getCliente(),
                            lAdj,"Factura CBB","Por medio del presente le hacemos llegar su factura");
                }else{
                    ArchivoAdjunto aa=new ArchivoAdjunto("FacCBB_"+fcbb.getRfcE()+
                            "_"+fcbb.getCodigo().getSerie()+fcbb.getFolio()+".pdf",
                            r.getIsRep(), r.getHashMap());
                    PUsuarios.fEMail.agregarArchivoAdjunto(aa);
                }
            }
        }else if(doc.equals("Nota de Venta")){
            Impresora imp=null;
            try {
                imp=PImpresoras.nota;
            } catch (Exception e) {
                return;
            }
            if(imp!=null){
                // The note is attached only when the printer has no custom format. Otherwise this
                // method attaches nothing.
                if (imp.getFormato()==null) {
                    Reporte r=FormatoNota.obtenerNotaVenta(v.getNota().getNotId(),
                            imp.isImprimirDetalle(), imp.isImprimirCaracteristicas(),
                            imp.isImprimirClave(), imp.isImprimirDescuento(), imp.isImprimirPeso(),
                            imp.isImprimirRepresentante(),imp.isImprimirVendedor(), imp.isImprimirLote(),
                            vc.getMostrarLogo(),v.getMoneda(),v.getDecimales(),imp.isImprimirBarras());
                    if(!PUsuarios.fEMail.isVisible()){
                        List<ArchivoAdjunto> lAdj=new ArrayList<>();
                        // A note with id 25 gives the file name "Nota_25.pdf".
                        lAdj.add(new ArchivoAdjunto("Nota_"+v.getNota().getNotId()+".pdf",
                                r.getIsRep(), r.getHashMap()));
                        PUsuarios.fEMail.abrir(HistorialAuxiliar.getUsuario(),
                                v.getNota().getCliente(),lAdj,"Nota de Venta",
                                FEnviarMail.MEN_NOTA);
                    }else{
                        ArchivoAdjunto aa=new ArchivoAdjunto("Nota_"+v.getNota().getNotId()+
                                ".pdf",r.getIsRep(), r.getHashMap());
                        PUsuarios.fEMail.agregarArchivoAdjunto(aa);
                    }
                }
            }
        }
    }
    
    @Action(message = "No tienes permiso de imprimir el \u00faltimo documento")
    public void imprimir(){
        ValidadorAcciones.validar(new PVentas$AjcClosure1(new Object[]{this, Factory.makeJP(ajc$tjp_0, this, this)}).linkClosureAndJoinPoint(69648));
    }

    /**
     * Imprime la venta en un hilo aparte segun el documento actual y al terminar
     * restaura el documento configurado por defecto.
     */
    public void imprimirVenta(final Venta v) {
        // Printing runs on its own thread so the caller is not blocked by printer or database
        // work. The run prints the document chosen when this method was called, even if the user
        // chooses another one for the next sale meanwhile; that choice is then not reset.
        final String documento = this.documento;
        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                Impresora imp = null;
                ImprimirDocumento iDoc = null;
                try {
                    // The ticket path prints directly and returns early. It never uses imp or
                    // iDoc, so it must reset documento itself.
                    if (documento.equals(Propiedades.properties.TICKET.getSingular())) {
                        if (PImpresoras.tImpresora.getPrintService() != null && PImpresoras.tVenta.isImprimir()) {
                            if (PImpresoras.tVenta.getFormatoTicket() != null) {
                                imprimirTicket.imprimirTicketVenta(PImpresoras.tImpresora.getPrintService(), PImpresoras.tVenta.getFormatoTicket(), PImpresoras.tImpresora.isAbrirCajon(), PImpresoras.tImpresora.getSecuencia(), PImpresoras.tImpresora.isCortarPapel(), PImpresoras.tImpresora.getSecuenciaC(), empresaController.find(1), v, v.getTicket().getCliente(), HistorialAuxiliar.getUsuario(), v.getCaja(), v.getTicket(), PImpresoras.tVenta.isDetalle(), PImpresoras.tVenta.isLotes(), tipoPagoController.findAll(), ventaController.obtenerDetalle(v), PImpresoras.tVenta.getCopias(), PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.isImpLogo(), PImpresoras.tImpresora.getMm(), PImpresoras.tImpresora.isImpMarca(), PImpresoras.tVenta.isImprimirBarras());
                            }
                        }
                        // documento goes back to the default from the VentaConf with id 1, so the
                        // next sale starts from the configured document type, unless the user
                        // already chose another one for it.
                        if (documento.equals(getDocumento())) setDocumento(ventaConfController.find(1).getDocumento());
                        return;
                    } else if (documento.equals(Propiedades.properties.NOTA_VENTA.getSingular())) {
                        // Before a note is printed, the cash drawer is opened with the ticket
                        // printer's sequence. This happens only when that printer has a print
                        // service and drawer opening is enabled.
                        if (PImpresoras.tImpresora.getPrintService() != null && PImpresoras.tImpresora.isAbrirCajon()) {
                            ImprimirTicket.enviarSecuencia(true, PImpresoras.tImpresora.getSecuencia(), PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.getImpresora());
                        }
                        imp = PImpresoras.nota;
                        // If printing is on but no format is set, iDoc is built without a Formato.
                        // Later this sends printing to the Jasper report at the iDoc.getFormato()
                        // == null check. If printing is off and no format is set, getFormato() is
                        // null in the else branch, and the run ends through the catch below.
                        if (imp.isImprimir() && imp.getFormato() == null) {
                            iDoc = new ImprimirDocumento(v, null, PImpresoras.nota, null, null, null, "", false, null, null);
                        } else {
                            iDoc = new ImprimirDocumento(v, formatoController.find(imp.getFormato().getForId()), PImpresoras.nota, empresaController.find(1), v.getNota().getCliente(), ventaConfController.find(1), documento, imp.isImprimirDetalle(), HistorialAuxiliar.getUsuario(), ventaController.obtenerDetalle(v));
                        }
                    } else if (documento.equals(Propiedades.properties.REMISION.getSingular())) {
                        if (PImpresoras.tImpresora.getPrintService() != null && PImpresoras.tImpresora.isAbrirCajon()) {
                            ImprimirTicket.enviarSecuencia(true, PImpresoras.tImpresora.getSecuencia(), PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.getImpresora());
                        }
                        imp = PImpresoras.remision;
                        if (imp.isImprimir() && imp.getFormato() == null) {
                            iDoc = new ImprimirDocumento(v, null, PImpresoras.remision, null, null, null, "", false, null, null);
                        } else {
                            iDoc = new ImprimirDocumento(v, formatoController.find(imp.getFormato().getForId()), PImpresoras.remision, empresaController.find(1), v.getRemision().getCliente(), ventaConfController.find(1), documento, imp.isImprimirDetalle(), HistorialAuxiliar.getUsuario(), ventaController.obtenerDetalle(v));
                        }
                    } else if (documento.equals(Propiedades.properties.FACTURA.getSingular())) {
                        if (PImpresoras.tImpresora.getPrintService() != null && PImpresoras.tImpresora.isAbrirCajon()) {
                            ImprimirTicket.enviarSecuencia(true, PImpresoras.tImpresora.getSecuencia(), PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.getImpresora());
                        }
                        imp = PImpresoras.factura;
                        // Only the first Factura of the sale is printed. An empty list throws here
                        // and is handled by the catch below.
                        iDoc = new ImprimirDocumento(v.getFacturaList().get(0), formatoController.find(imp.getFormato().getForId()), PImpresoras.factura, empresaController.find(1), v.getFacturaList().get(0).getCliente(), ventaConfController.find(1), documento, imp.isImprimirDetalle(), HistorialAuxiliar.getUsuario(), ventaController.obtenerDetalle(v));
                    } else if (documento.equals("Factura CBB")) {
                        if (PImpresoras.tImpresora.getPrintService() != null && PImpresoras.tImpresora.isAbrirCajon()) {
                            ImprimirTicket.enviarSecuencia(true, PImpresoras.tImpresora.getSecuencia(), PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.getImpresora());
                        }
                        imp = PImpresoras.facturacbb;
                    } else if (documento.equals("Factura CFDI")) {
                        if (PImpresoras.tImpresora.getPrintService() != null && PImpresoras.tImpresora.isAbrirCajon()) {
                            ImprimirTicket.enviarSecuencia(true, PImpresoras.tImpresora.getSecuencia(), PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.getImpresora());
                        }
                        imp = PImpresoras.facturacfdi;
                    }
                } catch (Exception e) {
                    Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, e);
                    if (documento.equals(getDocumento())) setDocumento(ventaConfController.find(1).getDocumento());
                    return;
                }
                // imp is null when documento matched none of the branches above. In that case
                // nothing is printed, but documento is still reset at the end.
                if (imp != null) {
                    // Printing needs both the document's print flag and a print service. If either
                    // is missing, the run only resets documento.
                    if (imp.isImprimir() && imp.getPrintService() != null) {
                        EntityManager em = empresaController.getEntityManager();
                        try {
                            VentaConf vc = ventaConfController.find(1);
                            if (iDoc != null) {
                                // A null Formato comes only from the format-less constructors
                                // above. Note and remision are then filled as Jasper reports by
                                // their ids; any other document type prints nothing here.
                                if (iDoc.getFormato() == null) {
                                    System.out.println("iDoc.Formato == null");
                                    if (documento.equals(Propiedades.properties.NOTA_VENTA.getSingular())) {
                                        System.out.println("TANTOS: " + imp.getTantos());
                                        try {
                                            Reporte r = FormatoNota.obtenerNotaVenta(v.getNota().getNotId(), imp.isImprimirDetalle(), imp.isImprimirCaracteristicas(), imp.isImprimirClave(), imp.isImprimirDescuento(), imp.isImprimirPeso(), imp.isImprimirRepresentante(), imp.isImprimirVendedor(), imp.isImprimirLote(), vc.getMostrarLogo(), v.getMoneda(), v.getDecimales(), imp.isImprimirBarras());

                                            // The report is filled over the JDBC connection taken
                                            // from the run's EntityManager. The transaction is
                                            // begun before unwrap, and it is committed only after
                                            // the report has been filled and sent to the printer.
                                            em.getTransaction().begin();
                                            Connection connection = em.unwrap(Connection.class);
                                            JasperPrint jasperPrint = JasperFillManager.fillReport(r.getIsRep(), r.getHashMap(), connection);
                                            // getTantos() is the number of copies sent to the
                                            // printer.
                                            JRPrinterAWTS.imprimirReporte(jasperPrint, imp.getPrintService(), imp.getTantos());
                                            em.getTransaction().commit();
                                        } catch (Exception ex) {
                                            // A report failure is only logged. The run continues
                                            // and documento is still reset at the end.
                                            Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                    } else if (documento.equals(Propiedades.properties.REMISION.getSingular())) {
                                        try {
                                            Reporte r = FormatoRemision.obtenerRemision(v.getRemision().getRemId(), imp.isImprimirDetalle(), imp.isImprimirCaracteristicas(), imp.isImprimirClave(), imp.isImprimirDescuento(), imp.isImprimirPeso(), imp.isImprimirRepresentante(), imp.isImprimirVendedor(), imp.isImprimirLote(), vc.getMostrarLogo(), v.getMoneda(), v.getDecimales(), imp.isImprimirBarras());

                                            em.getTransaction().begin();
                                            Connection connection = em.unwrap(Connection.class);
                                            JasperPrint jasperPrint = JasperFillManager.fillReport(r.getIsRep(), r.getHashMap(), connection);
                                            JRPrinterAWTS.imprimirReporte(jasperPrint, imp.getPrintService(), imp.getTantos());
                                            em.getTransaction().commit();
                                        } catch (Exception ex) {
                                            Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                    }
                                } else {
                                    iDoc.imprimir(imp.getPrintService(), imp.getTantos());
                                }
                            } else {
                                if (documento.equals("Factura CBB")) {
                                    try {
                                        // Only the first CBB invoice of the sale is printed. An
                                        // empty list throws and is logged by the catch below.
                                        Facturacbb fcbb = v.getFacturacbbList().get(0);
                                        Reporte r = CBB.obtenerFacturaCBB(fcbb, imp, vc);

                                        em.getTransaction().begin();
                                        Connection connection = em.unwrap(Connection.class);
                                        JasperPrint jasperPrint = JasperFillManager.fillReport(r.getIsRep(), r.getHashMap(), connection);
                                        JRPrinterAWTS.imprimirReporte(jasperPrint, imp.getPrintService(), imp.getTantos());
                                        em.getTransaction().commit();
                                    } catch (Exception ex) {
                                        Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                                    }
                                } else if (documento.equals("Factura CFDI")) {
                                    // This get(0) is outside any inner try. If the list is empty,
                                    // the exception is logged by the catch below, and documento is
                                    // still reset.
                                    Facturacfdi fcfdi = v.getFacturacfdiList().get(0);
                                    // Index 0 of chbTipoFacCFDI prints the full CFDI report on the
                                    // invoice printer. Any other index prints a ticket on the
                                    // ticket printer, although the check above was made against
                                    // the invoice printer's service.
                                    if (chbTipoFacCFDI.getSelectedIndex() == 0) {
                                        try {
                                            Reporte r = CFDI.obtenerFacturaCFDI(fcfdi, imp, vc);
                                            em.getTransaction().begin();
                                            Connection connection = em.unwrap(Connection.class);
                                            JasperPrint jasperPrint = JasperFillManager.fillReport(r.getIsRep(), r.getHashMap(), connection);
                                            JRPrinterAWTS.imprimirReporte(jasperPrint, imp.getPrintService(), imp.getTantos());
                                            em.getTransaction().commit();
                                        } catch (Exception ex) {
                                            Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                                        }
                                    } else {
                                        // The ticket's detail lines are the printed sale's,
                                        // from ventaController.obtenerDetalle(v).
                                        imprimirTicket.imprimirTicketCFDI(PImpresoras.tImpresora.getPrintService(), PImpresoras.tFacturaCFDI.getFormatoTicket(), PImpresoras.tImpresora.isAbrirCajon(), PImpresoras.tImpresora.getSecuencia(), PImpresoras.tImpresora.isCortarPapel(), PImpresoras.tImpresora.getSecuenciaC(), fcfdi, ventaController.obtenerDetalle(v), PImpresoras.tFacturaCFDI.getCopias(), PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.isImpLogo(), PImpresoras.tImpresora.getMm(), PImpresoras.tImpresora.isImpMarca());
                                    }
                                }
                            }
                        } catch (Exception ex) {
                            Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                        } finally {
                            // A failed fill or print leaves the transaction open: it is ended and the
                            // EntityManager closed all the same.
                            if (em.getTransaction().isActive()) {
                                em.getTransaction().rollback();
                            }
                            em.close();
                        }
                    }
                }
                // Every path that reaches here ends by restoring the configured default document,
                // unless the user already chose another one for the next sale.
                if (documento.equals(getDocumento())) setDocumento(ventaConfController.find(1).getDocumento());
            }
        });
        t.start();
    }

    /**
     * Applies descG, a percentage, to the normal price of every row of tipo 0 whose department is
     * not restricted. The commission, points and credit-note articles are skipped. For example,
     * descG 10, precioNorCon 115.00 and dec 2 give 0.100 × 115.00 = 11.5, so pre is 103.50. A
     * descG of zero or below clears the discount fields.
     */
    public void aplicarDescuentoGeneral(BigDecimal descG) {
        int dec = ventaConfController.find(1).getDecimales();
        for (int i = 0; i < listaDetalle.size(); i++) {
            ArticuloAuxiliar aa = listaArticulosAux.get(i);
            DetalleV dv = listaDetalle.get(i);
            if (aa.getArticulo().getTipo() == 0 && !aa.getArticulo().getClave().equals("ARTCOMRPS")
                    && !aa.getArticulo().getClave().equals("ARTMONPTS")
                    && !aa.getArticulo().getClave().contains("ARTNCR")
                    && !articuloController.restringirVenta(aa.getArticulo().getCategoria().getDepartamento())) {
                if (monedaVen.getMonId() == 1) {
                    BigDecimal pre = dv.getPrecioNorCon();
                    // The percentage is turned into a factor with 3 decimals, so finer rates are
                    // rounded. For example, 12.25 becomes 0.1225, which rounds HALF_UP to 0.123.
                    BigDecimal des = descG.divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP);
                    des = des.multiply(dv.getPrecioNorCon());
                    pre = pre.subtract(des);
                    pre = pre.setScale(dec, RoundingMode.HALF_UP);
                    // When IEPS is active, the price without taxes keeps 6 decimals whatever dec
                    // is set to.
                    if (dv.getIepsActivo()) {
                        dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), 6));
                    } else {
                        dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), dec));
                    }
                    dv.setPrecioCon(pre);
                    dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                    dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                    dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                    dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                    // descTotal is the difference of the two importes after each is rounded to 2
                    // decimals, not quantity times the price difference.
                    if (descG.compareTo(BigDecimal.ZERO) > 0) {
                        dv.setDescTotal(dv.getImporteNorCon().subtract(dv.getImporteCon()));
                        dv.setDescPorcentaje(descG);
                    } else {
                        dv.setDescTotal(BigDecimal.ZERO);
                        dv.setDescPorcentaje(BigDecimal.ZERO);
                    }
                    calcularMonedaIndividual(dv, dec);
                } else {
                    // For any currency other than monId 1, the discount is worked on the
                    // foreign-currency price and then converted. The IEPS quota is divided by the
                    // exchange rate for the foreign price but used whole for the converted one.
                    BigDecimal pre = dv.getMonPrecioNorCon();
                    BigDecimal des = descG.divide(BigDecimal.valueOf(100), 3, RoundingMode.HALF_UP);
                    des = des.multiply(dv.getMonPrecioNorCon());
                    pre = pre.subtract(des);
                    pre = pre.setScale(dec, RoundingMode.HALF_UP);

                    // Worked number: pre 10.00 at tipoCambio 17.25 gives pre2 172.50, the price in
                    // the base currency.
                    BigDecimal pre2 = pre.multiply(monedaVen.getTipoCambio()).setScale(dec, RoundingMode.HALF_UP);
                    if (dv.getIepsActivo()) {
                        dv.setMonPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(),
                                aa.getArticulo().getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), 6));
                        dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre2, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), 6));
                    } else {
                        dv.setMonPrecioSin(calc.calcularPrecioSinImpuestos(pre, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(),
                                aa.getArticulo().getCuotaIeps().divide(monedaVen.getTipoCambio(), 6, RoundingMode.HALF_UP), dec));
                        dv.setPrecioSin(calc.calcularPrecioSinImpuestos(pre2, aa.getArticulo().getImpuestoList(), aa.getArticulo().getIepsActivo(), aa.getArticulo().getCuotaIeps(), dec));
                    }
                    dv.setPrecioCon(pre2.setScale(dec, RoundingMode.HALF_UP));
                    dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                    dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                    dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                    dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                    if (descG.compareTo(BigDecimal.ZERO) > 0) {
                        dv.setDescTotal(dv.getImporteNorCon().subtract(dv.getImporteCon()));
                        dv.setDescPorcentaje(descG);
                    } else {
                        dv.setDescTotal(BigDecimal.ZERO);
                        dv.setDescPorcentaje(BigDecimal.ZERO);
                    }

                    dv.setMonPrecioCon(pre.setScale(dec, RoundingMode.HALF_UP));
                    dv.setMonImporteCon(dv.getCantidad().multiply(dv.getMonPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                    dv.setMonImporteSin(dv.getCantidad().multiply(dv.getMonPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                    dv.setMonImporteNorSin(dv.getCantidad().multiply(dv.getMonPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                    dv.setMonImporteNorCon(dv.getCantidad().multiply(dv.getMonPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                }
            }
        }
        // The copy is taken before the field is cleared, so setListaDetalle gets the updated rows.
        // Passing listaDetalle itself would hand it a list that was just emptied.
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        tfClave.requestFocusInWindow();
    }

    /**
     * For each eligible row, tries price levels from pre down to 1 and keeps the first one with a
     * price above zero. If no level has a price, or pre is 0 or less, the row is left unchanged.
     */
    public void numeroPrecioGeneral(int pre) {
        System.out.println("PrecioV: " + pre);
        VentaConf venConf = ventaConfController.find(1);
        for (int i = 0; i < listaDetalle.size(); i++) {
            ArticuloAuxiliar aa = listaArticulosAux.get(i);
            DetalleV dv = listaDetalle.get(i);
            if (aa.getArticulo().getTipo() == 0
                    && !aa.getArticulo().getClave().equals("ARTCOMRPS")
                    && !articuloController.restringirVenta(aa.getArticulo().getCategoria().getDepartamento())) {
                for (int p = pre; p > 0; p--) {
                    aa.setPrecio(p);
                    if (aa.getPrecioSel().compareTo(BigDecimal.ZERO) > 0) {
                        dv.setPrecioSin(aa.getPrecioSinSel());
                        dv.setPrecioCon(aa.getPrecioSel());
                        dv.setImporteSin(dv.getCantidad().multiply(dv.getPrecioSin()).setScale(2, RoundingMode.HALF_UP));
                        dv.setImporteCon(dv.getCantidad().multiply(dv.getPrecioCon()).setScale(2, RoundingMode.HALF_UP));
                        // Switches aa to the client's price level just long enough to read the
                        // normal prices, then restores level p. This needs cliente to be set.
                        if (venConf.getNumPreCli()) {
                            aa.setPrecio(cliente.getPrecio());
                            dv.setPrecioNorSin(aa.getPrecioSinSel());
                            dv.setPrecioNorCon(aa.getPrecioSel());
                            aa.setPrecio(p);
                        } else {
                            // The price without taxes comes from the article itself, while the
                            // price with taxes comes from aa.
                            dv.setPrecioNorSin(dv.getArticulo().getPrecio1());
                            dv.setPrecioNorCon(aa.getPrecio1());
                        }
                        dv.setImporteNorSin(dv.getCantidad().multiply(dv.getPrecioNorSin()).setScale(2, RoundingMode.HALF_UP));
                        dv.setImporteNorCon(dv.getCantidad().multiply(dv.getPrecioNorCon()).setScale(2, RoundingMode.HALF_UP));
                        calcularDescuento(dv);
                        calcularMonedaIndividual(dv, ventaConfController.find(1).getDecimales());
                        break;
                    }
                }
            }
        }
        List<DetalleV> lDet = new ArrayList<>();
        lDet.addAll(listaDetalle);
        listaDetalle.clear();
        setListaDetalle(lDet);
        tfClave.requestFocusInWindow();
    }

    /**
     * Returns "OK" or the first error message. Pass one checks articles sold with lots, pass two
     * checks lot-tracked package components, and pass three checks that the assigned lot
     * quantities add up. With salidaLote 0, lots are assigned automatically and then checked
     * again. With 1, the error is returned. Any other value lets a failure in the first two passes
     * go through, but pass three still applies.
     */
    public String validarLotes() {
        VentaConf vc = ventaConfController.find(1);
        for (DetalleV dv : listaDetalle) {
            Articulo a = articuloController.find(dv.getArticulo().getArtId());
            if (a.getLote()) {
                String val = validarLote(dv);
                if (!val.equals("OK")) {
                    if (vc.getSalidaLote() == 0) {
                        val = procesarLotesAut(dv, dv.getCantidad(), null, null);
                        if (val.equals("OK")) {
                            val = validarLote(dv);
                            if (!val.equals("OK")) {
                                return val;
                            }
                        } else {
                            return val;
                        }
                    } else {
                        if (vc.getSalidaLote() == 1) {
                            return val;
                        }
                    }
                }
            }
        }
        for (DetalleV dv : listaDetalle) {
            if (!dv.getArticulo().getPaqueteList1().isEmpty()) {
                for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                    //validarLotes paquetes
                    String val = validarLotePaq(dv, p);
                    if (!val.equals("OK")) {
                        if (vc.getSalidaLote() == 0) {
                            val = procesarLotesAutPaq(dv, dv.getCantidad());
                            if (val.equals("OK")) {
                                val = validarLotePaq(dv, p);
                                if (!val.equals("OK")) {
                                    return val;
                                }
                            } else {
                                return val;
                            }
                        } else {
                            if (vc.getSalidaLote() == 1) {
                                return val;
                            }
                        }
                    }
                }
            }
        }
        for (DetalleV dv : listaDetalle) {
            if (dv.getLote()) {
                BigDecimal cant = BigDecimal.ZERO;
                for (DetalleVLote dvl : dv.getDetalleVLoteList()) {
                    cant = cant.add(dvl.getCantidad());
                }
                // compareTo is used so that quantities with different scales, such as 2.0 and
                // 2.00, count as equal.
                if (dv.getCantidad().compareTo(cant) != 0) {
                    return "La cantidad del artículo con la clave " + dv.getClave() + " es diferente a la cantidad de salida en lotes";
                }
            } else {
                if (!dv.getArticulo().getPaqueteList1().isEmpty()) {
                    for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                        Articulo a = p.getArticulo1();
                        if (a.getLote()) {
                            if (dv.getDetallePList() != null) {
                                for (DetalleP dp : dv.getDetallePList()) {
                                    if (a.equals(dp.getArticulo1())) {
                                        // The component quantity the package needs, at 4 decimals.
                                        // For example, 3 packages × 0.5 gives 1.5000. It must
                                        // equal both the DetalleP quantity and the sum of its
                                        // lots.
                                        BigDecimal cant = dv.getCantidad().multiply(p.getCantidad()).setScale(4, RoundingMode.HALF_UP);
                                        BigDecimal cantPaq = dp.getCantidad();
                                        BigDecimal cantLot = BigDecimal.ZERO;
                                        if (dp.getDetallePLoteList() != null && !dp.getDetallePLoteList().isEmpty()) {
                                            for (DetallePLote dpl : dp.getDetallePLoteList()) {
                                                cantLot = cantLot.add(dpl.getCantidad());
                                            }
                                        }
                                        if (cant.compareTo(cantPaq) != 0 || cant.compareTo(cantLot) != 0) {
                                            return "La cantidad del paquete con la clave " + dv.getClave() + " es diferente a la cantidad de salida en lotes para el artículo con la clave " + a.getClave();
                                        }
                                        // Only the first DetalleP for this component is checked.
                                        break;
                                    }
                                }
                            }

                        }
                    }
                }
            }
        }
        return "OK";
    }

    /**
     * Checks stock for an article sold with lots. Units of the same article consumed by packages
     * in any row are counted as well, taking only the first matching DetalleP in each row. Lot
     * quantities are then subtracted from the fetched list of available lots, so a lot used by
     * several rows is tested against their combined quantity.
     */
    private String validarLote(DetalleV dv) {
        Articulo a = articuloController.find(dv.getArticulo().getArtId());
        //validarLotes existencia suficiente
        BigDecimal cant = dv.getCantidad();
        BigDecimal cantPaq = BigDecimal.ZERO;
        for (DetalleV dvl : listaDetalle) {
            if (dvl.getDetallePList() != null) {
                for (DetalleP dp : dvl.getDetallePList()) {
                    if (dv.getArticulo().equals(dp.getArticulo1())) {
                        cantPaq = cantPaq.add(dp.getCantidad());
                        break;
                    }
                }
            }
        }
        // Fails only when demand is strictly greater than existencia; demand equal to stock
        // passes.
        if (cant.add(cantPaq).compareTo(a.getExistencia()) == 1) {
            return "No hay suficiente existencia para el artículo con la clave " + dv.getClave();
        }
        List<Lote> lLot = loteController.getLotesDisponibles(a);
        if (dv.getDetalleVLoteList() != null) {
            for (DetalleVLote dvl : dv.getDetalleVLoteList()) {
                Lote l = dvl.getLote();
                // A lot missing from the available lots gets the same message as a lot that is
                // short.
                int i = lLot.indexOf(l);
                if (i != -1) {
                    if (lLot.get(i).getExisActual().compareTo(dvl.getCantidad()) >= 0) {
                        lLot.get(i).setExisActual(lLot.get(i).getExisActual().subtract(dvl.getCantidad()));
                    } else {
                        return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dv.getClave();
                    }
                } else {
                    return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dv.getClave();
                }
            }
        }
        // Lot use by packages in other rows is subtracted from the same running balances after
        // this row's own lots.
        for (DetalleV dvl : listaDetalle) {
            if (dvl.getDetallePList() != null) {
                for (DetalleP dp : dvl.getDetallePList()) {
                    if (a.equals(dp.getArticulo1())) {
                        if (dp.getDetallePLoteList() != null) {
                            for (DetallePLote dpLot : dp.getDetallePLoteList()) {
                                Lote l = dpLot.getLote();
                                int i = lLot.indexOf(l);
                                if (i != -1) {
                                    if (lLot.get(i).getExisActual().compareTo(dpLot.getCantidad()) >= 0) {
                                        lLot.get(i).setExisActual(lLot.get(i).getExisActual().subtract(dpLot.getCantidad()));
                                    } else {
                                        return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dvl.getClave();
                                    }
                                } else {
                                    return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dvl.getClave();
                                }
                            }
                        }
                        break;
                    }
                }
            }
        }

        return "OK";
    }

    /**
     * Checks stock for component a of package p in row dv. Demand adds up three things: a's use in
     * packages of rows of another article, rows that sell a directly, and this row's quantity
     * times p's quantity.
     */
    private String validarLotePaq(DetalleV dv, Paquete p) {
        Articulo a = articuloController.find(p.getArticulo1().getArtId());
        if (a.getLote()) {
            //validarLotes existencia suficiente
            BigDecimal cantPaqArt = BigDecimal.ZERO;
            for (DetalleV dvl : listaDetalle) {
                if (dvl.getDetallePList() != null && !dvl.getArticulo().equals(dv.getArticulo())) {
                    for (DetalleP dp : dvl.getDetallePList()) {
                        if (a.equals(dp.getArticulo1())) {
                            cantPaqArt = cantPaqArt.add(dp.getCantidad());
                            break;
                        }
                    }
                    // Rows with a package list and a different article are counted only through
                    // that list.
                    continue;
                }
                if (a.equals(dvl.getArticulo())) {
                    cantPaqArt = cantPaqArt.add(dvl.getCantidad());
                }
            }
            // For example, 4 packages × 2.5 units gives 10.0000 units of a.
            BigDecimal cant = dv.getCantidad().multiply(p.getCantidad()).setScale(4, RoundingMode.HALF_UP);
            if (cant.add(cantPaqArt).compareTo(a.getExistencia()) == 1) {
                return "No hay suficiente existencia para el artículo con la clave " + dv.getClave();
            }

            // The running lot balances cover both package lot rows and direct lot rows of a, so
            // both draw on the same lots.
            List<Lote> lLot = loteController.getLotesDisponibles(a);
            for (DetalleV dvl : listaDetalle) {
                if (dvl.getDetallePList() != null) {
                    for (DetalleP dpl : dvl.getDetallePList()) {
                        if (a.equals(dpl.getArticulo1())) {
                            // A component whose lots are not assigned yet has no lot list.
                            if (dpl.getDetallePLoteList() != null) {
                                for (DetallePLote dpLot : dpl.getDetallePLoteList()) {
                                    Lote l = dpLot.getLote();
                                    int i = lLot.indexOf(l);
                                    if (i != -1) {
                                        if (lLot.get(i).getExisActual().compareTo(dpLot.getCantidad()) >= 0) {
                                            lLot.get(i).setExisActual(lLot.get(i).getExisActual().subtract(dpLot.getCantidad()));
                                        } else {
                                            return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dvl.getClave();
                                        }
                                    } else {
                                        return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dvl.getClave();
                                    }
                                }
                            }
                            break;
                        }
                    }
                } else {
                    if (a.equals(dvl.getArticulo())) {
                        for (DetalleVLote dvLot : dvl.getDetalleVLoteList()) {
                            Lote l = dvLot.getLote();
                            int i = lLot.indexOf(l);
                            if (i != -1) {
                                if (lLot.get(i).getExisActual().compareTo(dvLot.getCantidad()) >= 0) {
                                    lLot.get(i).setExisActual(lLot.get(i).getExisActual().subtract(dvLot.getCantidad()));
                                } else {
                                    return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dvl.getClave();
                                }
                            } else {
                                return "No hay suficiente existencia en el lote con el ID " + l.getLotId() + " del artículo con la clave " + dvl.getClave();
                            }
                        }
                    }
                }
            }
        }
        return "OK";
    }

    /**
     * Chooses automatic or manual lot assignment from salidaLote. Any other value returns "Proceso
     * no encontrado" and assigns nothing.
     */
    private String procesarLotes(DetalleV dv, BigDecimal cant, Lote lote, BigDecimal cantLote) {
        VentaConf vc = ventaConfController.find(1);
        if (vc.getSalidaLote() == 0) {
            return procesarLotesAut(dv, cant, lote, cantLote);
        } else if (vc.getSalidaLote() == 1) {
            return procesarLotesMan(dv, cant, lote, cantLote, true);
        }
        return "Proceso no encontrado";
    }

    /**
     * Assigns lots automatically for sale line dv so that it reaches quantity cant. If lote is
     * given, cantLote units are taken from that lot first and the rest is taken by
     * ProcesoLoteVenta. Returns "OK" or a message. Later failures overwrite earlier messages, so
     * only the last one is returned.
     */
    private String procesarLotesAut(DetalleV dv, BigDecimal cant, Lote lote, BigDecimal cantLote) {
        String proceso = "OK";
        BigDecimal cantPaq = BigDecimal.ZERO;
        // The labeled continue counts only the first matching package line inside each sale line,
        // then moves on to the next sale line.
        cont:
        for (DetalleV dvl : listaDetalle) {
            if (dvl.getDetallePList() != null) {
                for (DetalleP dp : dvl.getDetallePList()) {
                    if (dv.getArticulo().equals(dp.getArticulo1())) {
                        cantPaq = cantPaq.add(dp.getCantidad());
                        continue cont;
                    }
                }
            }
        }
        // compareTo == 1 means "greater than". Example: cant 5, cantPaq 3 and existencia 7 give 8
        // > 7, so the sale is refused.
        if (cant.add(cantPaq).compareTo(dv.getArticulo().getExistencia()) == 1) {
            proceso = "No hay suficientes artículos en existencia";
        }
        if (proceso.equals("OK")) {
            if (cant.compareTo(BigDecimal.ZERO) == 1) {
                // cantRet is the quantity this line still holds through lots after its unlabeled
                // exits are removed. Only that labeled remainder is checked against the lots
                // below.
                BigDecimal cantRet = ProcesoLoteVenta.removerArticulosNoEtiquetados(dv);
                // The exisActual of these lots is lowered as quantities are reserved, so later
                // checks in this call see only what is left.
                List<Lote> lLot = loteController.getLotesDisponibles(dv.getArticulo());
                if (cantRet.compareTo(BigDecimal.ZERO) != 0) {
                    for (DetalleVLote dvl : dv.getDetalleVLoteList()) {
                        Lote l = dvl.getLote();
                        int i = lLot.indexOf(l);
                        if (i != -1) {
                            // A lot may be used up exactly. The loop keeps going after a failure,
                            // so the message for the last failing lot is the one kept.
                            if (lLot.get(i).getExisActual().compareTo(dvl.getCantidad()) >= 0) {
                                lLot.get(i).setExisActual(lLot.get(i).getExisActual().subtract(dvl.getCantidad()));
                            } else {
                                proceso = "El lote etiquetado con el ID " + l.getLotId() + " no tiene existencia suficiente";
                            }
                        } else {
                            proceso = "El lote con el ID " + l.getLotId() + " no ha sido encontrado";
                        }
                    }
                }
                // Example: cant 10 and cantRet 4 give dif 6, so 6 more units must be placed. A
                // negative dif means the line went down, and the extra units are removed instead.
                BigDecimal dif = cant.subtract(cantRet);
                if (dif.compareTo(BigDecimal.ZERO) == -1) {
                    dif = dif.negate();
                    dif = ProcesoLoteVenta.removerArticulos(dv, dif);
                } else if (dif.compareTo(BigDecimal.ZERO) == 1) {
                    if (lote != null) {
                        int i = lLot.indexOf(lote);
                        if (i != -1) {
                            DetalleVLote dvle = null;
                            // The match is by lot id, so a lot the line already holds gets more
                            // units added to it instead of getting a second entry.
                            for (DetalleVLote dvl : dv.getDetalleVLoteList()) {
                                if (lote.getLotId().equals(dvl.getLote().getLotId())) {
                                    dvle = dvl;
                                    break;
                                }
                            }
                            Lote l = lLot.get(i);
                            // If cantLote is more than the lot has left, nothing is reserved from
                            // it. The whole quantity then goes through the fallback below.
                            if (l.getExisActual().compareTo(cantLote) >= 0) {
                                if (dvle == null) {
                                    dvle = new DetalleVLote();
                                    dvle.setCantidad(BigDecimal.ZERO);
                                    dvle.setLote(l);
                                    dv.getDetalleVLoteList().add(dvle);
                                }
                                dvle.setCantidad((dvle.getCantidad().add(cantLote)));
                                dvle.getListaSalida().add(new LoteSalida(cantLote, true));
                                l.setExisActual(l.getExisActual().subtract(cantLote));
                                dif = dif.subtract(cantLote);
                            } else {
                                proceso = "La cantidad del lote con el ID " + l.getLotId() + " ha sido superada";
                            }
                        } else {
                            proceso = "Lote con el ID " + lote.getLotId() + " no ha sido encontrado";
                        }
                    }
                    if (dif.compareTo(BigDecimal.ZERO) == 1) {
                        // When the requested lot failed, the fallback places dv.getCantidad() -
                        // cantRet instead of dif, because dif was never reduced by cantLote.
                        dif = ProcesoLoteVenta.agregarArticulos(dv, lLot, proceso.equals("OK") ? dif : dv.getCantidad().subtract(cantRet));
                    }

                }
                // Package lots are rebuilt from scratch after this line's own lots are reserved,
                // so packages take only what is left. Unlike the count above, every matching
                // package line is rebuilt here.
                for (DetalleV dvl : listaDetalle) {
                    if (dvl.getDetallePList() != null) {
                        for (DetalleP dp : dvl.getDetallePList()) {
                            if (dv.getArticulo().equals(dp.getArticulo1())) {
                                dp.setDetallePLoteList(new ArrayList<>());
                                BigDecimal d = ProcesoLoteVenta.agregarArticulosPaq(dp, lLot, dp.getCantidad());
                                if (d.compareTo(BigDecimal.ZERO) == 1) {
                                    proceso = "No se ha podido completar la salida por lote para el paquete con la clave " + dvl.getClave();
                                }
                            }
                        }
                    }
                }
                // Any remaining dif means the lots could not cover the quantity, even when earlier
                // steps reported no error.
                if (dif.compareTo(BigDecimal.ZERO) == 1) {
                    proceso = "La cantidad en lotes es insuficiente para el artículo " + dv.getClave();
                }
            } else {
                proceso = "La cantidad debe ser mayor a 0.0";
            }
        }
        // The trace is printed on both success and failure.
        System.out.println("=======================================================");
        System.out.println("PROCESO DE LOTES: " + proceso);
        System.out.println("=======================================================");
        for (DetalleV dvl : listaDetalle) {
            if (dvl.getDetallePList() != null) {
                for (DetalleP dp : dvl.getDetallePList()) {
                    if (dv.getArticulo().equals(dp.getArticulo1())) {
                        if (dp.getDetallePLoteList() != null && !dp.getDetallePLoteList().isEmpty()) {
                            System.out.println("ART: " + dp.getArticulo1().getClave() + " - " + dp.getArticulo1().getDescripcion());
                            System.out.println("CANT: " + dp.getCantidad());
                            for (DetallePLote dpl : dp.getDetallePLoteList()) {
                                System.out.println("\tLOTE: " + dpl.getLote().getLotId() + " - " + dpl.getLote().getNumLote() + " CANT: " + dpl.getCantidad());
                                for (LoteSalida ls : dpl.getListaSalida()) {
                                    System.out.println("\t\tLS: " + ls.getCant() + " ETI: " + ls.isEtiqueta());
                                }
                            }
                        }
                    }
                }
            }
        }
        if (dv.getDetalleVLoteList() != null && !dv.getDetalleVLoteList().isEmpty()) {
            System.out.println("ART: " + dv.getClave() + " - " + dv.getDescripcion());
            for (DetalleVLote dvl : dv.getDetalleVLoteList()) {
                System.out.println("\tLOTE: " + dvl.getLote().getLotId() + " - " + dvl.getLote().getNumLote() + " CANT: " + dvl.getCantidad());
                for (LoteSalida ls : dvl.getListaSalida()) {
                    System.out.println("\t\tLS: " + ls.getCant() + " ETI: " + ls.isEtiqueta());
                }
            }
        }
        return proceso;
    }

    /**
     * Assigns lots by hand for sale line dv. If lote is given, cantLote units are added to that
     * lot. If not, a dialog lets the user share out cant among the lots, and editar is passed on
     * to that dialog.
     */
    private String procesarLotesMan(DetalleV dv, BigDecimal cant, Lote lote, BigDecimal cantLote, boolean editar) {
        String proceso = "OK";
        BigDecimal cantPaq = BigDecimal.ZERO;
        cont:
        for (DetalleV dvl : listaDetalle) {
            if (dvl.getDetallePList() != null) {
                for (DetalleP dp : dvl.getDetallePList()) {
                    if (dv.getArticulo().equals(dp.getArticulo1())) {
                        cantPaq = cantPaq.add(dp.getCantidad());
                        continue cont;
                    }
                }
            }
        }
        if (cant.add(cantPaq).compareTo(dv.getArticulo().getExistencia()) == 1) {
            proceso = "No hay suficientes artículos en existencia";
        }
        if (proceso.equals("OK")) {
            if (cant.compareTo(BigDecimal.ZERO) == 1) {
                // This makes sure the list exists before entries are looked up or added to it.
                if (dv.getDetalleVLoteList() == null) {
                    dv.setDetalleVLoteList(new ArrayList<>());
                }
                if (lote != null) {
                    Articulo a = dv.getArticulo();
                    List<Lote> lLot = loteController.getLotesDisponibles(a);
                    // Quantities that other lines already hold are taken off each lot before the
                    // requested amount is checked against it.
                    for (DetalleV dvl : listaDetalle) {
                        if (dvl.getDetallePList() != null) {
                            for (DetalleP dpl : dvl.getDetallePList()) {
                                if (a.equals(dpl.getArticulo1())) {
                                    for (DetallePLote dpLot : dpl.getDetallePLoteList()) {
                                        Lote l = dpLot.getLote();
                                        int i = lLot.indexOf(l);
                                        if (i != -1) {
                                            lLot.get(i).setExisActual(lLot.get(i).getExisActual().subtract(dpLot.getCantidad()));
                                        } else {
                                            proceso = "El lote con el ID " + l.getLotId() + " no ha sido encontrado";
                                        }
                                    }
                                    // only the first matching package line of each sale line counts
                                    break;
                                }

                            }
                        } else {
                            // A sale line that has a package list is counted only through its
                            // package lines, never through its own article.
                            if (a.equals(dvl.getArticulo())) {
                                for (DetalleVLote dvLot : dvl.getDetalleVLoteList()) {
                                    Lote l = dvLot.getLote();
                                    int i = lLot.indexOf(l);
                                    if (i != -1) {
                                        lLot.get(i).setExisActual(lLot.get(i).getExisActual().subtract(dvLot.getCantidad()));
                                    } else {
                                        proceso = "El lote con el ID " + l.getLotId() + " no ha sido encontrado";
                                    }
                                }
                            }
                        }
                    }
                    int i = lLot.indexOf(lote);
                    if (i != -1) {
                        DetalleVLote dvle = null;
                        for (DetalleVLote dvl : dv.getDetalleVLoteList()) {
                            if (lote.getLotId().equals(dvl.getLote().getLotId())) {
                                dvle = dvl;
                                break;
                            }
                        }
                        Lote l = lLot.get(i);
                        // Unlike the automatic version, no remainder is tracked here. Only
                        // cantLote is checked and added.
                        if (l.getExisActual().compareTo(cantLote) >= 0) {
                            if (dvle == null) {
                                dvle = new DetalleVLote();
                                dvle.setCantidad(BigDecimal.ZERO);
                                dvle.setLote(l);
                                dv.getDetalleVLoteList().add(dvle);
                            }
                            dvle.setCantidad((dvle.getCantidad().add(cantLote)));
                            dvle.getListaSalida().add(new LoteSalida(cantLote, true));
                            l.setExisActual(l.getExisActual().subtract(cantLote));
                        } else {
                            proceso = "La cantidad del lote con el ID " + l.getLotId() + " ha sido superada";
                        }
                    } else {
                        proceso = "Lote con el ID " + lote.getLotId() + " no ha sido encontrado";
                    }
                } else {
                    List<Lote> lLot = loteController.getLotesDisponibles(dv.getArticulo());
                    // lLotAux runs parallel to lLot, so an index found in lLot is used directly in
                    // lLotAux.
                    List<LoteAux> lLotAux = new ArrayList<>();
                    for (Lote l : lLot) {
                        lLotAux.add(new LoteAux(l, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO));
                    }
                    for (DetalleV dvl : listaDetalle) {
                        if (dvl.getDetallePList() != null) {
                            for (DetalleP dp : dvl.getDetallePList()) {
                                if (dv.getArticulo().equals(dp.getArticulo1())) {
                                    for (DetallePLote dpLot : dp.getDetallePLoteList()) {
                                        int i = lLot.indexOf(dpLot.getLote());
                                        if (i != -1) {
                                            LoteAux la = lLotAux.get(i);
                                            for (LoteSalida ls : dpLot.getListaSalida()) {
                                                la.setCantUsada(la.getCantUsada().add(ls.getCant()));
                                            }
                                            la.calcularDiferencia();
                                        } else {
                                            // This returns at once and skips the trace printed at
                                            // the end.
                                            return "El lote con el ID " + dpLot.getLote().getLotId() + " no fue encontrado";
                                        }
                                    }
                                    // only the first matching package line of each sale line counts
                                    break;
                                }
                            }
                        }
                    }
                    if (dv.getDetalleVLoteList() != null && !dv.getDetalleVLoteList().isEmpty()) {
                        for (DetalleVLote dvLot : dv.getDetalleVLoteList()) {
                            int i = lLot.indexOf(dvLot.getLote());
                            if (i != -1) {
                                LoteAux la = lLotAux.get(i);
                                for (LoteSalida ls : dvLot.getListaSalida()) {
                                    // Labeled exits add up and lower the amount available. An
                                    // unlabeled exit overwrites cantidad instead, so only the last
                                    // one is kept.
                                    if (ls.isEtiqueta()) {
                                        la.setCantEtiqueta(la.getCantEtiqueta().add(ls.getCant()));
                                        la.setCantDisponible(la.getCantDisponible().subtract(ls.getCant()));
                                    } else {
                                        la.setCantidad(ls.getCant());
                                    }
                                }
                                la.calcularDiferencia();
                            } else {
                                return "El lote con el ID " + dvLot.getLote().getLotId() + " no fue encontrado";
                            }
                        }
                    }
                    List<LoteAux> lLotPro = DLoteManual.showDialog(getMainFrame(), true, dv.getArticulo(), lLotAux, cant, editar);
                    if (lLotPro == null) {
                        // "DC" is returned when the dialog gives back null, and the trace is
                        // skipped.
                        return "DC";
                    }
                    // The dialog result replaces all existing lots of the line.
                    dv.setDetalleVLoteList(new ArrayList<>());
                    for (LoteAux la : lLotPro) {
                        // Example: 3 labeled units plus 2 manual units give a lot entry of 5 with
                        // two exits. Lots that total 0 are left out.
                        BigDecimal cantLot = la.getCantEtiqueta().add((la.getCantidad() != null ? la.getCantidad() : BigDecimal.ZERO));
                        if (cantLot.compareTo(BigDecimal.ZERO) == 1) {
                            DetalleVLote dvl = new DetalleVLote();
                            dvl.setCantidad(cantLot);
                            dvl.setLote(la.getLote());
                            if (la.getCantEtiqueta().compareTo(BigDecimal.ZERO) == 1) {
                                dvl.getListaSalida().add(new LoteSalida(la.getCantEtiqueta(), true));
                            }
                            if (la.getCantidad() != null && la.getCantidad().compareTo(BigDecimal.ZERO) == 1) {
                                dvl.getListaSalida().add(new LoteSalida(la.getCantidad(), false));
                            }
                            dv.getDetalleVLoteList().add(dvl);
                        }
                    }
                }

            } else {
                proceso = "La cantidad debe ser mayor a 0.0";
            }
        }
        System.out.println("=======================================================");
        System.out.println("PROCESO DE LOTES: " + proceso);
        System.out.println("=======================================================");
        for (DetalleV dvl : listaDetalle) {
            if (dvl.getDetallePList() != null) {
                for (DetalleP dp : dvl.getDetallePList()) {
                    if (dv.getArticulo().equals(dp.getArticulo1())) {
                        if (dp.getDetallePLoteList() != null && !dp.getDetallePLoteList().isEmpty()) {
                            System.out.println("ART: " + dp.getArticulo1().getClave() + " - " + dp.getArticulo1().getDescripcion());
                            System.out.println("CANT: " + dp.getCantidad());
                            for (DetallePLote dpl : dp.getDetallePLoteList()) {
                                System.out.println("\tLOTE: " + dpl.getLote().getLotId() + " - " + dpl.getLote().getNumLote() + " CANT: " + dpl.getCantidad());
                                for (LoteSalida ls : dpl.getListaSalida()) {
                                    System.out.println("\t\tLS: " + ls.getCant() + " ETI: " + ls.isEtiqueta());
                                }
                            }
                        }
                    }
                }
            }
        }
        if (dv.getDetalleVLoteList() != null && !dv.getDetalleVLoteList().isEmpty()) {
            System.out.println("ART: " + dv.getClave() + " - " + dv.getDescripcion());
            for (DetalleVLote dvl : dv.getDetalleVLoteList()) {
                System.out.println("\tLOTE: " + dvl.getLote().getLotId() + " - " + dvl.getLote().getNumLote() + " CANT: " + dvl.getCantidad());
                for (LoteSalida ls : dvl.getListaSalida()) {
                    System.out.println("\t\tLS: " + ls.getCant() + " ETI: " + ls.isEtiqueta());
                }
            }
        }
        return proceso;
    }

    private String procesarLotesPaq(DetalleV dv, BigDecimal cant) {
        // Reads configuration row 1. salidaLote 0 selects automatic assignment, 1 selects manual,
        // and any other value returns a message.
        VentaConf vc = ventaConfController.find(1);
        if (vc.getSalidaLote() == 0) {
            return procesarLotesAutPaq(dv, cant);
        } else if (vc.getSalidaLote() == 1) {
            return procesarLotesManPaq(dv, cant);
        }
        return "Proceso no encontrado";
    }
    
    /**
     * Assigns lots automatically to every lot-tracked component of package line dv sold cantPaq
     * times. It returns "OK" or the first error message. The first loop only checks stock. The
     * second loop builds one DetalleP per component and fills its lots, stopping at the first
     * component that fails. Components handled before a failure keep their DetalleP and lots.
     */
    private String procesarLotesAutPaq(DetalleV dv, BigDecimal cantPaq) {
        String proceso = "OK";
        // A package line may arrive without a component list, and DetalleP entries are added to it
        // below.
        if (dv.getDetallePList() == null) {
            dv.setDetallePList(new ArrayList<>());
        }
        /* Primero se recorre la lista de artículos requeridos para ver si  
        * hay existencia suficiente.
        */
        for (Paquete p : dv.getArticulo().getPaqueteList1()) {
            // The component is read through the controller, and its lote flag and existencia drive
            // the checks, not the package's own reference.
            Articulo a = articuloController.find(p.getArticulo1().getArtId());
            // Components without lot control are skipped entirely, so they never get a DetalleP
            // here.
            if (a.getLote()) {
                BigDecimal cantPaqArt = BigDecimal.ZERO;
                // Counts how much of component a other lines already take. A package line of a
                // different article contributes the quantity of its first DetalleP for a. Any
                // other line contributes its own quantity when its article is a.
                for (DetalleV dvl : listaDetalle) {
                    if (dvl.getDetallePList() != null && !dvl.getArticulo().equals(dv.getArticulo())) {
                        for (DetalleP dp : dvl.getDetallePList()) {
                            if (a.equals(dp.getArticulo1())) {
                                cantPaqArt = cantPaqArt.add(dp.getCantidad());
                                break;
                            }
                        }
                    } else {
                        if (a.equals(dvl.getArticulo())) {
                            cantPaqArt = cantPaqArt.add(dvl.getCantidad());
                        }
                    }
                }
                // Units of the component needed, rounded to 4 decimals. For example, 3 packages ×
                // 0.33335 per package = 1.00005, which becomes 1.0001.
                BigDecimal cant = cantPaq.multiply(p.getCantidad())
                        .setScale(4, RoundingMode.HALF_UP); 
                // The check is strictly greater, so using exactly the whole stock passes. With
                // existencia 5, cant 2 and 3 taken elsewhere, the total of 5 is accepted.
                if (cant.add(cantPaqArt).compareTo(a.getExistencia()) == 1) {
                    proceso = "No hay suficientes artículos en existencia";
                }
            }
        }        
        // Lots are only assigned after every component passed the stock check, so a shortage
        // leaves dv's component list untouched.
        if (proceso.equals("OK")) {
            BigDecimal cant;
            for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                Articulo a = articuloController.find(p.getArticulo1().getArtId());
                if (a.getLote()) {
                    BigDecimal cantPaqArt = BigDecimal.ZERO;
                    for (DetalleV dvl : listaDetalle) {
                        if (dvl.getDetallePList() != null && !dvl.getArticulo().equals(dv.getArticulo())) {
                            for (DetalleP dp : dvl.getDetallePList()) {
                                if (a.equals(dp.getArticulo1())) {
                                    cantPaqArt = cantPaqArt.add(dp.getCantidad());
                                    break;
                                }
                            }
                        } else {
                            if (a.equals(dvl.getArticulo())) {
                                cantPaqArt = cantPaqArt.add(dvl.getCantidad());
                            }
                        }
                    }
                    cant = cantPaq.multiply(p.getCantidad())
                            .setScale(4, RoundingMode.HALF_UP); 
                    if (cant.add(cantPaqArt).compareTo(a.getExistencia()) == 1) {
                        proceso = "No hay suficientes artículos en existencia";
                    }
                    // Reuses the DetalleP already attached to dv for this component, so repeated
                    // calls update it instead of adding a duplicate.
                    DetalleP dp = null;
                    for (DetalleP dpi : dv.getDetallePList()) {
                        if (dpi.getArticulo1().equals(a)) {
                            dp = dpi;
                            break;
                        }
                    }
                    if (dp == null) {
                        // A new DetalleP starts at quantity zero. Its quantity becomes cant only
                        // when processing ends as "OK".
                        dp = new DetalleP(null,
                                p.getArticulo1().getClave(),
                                p.getArticulo1().getDescripcion(),
                                BigDecimal.ZERO,
                                p.getArticulo1().getUnidad1().getNombre(),
                                p.getArticulo1().getServicio()?0:1,
                                -2,
                                p.getArticulo1().getLote(),
                                p.getArticulo1().getReceta());
                        dp.setArticulo1(a);
                        dp.setDetalleV(dv);
                        dv.getDetallePList().add(dp);
                    }
                    if (proceso.equals("OK")) {
                        if (cant.compareTo(BigDecimal.ZERO) == 1) {
                            // Any earlier lot assignment for this component is discarded and
                            // rebuilt from scratch.
                            dp.setDetallePLoteList(new ArrayList<>());
                            BigDecimal dif = cant;
                            // The available lots are reduced in place by what other lines already
                            // drew from them. That way agregarArticulosPaq only sees what is left.
                            List<Lote> lLot = loteController.getLotesDisponibles(dp.getArticulo1());
                            for (DetalleV dvl : listaDetalle) {
                                if (dvl.getDetallePList() != null && !dvl.getArticulo().equals(dv.getArticulo())) {
                                    for (DetalleP dpl : dvl.getDetallePList()) {
                                        if (a.equals(dpl.getArticulo1())) {
                                            // A component whose lots are not assigned yet has no
                                            // lot list.
                                            if (dpl.getDetallePLoteList() != null) {
                                                for (DetallePLote dpLot : dpl.getDetallePLoteList()) {
                                                    Lote l = dpLot.getLote();
                                                    // Matching relies on Lote.equals between the lots
                                                    // stored in other lines and the ones just loaded.
                                                    int i = lLot.indexOf(l);
                                                    if (i != -1) {
                                                        lLot.get(i).setExisActual(lLot.get(i)
                                                                .getExisActual()
                                                                .subtract(dpLot.getCantidad()));
                                                    } else {
                                                        proceso = "El lote con el ID " + l.getLotId() + " no ha sido encontrado";
                                                    }
                                                }
                                            }
                                            // Only the first DetalleP for article a in each line
                                            // is counted, which matches the quantity sum above.
                                            break;
                                        }
                                    }
                                } else {
                                    if (a.equals(dvl.getArticulo())) {
                                        // A plain line of a lot-tracked article is expected to
                                        // carry a non-null DetalleVLote list here.
                                        for (DetalleVLote dvLot : dvl.getDetalleVLoteList()) {
                                            Lote l = dvLot.getLote();
                                            int i = lLot.indexOf(l);
                                            if (i != -1) {
                                                lLot.get(i).setExisActual(lLot.get(i)
                                                        .getExisActual()
                                                        .subtract(dvLot.getCantidad()));
                                            } else {
                                                proceso = "El lote con el ID " + l.getLotId() + " no ha sido encontrado";
                                            }
                                        }
                                    }                                
                                }
                            }
                            if (dif.compareTo(BigDecimal.ZERO) == 1) {
                                // agregarArticulosPaq returns the quantity it could not cover. A
                                // value above zero means the remaining lots are too small.
                                dif = ProcesoLoteVenta.agregarArticulosPaq(dp, lLot, cant);
                            }
                            if (dif.compareTo(BigDecimal.ZERO) == 1) {
                                proceso = "La cantidad en lotes es insuficiente para el artículo " + dv.getClave();
                            }
                        } else {
                            // A zero or negative package quantity is rejected for every
                            // lot-tracked component.
                            proceso = "La cantidad debe ser mayor a 0.0";
                        }
                    }                    
                    // From here to the end of the loop body the code only prints the lot breakdown
                    // to standard output and sets the quantity. It changes no other state.
                    System.out.println("=======================================================");
                    System.out.println("PROCESO DE LOTES: " + proceso);
                    if (proceso.equals("OK")) {
                        // The component quantity is written only on success. On failure a newly
                        // created DetalleP keeps quantity zero.
                        dp.setCantidad(cant);
                    }
                    System.out.println("=======================================================");
                    for (DetalleV dvl : listaDetalle) {
                        if (dvl.getDetallePList() != null && !dvl.getArticulo().equals(dv.getArticulo())) {
                            for (DetalleP dpl : dvl.getDetallePList()) {
                                if (a.equals(dpl.getArticulo1())) {
                                    if (dpl.getDetallePLoteList() != null && !dpl.getDetallePLoteList().isEmpty()) {
                                        System.out.println("ART: " + dpl.getArticulo1().getClave() + " - " + dpl.getArticulo1().getDescripcion());
                                        System.out.println("CANT: " + dpl.getCantidad());
                                        for (DetallePLote dpLot : dpl.getDetallePLoteList()) {
                                            System.out.println("\tLOTE: " + dpLot.getLote().getLotId() + " - " + dpLot.getLote().getNumLote() + " CANT: " + dpLot.getCantidad());
                                            for (LoteSalida ls : dpLot.getListaSalida()) {
                                                System.out.println("\t\tLS: " + ls.getCant() + " ETI: " + ls.isEtiqueta());
                                            }
                                        }
                                    }
                                }
                            }
                        } else {
                            if (a.equals(dvl.getArticulo())) {
                                if (dvl.getDetalleVLoteList() != null && !dvl.getDetalleVLoteList().isEmpty()) {
                                    System.out.println("ART: " + dvl.getClave() + " - " + dvl.getDescripcion());
                                    for (DetalleVLote dvLot : dvl.getDetalleVLoteList()) {
                                        System.out.println("\tLOTE: " + dvLot.getLote().getLotId() + " - " + dvLot.getLote().getNumLote() + " CANT: " + dvLot.getCantidad());
                                        for (LoteSalida ls : dvLot.getListaSalida()) {
                                            System.out.println("\t\tLS: " + ls.getCant() + " ETI: " + ls.isEtiqueta());
                                        }
                                    }
                                }
                            }
                        }
                    }
                    if (dp.getDetallePLoteList() != null && !dp.getDetallePLoteList().isEmpty()) {
                        System.out.println("ART: " + dp.getArticulo1().getClave() + " - " + dp.getArticulo1().getDescripcion());
                        System.out.println("CANT: " + dp.getCantidad());
                        for (DetallePLote dpl : dp.getDetallePLoteList()) {
                            System.out.println("\tLOTE: " + dpl.getLote().getLotId() + " - " + dpl.getLote().getNumLote() + " CANT: " + dpl.getCantidad());
                            for (LoteSalida ls : dpl.getListaSalida()) {
                                System.out.println("\t\tLS: " + ls.getCant() + " ETI: " + ls.isEtiqueta());
                            }
                        }
                    }
                    // The first failing component ends processing, and its message is returned.
                    if (!proceso.equals("OK")) {
                        break;
                    }
                }
                
            }
        }
        return proceso;
    }
    
    /**
     * Manual variant: opens the lot dialog for each component in package order. It stops at the
     * first result other than "OK", including "DC" when the user cancels a dialog.
     */
    private String procesarLotesManPaq(DetalleV dv, BigDecimal cantPaq) {
        String proceso = "OK";
        if (dv.getDetallePList() == null) {
            dv.setDetallePList(new ArrayList<>());
        }
        // Se procesa cada artículo del paquete hasta que alguno falle
        for (Paquete p : dv.getArticulo().getPaqueteList1()) {
            // Always editable when called for a whole package.
            proceso = procesarLotesManPaq(dv, p, cantPaq, true);
            if (!proceso.equals("OK")) {
                break;
            }
        }
        return proceso;
    }
    
    /**
     * Manual lot selection for one component p of package line dv. It returns "OK", "DC" when the
     * dialog is cancelled, or an error message. Components without lot control return "OK" with no
     * changes.
     */
    public String procesarLotesManPaq(DetalleV dv, Paquete p, BigDecimal cantPaq,
            boolean editable) {
        String proceso = "OK";
        // Same rule as the automatic path: quantities of a already taken by other lines, plus the
        // requested amount, may not exceed existencia.
        BigDecimal cantPaqArt = BigDecimal.ZERO;
        Articulo a = articuloController.find(p.getArticulo1().getArtId());
        if (a.getLote()) {
            BigDecimal cant;
            for (DetalleV dvl : listaDetalle) {
                if (dvl.getDetallePList() != null && !dvl.getArticulo().equals(dv.getArticulo())) {
                    for (DetalleP dp : dvl.getDetallePList()) {
                        if (a.equals(dp.getArticulo1())) {
                            cantPaqArt = cantPaqArt.add(dp.getCantidad());
                            break;
                        }
                    }
                } else {
                    if (a.equals(dvl.getArticulo())) {
                        cantPaqArt = cantPaqArt.add(dvl.getCantidad());
                    }
                }
            }
            cant = cantPaq.multiply(p.getCantidad())
                    .setScale(4, RoundingMode.HALF_UP); 
            if (cant.add(cantPaqArt).compareTo(a.getExistencia()) == 1) {
                proceso = "No hay suficientes artículos en existencia";
            }
            DetalleP dp = null;
            for (DetalleP dpi : dv.getDetallePList()) {
                if (dpi.getArticulo1().equals(a)) {
                    dp = dpi;
                    break;
                }
            }
            if (dp == null) {
                dp = new DetalleP(null,
                        p.getArticulo1().getClave(),
                        p.getArticulo1().getDescripcion(),
                        BigDecimal.ZERO,
                        p.getArticulo1().getUnidad1().getNombre(),
                        p.getArticulo1().getServicio()?0:1,
                        -2,
                        p.getArticulo1().getLote(),
                        p.getArticulo1().getReceta());
                dp.setArticulo1(a);
                dp.setDetalleV(dv);
                dv.getDetallePList().add(dp);
            }
            if (proceso.equals("OK")) {
                if (cant.compareTo(BigDecimal.ZERO) == 1) {
                    // This must run before the scan below. That scan also visits dv's own DetalleP
                    // and iterates its lot list, which would be null for a DetalleP created just
                    // above.
                    if (dp.getDetallePLoteList() == null) {
                        dp.setDetallePLoteList(new ArrayList<>());
                    }
                    // lLotAux is built in the same order as lLot, so an index from lLot.indexOf
                    // addresses the matching LoteAux.
                    List<Lote> lLot = loteController.getLotesDisponibles(dp.getArticulo1());
                    List<LoteAux> lLotAux = new ArrayList<>();
                    for (Lote l : lLot) {
                        lLotAux.add(new LoteAux(l, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO));
                    }
                    // Unlike the automatic path, this scan includes dv itself. Lots already chosen
                    // for dv preload the dialog's cantidad, and lots used by other lines go into
                    // cantUsada.
                    for (DetalleV dvl : listaDetalle) {
                        if (dvl.getDetallePList() != null) {
                            for (DetalleP dpl : dvl.getDetallePList()) {
                                if (a.equals(dpl.getArticulo1())) {
                                    for (DetallePLote dpLot : dpl.getDetallePLoteList()) {
                                        int i = lLot.indexOf(dpLot.getLote());
                                        if (i == -1) {
                                            // A lot held by another line but no longer available
                                            // aborts before the dialog opens.
                                            return "El lote con el ID " + dpLot.getLote().getLotId() + " no fue encontrado";
                                        }
                                        LoteAux la = lLotAux.get(i);
                                        for (LoteSalida ls : dpLot.getListaSalida()) {
                                            // For dv's own lots, each salida overwrites cantidad,
                                            // so only the last salida of a lot is kept as the
                                            // preloaded amount.
                                            if (dvl.getArticulo().equals(dv.getArticulo())) {
                                                la.setCantidad(ls.getCant());
                                            } else {
                                                la.setCantUsada(la.getCantUsada().add(ls.getCant()));
                                            }
                                        }
                                        la.calcularDiferencia();
                                    }
                                    // Only the first DetalleP for article a in each line is
                                    // considered.
                                    break;
                                }
                            }
                        } else {
                            if (a.equals(dvl.getArticulo())) {
                                for (DetalleVLote dvLot : dvl.getDetalleVLoteList()) {
                                    int i = lLot.indexOf(dvLot.getLote());
                                    if (i == -1) {
                                        return "El lote con el ID " + dvLot.getLote().getLotId() + " no fue encontrado";
                                    }
                                    LoteAux la = lLotAux.get(i);
                                    for (LoteSalida ls : dvLot.getListaSalida()) {
                                        la.setCantUsada(la.getCantUsada().add(ls.getCant()));
                                    }
                                    la.calcularDiferencia();
                                }
                            }
                        }
                    }
                    List<LoteAux> lLotPro = DLoteManual.showDialog(
                            getMainFrame(), 
                            true, 
                            a, 
                            lLotAux, 
                            cant,
                            editable);
                    // On cancel the method returns before the lot list is replaced, so any
                    // previous assignment for this component stays as it was.
                    if (lLotPro == null) {
                        // Diálogo cancelado
                        return "DC";
                    }
                    // The dialog result fully replaces the component's lots. Only lots with a
                    // positive quantity are kept, and a null quantity counts as zero.
                    dp.setDetallePLoteList(new ArrayList<>());
                    for (LoteAux la : lLotPro) {
                        BigDecimal cantLot = la.getCantidad() != null? la.getCantidad() : BigDecimal.ZERO;
                        if (cantLot.compareTo(BigDecimal.ZERO) == 1) {
                            DetallePLote dpl = new DetallePLote();
                            dpl.setCantidad(cantLot);
                            dpl.setLote(la.getLote());
                            if (la.getCantidad() != null
                                    && la.getCantidad().compareTo(BigDecimal.ZERO) == 1) {
                                // Each chosen lot gets exactly one salida for its whole quantity,
                                // with etiqueta false.
                                dpl.getListaSalida().add(new LoteSalida(la.getCantidad(), false));
                            }
                            dp.getDetallePLoteList().add(dpl);
                        }
                    }        
                    
                } else {
                    proceso = "La cantidad debe ser mayor a 0.0";
                }
            }
            // The rest of the method only prints the lot breakdown and sets the quantity. The
            // quantity is written only when the result is "OK".
            System.out.println("=======================================================");
            System.out.println("PROCESO DE LOTES: " + proceso);
            if (proceso.equals("OK")) {
                dp.setCantidad(cant);
            }
            System.out.println("=======================================================");
            for (DetalleV dvl : listaDetalle) {
                if (dvl.getDetallePList() != null && !dvl.getArticulo().equals(dv.getArticulo())) {
                    for (DetalleP dpl : dvl.getDetallePList()) {
                        if (a.equals(dpl.getArticulo1())) {
                            if (dpl.getDetallePLoteList() != null && !dpl.getDetallePLoteList().isEmpty()) {
                                System.out.println("ART: " + dpl.getArticulo1().getClave() + " - " + dpl.getArticulo1().getDescripcion());
                                System.out.println("CANT: " + dpl.getCantidad());
                                for (DetallePLote dpLot : dpl.getDetallePLoteList()) {
                                    System.out.println("\tLOTE: " + dpLot.getLote().getLotId() + " - " + dpLot.getLote().getNumLote() + " CANT: " + dpLot.getCantidad());
                                    for (LoteSalida ls : dpLot.getListaSalida()) {
                                        System.out.println("\t\tLS: " + ls.getCant() + " ETI: " + ls.isEtiqueta());
                                    }
                                }
                            }
                        }
                    }
                } else {
                    if (a.equals(dvl.getArticulo())) {
                        if (dvl.getDetalleVLoteList() != null && !dvl.getDetalleVLoteList().isEmpty()) {
                            System.out.println("ART: " + dvl.getClave() + " - " + dvl.getDescripcion());
                            for (DetalleVLote dvLot : dvl.getDetalleVLoteList()) {
                                System.out.println("\tLOTE: " + dvLot.getLote().getLotId() + " - " + dvLot.getLote().getNumLote() + " CANT: " + dvLot.getCantidad());
                                for (LoteSalida ls : dvLot.getListaSalida()) {
                                    System.out.println("\t\tLS: " + ls.getCant() + " ETI: " + ls.isEtiqueta());
                                }
                            }
                        }
                    }
                }
            }
            if (dp.getDetallePLoteList() != null && !dp.getDetallePLoteList().isEmpty()) {
                System.out.println("ART: " + dp.getArticulo1().getClave() + " - " + dp.getArticulo1().getDescripcion());
                System.out.println("CANT: " + dp.getCantidad());
                for (DetallePLote dpl : dp.getDetallePLoteList()) {
                    System.out.println("\tLOTE: " + dpl.getLote().getLotId() + " - " + dpl.getLote().getNumLote() + " CANT: " + dpl.getCantidad());
                    for (LoteSalida ls : dpl.getListaSalida()) {
                        System.out.println("\t\tLS: " + ls.getCant() + " ETI: " + ls.isEtiqueta());
                    }
                }
            }
        }
        return proceso;
    }

    /**
     * Returns true when the action on row r must be blocked, after telling the user why, and false
     * when it may proceed. The row index addresses listaArticulosAux and listaDetalle alike, so
     * both lists must stay aligned row by row.
     */
    private boolean revisarRPS(int r) {
        ArticuloAuxiliar aa = listaArticulosAux.get(r);
        // Only articles of tipo 0 pass, except the one with clave "ARTCOMRPS". Everything else
        // gets the Recarga/Pago de Servicio message.
        if (aa.getArticulo().getTipo() == 0 
                && !aa.getArticulo().getClave().equals("ARTCOMRPS")) {
            DetalleV dv = listaDetalle.get(r);
            // Lines that carry a credit note are blocked even when the article type passes.
            if (dv.getNotaCredito() != null) {
                JOptionPane.showMessageDialog(
                        getMainFrame(),
                        "Esta función está deshabilitada para la bonificación de Notas de Crédito.",
                        "Mensaje",
                        JOptionPane.INFORMATION_MESSAGE);
                return true;
            }
            if (dv.getArticulo().getClave().equals("ARTMONPTS")) {
                JOptionPane.showMessageDialog(
                        getMainFrame(),
                        "Esta función está deshabilitada para descuento con Monedero Electrónico.",
                        "Mensaje",
                        JOptionPane.INFORMATION_MESSAGE);
                return true;
            }
            return false;
        } else {
            JOptionPane.showMessageDialog(
                    getMainFrame(),
                    "Esta función está deshabilitada para artículos de tipo Recarga/Pago de Servicio.",
                    "Mensaje",
                    JOptionPane.INFORMATION_MESSAGE);
            return true;
        }
    }
    
    /**
     * Returns true and informs the user when the controller restricts sales for the department of
     * row r's article category.
     */
    private boolean revisarRestriccion(int r) {
        Articulo a = listaArticulosAux
                .get(r)
                .getArticulo();
        if (articuloController.restringirVenta(a.getCategoria().getDepartamento())) {
            JOptionPane.showMessageDialog(
                      getMainFrame(),
                      "Esta función está deshabilitada para artículos restringidos",
                      "Mensaje",
                      JOptionPane.INFORMATION_MESSAGE);
            return true;
        }
        return false;
    }

    /**
     * Loads a quotation's lines into the current sale. Lines with deleted articles are dropped and
     * reported, and unlinked pre-articles are registered first. An article already in the sale can
     * replace its line on confirmation, and new lines are inserted in quotation order after the
     * existing ones.
     */
    public void abrirCotizacion(Cotizacion cotizacion) {
        boolean granted = false;
        List<Articulo> eliminados = new ArrayList<>();
        // size is taken before anything is added, so every new line is placed after the lines the
        // sale already held.
        int size = listaDetalle.size();
        VentaConf vc = ventaConfController.find(1);
        // Lines whose article has status -1 are set aside unless the clave contains "ARTRAP".
        // These lines are never loaded, only reported at the end.
        List<DetalleCot> listaEliminar = cotizacion.getDetalleCotList()
                .stream()
                .filter(detalle -> detalle.getArticulo().getStatus() == -1 && !detalle.getArticulo().getClave().contains("ARTRAP"))
                .collect(Collectors.toList());
        // This removes them from the quotation's own list, so the Cotizacion object passed in is
        // changed for the caller as well.
        cotizacion.getDetalleCotList().removeAll(listaEliminar);
        // The load goes ahead only if some regular or pre-article line remains. Otherwise the
        // method returns without any message or unit count.
        if (cotizacion != null && (!cotizacion.getDetalleCotList().isEmpty() || !cotizacion.getDetalleCotPreList().isEmpty())) {
            canContinue = true;
            // Pre-articles without an article must be registered first; cancelling stops the load
            for (DetalleCotPre dcp : cotizacion.getDetalleCotPreList()) {
                if (dcp.getPreArticulo().getArticulo() == null) {
                    // granted remembers a successful authorization, so the user is asked at most
                    // once per call however many unlinked pre-articles there are.
                    if (!granted
                            && !LazyElement.tienePermiso(PArticulos.class.getName(), "agregar")) {
                        if (!DUsuAutenticar.showDialog(getMainFrame(),
                                true,
                                "Operaciones",
                                "Catálogos",
                                "Artículos",
                                "agregar",
                                false,
                                getEntityManagerFactory())) {
                            // Declining authorization returns before any sale line is touched,
                            // though the deleted lines have already been taken out of the
                            // quotation.
                            return;
                        } else {
                            granted = true;
                        }
                    }
                    dArt = new DArticulo(getMainFrame(), true, getEntityManagerFactory(), articuloController, new ICotizacionArticulo() {
                        @Override
                        public void setArticuloAuxiliarRP(ArticuloAuxiliar aux, int movHis) {
                            if (aux != null) {
                                try {
                                    // Links the new article to the pre-article and saves it. The
                                    // second loop reads getPreArticulo().getArticulo(), so the
                                    // link must be in place before that loop runs. A save failure
                                    // is only logged, and the in-memory link remains.
                                    dcp.getPreArticulo().setArticulo(aux.getArticulo());
                                    prearticuloController.edit(dcp.getPreArticulo());
                                } catch (Exception ex) {
                                    Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                                }
                            } else {
                                System.out.println("Añadir Nulo");
                            }
                        }

                        @Override
                        public void setPaginaSeleccionada(int pag) {
                        }

                        @Override
                        public void cancel() {
                            // Recounts units here because the method returns at the canContinue
                            // check without reaching the final count.
                            contarUnidadesPeso(ventaConfController.find(1));
                            canContinue = false;
                        }

                    });
                    dArt.agregarPreArticulo(dcp.getPreArticulo(), dcp.getImpuestoList());
                }
                // canContinue is read right after agregarPreArticulo returns, so the cancel
                // callback has to have run by then for the loop to stop at this pre-article.
                if (!canContinue) {
                    break;
                }
            }
            if (!canContinue) {
                return;
            }
            // dec comes from configuration record 1 and sets the scale of unit prices. Amounts and
            // purchase figures always use scale 2.
            int dec = ventaConfController.find(1).getDecimales();
            // sortedList keeps the distinct orden values placed so far by this call, in ascending
            // order. A line's position in it plus size is where the line goes, so quotation order
            // is kept after the lines the sale already had. With size 3, orden 5 arrives first:
            // binarySearch on an empty list returns -1, which gives position 0 and index 3. Then
            // orden 2 arrives: binarySearch on [5] returns -1, again position 0 and index 3, so it
            // lands before the first line and the result reads 2 then 5. A repeated orden is found
            // rather than added, and its line goes in at that same position, ahead of the earlier
            // one. Both loops share this list, so pre-article lines interleave with regular lines
            // by orden.
            List<Integer> sortedList = new ArrayList<>();

            List<DetalleCot> lDetCot = cotizacion.getDetalleCotList();
            boolean artRes = false;
            for (DetalleCot dc : lDetCot) {
                // The auxiliary is built with quantity 1 and dec decimals; the line's real
                // quantity comes from dc.getCantidad().
                ArticuloAuxiliar aux = new ArticuloAuxiliar(dc.getArticulo(), 1, dec);
                // For claves containing "ARTRAP" the quotation's purchase price is taken as the
                // article's cost. Taxes are removed at scale 2, and the result becomes both the
                // purchase price and the average purchase price, so preCom below comes from the
                // quote rather than the catalog.
                if (dc.getClave().indexOf("ARTRAP") != -1) {
                    aux.getArticulo().setPrecioCompra(calc.calcularPrecioSinImpuestos(dc.getPrecioCompra(), dc.getImpuestoList(),
                            aux.getArticulo().getIepsActivo(), aux.getArticulo().getCuotaIeps(), 2));
                    aux.getArticulo().setPreCompraProm(aux.getArticulo().getPrecioCompra());
                }
                // For articles in restricted departments the quoted price is replaced by the
                // current selected price and the amount is recomputed at scale 2. For example,
                // price 12.50 × quantity 3 = 37.50. artRes then triggers the notice at the end.
                if (articuloController.restringirVenta(aux.getArticulo().getCategoria().getDepartamento())) {
                    if (!dc.getPrecioCon().equals(aux.getPrecioSel())) {
                        dc.setPrecioCon(aux.getPrecioSel());
                        dc.setImporteCon(dc.getPrecioCon().multiply(dc.getCantidad()).setScale(2, RoundingMode.HALF_UP));
                        artRes = true;
                    }
                }
                boolean exis = false;
                for (int i = 0; i < listaArticulosAux.size(); i++) {
                    ArticuloAuxiliar enLista = listaArticulosAux.get(i);
                    // listaArticulosAux and listaDetalle are parallel by index. Every removal and
                    // insertion below is made on both at the same position, or appended to both,
                    // so slot i of one still describes slot i of the other.
                    if (enLista.equals(aux)) {
                        exis = true;
                        if (aux.getArticulo().getStatus() == -1) {
                            eliminados.add(aux.getArticulo());
                            break;
                        } else if (JOptionPane.showConfirmDialog(
                                getMainFrame(),
                                "El artículo \"" + aux.getArticulo().getDescripcion() + "\"\n"
                                + "ya está en la lista, deseas reemplazarlo?",
                                "Mensaje",
                                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                            Articulo art = aux.getArticulo();
                            if (dc.getCaracteristicas() == null) {
                                art.setImpuestoList(art.getImpuestoList());
                            } else {
                                art.setImpuestoList(dc.getImpuestoList());
                            }
                            // preCom is the average cost per base unit, carried to 6 decimals and
                            // then priced with taxes at scale 2. For example, an average cost of
                            // 120 with factor 12 gives 10.000000 before taxes. A factor of zero
                            // makes divide throw ArithmeticException.
                            BigDecimal preCom = calc.calcularPrecioConImpuestos(
                                    art.getPreCompraProm().divide(art.getFactor(), 6, RoundingMode.HALF_UP),
                                    art.getImpuestoList(),
                                    art.getIepsActivo(),
                                    art.getCuotaIeps(),
                                    2);
                            BigDecimal cant = dc.getCantidad();
                            DetalleV dv;
                            // Lines saved without a normal price are rebuilt from the article's
                            // current precio1 with zero discount. Otherwise the quotation's stored
                            // normal and selling prices and amounts are copied as they are.
                            if (dc.getPrecioNorCon() == null) {
                                dv = new DetalleV(null,
                                        art.getClave(), dc.getDescripcion(),
                                        cant,
                                        art.getUnidad1().getNombre(),
                                        art.getPrecio1(), aux.getPrecio1(),
                                        /*SIN IMPUESTO*/
                                        calc.calcularPrecioSinImpuestos(dc.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec),
                                        /*CON IMPUESTO*/
                                        dc.getPrecioCon(),
                                        /*SIN IMPUESTO*/
                                        art.getPrecio1().multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        /*CON IMPUESTO*/
                                        calc.calcularPrecioConImpuestos(art.getPrecio1(), dc.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        calc.calcularPrecioSinImpuestos(dc.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        dc.getImporteCon(),
                                        BigDecimal.ZERO,
                                        BigDecimal.ZERO,
                                        /*PRECIO DE COMPRA*/
                                        preCom,
                                        /*IMPORTE DE COMPRA*/
                                        preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        /*ES EXENTO DE IMPUESTOS*/
                                        !calc.gravaImpuesto(art.getImpuestoList()),
                                        dc.getCaracteristicas() != null ? dc.getCaracteristicas() : art.getCaracteristicas(),
                                        0,
                                        true,
                                        art.getIepsActivo(),
                                        art.getCuotaIeps(),
                                        art.getCuentaPredial(),
                                        art.getServicio() ? 0 : 1,
                                        -2,
                                        art.getLote(),
                                        art.getReceta(),
                                        0
                                );
                            } else {
                                dv = new DetalleV(null,
                                        art.getClave(), dc.getDescripcion(),
                                        cant,
                                        art.getUnidad1().getNombre(),
                                        /*SIN IMPUESTO*/
                                        dc.getPrecioNorSin(),
                                        /*CON IMPUESTO*/
                                        dc.getPrecioNorCon(),
                                        /*SIN IMPUESTO*/
                                        dc.getPrecioSin(),
                                        /*CON IMPUESTO*/
                                        dc.getPrecioCon(),
                                        dc.getImporteNorSin(),
                                        dc.getImporteNorCon(),
                                        dc.getImporteSin(),
                                        dc.getImporteCon(),
                                        BigDecimal.ZERO,
                                        BigDecimal.ZERO,
                                        /*PRECIO DE COMPRA*/
                                        preCom,
                                        /*IMPORTE DE COMPRA*/
                                        preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        /*ES EXENTO DE IMPUESTOS*/
                                        !calc.gravaImpuesto(art.getImpuestoList()),
                                        dc.getCaracteristicas() != null ? dc.getCaracteristicas() : art.getCaracteristicas(),
                                        0,
                                        true,
                                        art.getIepsActivo(),
                                        art.getCuotaIeps(),
                                        art.getCuentaPredial(),
                                        art.getServicio() ? 0 : 1,
                                        -2,
                                        art.getLote(),
                                        art.getReceta(),
                                        0
                                );
                            }
                            // In this branch both kinds of line go through calcularDescuento and
                            // carry zero discount fields, including lines with stored prices.
                            calcularDescuento(dv);
                            calcularMonedaIndividual(dv, dec);
                            // The sale id is 0 because the Venta held here has no id yet; only the
                            // article id in the key identifies the line.
                            dv.setDetalleVPK(new DetalleVPK(0L, art.getArtId()));
                            dv.setVenta(venta);
                            dv.setArticulo(art);
                            calcularMonedaIndividual(dv, dec);
                            // Lot articles go through procesarLotes, and articles with package
                            // components go through procesarLotesPaq. "OK" continues, "DC" stops
                            // without a message, and any other text is shown as an error. Stopping
                            // returns after recounting units, and lines added earlier in this call
                            // stay in the sale.
                            if (dv.getLote()) {
                                String ml = procesarLotes(dv, cant, null, null);
                                if (!ml.equals("OK")) {
                                    if (!ml.equals("DC")) {
                                        JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                                    }
                                    contarUnidadesPeso(vc);
                                    return;
                                }
                            } else {
                                if (!dv.getArticulo().getPaqueteList1().isEmpty()) {
                                    for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                                        if (p.getArticulo1().getLote()) {
                                            break;
                                        }
                                    }
                                    String ml = procesarLotesPaq(dv, cant);
                                    if (!ml.equals("OK")) {
                                        if (!ml.equals("DC")) {
                                            JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                                        }
                                        contarUnidadesPeso(vc);
                                        return;
                                    }
                                }
                            }
                            // A replaced article is dropped from its slot and appended to the end
                            // of both lists, so it moves to the bottom instead of keeping its
                            // place. The removal happens only after lot processing has returned
                            // "OK", so an aborted replacement leaves the old line where it was.
                            listaArticulosAux.remove(i);
                            listaDetalle.remove(i);
                            listaArticulosAux.add(aux);
                            // The detail list is rebuilt as a new list and handed whole to
                            // setListaDetalle instead of being changed in place.
                            List<DetalleV> lDet = new ArrayList<>();
                            lDet.addAll(listaDetalle);
                            lDet.add(dv);
                            listaDetalle.clear();
                            setListaDetalle(lDet);
                        }

                        break;
                    }
                }
                if (!exis) {
                    // This local index hides the field of the same name.
                    int index = Collections.binarySearch(sortedList, dc.getOrden());
                    if (index < 0) {
                        index = -index - 1;
                        sortedList.add(index, dc.getOrden());
                    }
                    index += size;
                    Articulo art = aux.getArticulo();
                    if (dc.getCaracteristicas() == null) {
                        art.setImpuestoList(art.getImpuestoList());
                    } else {
                        art.setImpuestoList(dc.getImpuestoList());
                    }
                    // The cost is taxed with the line's taxes, set just above.
                    BigDecimal preCom = calc.calcularPrecioConImpuestos(
                            art.getPreCompraProm().divide(art.getFactor(), 6, RoundingMode.HALF_UP),
                            art.getImpuestoList(),
                            art.getIepsActivo(),
                            art.getCuotaIeps(),
                            2);
                    BigDecimal cant = dc.getCantidad();
                    DetalleV dv;
                    // Here the test is on the normal amount, not the normal price. Stored lines
                    // keep the quotation's discount percentage and total, so only the rebuilt line
                    // goes through calcularDescuento.
                    if (dc.getImporteNorCon() == null) {
                        dv = new DetalleV(null,
                                art.getClave(), dc.getDescripcion(),
                                cant,
                                art.getUnidad1().getNombre(),
                                art.getPrecio1(),
                                aux.getPrecio1(),
                                /*SIN IMPUESTO*/
                                calc.calcularPrecioSinImpuestos(dc.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec),
                                /*CON IMPUESTO*/
                                dc.getPrecioCon(),
                                /*SIN IMPUESTO*/
                                art.getPrecio1().multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                /*CON IMPUESTO*/
                                calc.calcularPrecioConImpuestos(art.getPrecio1(), dc.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                calc.calcularPrecioSinImpuestos(dc.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                dc.getImporteCon(),
                                BigDecimal.ZERO,
                                BigDecimal.ZERO,
                                /*PRECIO DE COMPRA*/
                                preCom,
                                /*IMPORTE DE COMPRA*/
                                preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                /*ES EXENTO DE IMPUESTOS*/
                                !calc.gravaImpuesto(art.getImpuestoList()),
                                dc.getCaracteristicas() != null ? dc.getCaracteristicas() : art.getCaracteristicas(),
                                0,
                                true,
                                art.getIepsActivo(),
                                art.getCuotaIeps(),
                                art.getCuentaPredial(),
                                art.getServicio() ? 0 : 1,
                                -2,
                                art.getLote(),
                                art.getReceta(),
                                0
                        );
                        calcularDescuento(dv);
                    } else {
                        dv = new DetalleV(null,
                                art.getClave(), dc.getDescripcion(),
                                cant,
                                art.getUnidad1().getNombre(),
                                /*SIN IMPUESTO*/
                                dc.getPrecioNorSin(),
                                /*CON IMPUESTO*/
                                dc.getPrecioNorCon(),
                                /*SIN IMPUESTO*/
                                dc.getPrecioSin(),
                                /*CON IMPUESTO*/
                                dc.getPrecioCon(),
                                dc.getImporteNorSin(),
                                dc.getImporteNorCon(),
                                dc.getImporteSin(),
                                dc.getImporteCon(),
                                dc.getDescPorcentaje(),
                                dc.getDescTotal(),
                                /*PRECIO DE COMPRA*/
                                preCom,
                                /*IMPORTE DE COMPRA*/
                                preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                /*ES EXENTO DE IMPUESTOS*/
                                !calc.gravaImpuesto(art.getImpuestoList()),
                                dc.getCaracteristicas() != null ? dc.getCaracteristicas() : art.getCaracteristicas(),
                                0,
                                true,
                                art.getIepsActivo(),
                                art.getCuotaIeps(),
                                art.getCuentaPredial(),
                                art.getServicio() ? 0 : 1,
                                -2,
                                art.getLote(),
                                art.getReceta(),
                                0
                        );
                    }
                    dv.setVenta(venta);
                    dv.setArticulo(art);
                    dv.setDetalleVPK(new DetalleVPK(0L, art.getArtId()));
                    calcularMonedaIndividual(dv, dec);
                    if (dv.getLote()) {
                        String ml = procesarLotes(dv, cant, null, null);
                        if (!ml.equals("OK")) {
                            if (!ml.equals("DC")) {
                                JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                            }
                            contarUnidadesPeso(vc);
                            return;
                        }
                    } else {
                        if (!dv.getArticulo().getPaqueteList1().isEmpty()) {
                            for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                                if (p.getArticulo1().getLote()) {
                                    break;
                                }
                            }
                            String ml = procesarLotesPaq(dv, cant);
                            if (!ml.equals("OK")) {
                                if (!ml.equals("DC")) {
                                    JOptionPane.showMessageDialog(getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
                                }
                                contarUnidadesPeso(vc);
                                return;
                            }
                        }
                    }
                    List<DetalleV> lDet = new ArrayList<>();
                    lDet.addAll(listaDetalle);
                    // dv and aux go in at the same index so the two lists stay aligned.
                    lDet.add(index, dv);
                    listaDetalle.clear();
                    setListaDetalle(lDet);
                    listaArticulosAux.add(index, aux);
                }

            }

            for (DetalleCotPre dcp : cotizacion.getDetalleCotPreList()) {

                ArticuloAuxiliar aux = new ArticuloAuxiliar(dcp.getPreArticulo().getArticulo(), 1, dec);
                boolean exis = false;
                DetalleV dv;
                Articulo art;
                BigDecimal preCom, cant;
                for (int i = 0; i < listaArticulosAux.size(); i++) {
                    ArticuloAuxiliar enLista = listaArticulosAux.get(i);
                    if (enLista.equals(aux)) {
                        exis = true;
                        if (JOptionPane.showConfirmDialog(
                                getMainFrame(),
                                "El artículo \"" + aux.getArticulo().getDescripcion() + "\"\n"
                                + "ya está en la lista, deseas reemplazarlo?",
                                "Mensaje",
                                JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                            // Unlike the regular-line branch, the old entry is removed before the
                            // new line is built, and no lot processing or currency calculation is
                            // done here.
                            listaArticulosAux.remove(i);
                            listaDetalle.remove(i);
                            listaArticulosAux.add(aux);
                            art = aux.getArticulo();
                            if (dcp.getCaracteristicas() == null) {
                                art.setImpuestoList(art.getImpuestoList());
                            } else {
                                art.setImpuestoList(dcp.getImpuestoList());
                            }
                            preCom = calc.calcularPrecioConImpuestos(
                                    art.getPreCompraProm().divide(art.getFactor(), 6, RoundingMode.HALF_UP),
                                    art.getImpuestoList(),
                                    art.getIepsActivo(),
                                    art.getCuotaIeps(),
                                    2);
                            cant = dcp.getCantidad();
                            if (dcp.getPrecioNorCon() == null) {
                                dv = new DetalleV(null,
                                        art.getClave(), dcp.getDescripcion(),
                                        cant,
                                        art.getUnidad1().getNombre(),
                                        art.getPrecio1(),
                                        aux.getPrecio1(),
                                        /*SIN IMPUESTO*/
                                        calc.calcularPrecioSinImpuestos(dcp.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec),
                                        /*CON IMPUESTO*/
                                        dcp.getPrecioCon(),
                                        /*SIN IMPUESTO*/
                                        art.getPrecio1().multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        /*CON IMPUESTO*/
                                        calc.calcularPrecioConImpuestos(art.getPrecio1(), dcp.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        calc.calcularPrecioSinImpuestos(dcp.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        dcp.getImporteCon(),
                                        BigDecimal.ZERO,
                                        BigDecimal.ZERO,
                                        /*PRECIO DE COMPRA*/
                                        preCom,
                                        /*IMPORTE DE COMPRA*/
                                        preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        /*ES EXENTO DE IMPUESTOS*/
                                        !calc.gravaImpuesto(art.getImpuestoList()),
                                        dcp.getCaracteristicas() != null ? dcp.getCaracteristicas() : art.getCaracteristicas(),
                                        0,
                                        true,
                                        art.getIepsActivo(),
                                        art.getCuotaIeps(),
                                        art.getCuentaPredial(),
                                        art.getServicio() ? 0 : 1,
                                        -2,
                                        art.getLote(),
                                        art.getReceta(),
                                        0
                                );
                                calcularDescuento(dv);
                            } else {
                                dv = new DetalleV(null,
                                        art.getClave(), dcp.getDescripcion(),
                                        cant,
                                        art.getUnidad1().getNombre(),
                                        /*SIN IMPUESTO*/
                                        dcp.getPrecioNorSin(),
                                        /*CON IMPUESTO*/
                                        dcp.getPrecioNorCon(),
                                        /*SIN IMPUESTO*/
                                        dcp.getPrecioSin(),
                                        /*CON IMPUESTO*/
                                        dcp.getPrecioCon(),
                                        dcp.getImporteNorSin(),
                                        dcp.getImporteNorCon(),
                                        dcp.getImporteSin(),
                                        dcp.getImporteCon(),
                                        dcp.getDescPorcentaje(),
                                        dcp.getDescTotal(),
                                        /*PRECIO DE COMPRA*/
                                        preCom,
                                        /*IMPORTE DE COMPRA*/
                                        preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                                        /*ES EXENTO DE IMPUESTOS*/
                                        !calc.gravaImpuesto(art.getImpuestoList()),
                                        dcp.getCaracteristicas() != null ? dcp.getCaracteristicas() : art.getCaracteristicas(),
                                        0,
                                        true,
                                        art.getIepsActivo(),
                                        art.getCuotaIeps(),
                                        art.getCuentaPredial(),
                                        art.getServicio() ? 0 : 1,
                                        -2,
                                        art.getLote(),
                                        art.getReceta(),
                                        0
                                );
                            }
                            dv.setVenta(venta);
                            dv.setArticulo(art);
                            dv.setDetalleVPK(new DetalleVPK(0L, art.getArtId()));
                            List<DetalleV> lDet = new ArrayList<>();
                            lDet.addAll(listaDetalle);
                            lDet.add(dv);
                            listaDetalle.clear();
                            setListaDetalle(lDet);
                        }
                        break;
                    }
                }
                // In this branch aux is inserted before the line is built. The line is always
                // rebuilt from precio1 without a stored discount, even when the pre-article has
                // stored normal prices.
                if (!exis) {
                    int index = Collections.binarySearch(sortedList, dcp.getOrden());
                    if (index < 0) {
                        index = -index - 1;
                        sortedList.add(index, dcp.getOrden());
                    }
                    index += size;
                    listaArticulosAux.add(index, aux);
                    art = aux.getArticulo();
                    if (dcp.getCaracteristicas() == null) {
                        art.setImpuestoList(art.getImpuestoList());
                    } else {
                        art.setImpuestoList(dcp.getImpuestoList());
                    }
                    preCom = calc.calcularPrecioConImpuestos(
                            art.getPreCompraProm().divide(art.getFactor(), 6, RoundingMode.HALF_UP),
                            art.getImpuestoList(),
                            art.getIepsActivo(),
                            art.getCuotaIeps(),
                            2);
                    cant = dcp.getCantidad();
                    dv = new DetalleV(null,
                            art.getClave(), dcp.getDescripcion(),
                            cant,
                            art.getUnidad1().getNombre(),
                            art.getPrecio1(),
                            aux.getPrecio1(),
                            /*SIN IMPUESTO*/
                            calc.calcularPrecioSinImpuestos(dcp.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec),
                            /*CON IMPUESTO*/
                            dcp.getPrecioCon(),
                            /*SIN IMPUESTO*/
                            art.getPrecio1().multiply(cant).setScale(2, RoundingMode.HALF_UP),
                            /*CON IMPUESTO*/
                            calc.calcularPrecioConImpuestos(art.getPrecio1(), dcp.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                            calc.calcularPrecioSinImpuestos(dcp.getPrecioCon(), art.getImpuestoList(), art.getIepsActivo(), art.getCuotaIeps(), dec).multiply(cant).setScale(2, RoundingMode.HALF_UP),
                            dcp.getImporteCon(),
                            BigDecimal.ZERO,
                            BigDecimal.ZERO,
                            /*PRECIO DE COMPRA*/
                            preCom,
                            /*IMPORTE DE COMPRA*/
                            preCom.multiply(cant).setScale(2, RoundingMode.HALF_UP),
                            /*ES EXENTO DE IMPUESTOS*/
                            !calc.gravaImpuesto(art.getImpuestoList()),
                            dcp.getCaracteristicas() != null ? dcp.getCaracteristicas() : art.getCaracteristicas(),
                            0,
                            true,
                            art.getIepsActivo(),
                            art.getCuotaIeps(),
                            art.getCuentaPredial(),
                            art.getServicio() ? 0 : 1,
                            -2,
                            art.getLote(),
                            art.getReceta(),
                            0
                    );
                    calcularDescuento(dv);
                    dv.setVenta(venta);
                    dv.setArticulo(art);
                    dv.setDetalleVPK(new DetalleVPK(0L, art.getArtId()));
                    calcularMonedaIndividual(dv, dec);
                    List<DetalleV> lDet = new ArrayList<>();
                    lDet.addAll(listaDetalle);
                    lDet.add(index, dv);
                    listaDetalle.clear();
                    setListaDetalle(lDet);
                }
            }

            // Currency and seller come from the quotation, the seller only when one is present.
            setMoneda(cotizacion.getMoneda());
            if (cotizacion.getVendedor() != null) {
                setVendedor(cotizacion.getVendedor());
            }
            // The customer changes only when the ids differ and the user confirms. The current
            // customer is cleared first and then the quotation's customer is set.
            if (cliente.getCliId() != cotizacion.getCliente().getCliId()) {
                if (JOptionPane.showConfirmDialog(
                        getMainFrame(),
                        "Deseas cambiar el cliente por el mismo de la cotización?\n"
                        + "Cliente: "
                        + cotizacion.getCliente().getNombre() + "\n"
                        + "REPRESENTANTE: "
                        + cotizacion.getCliente().getRepresentante(),
                        "Mensaje",
                        JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION) {
                    setCliente(null);
                    setCliente(cotizacion.getCliente());
                }
            }
            if (artRes) {
                JOptionPane.showMessageDialog(
                        getMainFrame(),
                        "Se ajustaron los precios de uno o varios artículos restringidos",
                        "Mensaje",
                        JOptionPane.INFORMATION_MESSAGE
                );
            }
        } else {
            return;
        }
        // Lists the lines dropped at the start, leaving out claves containing "AJXRED1". The
        // message is shown only if at least one line is listed.
        String mensaje = "<html>Los siguientes artículos no se pudieron cargar debido a que se encuentran eliminados: <br>";
        boolean print = false;
        for (DetalleCot dc : listaEliminar) {
            if (!dc.getArticulo().getClave().contains("AJXRED1")) {
                print = true;
                mensaje += "<li><b>[" + dc.getArticulo().getClave() + "]</b> " + dc.getArticulo().getDescripcion() + "</li>";
            }
        }
        // So are deleted quick articles that were already in the sale.
        for (Articulo a : eliminados) {
            print = true;
            mensaje += "<li><b>[" + a.getClave() + "]</b> " + a.getDescripcion() + "</li>";
        }
        mensaje += "</html>";
        if (print) {
            JOptionPane.showMessageDialog(getMainFrame(), mensaje);
        }
        // Units and weight are recounted once after all lines are in, using the configuration read
        // at the start.
        contarUnidadesPeso(vc);
        recuperarFocus();
    }

    @Action()
    public void arapido() {
        ValidadorAcciones.validar(new PVentas$AjcClosure3(new Object[]{this, Factory.makeJP(ajc$tjp_1, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void cotizacion() {
        ValidadorAcciones.validar(new PVentas$AjcClosure5(new Object[]{this, Factory.makeJP(ajc$tjp_2, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void checador() {
        ValidadorAcciones.validar(new PVentas$AjcClosure7(new Object[]{this, Factory.makeJP(ajc$tjp_3, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void buscar() {
        ValidadorAcciones.validar(new PVentas$AjcClosure9(new Object[]{this, Factory.makeJP(ajc$tjp_4, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void paquete() {
        ValidadorAcciones.validar(new PVentas$AjcClosure11(new Object[]{this, Factory.makeJP(ajc$tjp_5, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void articulo() {
        ValidadorAcciones.validar(new PVentas$AjcClosure13(new Object[]{this, Factory.makeJP(ajc$tjp_6, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void abonar() {
        ValidadorAcciones.validar(new PVentas$AjcClosure15(new Object[]{this, Factory.makeJP(ajc$tjp_7, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void cambiar() {
        ValidadorAcciones.validar(new PVentas$AjcClosure17(new Object[]{this, Factory.makeJP(ajc$tjp_8, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void cambiarx() {
        ValidadorAcciones.validar(new PVentas$AjcClosure19(new Object[]{this, Factory.makeJP(ajc$tjp_9, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void cantidad() {
        ValidadorAcciones.validar(new PVentas$AjcClosure21(new Object[]{this, Factory.makeJP(ajc$tjp_10, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void cerrarSistema() {
        ValidadorAcciones.validar(new PVentas$AjcClosure23(new Object[]{this, Factory.makeJP(ajc$tjp_11, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void bascula() {
        ValidadorAcciones.validar(new PVentas$AjcClosure25(new Object[]{this, Factory.makeJP(ajc$tjp_12, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void importe() {
        ValidadorAcciones.validar(new PVentas$AjcClosure27(new Object[]{this, Factory.makeJP(ajc$tjp_13, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void importex() {
        ValidadorAcciones.validar(new PVentas$AjcClosure29(new Object[]{this, Factory.makeJP(ajc$tjp_14, this, this)}).linkClosureAndJoinPoint(69648));
    }
    
    @Action(message = "No tienes permiso para realizar Recargas / Pago de Servicios")
    public void permitirRps() {
        ValidadorAcciones.validar(new PVentas$AjcClosure31(new Object[]{this, Factory.makeJP(ajc$tjp_15, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action(message = "No tienes permiso para editar los impuestos desde la venta")
    public void editarImpuestos() {
        ValidadorAcciones.validar(new PVentas$AjcClosure33(new Object[]{this, Factory.makeJP(ajc$tjp_16, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void editar() {
        ValidadorAcciones.validar(new PVentas$AjcClosure35(new Object[]{this, Factory.makeJP(ajc$tjp_17, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void remover() {
        ValidadorAcciones.validar(new PVentas$AjcClosure37(new Object[]{this, Factory.makeJP(ajc$tjp_18, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void removerx() {
        ValidadorAcciones.validar(new PVentas$AjcClosure39(new Object[]{this, Factory.makeJP(ajc$tjp_19, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void cerrar() {
        ValidadorAcciones.validar(new PVentas$AjcClosure41(new Object[]{this, Factory.makeJP(ajc$tjp_20, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void descuento() {
        ValidadorAcciones.validar(new PVentas$AjcClosure43(new Object[]{this, Factory.makeJP(ajc$tjp_21, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void descuentox() {
        ValidadorAcciones.validar(new PVentas$AjcClosure45(new Object[]{this, Factory.makeJP(ajc$tjp_22, this, this)}).linkClosureAndJoinPoint(69648));
    }

    final void cambiarTotal(BigDecimal totDesc) {

        // The general discount is cleared first, so the percentage is worked out from undiscounted
        // amounts.
        aplicarDescuentoGeneral(BigDecimal.ZERO);
        //Calcular el importe de los artículos de nota de crédito y monedero
        BigDecimal totNcr = listaDetalle.stream().filter(dv -> dv.getClave().contains("ARTNCR") || dv.getClave().equals("ARTMONPTS")).map(dv -> monedaVen.getMonId() == 1 ? dv.getImporteCon() : dv.getMonImporteCon()).reduce(BigDecimal.ZERO, BigDecimal::add).abs();
        // The percentage is taken over the total plus the credit-note and wallet amount, so those
        // lines don't shrink the base. For example, total 200, target 180 and no such lines give
        // 20 × 100 / 200 = 10.000. A zero base makes divide throw.
        BigDecimal desc = monedaVen.getMonId() == 1 ? total.subtract(totDesc).multiply(BigDecimal.valueOf(100)).divide(total.add(totNcr), 3, RoundingMode.HALF_UP) : monTotal.subtract(totDesc).multiply(BigDecimal.valueOf(100)).divide(monTotal.add(totNcr), 3, RoundingMode.HALF_UP);
        aplicarDescuentoGeneral(desc);
        int dec = ventaConfController.find(1).getDecimales();
        //Hay que evaluar distintas combinaciones de los detalles de venta
        BigDecimal dif = monedaVen.getMonId() == 1 ? total.subtract(totDesc) : monTotal.subtract(totDesc);
        boolean found = false;
        // Credit-note and wallet lines are never re-priced. Only ordinary items absorb the
        // difference.
        List<DetalleV> lDet = listaDetalle.stream().filter(dv -> !dv.getClave().contains("ARTNCR") && !dv.getClave().equals("ARTMONPTS")).collect(Collectors.toList());
        // Larger groups of items are tried first, so the difference is spread over as many lines
        // as possible. The first exact group ends the search.
        loop:
        for (int i = lDet.size(); i > 0 && !found; i--) {
            int[][] pos = Variacion.sinRepetir(lDet.size(), i);

            for (int r = 0; r < pos.length && !found; r++) { //Obtener Fila
                BigDecimal cant = BigDecimal.ZERO;

                for (int c = 0; c < pos[r].length; c++) { //Obtener columna 
                    cant = cant.add(lDet.get(pos[r][c]).getCantidad());
                }
                // Spread the difference evenly over this group's total quantity at the configured
                // decimals. Only an exact split is accepted: with dif 0.30 and dec 2, a quantity
                // of 3 gives 0.10 × 3 = 0.30 and passes, while 7 gives 0.04 × 7 = 0.28 and is
                // skipped. A group whose quantities add to zero makes divide throw
                // ArithmeticException.
                BigDecimal difUni = dif.divide(cant, dec, RoundingMode.HALF_UP);
                if (!(difUni.multiply(cant).compareTo(dif) == 0)) {
                    continue;
                }
                //Realizar cambios sobre la lista original
                for (int c = 0; c < pos[r].length; c++) { //Obtener columna 
                    BigDecimal precio = monedaVen.getMonId() == 1 ? lDet.get(pos[r][c]).getPrecioCon() : lDet.get(pos[r][c]).getMonPrecioCon();
                    // The position is mapped back to the full list, because editarPrecio works on
                    // listaDetalle indices.
                    int indDet = listaDetalle.indexOf(lDet.get(pos[r][c]));
                    editarPrecio(indDet, precio.subtract(difUni));
                }
                found = true;
                break loop;
            }
        }
        
        // If no exact split exists, prices are nudged one smallest unit at a time. Items with the
        // largest quantity come first. Each pass repeats while any item could still move without
        // overshooting the remaining difference.
        if (!found) {
            List<BigDecimal> lCant = new ArrayList<>();
            lDet.forEach(dv -> {
                lCant.add(dv.getCantidad());
            });
            List<BigDecimal> lCantStore = new ArrayList<>(lCant);
            Collections.sort(lCant);
            int[] indices = new int[lCant.size()];
            for( int n = 0; n < lCant.size(); n++ ){
                    indices[n] = lCantStore.indexOf(lCant.get(n));
                    // A matched slot is emptied, so equal quantities map to distinct items.
                    lCantStore.set(indices[n], null);
                }
            boolean cambio = false;
            do{
                cambio = false;
                for( int i = indices.length -1; i >= 0; i-- ){
                    // dif is read again from the running total before each item, so earlier edits
                    // in the same pass count.
                    dif = monedaVen.getMonId() == 1 ? total.subtract(totDesc) : monTotal.subtract(totDesc);
                    // One unit of the last decimal place: with dec 2 this is 0.01.
                    BigDecimal difUni = BigDecimal.valueOf(Math.pow(10, -dec));
                    if( difUni.multiply( lDet.get(indices[i]).getCantidad() ).compareTo(dif.abs() ) <= 0  ){ //Se podría aplicar el precio
                        BigDecimal precio = monedaVen.getMonId() == 1 ? lDet.get(indices[i]).getPrecioCon() : lDet.get(indices[i]).getMonPrecioCon();
                        int indDet = listaDetalle.indexOf(lDet.get(indices[i]));
                        editarPrecio(indDet, precio.subtract( dif.compareTo(BigDecimal.ZERO) == -1 ? difUni.negate() : difUni ));
                        cambio = true;
                    }
                }
            }while( cambio );            
        }
        
        // Whatever difference is left is reported, and the approximate total is kept.
        if( monedaVen.getMonId() == 1 ){
            if( total.subtract(totDesc).compareTo(BigDecimal.ZERO) != 0 ){
                JOptionPane.showMessageDialog(getMainFrame(), "Sólo se ha conseguido establecer un total aproximado a " + totDesc, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            }
        }else{
            if( monTotal.subtract(totDesc).compareTo(BigDecimal.ZERO) != 0 ){
                JOptionPane.showMessageDialog(getMainFrame(), "Sólo se ha conseguido establecer un total aproximado a " + totDesc, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            }
        }
    }

    @Action(message = "No tienes permiso de cambiar el total de la venta")
    public void cambiarTotal() {
        ValidadorAcciones.validar(new PVentas$AjcClosure47(new Object[]{this, Factory.makeJP(ajc$tjp_23, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void cambiarTotalx() {
        ValidadorAcciones.validar(new PVentas$AjcClosure49(new Object[]{this, Factory.makeJP(ajc$tjp_24, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @ActionValidator(clazz = "jalralio.seventas.PVentas", action = "descuento")
    public void descuentoClick() {
        ValidadorAcciones.validar(new PVentas$AjcClosure51(new Object[]{this, Factory.makeJP(ajc$tjp_25, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void documento() {
        ValidadorAcciones.validar(new PVentas$AjcClosure53(new Object[]{this, Factory.makeJP(ajc$tjp_26, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void cliente() {
        ValidadorAcciones.validar(new PVentas$AjcClosure55(new Object[]{this, Factory.makeJP(ajc$tjp_27, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void vendedor() {
        ValidadorAcciones.validar(new PVentas$AjcClosure57(new Object[]{this, Factory.makeJP(ajc$tjp_28, this, this)}).linkClosureAndJoinPoint(69648));
    }

    public void usuarioChanged(Usuario u) {
        // A null user leaves the current vendor unchanged.
        if (u != null) {
            setVendedor(u.getVendedor());
        }
    }

    @ActionValidator(clazz = "jalralio.seventas.PVentas", action = "vendedor", message = "No tienes permiso de modificar el vendedor", typeMessage = JOptionPane.ERROR_MESSAGE)
    public void removerVendedor() {
        ValidadorAcciones.validar(new PVentas$AjcClosure59(new Object[]{this, Factory.makeJP(ajc$tjp_29, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action()
    public void cajon() {
        ValidadorAcciones.validar(new PVentas$AjcClosure61(new Object[]{this, Factory.makeJP(ajc$tjp_30, this, this)}).linkClosureAndJoinPoint(69648));
    }

    // se revisan cambios en los articulos de la lista de agregados
    public String revisarCambiosArticulo(){
        // si hay un cambio en alguna de las propiedades que afectan el manejo de lotes se regresa un mensaje con el o los articulos que tienen cambios

        for(DetalleV dv : listaDetalle){
            // An article with an empty getPaqueteList1 is checked on its own. Otherwise each
            // component of the package is checked against the lots stored in the line's DetalleP
            // entries.
            if(dv.getArticulo().getPaqueteList1().isEmpty()){
                System.out.println("ARTICULO");
                // The article is read again through the controller so its current lot setting is
                // compared with what the sale line captured when it was added.
                Articulo a = articuloController.find(dv.getArticulo().getArtId());

                if(a.getLote()){
                    List<Lote> lLot = loteController.getLotesDisponibles(a);
                    // A lot-managed article is flagged only if lots are available now and the line
                    // has none. With no available lots the line passes.
                    if(!lLot.isEmpty() && (dv.getDetalleVLoteList()==null || dv.getDetalleVLoteList().isEmpty()) ){
                        System.out.println("Deberia Tener Lotes.");
                        return "Las propiedades del artículo ["+a.getClave()+"] "+a.getDescripcion()+" han cambiado \n"
                                + "elimínelo y vuelva a agregarlo para poder continuar.";
                    }
                }else if(!a.getLote() && (dv.getDetalleVLoteList()!=null && !dv.getDetalleVLoteList().isEmpty())){
                    System.out.println("No Deberia Tener Lotes.");
                    return "Las propiedades del artículo ["+a.getClave()+"] "+a.getDescripcion()+" han cambiado \n"
                            + "elimínelo y vuelva a agregarlo para poder continuar.";
                }

            }else{
                System.out.println("PAQUETE");
                for(Paquete p : dv.getArticulo().getPaqueteList1()){
                    Articulo a = articuloController.find(p.getPaquetePK().getArticulo());
                    if(a.getLote()){
                        // For a lot-managed component, at least one DetallePLote in any DetalleP
                        // must belong to it.
                        boolean found = false;
                        if(dv.getDetallePList()!=null){
                            for(DetalleP dpt : dv.getDetallePList()){
                                loteController.getLotesDisponibles(a);
                                for (DetallePLote dpl : dpt.getDetallePLoteList()) {
                                    if(dpl.getLote().getArticulo().getArtId().equals(a.getArtId())){
                                        found = true;
                                        // This break only leaves the inner loop, and the remaining
                                        // DetalleP entries are still visited.
                                        break;
                                    }
                                }
                            }
                        }
                        if(!found){
                            return "Las propiedades del artículo ["+a.getClave()+"] "+a.getDescripcion()+"\n"
                                + "que está dentro dentro del paquete "+dv.getArticulo().getDescripcion()+" han cambiado \n"
                                + "elimínelo y vuelva a agregarlo para poder continuar.";
                        }
                    }else{
                        // For a component without lots, the opposite rule applies: finding any lot
                        // of it is a change.
                        boolean found = false;
                        if(dv.getDetallePList()!=null){
                            for(DetalleP dpt : dv.getDetallePList()){
                                loteController.getLotesDisponibles(a);
                                for (DetallePLote dpl : dpt.getDetallePLoteList()) {
                                    if(dpl.getLote().getArticulo().getArtId().equals(a.getArtId())){
                                        found = true;
                                        break;
                                    }
                                }
                            }
                        }
                        if(found){
                            return "Las propiedades del artículo ["+a.getClave()+"] "+a.getDescripcion()+"\n"
                                + "que está dentro dentro del paquete "+dv.getArticulo().getDescripcion()+" han cambiado \n"
                                + "elimínelo y vuelva a agregarlo para poder continuar.";
                        }
                    }
                }
            }
        }
        // Callers get "OK" when no line has changed. Otherwise the method returns at the first
        // mismatch, so only one article is reported at a time.
        return "OK";
    }

    public void mostrarCliente(boolean mostrarFolio) {
        if (dCli == null) {
            // The dialog is created once and reused on later calls.
            dCli = new DCliente(getMainFrame(), true, this, getEntityManagerFactory());
        }
        ren = -1;
        // Decimals come from the configuration with id 1.
        dCli.abrir(cliente, mostrarFolio, ventaConfController.find(1).getDecimales());
    }

    @Action
    public void caja() {
        ValidadorAcciones.validar(new PVentas$AjcClosure63(new Object[]{this, Factory.makeJP(ajc$tjp_31, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void folio() {
        ValidadorAcciones.validar(new PVentas$AjcClosure65(new Object[]{this, Factory.makeJP(ajc$tjp_32, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void notaCredito() {
        ValidadorAcciones.validar(new PVentas$AjcClosure67(new Object[]{this, Factory.makeJP(ajc$tjp_33, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void agregarNotasCredito(List<NotaCreditoAuxiliar> listaNotas) {
        // Notes already present as a sale line are skipped, so adding the same note twice produces
        // one line.
        for (NotaCreditoAuxiliar nca : listaNotas) {
            boolean enc = false;
            for (DetalleV dv : listaDetalle) {
                if (nca.getNotaCredito().equals(dv.getNotaCredito())) {
                    enc = true;
                    break;
                }
            }
            if (!enc) {
                int n = 0;
                // The new clave is the highest ARTNCR number among the added articles plus one.
                // For example, ARTNCR1 and ARTNCR3 give ARTNCR4, and no such articles give
                // ARTNCR1. The text after the first six characters must parse as an int or
                // parseInt throws.
                for (ArticuloAuxiliar aa : listaArticulosAux) {
                    // Se busca el mayor numero de las claves ARTNCR para generar la siguiente
                    String cla = aa.getArticulo().getClave();
                    if (cla.contains("ARTNCR")) {
                        int v = Integer.parseInt(cla.substring(6));
                        if (v > n) {
                            n = v;
                        }
                    }
                }
                String clave = "ARTNCR" + (n + 1);
                // A deleted article with this clave is reused before a new one is created.
                Articulo a = articuloController.buscarArticuloEliminado(clave, 3);
                if (a == null) {
                    a = new Articulo(null, clave, "", clave, true, "", 0, 0, BigDecimal.ONE,
                            BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                            BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO,
                            "", false, BigDecimal.ZERO, "", false, false, true, 0, BigDecimal.ZERO, -1);

                    Unidad u = unidadController.obtenerPrimerUnidad();
                    Categoria cat = categoriaController.obtenerPrimerCategoria();
                    a.setUnidad(u);
                    a.setUnidad1(u);
                    a.setCategoria(cat);
                    // The active tax list is refreshed first, so only taxes active now can be
                    // attached.
                    impuestoController.updateListaImpuestosActivos();
                    List<Impuesto> lImp = new ArrayList<Impuesto>();
                    for (NotaCreditoImp nci : nca.getNotaCredito().getNotaCreditoImpList()) {
                        // Taxes with a zero or negative total on the note are not attached to the
                        // article.
                        if (nci.getTotal().compareTo(BigDecimal.ZERO) <= 0) {
                            continue;
                        }
                        for (Impuesto imp : impuestoController.getListaImpuestosActivos()) {
                            // The active instance is added, so the article references the
                            // controller's list objects.
                            if (imp.equals(nci.getImpuesto())) {
                                lImp.add(imp);
                                break;
                            }
                        }
                    }
                    a.setImpuestoList(lImp);
                    // Se guarda el nuevo articulo
                    try {
                        articuloController.create(a);
                    } catch (Exception ex) {
                        Logger.getLogger(DArticuloRap.class.getName()).log(Level.SEVERE, null, ex);
                        // An article that was not saved can't go on a sale line.
                        JOptionPane.showMessageDialog(getMainFrame(), "No se pudo agregar la nota de crédito", "Mensaje", JOptionPane.ERROR_MESSAGE);
                        continue;
                    }

                }
                // The description and prices are set on every call, for reused articles as well as
                // new ones.
                int dec = ventaConfController.find(1).getDecimales();
                a.setDescripcion("DESCUENTO NOTA DE CRÉDITO FOLIO " + (nca.getNotaCredito().getFolio() != null ? nca.getNotaCredito().getFolio() : nca.getNotaCredito().getFolioNC()));
                // The price is the note total without taxes, negated so the line reduces the sale.
                // It uses one more decimal than the configuration, while the purchase price below
                // uses exactly that many.
                a.setPrecio1(calc.calcularPrecioSinImpuestos(nca.getNotaCredito().getTotal(), a.getImpuestoList(), false, BigDecimal.ZERO, dec + 1).negate());
                BigDecimal com = BigDecimal.ZERO;
                // The purchase cost is the sum of importeCompra over the note's details.
                for (DetalleN dn : nca.getNotaCredito().getDetalleNList()) {
                    com = com.add(dn.getImporteCompra());
                }
                a.setPrecioCompra(calc.calcularPrecioSinImpuestos(com, a.getImpuestoList(), false, BigDecimal.ZERO, dec).negate());
                a.setPreCompraProm(a.getPrecioCompra());
                // The note is attached to the line, which is what the duplicate check above looks
                // for on later calls.
                agregarArticulo(new ArticuloAuxiliar(a, 1, dec), BigDecimal.ONE, false,null,nca.getNotaCredito());
            }
        }
    }

    @Action
    public void fecha() {
        ValidadorAcciones.validar(new PVentas$AjcClosure69(new Object[]{this, Factory.makeJP(ajc$tjp_34, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void espera() {
        ValidadorAcciones.validar(new PVentas$AjcClosure71(new Object[]{this, Factory.makeJP(ajc$tjp_35, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action
    public void recuperar() {
        ValidadorAcciones.validar(new PVentas$AjcClosure73(new Object[]{this, Factory.makeJP(ajc$tjp_36, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action(message = "No tienes permisos para modificar las características")
    public void editarCarac(DetalleV dv) {
        ValidadorAcciones.validar(new PVentas$AjcClosure75(new Object[]{this, dv, Factory.makeJP(ajc$tjp_37, this, this, dv)}).linkClosureAndJoinPoint(69648));
    }

    @Action(message = "No tienes permisos para modificar la información aduanera del artículo")
    public void informacionAduanera(DetalleV dv, int r) {
        ValidadorAcciones.validar(new PVentas$AjcClosure77(new Object[]{this, dv, r, Factory.makeJP(ajc$tjp_38, this, this, dv, r)}).linkClosureAndJoinPoint(69648));
    }

    @Action(message = "No tienes permisos para cambiar de moneda")
    public void cambiarMon() {
        ValidadorAcciones.validar(new PVentas$AjcClosure79(new Object[]{this, Factory.makeJP(ajc$tjp_39, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Action(message = "No tienes permisos para cambiar el tipo de cambio")
    public void tipoCambio() {
        ValidadorAcciones.validar(new PVentas$AjcClosure81(new Object[]{this, Factory.makeJP(ajc$tjp_40, this, this)}).linkClosureAndJoinPoint(69648));
    }

    public void cerrarCotizacion() {
    }

    @Override
    public void modificarTipoCambio(BigDecimal tc) {
        // compareTo ignores scale, so 17.5 and 17.50 count as equal and nothing is updated.
        if (tc.compareTo(monedaVen.getTipoCambio()) != 0) {
            monedaController.updateTipoCambio(monedaVen.getMonId(), tc);
            // The currency is read again so it carries the rate just stored.
            Moneda mon = monedaController.find(monedaVen.getMonId());
            // Passing through null makes the following set differ from the previous value even
            // when the reloaded currency equals the current one.
            setMoneda(null);
            setMoneda(mon);
        }
    }

    public void recuperarVentaEspera(VentaEspera ve) {
        setCliente(ve.getCliente());
        setVenta(ve.getVenta());
        // The lists are restored before counting, because contarUnidadesPeso works on the
        // recovered sale.
        setListaArticulosAux(ve.getListaArticulosAux());
        setListaDetalle(ve.getListaDetalle());
        setFecha(ve.getFecha());
        setDocumento(ve.getDocumento());
        setMoneda(ve.getMoneda());
        setVendedor(ve.getVenta().getVendedor());
        contarUnidadesPeso(ventaConfController.find(1));
        actualizarBotonesVE();
    }

    public void actualizarBotonesVE() {
        // The toolbar is emptied first so each waiting sale has exactly one button.
        tbVentaEspera.removeAll();
        for (VentaEspera ve : listaVentaEspera) {
            JButton b = new JButton(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/restore32.png")));
            b.setPreferredSize(new Dimension(37, 37));
            // All buttons share one listener.
            b.addActionListener(alVenEsp);
            b.setFocusable(false);
            b.setToolTipText("<html>Doc: <b>"+ve.getDocumento()+"</b><br>"
                    + "Cli: <b>"+ve.getCliente().getNombre()+"</b><br>Tot: <b>"
                    + (ve.getMoneda().getMonId()==1?ve.getTotal():ve.getMonTotal())+" "+ve.getMoneda().getAbr()+"</b>");
            tbVentaEspera.add(b);
            b.setCursor(cHanCur);
        }
        // Components were added and removed, so the toolbar's UI is refreshed to show them.
        tbVentaEspera.updateUI();
    }

    @ActionValidator(clazz = "jalralio.semoneda.PMoneda",action = "banxico", message = "No tienes permiso para consultar los precios en el Banco de México")
    private void consultaBanxico() {
        ValidadorAcciones.validar(new PVentas$AjcClosure83(new Object[]{this, Factory.makeJP(ajc$tjp_41, this, this)}).linkClosureAndJoinPoint(69648));
    }

    @Override
    public void setMonedaBanxicoList(List<MonedaBanxico> lMonBan) {
        for (MonedaBanxico mb : lMonBan) {
            monedaController.updateTipoCambio(mb.getMoneda().getMonId(), mb.getTipoDeCambio());
            // Only the currency of the current sale is also updated in memory and set again. Every
            // rate is stored regardless.
            if (monedaVen.equals(mb.getMoneda())) {
                mb.getMoneda().setTipoCambio(mb.getTipoDeCambio());
                setMoneda(null);
                setMoneda(mb.getMoneda());
            }
        }
        // The cached currency list is refreshed once, after all rates are stored.
        monedaController.updateListaMonedas();
    }

    /**
     * @return the unidades
     */
    public BigDecimal getUnidades() {
        return unidades;
    }

    /**
     * @param unidades the unidades to set
     */
    @Override
    public void setUnidades(BigDecimal unidades) {
        BigDecimal oldUnidades = this.unidades;
        this.unidades = unidades;
        // Listeners receive both the old and the new value. No check is done here, so any value,
        // including null, is accepted.
        firePropertyChange("unidades", oldUnidades, unidades);
    }

    /**
     * @return the peso
     */
    public BigDecimal getPeso() {
        return peso;
    }

    /**
     * @param peso the peso to set
     */
    public void setPeso(BigDecimal peso) {
        BigDecimal oldPeso = this.peso;
        this.peso = peso;
        firePropertyChange("peso", oldPeso, peso);
    }

    /**
     * @return the monedas
     */
    public BigDecimal getMonedas() {
        return monedas;
    }

    /**
     * @param monedas the monedas to set
     */
    public void setMonedas(BigDecimal monedas) {
        BigDecimal oldMonedas = this.monedas;
        this.monedas = monedas;
        firePropertyChange("monedas", oldMonedas, monedas);
    }

    /**
     * @return the puntos
     */
    public BigInteger getPuntos() {
        return puntos;
    }

    /**
     * @param puntos the puntos to set
     */
    public void setPuntos(BigInteger puntos) {
        BigInteger oldPuntos = this.puntos;
        this.puntos = puntos;
        firePropertyChange("puntos", oldPuntos, puntos);
    }

    public BigDecimal getMonDescuento() {
        return monDescuento;
    }

    public void setMonDescuento(BigDecimal monDescuento) {
        BigDecimal oldMonDescuento = this.monDescuento;
        this.monDescuento = monDescuento;
        firePropertyChange("monDescuento", oldMonDescuento, monDescuento);
    }

    public BigDecimal getMonSubtotal() {
        return monSubtotal;
    }

    public void setMonSubtotal(BigDecimal monSubtotal) {
        BigDecimal oldMonSubtotal = this.monSubtotal;
        this.monSubtotal = monSubtotal;
        firePropertyChange("monSubtotal", oldMonSubtotal, monSubtotal);
    }

    public BigDecimal getMonTotal() {
        return monTotal;
    }

    public void setMonTotal(BigDecimal monTotal) {
        BigDecimal oldMonTotal = this.monTotal;
        this.monTotal = monTotal;
        // java.awt.Component skips the event when old and new values are equal by equals() and
        // both non-null. BigDecimal equality includes scale, so going from 0.00 to 0 still fires,
        // while setting 0.00 again does not.
        firePropertyChange("monTotal", oldMonTotal, monTotal);
    }

    public BigDecimal getMonRetenciones() {
        return monRetenciones;
    }

    public void setMonRetenciones(BigDecimal monRetenciones) {
        BigDecimal oldMonRetenciones = this.monRetenciones;
        this.monRetenciones = monRetenciones;
        firePropertyChange("monRetenciones", oldMonRetenciones, monRetenciones);
    }

    public BigDecimal getRetenciones() {
        return retenciones;
    }

    public void setRetenciones(BigDecimal retenciones) {
        BigDecimal oldRetenciones = this.retenciones;
        this.retenciones = retenciones;
        firePropertyChange("retenciones", oldRetenciones, retenciones);
    }

    public Moneda getMonedaVen() {
        return monedaVen;
    }

    /**
     * Get the value of vendedor
     *
     * @return the value of vendedor
     */
    public Vendedor getVendedor() {
        return vendedor;
    }

    /**
     * Set the value of vendedor
     *
     * @param vendedor new value of vendedor
     */
    public void setVendedor(Vendedor vendedor) {
        Vendedor oldVendedor = this.vendedor;
        this.vendedor = vendedor;
        // The tfVen binding reads ${vendedor.nombre} and refreshes only when this "vendedor" event
        // fires. A null seller makes the path unreadable, and the field shows "-".
        firePropertyChange("vendedor", oldVendedor, vendedor);
    }

    public void setMoneda(Moneda mon) {
        // Routes to setMonedaVen, so a currency set through this method gets the same row
        // recalculation, table rebind and property event.
        setMonedaVen(mon);
    }

    /**
     * Changing the currency also rescales the sale rows. For a non-null currency whose id is not
     * 1, every row in listaDetalle is recalculated and the list is handed back to setListaDetalle,
     * then the table is rebound with that id. For null, only the icon is cleared: no row is
     * touched and bindTable is not called. The "monedaVen" event is fired last in both cases.
     */
    public void setMonedaVen(Moneda monedaVen) {
        Moneda oldMonedaVen = this.monedaVen;
        this.monedaVen = monedaVen;
        if (monedaVen != null) {
            lMon.setIcon(new ImageIcon(monedaVen.getImg16()));
            // Only currencies other than id 1 trigger the row recalculation. Switching to currency
            // 1 leaves every row as it is, and only bindTable runs for it.
            if (monedaVen.getMonId() != 1) {
                // The decimal count is read once from the VentaConf record with id 1, before the
                // loop, so every row is rounded to the same number of places.
                int dec = ventaConfController.find(1).getDecimales();
                for (DetalleV dv : listaDetalle) {
                    calcularMonedaIndividual(dv, dec);
                }
                // The recalculated rows are moved into a new list and the field is emptied before
                // setListaDetalle receives them. This way the setter gets a list object distinct
                // from the current field, and the old list is empty when the setter runs. With an
                // empty sale, both lists are empty and only the handover happens.
                List<DetalleV> lDet = new ArrayList<>();
                lDet.addAll(listaDetalle);
                listaDetalle.clear();
                setListaDetalle(lDet);
            }
            // bindTable runs for every non-null currency, including id 1, and only after the rows
            // have been recalculated and handed back. The table is therefore rebuilt from already
            // rescaled values.
            bindTable(monedaVen.getMonId());
        } else {
            lMon.setIcon(null);
        }
        // Firing after the rows and the table are updated means listeners see a consistent sale
        // for the new currency. The labels bound to ${monedaVen.abr} and ${monedaVen.tipoCambio}
        // only refresh through this event. Assigning the field directly would leave them stale.
        firePropertyChange("monedaVen", oldMonedaVen, monedaVen);
    }

    private void initComponents() {

        org.jdesktop.beansbinding.Binding binding;

        // The group has to exist before the first addBinding below. Each binding built in this
        // method is registered here and activated together at the end.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        jPopupMenu1 = new javax.swing.JPopupMenu();
        jMenuItem1 = new javax.swing.JMenuItem();
        jMenuItem2 = new javax.swing.JMenuItem();
        jPanel1 = new JPanel();
        jPanel2 = new JPanel();
        jPanel4 = new JPanel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tVenta = new JTable();
        jPanel6 = new JPanel();
        lDoc3 = new JLabel();
        jLabel18 = new JLabel();
        lEFolio = new JLabel();
        jLabel17 = new JLabel();
        lESerie = new JLabel();
        tfDoc = new JTextField();
        tfCli = new JTextField();
        tfSer = new JTextField();
        tfFol = new JTextField();
        tfFecha = new JTextField();
        bMonedero = new JButton();
        chbTipoFacCFDI = new JComboBox<>();
        lTipoFormato = new JLabel();
        jPanel7 = new JPanel();
        jPanel9 = new JPanel();
        jPanel5 = new JPanel();
        jLabel19 = new JLabel();
        lTotal = new JLabel();
        tbVentaEspera = new JToolBar();
        jPanel12 = new JPanel();
        jLabel3 = new JLabel();
        lCantidad = new JLabel();
        jLabel5 = new JLabel();
        jLabel6 = new JLabel();
        lPuntos = new JLabel();
        lMonedas = new JLabel();
        jLabel4 = new JLabel();
        lPeso = new JLabel();
        pRet = new JPanel();
        jLabel1 = new JLabel();
        lRet = new JLabel();
        jPanel3 = new JPanel();
        pbImg = new JPanelB();
        jPanel8 = new JPanel();
        bMon = new JButton();
        lTCam = new JLabel();
        lMon1 = new JLabel();
        lMon = new JLabel();
        jLabel20 = new JLabel();
        bBus = new JButton();
        jLabel16 = new JLabel();
        tfClave = new JTextField();
        bImp = new JButton();
        pRet1 = new JPanel();
        jLabel2 = new JLabel();
        tfCom = new JTextField();
        jLabel21 = new JLabel();
        tfVen = new JTextField();
        bRemVen = new JButton();
        pRet2 = new JPanel();
        jLabel7 = new JLabel();
        lDes = new JLabel();

        //======== jPopupMenu1 ========
        {

            //---- jMenuItem1 ----
            jMenuItem1.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
            jMenuItem1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/compatible16.png"))); // NOI18N
            jMenuItem1.setText("Mostrar Compatibles");
            jMenuItem1.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    jMenuItem1ActionPerformed(e);
                }
            });
            jPopupMenu1.add(jMenuItem1);

            //---- jMenuItem2 ----
            jMenuItem2.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
            jMenuItem2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/tag16.png"))); // NOI18N
            jMenuItem2.setText("Mostrar Tags Relacionados");
            jMenuItem2.addActionListener(new java.awt.event.ActionListener() {
                @Override
                public void actionPerformed(java.awt.event.ActionEvent e) {
                    jMenuItem2ActionPerformed(e);
                }
            });
            jPopupMenu1.add(jMenuItem2);
        }

        // Non-opaque containers let the enclosing panel's background show through. jPanel7 is left
        // opaque, so its grey background is painted.
        setOpaque(false);
        setLayout(new BorderLayout());

        //======== jPanel1 ========
        {
            jPanel1.setOpaque(false);
            jPanel1.setLayout(new BorderLayout());

            //======== jPanel2 ========
            {
                jPanel2.setOpaque(false);
                jPanel2.setLayout(new BorderLayout());

                //======== jPanel4 ========
                {
                    jPanel4.setOpaque(false);

                    //======== jScrollPane1 ========
                    {

                        //---- tVenta ----
                        tVenta.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
                        // The table starts with no columns and no rows. Whatever shows up in it is
                        // supplied after construction.
                        tVenta.setModel(new javax.swing.table.DefaultTableModel(
                                new Object[][]{
                                },
                                new String[]{

                                }
                        ));
                        // The right-click menu offers the compatibles and related tags actions for
                        // the row under the table.
                        tVenta.setComponentPopupMenu(jPopupMenu1);
                        tVenta.setRowHeight(36);
                        // Single selection keeps the selectedElement binding to exactly one row.
                        // With multiple selection, it could only reflect one of the selected rows.
                        tVenta.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
                        // Column reordering is disabled, so view column indexes always equal model
                        // column indexes. Code that maps a clicked column can then use either one.
                        tVenta.getTableHeader().setReorderingAllowed(false);
                        // This is a READ_WRITE binding between the table's selected element and
                        // the panel's "detalleV" property. Selecting a row pushes that row's
                        // element into detalleV, and setting detalleV from code moves the
                        // selection. It assumes single selection, which is set above.
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${detalleV}"), tVenta, org.jdesktop.beansbinding.BeanProperty.create("selectedElement"));
                        bindingGroup.addBinding(binding);

                        tVenta.addMouseMotionListener(new MouseMotionAdapter() {
                            @Override
                            public void mouseMoved(MouseEvent evt) {
                                tVentaMouseMoved(evt);
                            }
                        });
                        tVenta.addFocusListener(new FocusAdapter() {
                            @Override
                            public void focusGained(FocusEvent evt) {
                                tVentaFocusGained(evt);
                            }

                            @Override
                            public void focusLost(FocusEvent evt) {
                                tVentaFocusLost(evt);
                            }
                        });
                        tVenta.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent evt) {
                                tVentaMouseClicked(evt);
                            }

                            @Override
                            public void mouseExited(MouseEvent evt) {
                                tVentaMouseExited(evt);
                            }
                        });
                        tVenta.addKeyListener(new KeyAdapter() {
                            @Override
                            public void keyPressed(KeyEvent evt) {
                                tVentaKeyPressed(evt);
                            }
                        });
                        jScrollPane1.setViewportView(tVenta);
                    }

                    //======== jPanel6 ========
                    {
                        jPanel6.setBackground(new java.awt.Color(235, 235, 235));
                        jPanel6.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
                        jPanel6.setOpaque(false);
                        jPanel6.setPreferredSize(new java.awt.Dimension(724, 30));

                        //---- lDoc3 ----
                        lDoc3.setBackground(new java.awt.Color(0, 0, 153));
                        lDoc3.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        lDoc3.setHorizontalAlignment(SwingConstants.RIGHT);
                        lDoc3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/down16.png"))); // NOI18N
                        lDoc3.setText("Documento:");

                        //---- jLabel18 ----
                        jLabel18.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        jLabel18.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/client16.png"))); // NOI18N
                        jLabel18.setText("Cliente:");

                        //---- lEFolio ----
                        lEFolio.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        lEFolio.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/folio16.png"))); // NOI18N
                        lEFolio.setText("Folio:");
                        lEFolio.setToolTipText("El folio aplica para facturas");

                        //---- jLabel17 ----
                        jLabel17.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        jLabel17.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/fecha16.png"))); // NOI18N
                        jLabel17.setText("Fecha:");

                        //---- lESerie ----
                        lESerie.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        lESerie.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/serie16.png"))); // NOI18N
                        lESerie.setText("Serie:");
                        lESerie.setToolTipText("El folio aplica para facturas");

                        //---- tfDoc ----
                        tfDoc.setEditable(false);
                        tfDoc.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        tfDoc.setForeground(new java.awt.Color(0, 0, 153));
                        tfDoc.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        // Read-only header fields are non-focusable, so Tab and keyboard focus
                        // never land on them and stay with the key entry field. They still react
                        // to mouse clicks through the listeners below.
                        tfDoc.setFocusable(false);
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${documento}"), tfDoc, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        // "-" is shown both when the value is null and when the path cannot be
                        // resolved. The field is never left blank.
                        binding.setSourceNullValue("-");
                        binding.setSourceUnreadableValue("-");
                        bindingGroup.addBinding(binding);

                        tfDoc.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent evt) {
                                tfDocMouseClicked(evt);
                            }
                        });
                        tfDoc.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                tfDocActionPerformed(e);
                            }
                        });

                        //---- tfCli ----
                        tfCli.setEditable(false);
                        tfCli.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        tfCli.setForeground(new java.awt.Color(0, 0, 153));
                        tfCli.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        tfCli.setFocusable(false);
                        // The text combines id and name, shown as "[id] name". When there is no
                        // client the path cannot be read, and "-" is shown instead of "[null]
                        // null".
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("[${cliente.cliId}] ${cliente.nombre}"), tfCli, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        binding.setSourceNullValue("-");
                        binding.setSourceUnreadableValue("-");
                        bindingGroup.addBinding(binding);

                        tfCli.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent evt) {
                                tfCliMouseClicked(evt);
                            }
                        });

                        //---- tfSer ----
                        tfSer.setEditable(false);
                        tfSer.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        tfSer.setForeground(new java.awt.Color(0, 0, 153));
                        tfSer.setFocusable(false);
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${serie}"), tfSer, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        binding.setSourceNullValue("-");
                        binding.setSourceUnreadableValue("-");
                        bindingGroup.addBinding(binding);

                        //---- tfFol ----
                        tfFol.setEditable(false);
                        tfFol.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        tfFol.setForeground(new java.awt.Color(0, 0, 153));
                        tfFol.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        tfFol.setFocusable(false);
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${folio}"), tfFol, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        binding.setSourceNullValue("-");
                        binding.setSourceUnreadableValue("-");
                        bindingGroup.addBinding(binding);

                        tfFol.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent evt) {
                                tfFolMouseClicked(evt);
                            }
                        });

                        //---- tfFecha ----
                        tfFecha.setEditable(false);
                        tfFecha.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        tfFecha.setForeground(new java.awt.Color(0, 0, 153));
                        tfFecha.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        tfFecha.setFocusable(false);
                        // The layout pins this field to 104 pixels wide, so only the preferred
                        // height of 29 set here is actually used.
                        tfFecha.setPreferredSize(new java.awt.Dimension(12, 29));
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${fecha}"), tfFecha, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        binding.setSourceNullValue("-");
                        binding.setSourceUnreadableValue("-");
                        // Dates go through FechaConverter both ways, since the binding is
                        // READ_WRITE. The field is not editable, so in practice only the display
                        // direction is used.
                        binding.setConverter(new FechaConverter(1));
                        bindingGroup.addBinding(binding);

                        tfFecha.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent evt) {
                                tfFechaMouseClicked(evt);
                            }
                        });

                        //---- bMonedero ----
                        bMonedero.setFont(new java.awt.Font("Liberation Sans", 0, 12)); // NOI18N
                        bMonedero.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/puntos16.png"))); // NOI18N
                        // Alt+P triggers this button even though it is not focusable, matching the
                        // shortcut given in the tooltip.
                        bMonedero.setMnemonic('P');
                        bMonedero.setToolTipText("Puntos/Monedero Electr\u00f3nico (Alt+P)");
                        bMonedero.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        bMonedero.setFocusable(false);
                        bMonedero.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                bMonederoActionPerformed(e);
                            }
                        });

                        //---- chbTipoFacCFDI ----
                        chbTipoFacCFDI.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        // The item order fixes the indexes: 0 is letter size and 1 is ticket. Any
                        // code that reads the selected index depends on this order.
                        chbTipoFacCFDI.setModel(new javax.swing.DefaultComboBoxModel<>(new String[]{
                            "Tama\u00f1o Carta",
                            "Ticket"
                        }));
                        chbTipoFacCFDI.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                chbTipoFacCFDIActionPerformed(e);
                            }
                        });

                        //---- lTipoFormato ----
                        lTipoFormato.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        lTipoFormato.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/ticket16.png"))); // NOI18N
                        lTipoFormato.setText("Formato:");

                        GroupLayout jPanel6Layout = new GroupLayout(jPanel6);
                        jPanel6.setLayout(jPanel6Layout);
                        jPanel6Layout.setHorizontalGroup(
                                jPanel6Layout.createParallelGroup()
                                        .addGroup(jPanel6Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(jPanel6Layout.createParallelGroup()
                                                        .addComponent(lDoc3, GroupLayout.Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(jLabel18, GroupLayout.Alignment.TRAILING))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(jPanel6Layout.createParallelGroup()
                                                        .addGroup(jPanel6Layout.createSequentialGroup()
                                                                .addComponent(tfCli, GroupLayout.DEFAULT_SIZE, 592, Short.MAX_VALUE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(bMonedero)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(jLabel17)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(tfFecha, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(jPanel6Layout.createSequentialGroup()
                                                                .addComponent(tfDoc, GroupLayout.PREFERRED_SIZE, 133, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                .addComponent(lTipoFormato)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(chbTipoFacCFDI, GroupLayout.PREFERRED_SIZE, 125, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(lESerie)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(tfSer, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(lEFolio)
                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                .addComponent(tfFol, GroupLayout.PREFERRED_SIZE, 104, GroupLayout.PREFERRED_SIZE)))
                                                .addContainerGap())
                        );
                        // The series/folio, format and document groups share one row, so they line
                        // up on the same vertical band. The client row sits below them.
                        jPanel6Layout.setVerticalGroup(
                                jPanel6Layout.createParallelGroup()
                                        .addGroup(jPanel6Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(jPanel6Layout.createParallelGroup()
                                                        .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                .addComponent(lEFolio)
                                                                .addComponent(lESerie)
                                                                .addComponent(tfSer, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(tfFol, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                        .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                .addComponent(chbTipoFacCFDI, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                                .addComponent(lTipoFormato))
                                                        .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                .addComponent(lDoc3)
                                                                .addComponent(tfDoc, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(jPanel6Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel18)
                                                        .addComponent(jLabel17)
                                                        .addComponent(tfCli, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(tfFecha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                        .addComponent(bMonedero))
                                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        );
                    }

                    //======== jPanel7 ========
                    {
                        jPanel7.setBackground(new java.awt.Color(235, 235, 235));
                        jPanel7.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(185, 185, 185)));
                        jPanel7.setLayout(new BorderLayout());

                        //======== jPanel9 ========
                        {
                            jPanel9.setOpaque(false);
                            jPanel9.setLayout(new BorderLayout());

                            //======== jPanel5 ========
                            {
                                jPanel5.setOpaque(false);
                                // Right alignment with a 20-pixel gap keeps "Total:" and the
                                // amount pinned to the right edge, whatever width the toolbar on
                                // the left takes.
                                jPanel5.setLayout(new FlowLayout(FlowLayout.RIGHT, 20, 5));

                                //---- jLabel19 ----
                                jLabel19.setFont(new java.awt.Font("Lucida Sans", 1, 30)); // NOI18N
                                jLabel19.setForeground(new java.awt.Color(0, 0, 153));
                                jLabel19.setText("Total:");
                                jPanel5.add(jLabel19);

                                //---- lTotal ----
                                lTotal.setFont(new java.awt.Font("Lucida Sans", 1, 30)); // NOI18N
                                lTotal.setForeground(new java.awt.Color(0, 0, 153));
                                // This is the placeholder total before any sale value is shown.
                                // The label has no binding, so it only changes when code sets its
                                // text.
                                lTotal.setText("0.00");
                                lTotal.setToolTipText("Cambiar el Total de Venta");
                                lTotal.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                                lTotal.addMouseListener(new MouseAdapter() {
                                    @Override
                                    public void mouseClicked(MouseEvent evt) {
                                        lTotalMouseClicked(evt);
                                    }
                                });
                                jPanel5.add(lTotal);
                            }
                            jPanel9.add(jPanel5, BorderLayout.CENTER);

                            //---- tbVentaEspera ----
                            tbVentaEspera.setFloatable(false);
                            tbVentaEspera.setRollover(true);
                            tbVentaEspera.setBorderPainted(false);
                            tbVentaEspera.setOpaque(false);
                            // In BorderLayout a line-start component is stretched to the
                            // container's height, so the 4-pixel height is ignored. Only the
                            // 280-pixel width, which reserves space for the held-sales toolbar,
                            // takes effect.
                            tbVentaEspera.setPreferredSize(new java.awt.Dimension(280, 4));
                            jPanel9.add(tbVentaEspera, BorderLayout.BEFORE_LINE_BEGINS);
                        }
                        jPanel7.add(jPanel9, BorderLayout.CENTER);

                        //======== jPanel12 ========
                        {
                            jPanel12.setOpaque(false);
                            // As a line-start child of jPanel7, only the 200-pixel width matters.
                            // The height follows jPanel7.
                            jPanel12.setPreferredSize(new java.awt.Dimension(200, 10));

                            //---- jLabel3 ----
                            jLabel3.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            jLabel3.setHorizontalAlignment(SwingConstants.CENTER);
                            jLabel3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/unit16.png"))); // NOI18N
                            jLabel3.setToolTipText("Cantidad Total");

                            //---- lCantidad ----
                            lCantidad.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            lCantidad.setForeground(new java.awt.Color(0, 0, 153));
                            lCantidad.setHorizontalAlignment(SwingConstants.LEFT);
                            // A null or unreadable value shows "0.0" without passing through the
                            // converter. Non-null values are formatted by
                            // BigDecimalDoubleConverter.
                            binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${unidades}"), lCantidad, org.jdesktop.beansbinding.BeanProperty.create("text"));
                            binding.setSourceNullValue("0.0");
                            binding.setSourceUnreadableValue("0.0");
                            binding.setConverter(new BigDecimalDoubleConverter());
                            bindingGroup.addBinding(binding);

                            //---- jLabel5 ----
                            jLabel5.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
                            jLabel5.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/puntos16.png"))); // NOI18N
                            jLabel5.setToolTipText("Puntos");

                            //---- jLabel6 ----
                            jLabel6.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            jLabel6.setHorizontalAlignment(SwingConstants.CENTER);
                            jLabel6.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/monedero16.png"))); // NOI18N
                            jLabel6.setToolTipText("Monedero");

                            //---- lPuntos ----
                            lPuntos.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            lPuntos.setHorizontalAlignment(SwingConstants.LEFT);
                            // No converter is set here, so the value's own text form is shown. "0"
                            // is displayed when there is no value.
                            binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${puntos}"), lPuntos, org.jdesktop.beansbinding.BeanProperty.create("text"));
                            binding.setSourceNullValue("0");
                            binding.setSourceUnreadableValue("0");
                            bindingGroup.addBinding(binding);

                            //---- lMonedas ----
                            lMonedas.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            lMonedas.setHorizontalAlignment(SwingConstants.LEFT);
                            binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${monedas}"), lMonedas, org.jdesktop.beansbinding.BeanProperty.create("text"));
                            binding.setSourceNullValue("0.00");
                            binding.setSourceUnreadableValue("0.00");
                            bindingGroup.addBinding(binding);

                            //---- jLabel4 ----
                            jLabel4.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            jLabel4.setHorizontalAlignment(SwingConstants.CENTER);
                            jLabel4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/weight16.png"))); // NOI18N
                            jLabel4.setToolTipText("Peso Total");

                            //---- lPeso ----
                            lPeso.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                            lPeso.setForeground(new java.awt.Color(0, 0, 153));
                            lPeso.setHorizontalAlignment(SwingConstants.LEFT);
                            // Same treatment as the quantity label: "0.0" when missing, converter
                            // otherwise.
                            binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${peso}"), lPeso, org.jdesktop.beansbinding.BeanProperty.create("text"));
                            binding.setSourceNullValue("0.0");
                            binding.setSourceUnreadableValue("0.0");
                            binding.setConverter(new BigDecimalDoubleConverter());
                            bindingGroup.addBinding(binding);

                            GroupLayout jPanel12Layout = new GroupLayout(jPanel12);
                            jPanel12.setLayout(jPanel12Layout);
                            jPanel12Layout.setHorizontalGroup(
                                    jPanel12Layout.createParallelGroup()
                                            .addGroup(jPanel12Layout.createSequentialGroup()
                                                    .addContainerGap()
                                                    .addGroup(jPanel12Layout.createParallelGroup()
                                                            .addGroup(jPanel12Layout.createSequentialGroup()
                                                                    .addComponent(jLabel3)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(lCantidad, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(jLabel5)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(lPuntos, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE))
                                                            .addGroup(jPanel12Layout.createSequentialGroup()
                                                                    .addComponent(jLabel4)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(lPeso, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(jLabel6)
                                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                    .addComponent(lMonedas, GroupLayout.PREFERRED_SIZE, 70, GroupLayout.PREFERRED_SIZE)))
                                                    .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                            );
                            jPanel12Layout.setVerticalGroup(
                                    jPanel12Layout.createParallelGroup()
                                            .addGroup(jPanel12Layout.createSequentialGroup()
                                                    .addContainerGap()
                                                    .addGroup(jPanel12Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                            .addComponent(jLabel3)
                                                            .addComponent(lCantidad)
                                                            .addGroup(jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                                    .addComponent(jLabel5)
                                                                    .addComponent(lPuntos)))
                                                    .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addGroup(jPanel12Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                                                            .addComponent(lMonedas)
                                                            .addComponent(jLabel6)
                                                            .addGroup(jPanel12Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                    .addComponent(jLabel4)
                                                                    .addComponent(lPeso)))
                                                    .addGap(7, 7, 7))
                            );
                        }
                        jPanel7.add(jPanel12, BorderLayout.BEFORE_LINE_BEGINS);

                        //======== pRet ========
                        {
                            pRet.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(185, 185, 185)));
                            pRet.setOpaque(false);
                            pRet.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 10));

                            //---- jLabel1 ----
                            jLabel1.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
                            jLabel1.setText("Retenciones: ");
                            pRet.add(jLabel1);

                            //---- lRet ----
                            lRet.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
                            // Like the total, this label is not bound to the retention properties.
                            // Its text changes only when code sets it.
                            lRet.setText("0.00");
                            pRet.add(lRet);
                        }
                    }

                    //======== jPanel3 ========
                    {
                        jPanel3.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(205, 205, 205)));
                        jPanel3.setOpaque(false);
                        jPanel3.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 7));

                        //======== pbImg ========
                        {
                            pbImg.setBackground(new java.awt.Color(255, 255, 255));
                            pbImg.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 1, 1, 1, new java.awt.Color(205, 205, 205)));
                            pbImg.setMaximumSize(new java.awt.Dimension(115, 115));
                            pbImg.setMinimumSize(new java.awt.Dimension(115, 115));
                            // Minimum, maximum and preferred are all 115, so layouts can neither
                            // grow nor shrink the image box. The inner gap of 113 is 115 minus the
                            // 1-pixel border on each side.
                            pbImg.setPreferredSize(new java.awt.Dimension(115, 115));

                            GroupLayout pbImgLayout = new GroupLayout(pbImg);
                            pbImg.setLayout(pbImgLayout);
                            pbImgLayout.setHorizontalGroup(
                                    pbImgLayout.createParallelGroup()
                                            .addGap(0, 113, Short.MAX_VALUE)
                            );
                            pbImgLayout.setVerticalGroup(
                                    pbImgLayout.createParallelGroup()
                                            .addGap(0, 113, Short.MAX_VALUE)
                            );
                        }
                        jPanel3.add(pbImg);
                    }

                    //======== jPanel8 ========
                    {
                        jPanel8.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 1, 0, new java.awt.Color(205, 205, 205)));
                        jPanel8.setOpaque(false);

                        //---- bMon ----
                        bMon.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        bMon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/banxico24.png"))); // NOI18N
                        // Alt+B triggers this button, matching the tooltip. It is not focusable,
                        // so clicking it does not take focus away from the key field.
                        bMon.setMnemonic('B');
                        bMon.setToolTipText("Consultar Tipos de Cambio en Banco de M\u00e9xico (Alt+B)");
                        bMon.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        bMon.setFocusable(false);
                        bMon.setHorizontalTextPosition(SwingConstants.CENTER);
                        bMon.setPreferredSize(new java.awt.Dimension(52, 47));
                        bMon.setVerticalTextPosition(SwingConstants.BOTTOM);
                        bMon.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                bMonActionPerformed(e);
                            }
                        });

                        //---- lTCam ----
                        lTCam.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        lTCam.setForeground(new java.awt.Color(0, 0, 153));
                        lTCam.setHorizontalAlignment(SwingConstants.LEFT);
                        lTCam.setToolTipText("Cambiar Tipo de Cambio");
                        lTCam.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        lTCam.setHorizontalTextPosition(SwingConstants.LEFT);
                        // "$ 0.00" appears both with no currency selected and when the currency
                        // has no exchange rate. It is not a real rate of zero.
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${monedaVen.tipoCambio}"), lTCam, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        binding.setSourceNullValue("$ 0.00");
                        binding.setSourceUnreadableValue("$ 0.00");
                        binding.setConverter(monTipCamConverter);
                        bindingGroup.addBinding(binding);

                        lTCam.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent evt) {
                                lTCamMouseClicked(evt);
                            }
                        });

                        //---- lMon1 ----
                        lMon1.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        lMon1.setHorizontalAlignment(SwingConstants.LEFT);
                        lMon1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/wallet16.png"))); // NOI18N
                        lMon1.setText("T. Cambio:");

                        //---- lMon ----
                        lMon.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        lMon.setForeground(new java.awt.Color(0, 0, 153));
                        lMon.setHorizontalAlignment(SwingConstants.LEFT);
                        lMon.setToolTipText("Cambiar Moneda");
                        lMon.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${monedaVen.abr}"), lMon, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        binding.setSourceNullValue("-");
                        binding.setSourceUnreadableValue("-");
                        bindingGroup.addBinding(binding);

                        lMon.addMouseListener(new MouseAdapter() {
                            @Override
                            public void mouseClicked(MouseEvent evt) {
                                lMonMouseClicked(evt);
                            }
                        });

                        //---- jLabel20 ----
                        jLabel20.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        jLabel20.setHorizontalAlignment(SwingConstants.RIGHT);
                        jLabel20.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/coin16.png"))); // NOI18N
                        jLabel20.setText("Moneda:");

                        //---- bBus ----
                        bBus.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/search24.png"))); // NOI18N
                        bBus.setToolTipText("Buscar art\u00edculo (F2)");
                        bBus.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        bBus.setFocusable(false);
                        bBus.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                bBusActionPerformed(e);
                            }
                        });

                        //---- jLabel16 ----
                        jLabel16.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                        jLabel16.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/barcode24.png"))); // NOI18N
                        jLabel16.setText("Clave:");

                        //---- tfClave ----
                        tfClave.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
                        tfClave.addFocusListener(new FocusAdapter() {
                            @Override
                            public void focusGained(FocusEvent evt) {
                                // This call is qualified with PVentas.this on purpose. Inside this
                                // anonymous FocusAdapter, an unqualified focusGained(evt) resolves
                                // to the adapter's own method and would call itself instead of the
                                // panel's handler.
                                PVentas.this.focusGained(evt);
                            }

                            @Override
                            public void focusLost(FocusEvent evt) {
                                tfClaveFocusLost(evt);
                            }
                        });
                        tfClave.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                tfClaveActionPerformed(e);
                            }
                        });
                        tfClave.addKeyListener(new KeyAdapter() {
                            @Override
                            public void keyReleased(KeyEvent evt) {
                                tfClaveKeyReleased(evt);
                            }
                        });

                        //---- bImp ----
                        bImp.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        bImp.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/print24.png"))); // NOI18N
                        bImp.setToolTipText("Imprimir \u00faltima venta (Ctrl+P)");
                        bImp.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                        bImp.setFocusable(false);
                        bImp.setHorizontalTextPosition(SwingConstants.CENTER);
                        bImp.setVerticalTextPosition(SwingConstants.BOTTOM);
                        bImp.addActionListener(new java.awt.event.ActionListener() {
                            @Override
                            public void actionPerformed(java.awt.event.ActionEvent e) {
                                bImpActionPerformed(e);
                            }
                        });

                        GroupLayout jPanel8Layout = new GroupLayout(jPanel8);
                        jPanel8.setLayout(jPanel8Layout);
                        jPanel8Layout.setHorizontalGroup(
                                jPanel8Layout.createParallelGroup()
                                        .addGroup(jPanel8Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(bMon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(jPanel8Layout.createParallelGroup()
                                                        .addComponent(jLabel20)
                                                        .addComponent(lMon1))
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addGroup(jPanel8Layout.createParallelGroup()
                                                        .addComponent(lTCam, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(lMon, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                .addGap(8, 8, 8)
                                                .addComponent(jLabel16)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(tfClave, GroupLayout.PREFERRED_SIZE, 263, GroupLayout.PREFERRED_SIZE)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(bBus)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(bImp)
                                                .addContainerGap())
                        );
                        jPanel8Layout.setVerticalGroup(
                                jPanel8Layout.createParallelGroup()
                                        .addGroup(jPanel8Layout.createSequentialGroup()
                                                .addGroup(jPanel8Layout.createParallelGroup()
                                                        .addComponent(bBus, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addComponent(tfClave)
                                                        .addComponent(jLabel16, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                        .addGroup(jPanel8Layout.createSequentialGroup()
                                                                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                                        .addComponent(bMon, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                        .addGroup(jPanel8Layout.createSequentialGroup()
                                                                                .addContainerGap()
                                                                                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                                        .addComponent(jLabel20)
                                                                                        .addComponent(lMon))
                                                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                                                .addGroup(jPanel8Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                                                        .addComponent(lMon1)
                                                                                        .addComponent(lTCam)))
                                                                        .addComponent(bImp, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                                .addGap(0, 0, Short.MAX_VALUE)))
                                                .addContainerGap())
                        );
                    }

                    //======== pRet1 ========
                    {
                        pRet1.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(185, 185, 185)));
                        pRet1.setOpaque(false);

                        //---- jLabel2 ----
                        jLabel2.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        jLabel2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/onebit16.png"))); // NOI18N
                        jLabel2.setText("Comentario:");

                        //---- tfCom ----
                        tfCom.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                        // This is the only editable field bound READ_WRITE. Typed text is written
                        // back into venta.comentario, and a null comment shows as an empty field
                        // instead of "-".
                        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${venta.comentario}"), tfCom, org.jdesktop.beansbinding.BeanProperty.create("text"));
                        binding.setSourceNullValue("");
                        binding.setSourceUnreadableValue("");
                        bindingGroup.addBinding(binding);

                        GroupLayout pRet1Layout = new GroupLayout(pRet1);
                        pRet1.setLayout(pRet1Layout);
                        pRet1Layout.setHorizontalGroup(
                                pRet1Layout.createParallelGroup()
                                        .addGroup(pRet1Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addComponent(jLabel2)
                                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                .addComponent(tfCom)
                                                .addContainerGap())
                        );
                        pRet1Layout.setVerticalGroup(
                                pRet1Layout.createParallelGroup()
                                        .addGroup(pRet1Layout.createSequentialGroup()
                                                .addContainerGap()
                                                .addGroup(pRet1Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                                                        .addComponent(jLabel2)
                                                        .addComponent(tfCom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                                                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                        );
                    }

                    //---- jLabel21 ----
                    jLabel21.setFont(new java.awt.Font("Lucida Sans", 1, 13)); // NOI18N
                    jLabel21.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/vendedores16.png"))); // NOI18N
                    jLabel21.setText("Vendedor:");

                    //---- tfVen ----
                    tfVen.setEditable(false);
                    tfVen.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
                    tfVen.setForeground(new java.awt.Color(0, 0, 153));
                    tfVen.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
                    tfVen.setFocusable(false);
                    binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${vendedor.nombre}"), tfVen, org.jdesktop.beansbinding.BeanProperty.create("text"));
                    binding.setSourceNullValue("-");
                    binding.setSourceUnreadableValue("-");
                    bindingGroup.addBinding(binding);

                    tfVen.addMouseListener(new MouseAdapter() {
                        @Override
                        public void mouseClicked(MouseEvent evt) {
                            tfVenMouseClicked(evt);
                        }
                    });

                    //---- bRemVen ----
                    bRemVen.setFont(new java.awt.Font("Lucida Sans", 0, 12)); // NOI18N
                    bRemVen.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/remove16.png"))); // NOI18N
                    bRemVen.setToolTipText("Remover Vendedor");
                    bRemVen.addActionListener(new java.awt.event.ActionListener() {
                        @Override
                        public void actionPerformed(java.awt.event.ActionEvent e) {
                            bRemVenActionPerformed(e);
                        }
                    });

                    //======== pRet2 ========
                    {
                        pRet2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(185, 185, 185)));
                        pRet2.setOpaque(false);
                        pRet2.setLayout(new FlowLayout(FlowLayout.RIGHT));

                        //---- jLabel7 ----
                        jLabel7.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
                        jLabel7.setForeground(new java.awt.Color(153, 0, 0));
                        jLabel7.setText("Descuento: ");
                        pRet2.add(jLabel7);

                        //---- lDes ----
                        lDes.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
                        lDes.setForeground(new java.awt.Color(153, 0, 0));
                        // It shows "-" until code sets a discount. There is no binding behind it.
                        lDes.setText("-");
                        pRet2.add(lDes);
                    }

                    GroupLayout jPanel4Layout = new GroupLayout(jPanel4);
                    jPanel4.setLayout(jPanel4Layout);
                    jPanel4Layout.setHorizontalGroup(
                            jPanel4Layout.createParallelGroup()
                                    .addGroup(jPanel4Layout.createSequentialGroup()
                                            .addContainerGap()
                                            .addGroup(jPanel4Layout.createParallelGroup()
                                                    .addComponent(jPanel7, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(jScrollPane1)
                                                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                                                            .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                            .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                                                                    .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                                    .addComponent(jPanel6, GroupLayout.DEFAULT_SIZE, 947, Short.MAX_VALUE)))
                                                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                                                            .addComponent(pRet1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                            .addComponent(pRet, GroupLayout.PREFERRED_SIZE, 280, GroupLayout.PREFERRED_SIZE))
                                                    .addGroup(GroupLayout.Alignment.TRAILING, jPanel4Layout.createSequentialGroup()
                                                            .addGap(12, 12, 12)
                                                            .addComponent(jLabel21)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                            .addComponent(tfVen)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                            .addComponent(bRemVen)
                                                            .addGap(16, 16, 16)
                                                            .addComponent(pRet2, GroupLayout.PREFERRED_SIZE, 280, GroupLayout.PREFERRED_SIZE)))
                                            .addContainerGap())
                    );
                    jPanel4Layout.setVerticalGroup(
                            jPanel4Layout.createParallelGroup()
                                    .addGroup(jPanel4Layout.createSequentialGroup()
                                            .addContainerGap()
                                            .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                    .addGroup(jPanel4Layout.createSequentialGroup()
                                                            .addComponent(jPanel6, GroupLayout.PREFERRED_SIZE, 74, GroupLayout.PREFERRED_SIZE)
                                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                                            .addComponent(jPanel8, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                                    .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 134, GroupLayout.PREFERRED_SIZE))
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 281, Short.MAX_VALUE)
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
                                                    .addComponent(jLabel21)
                                                    .addComponent(tfVen, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                                    .addComponent(bRemVen, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(pRet2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addGroup(jPanel4Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                                                    .addComponent(pRet, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                                    .addComponent(pRet1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                                            .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                            .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                                            .addContainerGap())
                    );
                }
                jPanel2.add(jPanel4, BorderLayout.CENTER);
            }
            jPanel1.add(jPanel2, BorderLayout.CENTER);
        }
        // Everything is nested in jPanel1 → jPanel2 → jPanel4, each added at CENTER, so the whole
        // form fills the panel.
        add(jPanel1, BorderLayout.CENTER);

        // All bindings above were only collected into the group; none of them copies a value until
        // this call. It has to stay after every addBinding and after all components exist. A
        // binding added to the group after this point is not bound by this call.
        bindingGroup.bind();
    }

    private void tVentaKeyPressed(java.awt.event.KeyEvent evt) {
        int r = tVenta.getSelectedRow();
        if(evt.getKeyCode() == KeyEvent.VK_BACK_SPACE){
            tVenta.clearSelection();
            tfClave.requestFocusInWindow();
        }else if(r != -1 && evt.getKeyCode() == KeyEvent.VK_ENTER){
            editarRPS(r);
        }else if(r != -1 && evt.getKeyChar() == '+'){
            if(revisarRPS(r))return;
            DetalleV dv = listaDetalle.get(r);
            BigDecimal cant = dv.getCantidad();
            // BigDecimal arithmetic keeps the scale, so 2.50 becomes 3.50.
            cambiarCantidad(r,cant.add(BigDecimal.ONE));
        }else if(r != -1 && evt.getKeyChar() == '-'){
            // Decreasing needs the "cantidad" permission. Both keys stop if revisarRPS returns
            // true for the row.
            if(!LazyElement.tienePermiso(PVentas.class.getName(), "cantidad"))return;
            if(revisarRPS(r))return;
            DetalleV dv = listaDetalle.get(r);
            BigDecimal cant = dv.getCantidad();
            cambiarCantidad(r, cant.subtract(BigDecimal.ONE));
        }else  if(r != -1 && (evt.getModifiers() == KeyEvent.ALT_MASK) && evt.getKeyCode() == KeyEvent.VK_DOWN){
            // Alt + arrow keys move the selected line within the sale
            if(r + 1 < listaArticulosAux.size()){
                    System.out.println("BAJAR ARTICULO");
                    
                    // The auxiliary list is swapped in place. The detail list is swapped on a copy
                    // that goes through setListaDetalle, so both lists end up in the same order.
                    Collections.swap(listaArticulosAux, r, r + 1);
                    List<DetalleV> lDet = new ArrayList<DetalleV>();
                    lDet.addAll(listaDetalle);
                    Collections.swap(lDet, r, r + 1);
                    setListaDetalle(lDet);
                    tVenta.requestFocusInWindow();
                    // The selection follows the moved line, so pressing Alt+Down again keeps
                    // moving the same article.
                    tVenta.getSelectionModel().setSelectionInterval(r + 1, r + 1);
            }
        }
        else  if(r != -1 && (evt.getModifiers() == KeyEvent.ALT_MASK) && evt.getKeyCode() == KeyEvent.VK_UP){
                // The first row cannot move up.
                if(r - 1>= 0){
                    System.out.println("SUBIR ARTICULO");
                    
                    Collections.swap(listaArticulosAux, r, r - 1);
                    List<DetalleV> lDet = new ArrayList<DetalleV>();
                    lDet.addAll(listaDetalle);
                    Collections.swap(lDet, r, r - 1);
                    setListaDetalle(lDet);
                    
                    tVenta.requestFocusInWindow();
                    tVenta.getSelectionModel().setSelectionInterval(r - 1, r - 1);
                }
        }
        
    }

    
    private void tVentaMouseClicked(java.awt.event.MouseEvent evt) {
        System.out.println("MOUSE BUTT: " + evt.getButton());
        // A right click only records the row for the context menu actions in mostrarVinculados.
        // rowAtPoint gives -1 below the last row, which makes mostrarVinculados do nothing.
        if(evt.getButton() == MouseEvent.BUTTON3){
            Point p = evt.getPoint();
            index = tVenta.rowAtPoint(p);
            System.out.println("INDEX POINT: " + index);
            return;
        }
        if(evt.getClickCount() == 1){
            Point p = evt.getPoint();
            int r = tVenta.rowAtPoint(p);
            int c = tVenta.columnAtPoint(p);
            
            // Columns are looked up by their header identifier, which gives the view index that
            // columnAtPoint also returns, so this keeps working after columns are dragged.
            // getColumnIndex throws IllegalArgumentException if the identifier is absent.
            int col = tVenta.getTableHeader().getColumnModel().getColumnIndex("P");
            int col2 = tVenta.getTableHeader().getColumnModel().getColumnIndex("C");
            int col3 = tVenta.getTableHeader().getColumnModel().getColumnIndex("L");
            if(r == -1){
                return;
            }
            if(c == col && !tVenta.getValueAt(r, c).equals("")){
                if(dMPaq==null)
                    dMPaq = new DMosPaquete(getMainFrame(), true, this);
                // Configuration is read again from record 1 on each use rather than cached.
                dMPaq.abrir(listaDetalle.get(r),ventaConfController.find(1).getSalidaLote());
                
            }else if(c == col2 && !tVenta.getValueAt(r, c).equals("")){
                if(revisarRPS(r))return;
                editarCarac(listaDetalle.get(r));
                
            }else if(c == col3 && !tVenta.getValueAt(r, c).equals("")){
                DetalleV dv = listaDetalle.get(r);
                // The last argument is true only when salidaLote equals 1.
                procesarLotesMan(dv, dv.getCantidad(), null, null,
                        ventaConfController.find(1).getSalidaLote() == 1);
            }
        }
        else if(evt.getClickCount() == 2){
            Point p = evt.getPoint();
            int r = tVenta.rowAtPoint(p);
            int c = tVenta.columnAtPoint(p);
            if(r!=-1){
            ArticuloAuxiliar a = listaArticulosAux.get(r);
            // Lines with a non-zero tipo and an RPM service open the RPS editor whatever column
            // was clicked. Lines with key "ARTCOMRPS" ignore double clicks entirely.
            if(a.getArticulo().getTipo() != 0 && a.getArticulo().getServicioRpm() != null){
                editarRPS(r);
                return;
            }
            if(a.getArticulo().getClave().equals("ARTCOMRPS"))
                return;
            // Unlike the single-click branch, these cases use fixed view column positions, so they
            // depend on the column order. Columns 9 and 10 both open the discount editor.
            switch (c){
                    case 0:
                       cantidad();
                        break;
                    case 1:
                        editarImpuestos();
                        break;
                    case 2:
                        editar();
                        break;
                    case 5:
                        informacionAduanera(listaDetalle.get(r),r);
                        break;
                    case 9:
                        descuentoClick();
                        break;
                    case 10:
                        descuentoClick();
                        break;
                    case 11:
                        importe();
                        break;
            }
            }
        }
    }

    private void tfClaveActionPerformed(java.awt.event.ActionEvent evt) {
        buscarArticulo();
    }

    private void focusGained(java.awt.event.FocusEvent evt) {
        Focus.gainFocus(evt);
    }

    /**
     * Focusing a table with no selection selects row 0. An empty table sends focus straight back
     * to the key field.
     */
    private void tVentaFocusGained(java.awt.event.FocusEvent evt) {
        if(tVenta.getRowCount() > 0 && tVenta.getSelectedRow() == -1
                ){
            tVenta.getSelectionModel().setSelectionInterval(0, 0);
        }else if(tVenta.getRowCount() == 0){
            tfClave.requestFocusInWindow();
        }
        
        
    }

    /**
     * A focus loss clears the selection and returns focus to the key field, except the temporary
     * one to the window's root pane while a menu of its menu bar is open, which keeps both.
     */
    private void tVentaFocusLost(java.awt.event.FocusEvent evt) {
        if (evt.isTemporary() && evt.getOppositeComponent() == tVenta.getRootPane()) {
            return;
        }
        tVenta.clearSelection();
        tfClave.requestFocusInWindow();
    }

    private void tfClaveKeyReleased(java.awt.event.KeyEvent evt) {
        // Arrows only act with no modifier held. Down relies on tVentaFocusGained to select row 0;
        // Up selects the last row.
        if(evt.getModifiers() == 0){
            switch (evt.getKeyCode()){
                case KeyEvent.VK_DOWN:
                    tVenta.requestFocusInWindow();
                    // The scroll is queued with invokeLater so it runs after the events already
                    // pending, including the focus gain that selects the row.
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                           Rectangle r = tVenta.getCellRect(0, 0, true);
                            tVenta.scrollRectToVisible(r);
                        }
                    });
                    
                    break;
                case KeyEvent.VK_UP:
                    tVenta.requestFocusInWindow();
                    int u = tVenta.getRowCount();
                    // With an empty table the focus request alone applies, and tVentaFocusGained
                    // then sends focus back.
                    if(u > 0){
                    tVenta.getSelectionModel().setSelectionInterval(u - 1, u - 1);
                    SwingUtilities.invokeLater(new Runnable() {
                        public void run() {
                           Rectangle r = tVenta.getCellRect(tVenta.getRowCount() - 1, 0, true);
                            tVenta.scrollRectToVisible(r);
                        }
                    });
                    }
            }
        }
    }

    /**
     * The opening mode depends on permissions: 2 when only "paquete" is granted, 1 when only
     * "articulo" is granted, and 3 when both or neither are. caso is passed through unchanged; the
     * menu items send 0 and 1.
     */
    public void mostrarVinculados(int caso){
        System.out.println("INDEX MOS: " + index);
        if(index == -1)
            return;
        if(dSArt == null)
        dSArt = new DSelArticulo(getMainFrame(), true, getEntityManagerFactory(), this,true);
        int dec = ventaConfController.find(1).getDecimales(); 
        ArticuloAuxiliar articuloAuxiliar = listaArticulosAux.get(index);
        if(LazyElement.tienePermiso(PVentas.class.getName(), "paquete") && !LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))
            this.dSArt.abrir(cliente.getPrecio(),2,dec,articuloAuxiliar,caso);
        else if(!LazyElement.tienePermiso(PVentas.class.getName(), "paquete") && LazyElement.tienePermiso(PVentas.class.getName(), "articulo"))
            dSArt.abrir(cliente.getPrecio(),1,dec,articuloAuxiliar,caso);
        else
            dSArt.abrir(cliente.getPrecio(),3,dec,articuloAuxiliar,caso);
    }
    
    private void tVentaMouseExited(java.awt.event.MouseEvent evt) {
        setCursor(cDefCur);
    }

    private void tVentaMouseMoved(java.awt.event.MouseEvent evt) {
        Point p = evt.getPoint();
        int r = tVenta.rowAtPoint(p);
        int c = tVenta.columnAtPoint(p);
        int col = tVenta.getTableHeader().getColumnModel().getColumnIndex("P");
        int col2 = tVenta.getTableHeader().getColumnModel().getColumnIndex("C");
        int col3 = tVenta.getTableHeader().getColumnModel().getColumnIndex("L");
        if(r  >= 0 && c >= 0){
            // The hand cursor marks exactly the cells that the single-click branch of
            // tVentaMouseClicked acts on: non-empty P, C and L cells.
            if((c == col || c == col2 || c == col3) && !tVenta.getValueAt(r, c).equals(""))
                setCursor(cHanCur);
            else
                setCursor(cDefCur);
        }else{
            setCursor(cDefCur);
        }
    }

    private void tfDocMouseClicked(java.awt.event.MouseEvent evt) {
        if(evt.getClickCount() == 1){
            documento();
        }
    }

    private void tfCliMouseClicked(java.awt.event.MouseEvent evt) {
        if(evt.getClickCount() == 1)
            cliente();
    }

    private void tfFechaMouseClicked(java.awt.event.MouseEvent evt) {
        if(evt.getClickCount() == 1)
            fecha();
    }

    private void bBusActionPerformed(java.awt.event.ActionEvent evt) {
        buscar();
    }

    
    private void lMonMouseClicked(java.awt.event.MouseEvent evt) {
        cambiarMon();
    }

    private void lTCamMouseClicked(java.awt.event.MouseEvent evt) {
        tipoCambio();
    }

    private void bMonActionPerformed(java.awt.event.ActionEvent evt) {
        // The Banxico query runs in the worker's background method, with the glass pane shown
        // until it finishes.
        GlassPaneWorker worker = new GlassPaneWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                consultaBanxico();
                return null;
            }};
        worker.execute(new Color(235,235,235,180),getMainFrame(),"Consultando Banco de México...", null);
    }

     private void tfClaveFocusLost(java.awt.event.FocusEvent evt) {
        Focus.looseFocus(evt);
    }

     private void bImpActionPerformed(java.awt.event.ActionEvent evt) {
         imprimir();
     }

     private void tfFolMouseClicked(java.awt.event.MouseEvent evt) {
         if(evt.getClickCount() == 1)
            folio();
     }

     private void bMonederoActionPerformed(java.awt.event.ActionEvent evt)  {
            pagoPuntos();
     }

     private void tfVenMouseClicked(java.awt.event.MouseEvent evt) {
         if(evt.getClickCount() == 1)
            vendedor();
     }

     private void bRemVenActionPerformed(java.awt.event.ActionEvent evt) {
        removerVendedor();
     }

     private void jMenuItem1ActionPerformed(java.awt.event.ActionEvent evt) {
        mostrarVinculados(0);
     }

     private void jMenuItem2ActionPerformed(java.awt.event.ActionEvent evt) {
         mostrarVinculados(1);
     }

     private void lTotalMouseClicked(java.awt.event.MouseEvent evt) {
        if(evt.getClickCount() == 1)
                cambiarTotal();
     }

     private void tfDocActionPerformed(java.awt.event.ActionEvent evt) {
     }

     private void chbTipoFacCFDIActionPerformed(java.awt.event.ActionEvent evt) {

     }

    /**
     * Does nothing while any of these dialogs is visible, so the panel does not take focus away
     * from an open dialog.
     */
    public void recuperarFocus() {
        if(dCli != null && dCli.isVisible())
            return;
        if(dSolCan != null && dSolCan.isVisible())
            return;
        if(dFol != null && dFol.isVisible())
            return;
        if(dPreCli != null && dPreCli.isVisible())
            return;
        if(dRec != null && dRec.isVisible())
            return;
        if(dPagSer != null && dPagSer.isVisible())
            return;
        
        // ren is checked against the current row count because lines may have been removed since
        // it was stored.
        if(ren != -1 && ren <tVenta.getRowCount()){
            tVenta.requestFocusInWindow();
            tVenta.getSelectionModel().setSelectionInterval(ren, ren);
        }else{
            tfClave.requestFocusInWindow();
        }
        // enviarMail is consumed here, so the mail window is brought to the front once per
        // request.
        if(enviarMail && PUsuarios.fEMail != null && PUsuarios.fEMail.isVisible()){
            PUsuarios.fEMail.toFront();
            enviarMail = false;
        }
    }

    public void onSelected() {
        
    }
    
    /**
     * Every controller must receive the factory before any find call below. imprimirTicket stays
     * null until this method runs.
     */
    public void initEntityManagerFactory(EntityManagerFactory emf) {
        articuloController.setEntityManagerFactory(emf);
        ventaController.setEntityManagerFactory(emf);
        tipoPagoController.setEntityManagerFactory(emf);
        impuestoController.setEntityManagerFactory(emf);
        formatoController.setEntityManagerFactory(emf);
        empresaController.setEntityManagerFactory(emf);
        clienteController.setEntityManagerFactory(emf);
        movimientoController.setEntityManagerFactory(emf);
        cajaController.setEntityManagerFactory(emf);
        creditoClienteController.setEntityManagerFactory(emf);
        facturaController.setEntityManagerFactory(emf);
        ventaConfController.setEntityManagerFactory(emf);
        usuarioController.setEntityManagerFactory(emf);
        facturacbbController.setEntityManagerFactory(emf);
        abrirCajonController.setEntityManagerFactory(emf);
        prearticuloController.setEntityManagerFactory(emf);
        
        imprimirTicket = new ImprimirTicket(emf);
        selloDigitalController.setEntityManagerFactory(emf);
        facturacfdiController.setEntityManagerFactory(emf);
        xmlCfdiController.setEntityManagerFactory(emf);
        monedaController.setEntityManagerFactory(emf);
        transaccionRpmController.setEntityManagerFactory(emf);
        antifraudeRpmController.setEntityManagerFactory(emf);
        loteController.setEntityManagerFactory(emf);
        unidadController.setEntityManagerFactory(emf);
        categoriaController.setEntityManagerFactory(emf);
        notaCreditoController.setEntityManagerFactory(emf);
        monederoController.setEntityManagerFactory(emf);
        movimientoMonController.setEntityManagerFactory(emf);

        // The sale starts with client 1 and with the logged-in user's vendor, when one is logged in.
        setCliente(clienteController.find(1));
        if(HistorialAuxiliar.getUsuario() != null){
            setVendedor(usuarioController.find(HistorialAuxiliar.getUsuario().getUsuId()).getVendedor());
        }
        VentaConf vc = ventaConfController.find(1);
        // Any exception while reading the configured document falls back to the singular ticket
        // name.
        try{
        setDocumento(vc.getDocumento());
        }catch(Exception e){
            setDocumento(Propiedades.properties.TICKET.getSingular());
        }
        setMonedaVen(null);
        setMonedaVen(monedaController.find(vc.getMoneda()));
        // If the configured currency is not found, currency 1 is used.
        if(monedaVen == null)
            setMonedaVen(monedaController.find(1));
        
        imgEmp = empresaController.find(1).getLogo();
        
        Imagen.loadByteImageToPanel(imgEmp, pbImg);
        if(HistorialAuxiliar.getUsuario() != null){
           setVendedor(usuarioController.find(HistorialAuxiliar.getUsuario().getUsuId()).getVendedor());
        }
        
    }

    /**
     * Compares each sale's vendor with the next one. With zero or one sale the loop does not run
     * and the result is true. For vendors A, A, B it returns false at k = 1.
     */
    public boolean vendedorUnico(Facturacbb fcbb) {
        for(int k = 0; k < fcbb.getVentaList().size() - 1;k++){
            System.out.println("Vendedor " + k + ": " + fcbb.getVentaList().get(k));
            System.out.println("Vendedor " + (k + 1) + ": " + fcbb.getVentaList().get(k + 1));
            if(!fcbb.getVentaList().get(k).getVendedor().equals(fcbb.getVentaList().get(k + 1).getVendedor()))
                return false;
        }
        return true;
    }

    @Override
    public void verificarCambioCantidad(BigDecimal cantidad) {
        List<String> articulosNoCambiables = new ArrayList<String>();
        List<DetalleV> articulosCambiables = new ArrayList<DetalleV>();
        for(DetalleV dv : listaDetalle){
            if(ventaConfController.find(1).getVentaGranel() || dv.getArticulo().getGranel() || cantidad.stripTrailingZeros().scale()<= 0){
                articulosCambiables.add(dv);
            }else{
                articulosNoCambiables.add("[" + dv.getClave() + "] " + dv.getDescripcion());
            }
        }
        DConfirmarCambioCantidad dConfirm = new DConfirmarCambioCantidad(getMainFrame(), true, this);
        dConfirm.abrir(articulosCambiables,articulosNoCambiables,cantidad);
    }

  @Override
  public void persistirCambio(List<DetalleV> listaCambiar, BigDecimal cantidad) {
    // Each row's importe is rebuilt from its own price and the new quantity, e.g. price 12.50 ×
    // quantity 3 gives 37.50.
    listaCambiar.stream().forEach(dv->{
      dv.setCantidad(cantidad);
      dv.setImporteCon(dv.getPrecioCon().multiply(dv.getCantidad()));
    });
    verificarMayoreoGlobal(ventaConfController.find(1));
    calcularTotales();
    List<DetalleV> lDet = new ArrayList<>();
    lDet.addAll(listaDetalle);
    listaDetalle.clear();
     // The rows are copied before the field is cleared so that setListaDetalle gets the full set
     // back; passing listaDetalle itself would hand it an emptied list.
     setListaDetalle(lDet); //reseteo de datos sin borrar lista
  }

  static final void imprimir_aroundBody0(PVentas pv, JoinPoint point) {
    Venta v = pv.ventaController.obtenerUltimaVenta(PCajas.cajaSel);
    if (v != null)
    {
      System.out.println("Ultima Venta: ["+v.getCaja().getNombre()+"] del "+v.getFecha()+" Total: "+v.getTotal());
      // Only a "yes" answer prints.
      if (JOptionPane.showConfirmDialog(pv.getMainFrame(), "Estás seguro de imprimir la última venta?", "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
      {
        pv.imprimirVenta(v);
      }
    }
  }

  static final void arapido_aroundBody2(PVentas pv, JoinPoint point) {
    if (pv.dARap == null)
    {
      pv.dARap = new DArticuloRap(pv.getMainFrame(), true, pv.getEntityManagerFactory(), pv);
    }
    int n = 0;
    // The next quick-article key is one above the highest number already used, e.g. ARTRAP1 and
    // ARTRAP4 in the list give ARTRAP5. An empty list gives ARTRAP1.
    for (ArticuloAuxiliar aa : pv.listaArticulosAux)
    {
      String cla = aa.getArticulo().getClave();
      if (cla.indexOf("ARTRAP") != -1)
      {
        // The key is read as "ARTRAP" followed only by digits; any other text after the first six
        // characters throws NumberFormatException.
        int v = Integer.parseInt(cla.substring(6));
        if (v > n)
        {
          n = v;
        }
      }
    }
    pv.dARap.agregar("ARTRAP" + (n + 1), pv.ventaConfController.find(1).getDecimales());
  }

  static final void cotizacion_aroundBody4(PVentas pv, JoinPoint point) {
    if (pv.dSCot == null)
    {
      pv.dSCot = new DSelCotizacion(pv.getMainFrame(), true, pv.getEntityManagerFactory(), pv);
    }
    pv.dSCot.abrir();
  }

  static final void checador_aroundBody6(PVentas pv, JoinPoint point) {
    pv.ren = pv.tVenta.getSelectedRow();
    if (pv.dCheck == null)
    {
      pv.dCheck = new DChecador(pv.getMainFrame(), true, pv.getEntityManagerFactory());
    }
    // With no row selected, the checker opens with an empty key; otherwise it opens with the key
    // of the selected row.
    if (pv.ren < 0)
    {
      pv.dCheck.abrir(pv.ventaConfController.find(1).getDecimales(), "");
    }
    else
    {
      pv.dCheck.abrir(pv.ventaConfController.find(1).getDecimales(), pv.listaDetalle.get(pv.ren).getClave());
    }
  }

  static final void buscar_aroundBody8(PVentas pv, JoinPoint point) {
    if (pv.dSArt == null)
    {
      pv.dSArt = new DSelArticulo(pv.getMainFrame(), true, pv.getEntityManagerFactory(), pv, true);
    }
    // The selection is cleared first so that the search is not tied to a table row.
    pv.tVenta.clearSelection();
    pv.ren = -1;
    pv.tfClave.requestFocusInWindow();
    int dec = pv.ventaConfController.find(1).getDecimales();
    // Mode 2 searches only packages and mode 1 only articles. Holding both permissions or neither
    // gives mode 3.
    if ((LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (!LazyElement.tienePermiso(PVentas.class.getName(), "articulo")))
    {
      pv.dSArt.abrir(pv.cliente.getPrecio(), 2, dec, "");
    }
    else
    {
      if ((!LazyElement.tienePermiso(PVentas.class.getName(), "paquete")) && (LazyElement.tienePermiso(PVentas.class.getName(), "articulo")))
      {
        pv.dSArt.abrir(pv.cliente.getPrecio(), 1, dec, "");
      }
      else 
      {
        pv.dSArt.abrir(pv.cliente.getPrecio(), 3, dec, "");
      }
    }
  }

  static final void paquete_aroundBody10(PVentas pv, JoinPoint point) {
  }

  static final void articulo_aroundBody12(PVentas pv, JoinPoint point) {
  }

  static final void abonar_aroundBody14(PVentas pv, JoinPoint point) {
  }

  static final void cambiar_aroundBody16(PVentas pv, JoinPoint point) {
    // With no rows there is nothing to change, so no authentication is asked for.
    if (pv.listaDetalle.isEmpty())
    {
      return;
    }
    if (!LazyElement.tienePermiso(PVentas.class.getName(), "descuentox"))
    {
      if (!DUsuAutenticar.showDialog(pv.getMainFrame(), true,
        pv.getNombreMenu(), pv.getNombreSubmenu(), pv.getNombreElemento(), "cambiar", true, pv.getEntityManagerFactory()))
      {
        return;
      }
    }
    pv.ren = pv.tVenta.getSelectedRow();
    // With no row selected, the dialog changes the price of the whole sale instead of one row.
    if (pv.ren == -1)
    {
      if (pv.dNPreG == null)
      {
        pv.dNPreG = new DPrecioGeneral(pv.getMainFrame(), true, pv);
      }
      pv.dNPreG.abrir();
      return;
    }
    // Rows tied to a recharge or service payment, or restricted rows, stop the action before the
    // dialog opens.
    if (pv.revisarRPS(pv.ren))
    {
      return;
    }
    if (pv.revisarRestriccion(pv.ren))
    {
      return;
    }
    if (pv.dNPre == null)
    {
      pv.dNPre = new DNumeroPrecio(pv.getMainFrame(), true, pv);
    }
    pv.dNPre.abrir(pv.ren, pv.listaArticulosAux.get(pv.ren), pv.listaDetalle.get(pv.ren).getDescripcion());
  }

  static final void cambiarx_aroundBody18(PVentas pv, JoinPoint point) {
  }

  static final void cantidad_aroundBody20(PVentas pv, JoinPoint point) {
    pv.ren = pv.tVenta.getSelectedRow();
    // With no row selected, the general quantity dialog is used; this panel applies its result in
    // persistirCambio.
    if (pv.ren < 0)
    {
      if (pv.dCantGral == null)
      {
        pv.dCantGral = new DCantidadGeneral(pv.getMainFrame(), true, pv);
      }
      pv.dCantGral.abrir(); 
    }
    else
    {
      if (pv.revisarRPS(pv.ren))
      {
        return;
      }
      if (pv.dCan == null)
      {
        pv.dCan = new DCantidad(pv.getMainFrame(), true, pv);
      }

      pv.dCan.abrir(pv.ren, pv.listaDetalle.get(pv.ren).getArticulo().getGranel(), pv.listaDetalle.get(pv.ren).getCantidad());
    }
  }

  static final void cerrarSistema_aroundBody22(PVentas pv, JoinPoint point) {
  }

  static final void bascula_aroundBody24(PVentas pv, JoinPoint point) {
    if ((PPerifericos.basculaP.isObtenerPeso()) && (PPerifericos.basculaP.getBascula() != null))
    {
      try
      {
        String val = BasculaReceptor.obtenerDato(PPerifericos.basculaP.getBascula());
        BigDecimal cant = null;
        try
        {
          cant = new BigDecimal(val);
        }
        catch (NumberFormatException e)
        {
          JOptionPane.showMessageDialog(pv.getMainFrame(), "Error al leer peso desde la báscula [Cadena=" + val + "]", "Mensaje", JOptionPane.ERROR_MESSAGE);
          return;
        }
        if (pv.tfClave.isFocusOwner())
        {
          boolean exe = false;
          // A weight read while a key is already typed is placed in front of it, and the search
          // runs at once. For example, 1.250 with "ABC" typed becomes "1.250*ABC".
          if ((pv.tfClave.getCaretPosition() > 0) && (pv.tfClave.getSelectedText() == null))
          {
            pv.tfClave.setCaretPosition(0);
            exe = true;
          }
          // The text goes in through the system clipboard, so whatever the clipboard held before
          // is replaced.
          StringSelection data = new StringSelection(cant.toString() + "*");
          Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();
          clipboard.setContents(data, data);
          pv.tfClave.paste();
          if (exe)
          {
            pv.buscarArticulo();
          }
        }
        else
        {
          // With neither the key field nor the table focused, the reading is dropped with no
          // message.
          if (!pv.tVenta.isFocusOwner())
          {
            return;
          }
          pv.ren = pv.tVenta.getSelectedRow();
          if (pv.ren < 0)
          {
            JOptionPane.showMessageDialog(pv.getMainFrame(), "Debes seleccionar un artículo de la lista", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
          }
          if (pv.revisarRPS(pv.ren))
          {
            return;
          }
          // With the table focused, the weight becomes the new quantity of the selected row.
          pv.cambiarCantidad(pv.ren, cant);
        }
      }
      catch (Exception e)
      {
        Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, e);
        JOptionPane.showMessageDialog(pv.getMainFrame(), "Error al leer peso desde la báscula", "Mensaje", JOptionPane.ERROR_MESSAGE);
      }
    }
    else
    {
      JOptionPane.showMessageDialog(pv.getMainFrame(), "Debes de configurar una báscula para utilizar esta función", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
    }
  }

  static final void importe_aroundBody26(PVentas pv, JoinPoint point) {
    pv.ren = pv.tVenta.getSelectedRow();
    // The permission check comes before the row check, so authentication is asked for even when no
    // row is selected.
    if (!LazyElement.tienePermiso(PVentas.class.getName(), "importex"))
    {
      if (!DUsuAutenticar.showDialog(pv.getMainFrame(), true,
        pv.getNombreMenu(), pv.getNombreSubmenu(), pv.getNombreElemento(), "importe", true, pv.getEntityManagerFactory()))
      {
        return;
      }
    }
    if (pv.ren < 0)
    {
      JOptionPane.showMessageDialog(pv.getMainFrame(), "Debes seleccionar un artículo de la lista", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    if (pv.revisarRPS(pv.ren))
    {
      return;
    }
    if (pv.revisarRestriccion(pv.ren))
    {
      return;
    }
    if (pv.dImp == null)
    {
      pv.dImp = new DImporte(pv.getMainFrame(), true, pv);
    }
    // Currency id 1 edits the importe in the base currency; any other currency edits the importe
    // in the sale currency.
    if (pv.monedaVen.getMonId() == 1)
    {
      pv.dImp.abrir(pv.ren, pv.listaDetalle.get(pv.ren).getImporteCon());
    }
    else
    {
      pv.dImp.abrir(pv.ren, pv.listaDetalle.get(pv.ren).getMonImporteCon());
    }
  }

  static final void importex_aroundBody28(PVentas pv, JoinPoint point) {
  }

  static final void permitirRps_aroundBody30(PVentas pv, JoinPoint point) {
  }

  static final void editarImpuestos_aroundBody32(PVentas pv, JoinPoint point) {
    pv.ren = pv.tVenta.getSelectedRow();
    if (pv.ren < 0)
    {
      return;
    }
    if (pv.revisarRPS(pv.ren))
    {
      return;
    }
    if (pv.revisarRestriccion(pv.ren))
    {
      return;
    }
    if (pv.dAImp == null)
    {
      pv.dAImp = new DArticuloImp(pv.getMainFrame(), true, pv);
    }
    pv.dAImp.abrir(pv.ren, pv.listaDetalle.get(pv.ren), pv.ventaConfController.find(1).getDecimales());
  }

  static final void editar_aroundBody34(PVentas pv, JoinPoint point) {
    pv.ren = pv.tVenta.getSelectedRow();
    if (pv.ren < 0)
    {
      JOptionPane.showMessageDialog(pv.getMainFrame(), "Debes seleccionar un artículo para editarlo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
      return;
    }
    if (pv.revisarRPS(pv.ren))
    {
      return;
    }
    if (pv.revisarRestriccion(pv.ren))
    {
      return;
    }
    if (pv.dEdi == null)
    {
      pv.dEdi = new DEditar(pv.getMainFrame(), true, pv);
    }
    pv.dEdi.abrir(pv.ren, pv.listaDetalle.get(pv.ren).getPrecioCon(), pv.listaDetalle.get(pv.ren).getDescripcion());
  }

  static final void remover_aroundBody36(PVentas pv, JoinPoint point) {
    pv.ren = pv.tVenta.getSelectedRow();
    if (!LazyElement.tienePermiso(PVentas.class.getName(), "removerx"))
    {
      if (!DUsuAutenticar.showDialog(pv.getMainFrame(), true,
        pv.getNombreMenu(), pv.getNombreSubmenu(), pv.getNombreElemento(), "remover", true, pv.getEntityManagerFactory()))
      {
        return;
      }
    }
    if ((pv.ren == -1) && (!pv.listaDetalle.isEmpty()))
    {
      if (JOptionPane.showConfirmDialog(pv.getMainFrame(), "Estás seguro de remover todos los artículos de la lista?", "Mensaje", JOptionPane.YES_NO_OPTION) == JOptionPane.YES_OPTION)
      {
        // Rows are always taken from index 0, because each removal shifts the remaining rows down.
        while (!pv.listaDetalle.isEmpty())
        {
          pv.ren = 0;
          pv.eliminarDetalle(pv.ren);
        }
        // After clearing the sale, the seller goes back to the one linked to the user in the
        // history, when there is one.
        if (HistorialAuxiliar.getUsuario() != null)
        {
          pv.setVendedor(pv.usuarioController.find(HistorialAuxiliar.getUsuario().getUsuId()).getVendedor());
        }
      }
    }
    else if ((pv.ren != -1) && (pv.listaArticulosAux.get(pv.ren).getArticulo().getClave().equals("ARTCOMRPS")))
    {
      JOptionPane.showMessageDialog(pv.getMainFrame(), "No puedes remover la comisión hasta que remuevas la Recarga/Pago de Servicio", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
    }
    else
    {
      pv.eliminarDetalle(pv.ren);
    }
  }

  static final void removerx_aroundBody38(PVentas pv, JoinPoint point) {
  }

    /**
     * Runs every check in order and stops at the first failure with a message. The close dialog
     * opens only if the sale passes all of them.
     */
    static final void cerrar_aroundBody40(PVentas panel, JoinPoint point) {
        if (panel.listaDetalle.isEmpty())
            return;

        if (panel.total.compareTo(BigDecimal.ZERO) == -1) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "No puedes realizar una venta con total negativo", "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }

        boolean cantNeg = panel.listaDetalle.stream().
                anyMatch(dv -> dv.getCantidad().compareTo(BigDecimal.ZERO) <= 0);

        if (cantNeg) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "No puedes vender artículos con cantidad cero o negativa", "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Settings are read again on every close, so a change to configuration row 1 applies to
        // the next sale without reopening the panel.
        VentaConf vc = panel.ventaConfController.find(1);

        boolean per = false;
        if (!vc.getVenderSinUtil()) {
            // Pairs listaArticulosAux and listaDetalle by index, so both lists must stay the same
            // length and in the same order. The loop stops at the first line sold below cost.
            for (int row = 0; row < panel.listaArticulosAux.size() && !per; row++) {
                ArticuloAuxiliar aa = panel.listaArticulosAux.get(row);
                DetalleV dv = panel.listaDetalle.get(row);

                // Lines with these keys are left out of the margin check.
                if ((aa.getArticulo().getClave().contains("ARTNCR") && aa.getArticulo().getDescripcion().contains("NOTA"))
                        || aa.getArticulo().getClave().equals("ARTMONPTS"))
                    continue;

                BigDecimal preCom = BigDecimal.ZERO;
                if (!aa.getArticulo().getPaqueteList1().isEmpty()) {//si es paquete
                    for (Paquete p : aa.getArticulo().getPaqueteList1()) {
                        ArticuloAuxiliar aap = new ArticuloAuxiliar(p.getArticulo1(), 1, 2);
                        // A package costs the sum of its components: each component's cost divided
                        // by its factor (3 decimals), times its quantity. For example, cost 30
                        // with factor 12 gives 2.500, and 4 units of that give 10.000.
                        preCom = preCom.add(aap.getPrecioComCon().
                                divide(aap.getArticulo().getFactor(), 3, RoundingMode.HALF_UP).multiply(p.getCantidad()).setScale(3, RoundingMode.HALF_UP));
                    }
                } else {
                    // The cost is divided by the factor to get a unit cost. A factor of zero
                    // throws ArithmeticException.
                    preCom = aa.getPrecioComCon().divide(aa.getArticulo().getFactor(), 3, RoundingMode.HALF_UP);
                }

                // Only a cost strictly above the sale price counts as a loss; selling at cost is
                // allowed.
                if (preCom.compareTo(dv.getPrecioCon()) == 1) {
                    per = true;
                }
            }

            if (per) {
                JOptionPane.showMessageDialog(panel.getMainFrame(), "No tienes permiso de vender artículos donde la utilidad es negativa, revisa los artículos marcados en rojo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }

        // Sale comments longer than 255 characters are rejected.
        if (panel.tfCom.getText().length() > 255) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "El comentario de la venta es muy largo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        boolean vend = true;
        String mensaje = "<html><b>No puedes vender los siguientes artículos ya que no están en existencia</b><br><br>";
        // Service articles skip the stock check. Packages are checked per component, needing line
        // quantity × component quantity; for example, 3 packages of 2 need 6 in stock. All
        // shortages go into one message before the sale is refused.
        if (!vc.getVenderSinInv()) {
            for (DetalleV dv : panel.listaDetalle) {
                if (!dv.getArticulo().getServicio()) {
                    if (!dv.getArticulo().getPaqueteList1().isEmpty()) {//si es paquete
                        for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                            Articulo a = p.getArticulo1();
                            BigDecimal exis = panel.articuloController.obtenerExistencia(a.getArtId());//obtenemos la existencia
                            BigDecimal cant = dv.getCantidad().multiply(p.getCantidad());

                            if (cant.compareTo(exis) > 0) {
                                mensaje += "<b>* PAQ: </b>" + dv.getDescripcion() + "<br><b>  ART:</b> " + a.getDescripcion() + " <b>CANT:</b> " + cant + " <b>EXIS:</b> " + exis + "<br>";
                                vend = false;
                            }
                        }
                    } else {
                        BigDecimal exis = panel.articuloController.obtenerExistencia(dv.getArticulo().getArtId());//obtenemos la existencia

                        if (dv.getCantidad().compareTo(exis) > 0) {
                            mensaje += "<b>* ART:</b> " + dv.getDescripcion() + " <b>CANT:</b> " + dv.getCantidad() + " <b>EXIS:</b> " + exis + "<br>";
                            vend = false;
                        }
                    }
                }
            }
        }

        mensaje += "</html>";
        if (!vend) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), mensaje, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        // vend and mensaje are reused for the bulk (granel) check, so both must be reset here.
        vend = true;
        mensaje = "<html><b>No puedes vender los siguientes artículos a granel</b><br><br>";
        for (DetalleV dv : panel.listaDetalle) {
            if (!vc.getVentaGranel() && !dv.getArticulo().getGranel()) {
                // When bulk sales are off, a non-bulk article needs a whole, non-zero quantity.
                // For example, 1.50 strips to 1.5 (scale 1) and is rejected, while 2.00 strips to
                // 2 (scale 0) and passes.
                if (dv.getCantidad().stripTrailingZeros().scale() > 0 || dv.getCantidad().compareTo(BigDecimal.ZERO) == 0) {
                    mensaje += "<b>* ART:</b> " + dv.getDescripcion() + " <b>CANT:</b> " + dv.getCantidad() + "<br>";
                    vend = false;
                }
            }
            // Package components are checked whatever the package's own granel flag is. Only each
            // component's flag decides, and a component's total quantity must be whole.
            if (!dv.getArticulo().getPaqueteList1().isEmpty()) {//si es paquete
                for (Paquete p : dv.getArticulo().getPaqueteList1()) {
                    Articulo a = p.getArticulo1();

                    if (!a.getGranel()) {
                        BigDecimal cant = dv.getCantidad().multiply(p.getCantidad());

                        if (!vc.getVentaGranel() && cant.stripTrailingZeros().scale() > 0) {
                            mensaje += "<b>* PAQ: </b>" + dv.getDescripcion() + "<br><b>  ART:</b> " + a.getDescripcion() + " <b>CANT:</b> " + cant + "<br>";
                            vend = false;
                        }
                    }
                }
            }
        }

        mensaje += "</html>";
        if (!vend) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), mensaje, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (panel.documento.equals("")) {
            for (ArticuloAuxiliar aa : panel.listaArticulosAux) {
                if (aa.getArticulo().getTipo() != 0) {
                    JOptionPane.showMessageDialog(panel.getMainFrame(), "No puedes hacer directamente una Factura CFDI con un artículo de tipo Recarga/Pago de Servicio.\nPrimero genera un ticket, nota o remisión, y después haz la factura correspondiente.",
                            "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
            }
        }

        // Both checks return "OK" on success; any other value is the error text shown to the user.
        String ml = panel.validarLotes();
        if (!ml.equals("OK")) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }

        String rl = panel.revisarCambiosArticulo();
        if (!rl.equals("OK")) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), rl, "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }

        // Credit notes are read again so that a note used or cancelled since it was added blocks
        // the sale. Status -1 means cancelled.
        NotaCredito nc;
        for (DetalleV dv : panel.listaDetalle) {
            if (dv.getNotaCredito() != null) {
                nc = panel.notaCreditoController.find(dv.getNotaCredito().getNcrId());
                if (nc.getDevAplicada()) {
                    JOptionPane.showMessageDialog(panel.getMainFrame(), "La nota de crédito " + dv.getClave() + " ya fue utilizada", "Mensaje", JOptionPane.ERROR_MESSAGE);
                    return;
                } else if (nc.getStatus() == -1) {
                    JOptionPane.showMessageDialog(panel.getMainFrame(), "La nota de crédito " + dv.getClave() + " está cancelada", "Mensaje", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
        }

        // Opens the seller selector but still returns, so the user has to close the sale again.
        if (vc.getSolicitarVendedor()) {
            if (panel.vendedor == null) {
                JOptionPane.showMessageDialog(panel.getMainFrame(), "Debes seleccionar un vendedor", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                panel.vendedor();
                return;
            }
        }

        panel.ren = -1;
        // A null result means the dialog saved nothing.
        GuardarVenta gv = DCerrarVenta.showDialog(panel.getMainFrame(), true, panel, panel.total, panel.documento, panel.cliente, panel.fecha, panel.monedaVen, panel.monTotal, panel.monedas, panel.puntos, panel.getEntityManagerFactory());
        if (gv != null) {
            // Saving runs off the event thread while a glass pane covers the window.
            GlassPaneWorker worker = new GuardarVentaWorker(panel, gv);

            worker.execute(new Color(235, 235, 235, 180), panel.getMainFrame(), "Generando " + panel.getDocumento() + "...", null);
        }

        // Runs even when the dialog was cancelled: it resets the CFDI type to the printer default
        // and puts focus back on the article key field.
        panel.chbTipoFacCFDI.setSelectedIndex(PImpresoras.tipoFacturaCFDI);
        panel.tfClave.requestFocusInWindow();
    }

    static final void descuento_aroundBody42(PVentas panel, JoinPoint point) {
        if (panel.listaDetalle.isEmpty())
            return;

        panel.ren = panel.tVenta.getSelectedRow();

        // Without the "descuentox" permission, the user must authenticate for "descuento"; a
        // failed or cancelled login aborts.
        if (!LazyElement.tienePermiso(PVentas.class.getName(), "descuentox")) {
            if (!DUsuAutenticar.showDialog(panel.getMainFrame(), true, panel.getNombreMenu(), panel.getNombreSubmenu(), panel.getNombreElemento(), "descuento", true, panel.getEntityManagerFactory()))
                return;
        }

        if (panel.ren == -1) {//descuento general
            if (panel.dDesG == null) {
                panel.dDesG = new DDescuentoGeneral(panel.getMainFrame(), true, panel);
            }

            panel.dDesG.abrir();
            return;
        }

        // revisarRPS and revisarRestriccion return true when the row may not be discounted.
        if (panel.revisarRPS(panel.ren)) {
            return;
        }

        if (panel.revisarRestriccion(panel.ren)) {
            return;
        }

        if (panel.dDes == null) {
            panel.dDes = new DDescuento(panel.getMainFrame(), true, panel);
        }

        VentaConf vc = panel.ventaConfController.find(1);
        String col = "";

        // With discount-by-price configured, the dialog opens on the unit price column.
        if (vc.getDescuentoPorPrecio())
            col = "Precio U.";

        // Currency id 1 uses the base-currency price; any other currency uses that currency's
        // price.
        if (panel.monedaVen.getMonId() == 1) {
            panel.dDes.abrir(panel.ren, panel.listaDetalle.get(panel.ren).getPrecioNorCon(), col);
        } else {
            panel.dDes.abrir(panel.ren, panel.listaDetalle.get(panel.ren).getMonPrecioNorCon(), col);
        }
    }

    /**
     * The body is empty; its name matches the permission key "descuentox" checked by the discount
     * handlers.
     */
    static final void descuentox_aroundBody44(PVentas panel, JoinPoint point) {

    }

    static final void cambiarTotal_aroundBody46(PVentas panel, JoinPoint point) {
        panel.ren = -1;
        if (panel.listaDetalle.isEmpty())
            return;

        // Changing the total is blocked if any line has tipo other than 0 or key ARTCOMRPS.
        if (panel.listaArticulosAux.stream().
                map(aa -> aa.getArticulo()).
                filter(a -> (a.getTipo() != 0) || a.getClave().equals("ARTCOMRPS"))
                .findFirst().isPresent()) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "Esta función está deshabilitada para artículos de tipo Recarga/Pago de Servicio.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (!LazyElement.tienePermiso(PVentas.class.getName(), "cambiarTotalx")) {
            if (!DUsuAutenticar.showDialog(panel.getMainFrame(), true, panel.getNombreMenu(), panel.getNombreSubmenu(), panel.getNombreElemento(), "cambiarTotal", true, panel.getEntityManagerFactory()))
                return;
        }

        // The dialog gets the total in the sale currency. A null result means the user cancelled.
        BigDecimal totDesc = DTotal.showDialog(panel.getMainFrame(), true, (panel.monedaVen.getMonId() == 1) ? panel.total : panel.monTotal);
        if (totDesc != null) {
            GlassPaneWorker worker = new CambiarTotalWorker(panel, totDesc);

            worker.execute(new Color(235, 235, 235, 180), panel.getMainFrame(), "Calculando Total...", null);
        }
    }

    /**
     * The body is empty; its name matches the permission key "cambiarTotalx".
     */
    static final void cambiarTotalx_aroundBody48(PVentas panel, JoinPoint point) {

    }

    static final void descuentoClick_aroundBody50(PVentas panel, JoinPoint point) {//pulsar sobre el descuento de un articulo
        if (panel.listaDetalle.isEmpty())
            return;

        panel.ren = panel.tVenta.getSelectedRow();
        if (panel.ren == -1)
            return;

        if (panel.revisarRPS(panel.ren)) {
            return;
        }

        if (panel.revisarRestriccion(panel.ren)) {
            return;
        }

        if (panel.dDes == null) {
            panel.dDes = new DDescuento(panel.getMainFrame(), true, panel);
        }

        String col;
        // The header of the clicked column is passed on, so the dialog opens on that field. With
        // no column selected, it gets an empty string.
        int c = panel.tVenta.getSelectedColumn();
        col = "";

        if (c != -1) {
            col = panel.tVenta.getTableHeader().getColumnModel().getColumn(c).getHeaderValue().toString();
        }

        // The permission check comes after the row checks, so blocked rows never ask for a login.
        if (!LazyElement.tienePermiso(PVentas.class.getName(), "descuentox")) {
            if (!DUsuAutenticar.showDialog(panel.getMainFrame(), true, panel.getNombreMenu(), panel.getNombreSubmenu(), panel.getNombreElemento(), "descuento", true, panel.getEntityManagerFactory()))
                return;
        }

        if (panel.monedaVen.getMonId() == 1) {
            panel.dDes.abrir(panel.ren, panel.listaDetalle.get(panel.ren).getPrecioNorCon(), col);
        } else {
            panel.dDes.abrir(panel.ren, panel.listaDetalle.get(panel.ren).getMonPrecioNorCon(), col);
        }
    }

    static final void documento_aroundBody52(PVentas panel, JoinPoint point) {
        if (panel.dDoc == null) {
            panel.dDoc = new DDocumento(panel.getMainFrame(), true, panel, panel.getEntityManagerFactory());
        }

        panel.ren = -1;
        panel.dDoc.abrir();
    }

    static final void cliente_aroundBody54(PVentas panel, JoinPoint point) {
        for (ArticuloAuxiliar aa : panel.listaArticulosAux) {
            String cla = aa.getArticulo().getClave();

            // Any line whose key contains ARTNCR locks the client.
            if (cla.contains("ARTNCR")) {
                JOptionPane.showMessageDialog(panel.getMainFrame(), "No puedes cambiar de cliente cuando tienes una Nota de Crédito por aplicar", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }

        panel.mostrarCliente(false);
    }

    static final void vendedor_aroundBody56(PVentas panel, JoinPoint point) {
        Vendedor ven = DSelVendedor.abrir(panel.getMainFrame(), true, panel.getEntityManagerFactory(), true);
        if (ven != null) {
            panel.setVendedor(ven);
        }
    }

    static final void removerVendedor_aroundBody58(PVentas panel, JoinPoint point) {
        panel.setVendedor(null);
    }

    /**
     * Runs on its own thread so the drawer opening (AbrirCajonRunnable) does not freeze the UI.
     */
    static final void cajon_aroundBody60(PVentas panel, JoinPoint point) {
        new Thread(new AbrirCajonRunnable(panel)).start();
    }

    static final void caja_aroundBody62(PVentas panel, JoinPoint point) {
        if (panel.dMov == null) {
            // Built once with currency 1, then reopened each time with the sale's current
            // currency.
            panel.dMov = new DMovimiento(panel.getMainFrame(), true, panel, panel.imprimirTicket, panel.monedaController.find(1));
        }

        panel.ren = -1;
        panel.dMov.abrir(panel.monedaVen);
    }

    static final void folio_aroundBody64(PVentas panel, JoinPoint point) {
        // Folios can be edited only on a factura; the next folio is proposed as the default.
        if (!panel.documento.equals(Propiedades.properties.FACTURA.getSingular())) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "Para editar un folio el documento debe ser una factura", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (panel.dFol == null) {
            panel.dFol = new DFolio(panel.getMainFrame(), true, panel);
        }

        panel.ren = -1;
        panel.dFol.abrir(panel.facturaController.getNextFolio());
    }

    static final void notaCredito_aroundBody66(PVentas panel, JoinPoint point) {
        if (panel.dSNotCre == null) {
            panel.dSNotCre = new DSelNotaCredito(panel.getMainFrame(), true, panel.getEntityManagerFactory(), panel);
        }

        panel.dSNotCre.abrir(panel.cliente);
    }

    static final void fecha_aroundBody68(PVentas panel, JoinPoint point) {
        // A Factura CFDI keeps the date it is issued with.
        if (panel.documento.equals("Factura CFDI")) {
            JOptionPane.showMessageDialog(panel.getMainFrame(), "La fecha de una factura cfdi no puede ser cambiada", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (panel.dFec == null) {
            panel.dFec = new DFecha(panel.getMainFrame(), true, panel);
        }

        panel.ren = -1;
        panel.dFec.abrir(panel.fecha);
    }

    private static JoinPoint.StaticPart ajc$tjp_0;
    private static JoinPoint.StaticPart ajc$tjp_1;
    private static JoinPoint.StaticPart ajc$tjp_2;
    private static JoinPoint.StaticPart ajc$tjp_3;
    private static JoinPoint.StaticPart ajc$tjp_4;
    private static JoinPoint.StaticPart ajc$tjp_5;
    private static JoinPoint.StaticPart ajc$tjp_6;
    private static JoinPoint.StaticPart ajc$tjp_7;
    private static JoinPoint.StaticPart ajc$tjp_8;
    private static JoinPoint.StaticPart ajc$tjp_9;
    private static JoinPoint.StaticPart ajc$tjp_10;
    private static JoinPoint.StaticPart ajc$tjp_11;
    private static JoinPoint.StaticPart ajc$tjp_12;
    private static JoinPoint.StaticPart ajc$tjp_13;
    private static JoinPoint.StaticPart ajc$tjp_14;
    private static JoinPoint.StaticPart ajc$tjp_15;
    private static JoinPoint.StaticPart ajc$tjp_16;
    private static JoinPoint.StaticPart ajc$tjp_17;
    private static JoinPoint.StaticPart ajc$tjp_18;
    private static JoinPoint.StaticPart ajc$tjp_19;
    private static JoinPoint.StaticPart ajc$tjp_20;
    private static JoinPoint.StaticPart ajc$tjp_21;
    private static JoinPoint.StaticPart ajc$tjp_22;
    private static JoinPoint.StaticPart ajc$tjp_23;
    private static JoinPoint.StaticPart ajc$tjp_24;
    private static JoinPoint.StaticPart ajc$tjp_25;
    private static JoinPoint.StaticPart ajc$tjp_26;
    private static JoinPoint.StaticPart ajc$tjp_27;
    private static JoinPoint.StaticPart ajc$tjp_28;
    private static JoinPoint.StaticPart ajc$tjp_29;
    private static JoinPoint.StaticPart ajc$tjp_30;
    private static JoinPoint.StaticPart ajc$tjp_31;
    private static JoinPoint.StaticPart ajc$tjp_32;
    private static JoinPoint.StaticPart ajc$tjp_33;
    private static JoinPoint.StaticPart ajc$tjp_34;
    private static JoinPoint.StaticPart ajc$tjp_35;
    private static JoinPoint.StaticPart ajc$tjp_36;
    private static JoinPoint.StaticPart ajc$tjp_37;
    private static JoinPoint.StaticPart ajc$tjp_38;
    private static JoinPoint.StaticPart ajc$tjp_39;
    private static JoinPoint.StaticPart ajc$tjp_40;
    private static JoinPoint.StaticPart ajc$tjp_41;

    static final void espera_aroundBody70(PVentas owner, JoinPoint joinPoint) {
        // At most 5 sales can be on hold. The check runs before anything else, so a sixth request
        // only shows the message and leaves the current sale untouched.
        if (owner.listaVentaEspera.size() == 5) {
            JOptionPane.showMessageDialog(owner.getMainFrame(), "Sólo puedes tener un máximo de 5 ventas en espera", "Mensaje",
                    JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // A sale with no lines is never put on hold, and no message is shown.
        if (!owner.listaDetalle.isEmpty()) {
            // The seller is stored on the venta so it travels with the held sale.
            owner.venta.setVendedor(owner.vendedor);
            VentaEspera ve = new VentaEspera(owner.venta, owner.listaArticulosAux,
                    owner.listaDetalle, owner.fecha, owner.cliente, owner.documento, owner.total, owner.monTotal, owner.monedaVen);
            owner.listaVentaEspera.add(ve);
            owner.actualizarBotonesVE();
            owner.nuevaVenta();
            // The next sale takes its document from the configuration with id 1.
            owner.setDocumento(owner.ventaConfController.find(1).getDocumento());
        }
    }

    static final void recuperar_aroundBody72(PVentas owner, JoinPoint joinPoint) {
        // If the current sale has lines it is put on hold before the list opens; otherwise it is
        // simply reset.
        if (!owner.listaDetalle.isEmpty()) {
            owner.espera();
        } else {
            owner.nuevaVenta();
        }
        // Dialogs are created on first use and then reused for the life of the panel. The same
        // applies to dCar, dInfoAdu, dMon and dMonB.
        if (owner.dVEsp == null) {
            owner.dVEsp = new DVentaEspera(owner.getMainFrame(), true, owner);
        }
        owner.dVEsp.abrir();
    }

    static final void editarCarac_aroundBody74(PVentas owner, DetalleV dv, JoinPoint joinPoint) {
        if (owner.dCar == null) {
            owner.dCar = new DCaracteristicas(owner.getMainFrame(), true);
        }
        // The dialog's second argument is false when the article's department has sales
        // restricted, and true otherwise.
        if (owner.articuloController.restringirVenta(dv.getArticulo().getCategoria().getDepartamento())) {
            owner.dCar.abrir(dv, false);
        } else {
            owner.dCar.abrir(dv, true);
        }
    }

    static final void informacionAduanera_aroundBody76(PVentas owner, DetalleV dv, int r, JoinPoint joinPoint) {
        // If revisarRestriccion reports a restriction for row r, the dialog does not open.
        if (owner.revisarRestriccion(r)) {
            return;
        }
        if (owner.dInfoAdu == null) {
            owner.dInfoAdu = new DInformacionAduanera(owner.getMainFrame(), true, owner);
        }
        owner.dInfoAdu.abrir(dv);
    }

    static final void cambiarMon_aroundBody78(PVentas owner, JoinPoint joinPoint) {
        Moneda mon = DSelMoneda.abrir(owner.getMainFrame(), true, owner.getEntityManagerFactory());
        // When the selection is cancelled (null), the current currency is kept. Otherwise it is
        // cleared first and then set to the chosen one.
        if (mon != null) {
            owner.setMoneda(null);
            owner.setMoneda(mon);
        }
    }

    static final void tipoCambio_aroundBody80(PVentas owner, JoinPoint joinPoint) {
        // The currency with id 1 cannot have its exchange rate edited. The message names it by its
        // name and abbreviation.
        if (owner.monedaVen.getMonId() == 1) {
            JOptionPane.showMessageDialog(owner.getMainFrame(), "No se puede modificar el tipo de cambio para: " + owner.monedaVen.getMoneda() + " (" + owner.monedaVen.getAbr() + ")",
                    "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if (owner.dMon == null) {
            owner.dMon = new DMoneda(owner.getMainFrame(), true, owner.monedaController, owner);
        }
        owner.dMon.abrir(owner.monedaVen);
    }

    static final void consultaBanxico_aroundBody82(PVentas owner, JoinPoint joinPoint) {
        if (owner.dMonB == null) {
            owner.dMonB = new DMonedaBanxico(owner.getMainFrame(), true,
                    owner.getEntityManagerFactory(), owner);
        }
        owner.dMonB.abrir();
    }

    static {
        ajc$preClinit();
    }

    /**
     * Fills each join point static part with the method name, owning class, parameter types and
     * names, and return type of an advised method. The first argument of makeMethodSig is the Java
     * modifier value: 1 is public and 2 is private.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("PVentas.java", PVentas.class);
        ajc$tjp_2 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cotizacion", "jalralio.seventas.PVentas", "", "", "", "void"), 6847);
        ajc$tjp_4 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "buscar", "jalralio.seventas.PVentas", "", "", "", "void"), 6871);
        ajc$tjp_6 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "articulo", "jalralio.seventas.PVentas", "", "", "", "void"), 6896);
        ajc$tjp_8 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cambiar", "jalralio.seventas.PVentas", "", "", "", "void"), 6904);
        ajc$tjp_9 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cambiarx", "jalralio.seventas.PVentas", "", "", "", "void"), 6942);
        ajc$tjp_10 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cantidad", "jalralio.seventas.PVentas", "", "", "", "void"), 6947);
        ajc$tjp_11 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cerrarSistema", "jalralio.seventas.PVentas", "", "", "", "void"), 6970);
        ajc$tjp_13 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importe", "jalralio.seventas.PVentas", "", "", "", "void"), 7028);
        ajc$tjp_14 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "importex", "jalralio.seventas.PVentas", "", "", "", "void"), 7062);
        ajc$tjp_16 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "editarImpuestos", "jalralio.seventas.PVentas", "", "", "", "void"), 7070);
        ajc$tjp_18 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "remover", "jalralio.seventas.PVentas", "", "", "", "void"), 7117);
        ajc$tjp_19 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removerx", "jalralio.seventas.PVentas", "", "", "", "void"), 7145);
        ajc$tjp_21 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "descuento", "jalralio.seventas.PVentas", "", "", "", "void"), 7363);
        ajc$tjp_23 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cambiarTotal", "jalralio.seventas.PVentas", "", "", "", "void"), 7519);
        ajc$tjp_25 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "descuentoClick", "jalralio.seventas.PVentas", "", "", "", "void"), 7565);
        ajc$tjp_27 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cliente", "jalralio.seventas.PVentas", "", "", "", "void"), 7618);
        ajc$tjp_29 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "removerVendedor", "jalralio.seventas.PVentas", "", "", "", "void"), 7654);
        ajc$tjp_31 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "caja", "jalralio.seventas.PVentas", "", "", "", "void"), 7749);
        ajc$tjp_33 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "notaCredito", "jalralio.seventas.PVentas", "", "", "", "void"), 7776);
        ajc$tjp_35 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "espera", "jalralio.seventas.PVentas", "", "", "", "void"), 7885);
        ajc$tjp_37 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "editarCarac", "jalralio.seventas.PVentas", "jalralio.smodulos.jpa.DetalleV", "dv", "", "void"), 7919);
        ajc$tjp_39 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cambiarMon", "jalralio.seventas.PVentas", "", "", "", "void"), 7950);
        ajc$tjp_41 = factory.makeSJP("method-execution", factory.makeMethodSig("2", "consultaBanxico", "jalralio.seventas.PVentas", "", "", "", "void"), 8024);
        ajc$tjp_3 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "checador", "jalralio.seventas.PVentas", "", "", "", "void"), 6856);
        ajc$tjp_5 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "paquete", "jalralio.seventas.PVentas", "", "", "", "void"), 6892);
        ajc$tjp_7 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "abonar", "jalralio.seventas.PVentas", "", "", "", "void"), 6900);
        ajc$tjp_12 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "bascula", "jalralio.seventas.PVentas", "", "", "", "void"), 6974);
        ajc$tjp_15 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "permitirRps", "jalralio.seventas.PVentas", "", "", "", "void"), 7066);
        ajc$tjp_17 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "editar", "jalralio.seventas.PVentas", "", "", "", "void"), 7093);
        ajc$tjp_22 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "descuentox", "jalralio.seventas.PVentas", "", "", "", "void"), 7417);
        ajc$tjp_24 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cambiarTotalx", "jalralio.seventas.PVentas", "", "", "", "void"), 7561);
        ajc$tjp_26 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "documento", "jalralio.seventas.PVentas", "", "", "", "void"), 7607);
        ajc$tjp_28 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "vendedor", "jalralio.seventas.PVentas", "", "", "", "void"), 7633);
        ajc$tjp_30 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cajon", "jalralio.seventas.PVentas", "", "", "", "void"), 7659);
        ajc$tjp_32 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "folio", "jalralio.seventas.PVentas", "", "", "", "void"), 7760);
        ajc$tjp_34 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "fecha", "jalralio.seventas.PVentas", "", "", "", "void"), 7869);
        ajc$tjp_36 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "recuperar", "jalralio.seventas.PVentas", "", "", "", "void"), 7904);
        ajc$tjp_38 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "informacionAduanera", "jalralio.seventas.PVentas", "jalralio.smodulos.jpa.DetalleV:int", "dv:r", "", "void"), 7937);
        ajc$tjp_40 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "tipoCambio", "jalralio.seventas.PVentas", "", "", "", "void"), 7960);
        ajc$tjp_0 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "imprimir", "jalralio.seventas.PVentas", "", "", "", "void"), 4778);
        ajc$tjp_1 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "arapido", "jalralio.seventas.PVentas", "", "", "", "void"), 6824);
        ajc$tjp_20 = factory.makeSJP("method-execution", factory.makeMethodSig("1", "cerrar", "jalralio.seventas.PVentas", "", "", "", "void"), 7149);
    }

    /**
     * Shows stock and unit as two lines in one right-aligned cell, using HTML line breaks.
     */
    private class ExistenciaUnidadCellRenderer extends DefaultTableCellRenderer {// codigo creado para hacer multilinea

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value,
                                                       boolean isSelected, boolean hasFocus, int row, int column) {
            super.getTableCellRendererComponent(table, value, isSelected, hasFocus,
                    row, column);
            // This also relies on the row index matching the position in listaDetalle.
            DetalleV dv = listaDetalle.get(row);
            setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
            setText("<html>" + dv.getArticulo().getExistencia().doubleValue() + "<br>"
                    + dv.getUnidad() + "</html>");
            return this;
        }
    }

    /**
     * Colours each row by comparing cost with price and formats price columns.
     */
    final class MiRenderer extends DefaultTableCellRenderer {

        /**
         * Its pattern is replaced on every setDecimales call.
         */
        private DecimalFormat df = new DecimalFormat();
        private Color cRoj = new Color(150, 0, 0);
        private Color cNar = new Color(255, 51, 0);
        private Color cBgr = new Color(159, 190, 232);
        private Color cAzu = new Color(0, 0, 153);

        public MiRenderer() {
            setDecimales(2);
        }

        /**
         * Pone la cantidad de decimales de formato a los precios
         *
         * @param dec cantidad de decimales, minimo 2
         */
        public void setDecimales(int dec) {
            // The pattern always keeps at least 2 decimals, and each extra one adds a 0. For
            // example, dec 4 gives "#,##0.0000", while dec 0 or 1 still gives 2 decimals.
            String pat = "#,##0.00";
            while (dec > 2) {
                pat += "0";
                dec--;
            }
            df.applyPattern(pat);
        }

        @Override
        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            Component c = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
            // The row index reads both lists directly, so listaArticulosAux and listaDetalle must
            // stay parallel and in the same order as the table rows.
            ArticuloAuxiliar aa = listaArticulosAux.get(row);
            DetalleV dv = listaDetalle.get(row);
            //color
            BigDecimal preCom = BigDecimal.ZERO;
            if (!aa.getArticulo().getPaqueteList1().isEmpty()) {
                for (Paquete p : aa.getArticulo().getPaqueteList1()) {
                    ArticuloAuxiliar aap = new ArticuloAuxiliar(p.getArticulo1(), 1, 2);
                    // A package's cost is the sum of each component's unit cost (precioComCon over
                    // its factor, 3 decimals) times its quantity in the package. For example, a
                    // cost of 12.00 with factor 6 gives 2.000, and a quantity of 3 adds 6.000.
                    preCom = preCom.add(aap.getPrecioComCon().divide(aap.getArticulo().getFactor(), 3, RoundingMode.HALF_UP).multiply(p.getCantidad()).setScale(3, RoundingMode.HALF_UP));
                }
            } else {
                preCom = aa.getPrecioComCon().divide(aa.getArticulo().getFactor(), 3, RoundingMode.HALF_UP);
            }
            // BigDecimal.compareTo returns only -1, 0 or 1 and ignores scale, so the 3-decimal
            // cost compares fine against the line price. Cost below price is black, cost equal to
            // price is orange, and cost above price is dark red.
            switch (preCom.compareTo(dv.getPrecioCon())) {
                case -1:
                    c.setForeground(Color.BLACK);
                    break;
                case 0:
                    c.setForeground(cNar);
                    break;
                case 1:
                    c.setForeground(cRoj);
                    break;
            }
            // This runs after the cost colour, so lines tied to a credit note always show dark
            // gray, whatever their margin.
            if (dv.getNotaCredito() != null) {
                c.setForeground(Color.DARK_GRAY);
            }
            // This comes last, so lines with clave ARTMONPTS are always blue, even over the credit
            // note colour.
            if (dv.getArticulo().getClave().equals("ARTMONPTS")) {
                c.setForeground(cAzu);
            }
            //color
            if (value instanceof BigDecimal) {
                ((JLabel) c).setHorizontalAlignment(RIGHT);
                // Only columns whose header is exactly "Precio U." or "Importe" get the df
                // pattern. Renaming either header drops them back to default text.
                if (table.getColumnModel().getColumn(column).getHeaderValue().equals("Precio U.")
                        || table.getColumnModel().getColumn(column).getHeaderValue().equals("Importe")) {//si es precio
                    setText(df.format(value));
                }
            } else {
                ((JLabel) c).setHorizontalAlignment(LEFT);
            }
            if (table.getColumnModel().getColumn(column).getHeaderValue().equals("Exis.")) {
                setHorizontalAlignment(DefaultTableCellRenderer.RIGHT);
                // Without the "existencia" permission on PArticulos, stock shows as "*". The unit
                // always goes on a second line.
                setText("<html><div style='text-align:right'>"
                        + (!LazyElement.tienePermiso(PArticulos.class.getName(), "existencia") ? "*" : dv.getArticulo().getExistencia().doubleValue())
                        + "<br>" + dv.getUnidad() + "</div></html>");
            }
            //pinta las filas
            Color alternate = UIManager.getColor("Table.alternateRowColor");
            // Even rows take the look-and-feel alternate colour and odd rows are white.
            if (row % 2 == 0) {
                c.setBackground(alternate);
            } else {
                c.setBackground(Color.WHITE);
            }
            // Selection is checked after the alternating row colour, so a selected row always gets
            // cBgr.
            if (isSelected) {
                c.setBackground(cBgr);
            }
            return c;
        }
    }

    private class PruebaMySQL extends Thread {

        public boolean activo = true;
        public double time = 0.0;

        @Override
        public void run() {
            // Only clearing activo ends the loop. An interrupt is logged and timing continues.
            while (activo) {
                try {
                    Thread.sleep(10);
                    // Each 10 ms sleep adds 0.01, so 100 passes give about 1.0 second.
                    time += 0.01;
                } catch (InterruptedException ex) {
                    Logger.getLogger(PVentas.class.getName()).log(Level.SEVERE, null, ex);
                }
            }

            System.out.println("TIME: " + time);
        }

    }
}
