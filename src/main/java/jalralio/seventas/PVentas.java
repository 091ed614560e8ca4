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

public final class PVentas extends PanelElement implements IArticuloAuxiliar, ICliente, ICotizacion, IAgregarArticulo, IMonedaBanxico, ISelNotaCredito, UsuarioListener, ICantidadGeneral {

    /**
     * Handles a click on a parked-sale button: parks the current sale if it has lines, then
     * restores the clicked one.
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
    private List<ArticuloAuxiliar> listaArticulosAux = new ArrayList<ArticuloAuxiliar>();
    public static final String PROP_LISTAARTICULOSAUX = "listaArticulosAux";
    private List<DetalleV> listaDetalle = new ArrayList<DetalleV>();
    public static final String PROP_LISTADETALLE = "listaDetalle";
    private Venta venta = new Venta(null, null, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, BigDecimal.ZERO, "", "", BigDecimal.ONE, "", 2, false, false, 1);
    public static final String PROP_VENTA = "venta";
    private ArticuloAuxiliar articuloAuxiliar;
    public static final String PROP_ARTICULOAUXILIAR = "articuloAuxiliar";
    private DSelArticulo dSArt;
    /**
     * Scale 2 from the start, so a zero total displays as 0.00 and compares by scale the same way
     * as computed totals.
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
    private ClienteController clienteController = new ClienteController();
    private CajaController cajaController = new CajaController();
    MovimientoController movimientoController = new MovimientoController();
    private CreditoClienteController creditoClienteController = new CreditoClienteController();
    private FacturaController facturaController = new FacturaController();
    private VentaConfController ventaConfController = new VentaConfController();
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
    private MonedaConverter monTipCamConverter = new MonedaConverter();
    private DCaracteristicas dCar;
    private DArticuloImp dAImp;
    private DChecador dCheck;
    private DImporte dImp;
    private BigDecimal retenciones = BigDecimal.ZERO.setScale(2);
    public static final String PROP_RETENCIONES = "retenciones";
    private DMonedaBanxico dMonB;
    private Moneda monedaVen;
    public static final String PROP_MONEDAVEN = "monedaVen";
    private DSelMoneda dSMon;
    private DMoneda dMon;
    private JTableBinding jTableBindingB;
    private JTableBinding jTableBindingB2;
    private BigDecimal monRetenciones = BigDecimal.ZERO.setScale(2);
    public static final String PROP_MONRETENCIONES = "monRetenciones";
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
    private BigDecimal monedas = BigDecimal.ZERO.setScale(2);
    public static final String PROP_MONEDAS = "monedas";
    private Vendedor vendedor;
    public static final String PROP_VENDEDOR = "vendedor";
    private DCambio dCam;
    private Color cRojo = Color.RED, cAzul = new Color(0, 0, 153);
    private boolean enviarMail = false;
    /**
     * Row under the last mouse release, or -1 when the release fell outside the rows.
     */
    private int index = -1;
    boolean canContinue;
    private int formatoCFDI;
    DCantidadGeneral dCantGral;
    private JButton bBus;
    private JButton bImp;
    private JButton bMon;
    private JButton bMonedero;
    private JButton bRemVen;
    private JComboBox chbTipoFacCFDI;
    private JLabel jLabel1;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JMenuItem jMenuItem1;
    private JMenuItem jMenuItem2;
    private JPanel jPanel1;
    private JPanel jPanel12;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JPopupMenu jPopupMenu1;
    private JScrollPane jScrollPane1;
    private JLabel lCantidad;
    private JLabel lDes;
    private JLabel lDoc3;
    private JLabel lEFolio;
    private JLabel lESerie;
    private JLabel lMon;
    private JLabel lMon1;
    private JLabel lMonedas;
    private JLabel lPeso;
    private JLabel lPuntos;
    private JLabel lRet;
    private JLabel lTCam;
    private JLabel lTipoFormato;
    private JLabel lTotal;
    private JPanel pRet;
    private JPanel pRet1;
    private JPanel pRet2;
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
    
    private BindingGroup bindingGroup;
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

}
