/*
 * Modal dialog that closes a sale. showDialog builds a fresh instance, seeds it with the total,
 * the payment fields, the client's credit data and the loyalty reward, shows it, and returns the
 * GuardarVenta built on accept, or null when the dialog is hidden without a successful save.
 * Amounts, change, totals in words and client data live in bean properties; their setters fire
 * property changes that BeansBinding pushes into the labels and fields. Each key release or focus
 * loss in a payment field reruns calcularCambio, which then reruns calcularPuntos. Aceptar runs
 * guardar, which rechecks the totals and hands guardarVenta to a background worker that validates,
 * converts and builds the payment rows.
 */
package jalralio.seventas;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingx.JXDatePicker;

import jalralio.selemento.ActionValidator;
import jalralio.selemento.ValidadorAcciones;
import jalralio.seventas.util.GuardarVenta;
import jalralio.seventas.util.VentaTipoPagoMov;
import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.controller.CajaController;
import jalralio.smodulos.controller.ClienteController;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.controller.TipoPagoController;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.controller.VentaTipoPagoController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.CreditoCliente;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.TipoPago;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.jpa.VentaTipoPago;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import jalralio.sutil.com.GlassPaneWorker;
import jalralio.sutil.converter.MonedaConverter;
import jalralio.sutil.dialogs.DContar;
import jalralio.sutil.dialogs.IContar;

/**
 * Implements ActionListener only to receive the Alt+R command registered in registrarShortcuts.
 * The payment fields and buttons use their own anonymous listeners.
 */
public final class DCerrarVenta extends JDialog implements ActionListener {

    /**
     * Amount due in the sale currency. It is tot when the currency's monId is 1 and totMon
     * otherwise. calcularCambio subtracts it from the payment sum, and guardar compares it with
     * the sales panel before saving.
     */
    private BigDecimal total = BigDecimal.ZERO;
    public static final String PROP_TOTAL = "total";
    /**
     * Payment sum minus total, in the sale currency, rounded half up to two places. It is negative
     * while the payment falls short, which paints the change labels with colRojo and makes
     * guardarVenta skip saving.
     */
    private BigDecimal cambio = BigDecimal.ZERO;
    public static final String PROP_CAMBIO = "cambio";
    /**
     * Amounts per payment method, all in the sale currency. They are bound read-write to tfEfec,
     * tfCheq, tfCred, tfTran, tfVale and tfTarj. Their sum is what calcularCambio compares with
     * total, and guardarVenta turns each positive one into a payment row.
     */
    private BigDecimal efectivo = BigDecimal.ZERO;
    public static final String PROP_EFECTIVO = "efectivo";
    private BigDecimal cheque = BigDecimal.ZERO;
    public static final String PROP_CHEQUE = "cheque";
    private BigDecimal credito = BigDecimal.ZERO;
    public static final String PROP_CREDITO = "credito";
    private BigDecimal transferencia = BigDecimal.ZERO;
    public static final String PROP_TRANSFERENCIA = "transferencia";
    private BigDecimal vales = BigDecimal.ZERO;
    public static final String PROP_VALES = "vales";
    private BigDecimal tarjeta = BigDecimal.ZERO;
    public static final String PROP_TARJETA = "tarjeta";
    /**
     * colRojo and colVerde paint the four change labels according to the sign of cambio. colNegro
     * and colVerde mark a payment field without or with a reference text.
     */
    private Color colVerde = new Color(0, 102, 0);
    private Color colNegro = new Color(0, 0, 0);
    private Color colRojo = new Color(153, 0, 0);
    /**
     * Each controller receives the EntityManagerFactory in the constructor before any find call.
     * ventaConfController is first queried in showDialog and clienteController in setCliente.
     */
    private VentaTipoPagoController ventaTipoPagoController = new VentaTipoPagoController();
    private TipoPagoController tipoPagoController = new TipoPagoController();
    private CajaController cajaController = new CajaController();
    private ClienteController clienteController = new ClienteController();
    private VentaConfController ventaConfController = new VentaConfController();
    private MonedaController monedaController = new MonedaController();
    /**
     * Client of the sale. setCliente also refreshes disponible, and the client's diasCredito is
     * the upper bound for dias.
     */
    private Cliente cliente;
    public static final String PROP_CLIENTE = "cliente";
    /**
     * Shown in lDocumento and in the overlay message while the sale is being saved.
     */
    private String documento;
    public static final String PROP_DOCUMENTO = "documento";
    /**
     * Credit due date, fecha plus dias days, bound to dpFechaVen. It is passed to the
     * CreditoCliente built when part of the sale goes to credit.
     */
    private Date fechaVenc;
    public static final String PROP_FECHAVENC = "fechaVenc";
    private Date fecha;
    public static final String PROP_FECHA = "fecha";
    /**
     * Credit days. guardarVenta and tfDiasKeyReleased reject values below zero or above the
     * client's diasCredito.
     */
    private int dias = 0;
    public static final String PROP_DIAS = "dias";
    /**
     * Payment types loaded by ids 1 to 6 in the constructor. guardarVenta attaches them to the
     * rows and identifies the cash and credit rows by equals against tpEfec and tpCred.
     */
    private TipoPago tpCred, tpEfec, tpCheq, tpTran, tpVale, tpTarj;
    /**
     * Client editor, created on the first editarCliente call and reused afterwards.
     */
    private jalralio.secliente.DCliente dCli;
    private String totalLetra;
    public static final String PROP_TOTALLETRA = "totalLetra";
    private String cambioLetra;
    public static final String PROP_CAMBIOLETRA = "cambioLetra";
    /**
     * Credit the client can still use: the limit minus the debt reported by clienteController.
     * guardarVenta compares it with the credit amount after conversion by tipoCambio.
     */
    private BigDecimal disponible = BigDecimal.ZERO;
    public static final String PROP_DISPONIBLE = "disponible";
    /**
     * Formats sale-currency amounts (total and cambio). Its pattern is set in showDialog from the
     * sale currency's character.
     */
    private MonedaConverter monedaConverter = new MonedaConverter();
    public static final String PROP_MONEDACONVERTER = "monedaConverter";
    /**
     * Formats main-currency amounts (totalMN and cambioMN). Its pattern comes from Moneda id 1 in
     * the constructor and is also handed to GuardarVenta.
     */
    private MonedaConverter monedaConverter2 = new MonedaConverter();
    public static final String PROP_MONEDACONVERTER2 = "monedaConverter2";
    /**
     * Reference text per payment method, entered through DReferencia. showDialog sets each one to
     * an empty string because the setters call equals on the new value.
     */
    private String refEfec, refCheq, refTarj, refTran, refVale;

    public static final String PROP_REFEFEC = "refEfec";
    public static final String PROP_REFCHEQ = "refCheq";
    public static final String PROP_REFTARJ = "refTarj";
    public static final String PROP_REFTRAN = "refTran";
    public static final String PROP_REFVALE = "refVale";
    
    /**
     * Currency of the sale. Its tipoCambio converts sale amounts to main-currency amounts, and its
     * colon-separated singular and plural names feed the amount-in-words conversion.
     */
    private Moneda monVen;
    public static final String PROP_MONVEN = "monVen";
    /**
     * Sale total in the main currency, set only from the tot argument. The cent adjustment in
     * guardarVenta brings the sum of the converted rows to this value.
     */
    private BigDecimal totalMN;
    public static final String PROP_TOTALMN = "totalMN";
    /**
     * Change converted to the main currency by calcularCambio. guardarVenta starts its row sum
     * from its negation.
     */
    private BigDecimal cambioMN;
    public static final String PROP_CAMBIOMN = "cambioMN";
    /**
     * Reference and cash-count dialogs. Each is built on first use and reused for later openings.
     */
    private DReferencia dRef;
    private DContar dCon;
    private ArticuloController articuloController = new ArticuloController();
    private BigInteger puntos = BigInteger.ZERO; //Puntos ganados por venta
    public static final String PROP_PUNTOS = "puntos";
    private BigDecimal monedas = BigDecimal.ZERO.setScale(2); //Monedas ganadas por venta
    public static final String PROP_MONEDAS = "monedas";
    /**
     * Result of a successful save. It stays null when the dialog is closed or a total check fails,
     * and showDialog returns it either way.
     */
    private GuardarVenta guardarVenta;
    /**
     * showDialog sets totalVenta only when the sale currency has monId 1, and monTotalVenta only
     * otherwise. guardar reads the one matching the currency, so the other stays null.
     */
    private BigDecimal totalVenta;
    public static final String PROP_TOTALVENTA = "totalVenta";
    private BigDecimal monTotalVenta;
    public static final String PROP_MONTOTALVENTA = "monTotalVenta";
    /**
     * Sales panel whose getTotal or getMonTotal guardar compares with total before saving.
     */
    private PVentas pVen;
    /**
     * Sale configuration with id 1, loaded in showDialog. calcularPuntos and bAceptarKeyPressed
     * read it, so the dialog has to be opened through showDialog.
     */
    private VentaConf ventaConf;
    /**
     * Reward granted when the dialog opened. calcularPuntos prorates from this fixed base rather
     * than from monedas, so recalculating after every keystroke does not shrink the reward step by
     * step.
     */
    private BigDecimal monedasTmp;

    //Creates new form DCerrarVenta
    public DCerrarVenta(java.awt.Frame parent, boolean modal, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        // Builds the widgets and binds them before any property is set. The bound labels therefore
        // first show their null placeholders until showDialog fills the values.
        initComponents();

        // The due-date picker shows and parses dates as day/month/year.
        String f[] = {"dd/MM/yyyy"};
        dpFechaVen.setFormats(f);
        ventaTipoPagoController.setEntityManagerFactory(emf);
        tipoPagoController.setEntityManagerFactory(emf);
        cajaController.setEntityManagerFactory(emf);
        clienteController.setEntityManagerFactory(emf);
        ventaConfController.setEntityManagerFactory(emf);
        monedaController.setEntityManagerFactory(emf);
        articuloController.setEntityManagerFactory(emf);

        // Moneda id 1 provides the main-currency pattern. For example, a character "$" and
        // abbreviation "MXN" give "$ #,##0.00 MXN".
        Moneda mon = monedaController.find(1);
        String formato = mon.getCaracter() + " #,##0.00 " + mon.getAbr();
        monedaConverter2.setFormato(formato);

        tpEfec = tipoPagoController.find(1);
        tpCheq = tipoPagoController.find(2);
        tpCred = tipoPagoController.find(3);
        tpTran = tipoPagoController.find(4);
        tpVale = tipoPagoController.find(5);
        tpTarj = tipoPagoController.find(6);
        // When the picker's editor loses focus, the typed text is committed so the date reaches
        // the picker value, and through the binding fechaVenc. Text that fails to parse is ignored
        // and the previous date stays.
        dpFechaVen.getEditor().addFocusListener(new FocusListener() {
            @Override
            public void focusGained(FocusEvent e) {
            }

            @Override
            public void focusLost(FocusEvent e) {
                try {
                    dpFechaVen.commitEdit();
                } catch (Exception ex) {
                }
            }
        });
        // Registers the Alt+R shortcut after the components exist, since it goes on the root pane.
        registrarShortcuts();
    }

    private void registrarShortcuts() {
        JRootPane rp = getRootPane();
        // WHEN_IN_FOCUSED_WINDOW makes Alt+R work from any component in the dialog. It is
        // delivered to actionPerformed with the command Referencia.
        rp.registerKeyboardAction(this, "Referencia", KeyStroke.getKeyStroke(KeyEvent.VK_R, KeyEvent.ALT_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);

    }

    @Override
    public void actionPerformed(ActionEvent e
    ) {
        // Finds the component that has keyboard focus and opens DReferencia for it if it is one of
        // the five payment fields. The dialog receives the name of the setter that should store
        // the reference and the current value. With focus on tfCred or any other component nothing
        // opens.
        String cmd = e.getActionCommand();
        System.out.println("EVENTO");
        if (cmd.equals("Referencia")) {
            Component comp = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusOwner();
            if (comp != null) {
                // DReferencia is created once, with this dialog as its target, and reused for
                // later references.
                if (dRef == null) {
                    dRef = new DReferencia((Frame) getParent(), true,this);
                }
                if (comp.equals(tfCheq)) {
                    dRef.abrir("setRefCheq", refCheq);
                } else if (comp.equals(tfEfec)) {
                    dRef.abrir("setRefEfec", refEfec);
                } else if (comp.equals(tfTarj)) {
                    dRef.abrir("setRefTarj", refTarj);
                } else if (comp.equals(tfTran)) {
                    dRef.abrir("setRefTran", refTran);
                } else if (comp.equals(tfVale)) {
                    dRef.abrir("setRefVale", refVale);
                }
            }
        }
    }

    /**
     * Recomputes the change in both currencies, the label colours, the change in words and the
     * reward. It runs after every edit of a payment amount and once from showDialog before the
     * dialog appears.
     */
    private void calcularCambio() {
        // Clearing to null first guarantees a property change even when the new value equals the
        // old one, because PropertyChangeSupport skips events whose old and new values are equal.
        // The bound labels therefore always repaint.
        setCambio(null);
        setCambioMN(null);

        // Example: total 150.00 with efectivo 200.00 and the rest 0.00 gives pago 200.00 and
        // cambio 50.00. With a tipoCambio of 18.50, cambioMN becomes 925.00.
        BigDecimal pago = efectivo.add(cheque).add(credito).add(transferencia).add(vales).add(tarjeta);
        setCambio(pago.subtract(total).setScale(2, RoundingMode.HALF_UP)); //Calculo cambio moneda principal
        setCambioMN(cambio.multiply(monVen.getTipoCambio()).setScale(2, RoundingMode.HALF_UP)); //Convierto a MN
        // Negative change means the payment is short and paints the four change labels with
        // colRojo. Zero or more paints them with colVerde.
        if (cambio.compareTo(BigDecimal.ZERO) == -1) {
            lTitC.setForeground(colRojo);
            lTotC.setForeground(colRojo);
            lLetC.setForeground(colRojo);
            lTotCI.setForeground(colRojo);
        } else {
            lTitC.setForeground(colVerde);
            lTotC.setForeground(colVerde);
            lLetC.setForeground(colVerde);
            lTotCI.setForeground(colVerde);
        }
        // getSingPlur holds the singular and plural names separated by a colon. The abbreviation
        // MXN is written as MN, and any other abbreviation is used as it is. Any exception, such
        // as a text without a colon, leaves the change in words as "-".
        try {
            //Cálculo del cambio en letra en la moneda actual
            String sp[] = monVen.getSingPlur().split(":");
            setCambioLetra(jalralio.sutil.Moneda.monedaEnLetra(cambio.toString(), sp[0], sp[1], (monVen.getAbr().equals("MXN") ? "MN" : monVen.getAbr())));
        } catch (Exception pe) {
            setCambioLetra("-");
        }

        // Runs after cambio is final because calcularPuntos subtracts it from the cash amount.
        calcularPuntos();
    }

    /**
     * When getMonMetPag is on, prorates the opening reward over the payment methods. Otherwise
     * monedas and puntos keep the values showDialog set. Each nonzero method contributes amount ×
     * monedasTmp / total × its percentage / 100. Divisions keep six decimals until the final
     * rounding.
     */
    private void calcularPuntos(){
        if (ventaConf.getMonMetPag()){
            //Calcular en base al método de pago y el total
            BigDecimal calMon = BigDecimal.ZERO;
            // Cash counts net of change. A customer handing over 250.00 for a 200.00 sale earns on
            // 200.00.
            BigDecimal efe = efectivo.subtract(cambio); //El cambio no cuenta
            if (efe.compareTo(BigDecimal.ZERO) != 0){
                // Worked example: monedasTmp 10.00, total 200.00, efectivo 250.00, cambio 50.00
                // and getMonEfe 50 give porc 0.500000. The contribution is 200 × 10 / 200 × 0.5 =
                // 5.00.
                BigDecimal porc = ventaConf.getMonEfe().divide(new BigDecimal("100"), 6, RoundingMode.HALF_UP);
                calMon = calMon.add((efe.multiply(monedasTmp).divide(total, 6, RoundingMode.HALF_UP)).multiply(porc));
            }
            // Cheques, vouchers, cards, transfers and credit follow the same formula, each with
            // its own configured percentage.
            if (cheque.compareTo(BigDecimal.ZERO) != 0){
                BigDecimal porc = ventaConf.getMonChe().divide(new BigDecimal("100"), 6, RoundingMode.HALF_UP);
                calMon = calMon.add((cheque.multiply(monedasTmp).divide(total, 6, RoundingMode.HALF_UP)).multiply(porc));
            }
            if (vales.compareTo(BigDecimal.ZERO) != 0){
                BigDecimal porc = ventaConf.getMonVal().divide(new BigDecimal("100"), 6, RoundingMode.HALF_UP);
                calMon = calMon.add((vales.multiply(monedasTmp).divide(total, 6, RoundingMode.HALF_UP)).multiply(porc));
            }
            if (tarjeta.compareTo(BigDecimal.ZERO) != 0){
                BigDecimal porc = ventaConf.getMonTar().divide(new BigDecimal("100"), 6, RoundingMode.HALF_UP);
                calMon = calMon.add((tarjeta.multiply(monedasTmp).divide(total, 6, RoundingMode.HALF_UP)).multiply(porc));
            }
            if (transferencia.compareTo(BigDecimal.ZERO) != 0){
                BigDecimal porc = ventaConf.getMonTra().divide(new BigDecimal("100"), 6, RoundingMode.HALF_UP);
                calMon = calMon.add((transferencia.multiply(monedasTmp).divide(total, 6, RoundingMode.HALF_UP)).multiply(porc));
            }
            if (credito.compareTo(BigDecimal.ZERO) != 0){
                BigDecimal porc = ventaConf.getMonCre().divide(new BigDecimal("100"), 6, RoundingMode.HALF_UP);
                calMon = calMon.add((credito.multiply(monedasTmp).divide(total, 6, RoundingMode.HALF_UP)).multiply(porc));
            }
            // monedas is rounded half up to two places. puntos multiplies the unrounded sum by
            // getPuntos and truncates toward zero, so 5.004 monedas at 3 points each gives 15
            // points.
            setMonedas(calMon.setScale(2, RoundingMode.HALF_UP));
            setPuntos(calMon.multiply(BigDecimal.valueOf(ventaConf.getPuntos())).toBigInteger());
        }
    }

    /**
     * Entry point. It builds a new dialog, seeds it and, when modal, blocks while it is visible.
     * tot is the total in the main currency and totMon the total in the sale currency. monedas and
     * puntos are the reward offered for the sale. It returns the GuardarVenta built on accept, or
     * null.
     */
    public static GuardarVenta showDialog(java.awt.Frame parent, boolean modal, PVentas pVen, BigDecimal tot, String doc, Cliente c, Date fecha, Moneda mon, BigDecimal totMon, BigDecimal monedas, BigInteger puntos, EntityManagerFactory emf) {
        DCerrarVenta dCVen = new DCerrarVenta(parent, modal, emf);
        // Sale-currency pattern without abbreviation, e.g. "$ #,##0.00". The total and change
        // bindings already hold this converter object, so they pick up the pattern on their next
        // update.
        dCVen.monedaConverter.setFormato(mon.getCaracter() + " #,##0.00");
        // Scale 2 so the unused payment fields display 0.00.
        BigDecimal zero = BigDecimal.ZERO.setScale(2, RoundingMode.HALF_UP);
        dCVen.setFecha(fecha);
        dCVen.setDocumento(doc);
        // monVen has to be set before calcularCambio runs, since that method reads its tipoCambio
        // and names.
        dCVen.setMonVen(mon);
        dCVen.pVen = pVen;
        // The reward starts at zero and is granted only by the wallet checks below.
        dCVen.setMonedas(BigDecimal.ZERO.setScale(2));
        dCVen.setPuntos(BigInteger.ZERO);

        dCVen.ventaConf = dCVen.ventaConfController.find(1);
        // The reward is granted when the wallet is enabled and the client is not id 1. With
        // getMonederofp on, the client also needs a non-null huella.
        if (dCVen.ventaConf.getMonedero() && c.getCliId() != 1){
            if (dCVen.ventaConf.getMonederofp()){
                //Verificar si el cliente tiene huella el requisito
                if (c.getHuella() != null){
                    //Tiene algún contenido
                    dCVen.setMonedas(monedas);
                    dCVen.setPuntos(puntos);
                }
            } else {
                dCVen.setMonedas(monedas);
                dCVen.setPuntos(puntos);
            }
        }
        // Snapshot taken after the grant decision. A client without the reward has monedasTmp
        // zero, so calcularPuntos also yields zero.
        dCVen.monedasTmp = dCVen.getMonedas();

        // Cash starts at the full total, so the change opens at 0.00 and the cashier only types
        // when the payment differs.
        if (mon.getMonId() == 1) { //Caso el cual la moneda de la venta es la principal
            dCVen.setTotalVenta(tot);
            dCVen.setTotal(tot);
            dCVen.setEfectivo(tot);
        } else {
            dCVen.setMonTotalVenta(totMon);
            dCVen.setTotal(totMon);
            dCVen.setEfectivo(totMon);
        }
        // totalMN always receives the main-currency total, whichever currency the sale uses.
        dCVen.setTotalMN(tot);

        dCVen.setCheque(zero);
        dCVen.setCredito(zero);
        dCVen.setTransferencia(zero);
        dCVen.setVales(zero);
        dCVen.setTarjeta(zero);
        // The client is reloaded by id, and setCliente then computes disponible from this fresh
        // record.
        dCVen.setCliente(dCVen.clienteController.find(c.getCliId()));
        // Both large amount labels show the sale currency's icon from getImg24.
        dCVen.lTotP.setIcon(new ImageIcon(mon.getImg24()));
        dCVen.lTotC.setIcon(new ImageIcon(mon.getImg24()));
        // References are emptied before anything reads them. The setters call equals on the value
        // and would throw on null, and an empty value paints each field with colNegro.
        dCVen.setRefCheq("");
        dCVen.setRefEfec("");
        dCVen.setRefTarj("");
        dCVen.setRefTran("");
        dCVen.setRefVale("");
        // The total in words uses tot for the main currency and totMon otherwise. Any failure
        // leaves "-".
        try {
            //Conversión del total a letra en la moneda que se está realizando la venta
            String sp[] = dCVen.monVen.getSingPlur().split(":");
            dCVen.setTotalLetra(jalralio.sutil.Moneda.monedaEnLetra(dCVen.monVen.getMonId() == 1 ? tot.toString() : totMon.toString(), sp[0], sp[1], dCVen.monVen.getAbr().equals("MXN") ? "MN" : dCVen.monVen.getAbr()));
        } catch (Exception pe) {
            dCVen.setTotalLetra("-");
        }
        // The credit controls start outside the focus order and the picker disabled.
        // mostrarCredito turns them on.
        dCVen.tfCred.setFocusable(false);
        dCVen.tfDias.setFocusable(false);
        dCVen.dpFechaVen.setEnabled(false);
        dCVen.bEditar.setFocusable(false);
        dCVen.bAceptar.setEnabled(true);
        // Example: a diasCredito of 30 sets dias to 30 and the due date to 30 calendar days after
        // fecha, at the same time of day.
        if (dCVen.cliente != null) {
            dCVen.setDias(dCVen.cliente.getDiasCredito());
            Calendar cal = Calendar.getInstance();
            cal.setTime(fecha);
            cal.add(Calendar.DATE, dCVen.dias);
            dCVen.setFechaVenc(cal.getTime());
        }

        // First calculation with the seeded values. ventaConf is already loaded, which
        // calcularPuntos needs.
        dCVen.calcularCambio();
        dCVen.tfEfec.requestFocusInWindow();
        // This size is smaller than the packed one. pCredito has a minimum height of zero, so the
        // layout can squeeze it until mostrarCredito enlarges the dialog to 750 by 480.
        dCVen.setSize(695, 356);
        dCVen.setLocationRelativeTo(parent);
        // For a modal dialog this call returns once the dialog is hidden, after a save, a failed
        // total check or the close label.
        dCVen.setVisible(true);
        // Each sale builds its own dialog, so the hidden one is released here.
        dCVen.dispose();
        return dCVen.guardarVenta;
    }

    /**
     * Checks that total still equals both the sales panel total and the total stored by
     * showDialog, in the sale currency, then runs guardarVenta under a covering overlay. On any
     * mismatch it shows a message and hides the dialog, so showDialog returns null.
     */
    private void guardar() {
        //Verifico el total de venta
        if (monVen.getMonId() == 1) {
            if (total.compareTo(pVen.getTotal()) != 0) { //Los totales no coinciden lo cual no permite continuar con la venta
                JOptionPane.showMessageDialog(this, "Total de venta no coincide, intenta de nuevo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                setVisible(false);
                return;
            }
        } else {
            if (total.compareTo(pVen.getMonTotal()) != 0) { //Los totales no coinciden lo cual no permite continuar con la venta
                JOptionPane.showMessageDialog(this, "Total de venta no coincide, intenta de nuevo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                setVisible(false);
                return;
            }
        }
        // Second check, against the total captured in showDialog when the dialog opened.
        if ((monVen.getMonId() == 1 && totalVenta.compareTo(total) != 0)
                || (monVen.getMonId() != 1 && monTotalVenta.compareTo(total) != 0)) { //Los totales no coinciden lo cual no permite continuar con la venta
            JOptionPane.showMessageDialog(this, "Total de venta no coincide, intenta de nuevo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            setVisible(false);
            return;
        }

        //El guardado se ejecuta en segundo plano con la ventana cubierta
        GlassPaneWorker worker = new GlassPaneWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                guardarVenta();
                return null;
            }
        };
        worker.execute(new Color(235, 235, 235, 180), this, "Generando " + documento, null);
    }

    /**
     * Validates the amounts in a fixed order. The first rule that fails shows a message, focuses
     * the related field and returns with the dialog still open. When all pass and cambio is zero
     * or more, it builds one VentaTipoPagoMov per used method, plus a CreditoCliente for credit,
     * stores them in guardarVenta and hides the dialog.
     */
    private void guardarVenta() {
        // Paying entirely on credit leaves nothing to return, so nonzero change is refused.
        // Example: credito 300.00 equal to a total of 300.00 with cambio 20.00.
        if (credito.compareTo(total) == 0 && cambio.compareTo(BigDecimal.ZERO) != 0) {
            JOptionPane.showMessageDialog(this, "No puedes devolver cambio cuando el total va a crédito", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            tfEfec.requestFocusInWindow();
            return;
        } else if (efectivo.compareTo(BigDecimal.ZERO) == -1) {
            JOptionPane.showMessageDialog(this, "No puedes poner cantidades en negativo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            tfEfec.requestFocusInWindow();
            return;
        } else if (cheque.compareTo(BigDecimal.ZERO) == -1) {
            JOptionPane.showMessageDialog(this, "No puedes poner cantidades en negativo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            tfCheq.requestFocusInWindow();
            return;
        } else if (transferencia.compareTo(BigDecimal.ZERO) == -1) {
            JOptionPane.showMessageDialog(this, "No puedes poner cantidades en negativo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            tfTran.requestFocusInWindow();
            return;
        } else if (credito.compareTo(BigDecimal.ZERO) == -1) {
            JOptionPane.showMessageDialog(this, "No puedes poner cantidades en negativo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            tfCred.requestFocusInWindow();
            return;
        } else if (vales.compareTo(BigDecimal.ZERO) == -1) {
            JOptionPane.showMessageDialog(this, "No puedes poner cantidades en negativo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            tfVale.requestFocusInWindow();
            return;
        } else if (tarjeta.compareTo(BigDecimal.ZERO) == -1) {
            JOptionPane.showMessageDialog(this, "No puedes poner cantidades en negativo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            tfTarj.requestFocusInWindow();
            return;
        } else if (credito.compareTo(BigDecimal.ZERO) > 0 && credito.compareTo(total) > 0) {
            JOptionPane.showMessageDialog(this, "El crédito no puede ser mayor al total de la venta", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            tfCred.requestFocusInWindow();
            return;
        } else if (cambio.compareTo(BigDecimal.ZERO) != -1) { //Verificar si el efectivo alcanza
            // metPagCount counts the rows added and is passed to GuardarVenta.
            int metPagCount = 0;
            CreditoCliente cc = null;
            List<VentaTipoPagoMov> lVTP = new ArrayList<VentaTipoPagoMov>();
            // A cash row is added when cash is positive, when there is change, or when the total
            // is zero. Example: a total of 150.00 paid with card 200.00 and cash 0.00 gives cambio
            // 50.00 and a cash row of 0.00. A zero-total sale records a single cash row.
            if (efectivo.compareTo(BigDecimal.ZERO) > 0 || cambio.compareTo(BigDecimal.ZERO) > 0 || total.compareTo(BigDecimal.ZERO) == 0) {
                VentaTipoPago vtp = new VentaTipoPago();
                vtp.setTipoPago(tpEfec);
                // Both totals start as the sale-currency amount. For a foreign currency the block
                // below converts getTotal and leaves monTotal as entered.
                vtp.setTotal(efectivo);
                vtp.setMonTotal(efectivo);
                lVTP.add(new VentaTipoPagoMov(refEfec, vtp));
                metPagCount++;
            }
            if (cheque.compareTo(BigDecimal.ZERO) > 0) {
                VentaTipoPago vtp = new VentaTipoPago();
                vtp.setTipoPago(tpCheq);
                vtp.setTotal(cheque);
                vtp.setMonTotal(cheque);
                lVTP.add(new VentaTipoPagoMov(refCheq, vtp));
                metPagCount++;
            }
            if (transferencia.compareTo(BigDecimal.ZERO) > 0) {
                VentaTipoPago vtp = new VentaTipoPago();
                vtp.setTipoPago(tpTran);
                vtp.setTotal(transferencia);
                vtp.setMonTotal(transferencia);
                lVTP.add(new VentaTipoPagoMov(refTran, vtp));
                metPagCount++;
            }
            if (vales.compareTo(BigDecimal.ZERO) > 0) {
                VentaTipoPago vtp = new VentaTipoPago();
                vtp.setTipoPago(tpVale);
                vtp.setTotal(vales);
                vtp.setMonTotal(vales);
                lVTP.add(new VentaTipoPagoMov(refVale, vtp));
                metPagCount++;
            }
            if (tarjeta.compareTo(BigDecimal.ZERO) > 0) {
                VentaTipoPago vtp = new VentaTipoPago();
                vtp.setTipoPago(tpTarj);
                vtp.setTotal(tarjeta);
                vtp.setMonTotal(tarjeta);
                lVTP.add(new VentaTipoPagoMov(refTarj, vtp));
                metPagCount++;
            }
            if (credito.compareTo(BigDecimal.ZERO) > 0) {
                VentaTipoPago vtp = new VentaTipoPago();
                vtp.setTipoPago(tpCred);
                vtp.setTotal(credito);
                vtp.setMonTotal(credito);
                // The credit row carries an empty reference.
                lVTP.add(new VentaTipoPagoMov("", vtp));
                // The day limits are checked after the credit row was added. Returning discards
                // the local list, so nothing partial reaches guardarVenta.
                if (dias < 0) {
                    JOptionPane.showMessageDialog(this, "El número de días de crédito no debe ser un valor negativo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                    tfDias.requestFocusInWindow();
                    return;
                } else if (dias > cliente.getDiasCredito()) {
                    JOptionPane.showMessageDialog(this, "El número de días sobrepasa el permitido", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                    tfDias.requestFocusInWindow();
                    return;
                }
                // Credit in the main currency, compared with disponible. Example: credito 100.00
                // at tipoCambio 18.50 is 1850.00, which is refused when disponible is 1500.00.
                BigDecimal cred = credito.multiply(monVen.getTipoCambio()).setScale(2, RoundingMode.HALF_UP);
                if (cred.compareTo(disponible) > 0) {
                    JOptionPane.showMessageDialog(this, "El cliente sólo tiene un crédito disponible de " + disponible, "Mensaje", JOptionPane.ERROR_MESSAGE);
                    tfCred.requestFocusInWindow();
                    return;
                }
                // The credit record takes the due date and the converted amount. The cent
                // adjustment below may change its total.
                cc = new CreditoCliente(null, fechaVenc, cred, "", 1);
            }

            // For a foreign currency each row is converted to the main currency, rounded half up,
            // and its original amount is appended to the comment, e.g. "[100.00 EUR]" for a sale
            // in that currency.
            if (monVen.getMonId() != 1) { //Caso en el que la moneda de la venta no es la principal
                // sumTot starts at minus the change, so after the loop it holds the net amount
                // received, the value that has to equal totalMN.
                BigDecimal sumTot = cambioMN.negate();
                // efecUnico stays true only when every row is cash.
                boolean efecUnico = true;
                for (VentaTipoPagoMov vtpm : lVTP) {
                    vtpm.setComentario(vtpm.getComentario() + "[" + vtpm.getVentaTipoPago().getTotal().toString() + " " + monVen.getAbr() + "]");
                    vtpm.getVentaTipoPago().setTotal(vtpm.getVentaTipoPago().getTotal().multiply(monVen.getTipoCambio()).setScale(2, RoundingMode.HALF_UP));
                    sumTot = sumTot.add(vtpm.getVentaTipoPago().getTotal());
                    if (!vtpm.getVentaTipoPago().getTipoPago().equals(tpEfec)) {
                        efecUnico = false;
                    }
                }
                // Rounding each row separately can leave sumTot a few cents away from totalMN. The
                // loop walks the rows, moving each eligible one a cent toward the target, until
                // the difference is zero. Example: a total of 10.00 at tipoCambio 18.555 gives
                // totalMN 185.55. Card 5.00 and transfer 5.00 each convert to 92.78, so sumTot is
                // 185.56 and dif 0.01. The card row drops to 92.77.
                if (sumTot.compareTo(totalMN) != 0) { //Diferencia por redondeo en la conversión, se ajusta de centavo en centavo
                    BigDecimal dif = sumTot.subtract(totalMN);
                    BigDecimal sub = new BigDecimal("0.01");
                    // sub carries the sign of dif, so a shortfall raises the rows instead of
                    // lowering them.
                    if (dif.compareTo(BigDecimal.ZERO) == -1) {
                        sub = sub.negate();
                    }
                    do {
                        for (VentaTipoPagoMov vtpm : lVTP) {
                            // When there is change and other methods besides cash, the cash row
                            // keeps its converted value and the cents go to the other rows.
                            if (cambioMN.compareTo(BigDecimal.ZERO) != 0 && vtpm.getVentaTipoPago().getTipoPago().equals(tpEfec) && !efecUnico) {
                                continue; //Hay cambio y otros métodos de pago además del efectivo, el efectivo se salta
                            }
                            vtpm.getVentaTipoPago().setTotal(vtpm.getVentaTipoPago().getTotal().subtract(sub));
                            dif = dif.subtract(sub);
                            // Keeps the credit record equal to the adjusted credit row.
                            if (cc != null && vtpm.getVentaTipoPago().getTipoPago().equals(tpCred)) {
                                cc.setTotal(vtpm.getVentaTipoPago().getTotal());
                            }
                            if (dif.compareTo(BigDecimal.ZERO) == 0) {
                                break;
                            }
                        }
                    } while (dif.compareTo(BigDecimal.ZERO) != 0);
                    // The adjustment may have moved the credit total by a cent, so disponible is
                    // checked again.
                    if (cc != null && cc.getTotal().compareTo(disponible) > 0) {
                        JOptionPane.showMessageDialog(this, "El cliente sólo tiene un crédito disponible de " + disponible, "Mensaje", JOptionPane.ERROR_MESSAGE);
                        tfCred.requestFocusInWindow();
                        return;
                    }
                }
            }
            // Aceptar is disabled while the result is built and enabled again after the dialog
            // hides.
            bAceptar.setEnabled(false);
            // GuardarVenta receives the change in both currencies, the rows, the credit record or
            // null, the main-currency pattern, the reward and the row count.
            guardarVenta = new GuardarVenta(cambioMN, cambio, lVTP, cc, monedaConverter2.getFormato(), monedas, puntos, metPagCount);

            // Hiding the dialog lets showDialog return this result.
            setVisible(false);
            bAceptar.setEnabled(true);
        }
    }

    /**
     * Opens the credit section when the client is not id 1, has nonzero credit days and a limit
     * above zero. Otherwise it shows a message and returns focus to the cash field.
     */
    private void mostrarCredito() {
        if (cliente.getCliId() != 1 && cliente.getDiasCredito() != 0 && cliente.getLimite().compareTo(BigDecimal.ZERO) > 0) {
            // Cash still equal to the total means the opening default, so it is cleared and credit
            // covers the rest. Example: total 500.00 with cash 500.00 gives cash 0.00 and credito
            // 500.00. Cash 100.00 with cheque 200.00 gives credito 200.00.
            if (efectivo.compareTo(total) == 0) {
                setEfectivo(BigDecimal.ZERO.setScale(2));
            }
            setCredito(total.subtract(efectivo.add(cheque).add(transferencia).add(vales).add(tarjeta)));
            // Recomputes the change and reward with the new credit split.
            calcularCambio();
            // Puts the credit controls in the focus order and grows the dialog so pCredito has
            // room.
            tfCred.setFocusable(true);
            tfDias.setFocusable(true);
            dpFechaVen.setEnabled(true);
            bEditar.setFocusable(true);
            tfCred.requestFocusInWindow();
            setSize(750, 480);
            setLocationRelativeTo(getParent());
        } else {
            JOptionPane.showMessageDialog(getParent(), "Este cliente no es sujeto de crédito", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            tfEfec.requestFocusInWindow();
        }
    }

    @ActionValidator(clazz = "jalralio.secliente.PClientes", action = "editar", message = "No tienes privilegios para editar el cliente")
    private void editarCliente() {
        if (!ValidadorAcciones.permitido(this, "editarCliente")) return;
        // DCliente is built once. Its ok callback reloads the edited client through
        // clienteController, resets dias to the new diasCredito and recomputes the due date,
        // ignoring any exception.
        if (dCli == null) {
            dCli = new jalralio.secliente.DCliente((java.awt.Frame) getParent(), true, clienteController.getEntityManager().getEntityManagerFactory(), clienteController, new jalralio.secliente.IClienteRP() {
                @Override
                public void ok() {
                    try {
                        setCliente(clienteController.getById());
                        setDias(cliente.getDiasCredito());
                        Calendar cal = Calendar.getInstance();
                        cal.setTime(fecha);
                        cal.add(Calendar.DATE, dias);
                        setFechaVenc(cal.getTime());
                    } catch (Exception pe) {
                    }
                }
            });
        }
        dCli.editar(cliente, 0);
    }

    /**
     * Every property below follows one pattern: the setter stores the value and fires a property
     * change under its PROP_ constant, which is how the bindings in initComponents refresh. Each
     * constant's text has to match the EL name used in those bindings.
     */
    public BigDecimal getDisponible() {
        return disponible;
    }

    public void setDisponible(BigDecimal disponible) {
        BigDecimal oldDisponible = this.disponible;
        this.disponible = disponible;
        firePropertyChange(PROP_DISPONIBLE, oldDisponible, disponible);
    }

    public BigDecimal getCambioMN() {
        return cambioMN;
    }

    public void setCambioMN(BigDecimal cambioMN) {
        BigDecimal oldCambioMN = this.cambioMN;
        this.cambioMN = cambioMN;
        firePropertyChange(PROP_CAMBIOMN, oldCambioMN, cambioMN);
    }

    public BigDecimal getTotalMN() {
        return totalMN;
    }

    public void setTotalMN(BigDecimal totalMN) {
        BigDecimal oldTotalMN = this.totalMN;
        this.totalMN = totalMN;
        firePropertyChange(PROP_TOTALMN, oldTotalMN, totalMN);
    }

    public BigDecimal getMonTotalVenta() {
        return monTotalVenta;
    }

    public void setMonTotalVenta(BigDecimal monTotalVenta) {
        BigDecimal oldMonTotalVenta = this.monTotalVenta;
        this.monTotalVenta = monTotalVenta;
        firePropertyChange(PROP_MONTOTALVENTA, oldMonTotalVenta, monTotalVenta);
    }

    public BigDecimal getTotalVenta() {
        return totalVenta;
    }

    public void setTotalVenta(BigDecimal totalVenta) {
        BigDecimal oldTotalVenta = this.totalVenta;
        this.totalVenta = totalVenta;
        firePropertyChange(PROP_TOTALVENTA, oldTotalVenta, totalVenta);
    }

    public BigDecimal getTotal() {
        return total;
    }

    /**
     * Setting total does not recompute the change. Callers run calcularCambio themselves
     * afterwards.
     */
    public void setTotal(BigDecimal total) {
        BigDecimal oldTotal = this.total;
        this.total = total;
        firePropertyChange(PROP_TOTAL, oldTotal, total);
    }

    public MonedaConverter getMonedaConverter2() {
        return monedaConverter2;
    }

    /**
     * Replacing a converter object leaves the bindings created in initComponents with the old
     * instance.
     */
    public void setMonedaConverter2(MonedaConverter monedaConverter2) {
        MonedaConverter oldMonedaConverter2 = this.monedaConverter2;
        this.monedaConverter2 = monedaConverter2;
        firePropertyChange(PROP_MONEDACONVERTER2, oldMonedaConverter2, monedaConverter2);
    }

    public MonedaConverter getMonedaConverter() {
        return monedaConverter;
    }

    public void setMonedaConverter(MonedaConverter monedaConverter) {
        MonedaConverter oldMonedaConverter = this.monedaConverter;
        this.monedaConverter = monedaConverter;
        firePropertyChange(PROP_MONEDACONVERTER, oldMonedaConverter, monedaConverter);
    }

    public String getCambioLetra() {
        return cambioLetra;
    }

    public void setCambioLetra(String cambioLetra) {
        String oldCambioLetra = this.cambioLetra;
        this.cambioLetra = cambioLetra;
        firePropertyChange(PROP_CAMBIOLETRA, oldCambioLetra, cambioLetra);
    }

    public String getTotalLetra() {
        return totalLetra;
    }

    public void setTotalLetra(String totalLetra) {
        String oldTotalLetra = this.totalLetra;
        this.totalLetra = totalLetra;
        firePropertyChange(PROP_TOTALLETRA, oldTotalLetra, totalLetra);
    }

    public BigDecimal getVales() {
        return vales;
    }

    public void setVales(BigDecimal vales) {
        BigDecimal oldVales = this.vales;
        this.vales = vales;
        firePropertyChange(PROP_VALES, oldVales, vales);
    }

    public BigDecimal getTarjeta() {
        return tarjeta;
    }

    public void setTarjeta(BigDecimal tarjeta) {
        BigDecimal oldTarjeta = this.tarjeta;
        this.tarjeta = tarjeta;
        firePropertyChange(PROP_TARJETA, oldTarjeta, tarjeta);
    }

    public BigDecimal getTransferencia() {
        return transferencia;
    }

    public void setTransferencia(BigDecimal transferencia) {
        BigDecimal oldTransferencia = this.transferencia;
        this.transferencia = transferencia;
        firePropertyChange(PROP_TRANSFERENCIA, oldTransferencia, transferencia);
    }

    public int getDias() {
        return dias;
    }

    /**
     * Changing dias does not move fechaVenc. tfDiasKeyReleased and the client callback recompute
     * the date themselves, while the picker path derives dias from the date.
     */
    public void setDias(int dias) {
        int oldDias = this.dias;
        this.dias = dias;
        firePropertyChange(PROP_DIAS, oldDias, dias);
    }

    public BigDecimal getCredito() {
        return credito;
    }

    public void setCredito(BigDecimal credito) {
        BigDecimal oldCredito = this.credito;
        this.credito = credito;
        firePropertyChange(PROP_CREDITO, oldCredito, credito);
    }

    public BigDecimal getCheque() {
        return cheque;
    }

    public void setCheque(BigDecimal cheque) {
        BigDecimal oldCheque = this.cheque;
        this.cheque = cheque;
        firePropertyChange(PROP_CHEQUE, oldCheque, cheque);
    }

    public Date getFecha() {
        return fecha;
    }

    public void setFecha(Date fecha) {
        Date oldFecha = this.fecha;
        this.fecha = fecha;
        firePropertyChange(PROP_FECHA, oldFecha, fecha);
    }

    public Date getFechaVenc() {
        return fechaVenc;
    }

    public void setFechaVenc(Date fechaVenc) {
        Date oldFechaVenc = this.fechaVenc;
        this.fechaVenc = fechaVenc;
        firePropertyChange(PROP_FECHAVENC, oldFechaVenc, fechaVenc);
    }

    public String getDocumento() {
        return documento;
    }

    public void setDocumento(String documento) {
        String oldDocumento = this.documento;
        this.documento = documento;
        firePropertyChange(PROP_DOCUMENTO, oldDocumento, documento);
    }

    public Cliente getCliente() {
        return cliente;
    }

    /**
     * With a non-null client, disponible becomes limite minus getClienteDeuda. For example, a
     * limit of 5000.00 and a debt of 3200.00 give 1800.00. A null client leaves disponible
     * unchanged.
     */
    public void setCliente(Cliente cliente) {
        Cliente oldCliente = this.cliente;
        this.cliente = cliente;
        firePropertyChange(PROP_CLIENTE, oldCliente, cliente);
        if (cliente != null) {
            setDisponible(cliente.getLimite().subtract(clienteController.getClienteDeuda(cliente)));
        }
    }

    public Color getColRojo() {
        return colRojo;
    }

    public Color getColVerde() {
        return colVerde;
    }

    public BigDecimal getEfectivo() {
        return efectivo;
    }

    /**
     * Setting an amount does not recompute the change. mostrarCredito and the DContar callback
     * call calcularCambio after it.
     */
    public void setEfectivo(BigDecimal efectivo) {
        BigDecimal oldEfectivo = this.efectivo;
        this.efectivo = efectivo;
        firePropertyChange(PROP_EFECTIVO, oldEfectivo, efectivo);
    }

    public BigDecimal getCambio() {
        return cambio;
    }

    public void setCambio(BigDecimal cambio) {
        BigDecimal oldCambio = this.cambio;
        this.cambio = cambio;
        firePropertyChange(PROP_CAMBIO, oldCambio, cambio);
    }

    public String getRefVale() {
        return refVale;
    }

    /**
     * Each reference setter paints its field colVerde once a reference exists and colNegro when
     * emptied. A null value throws on equals.
     */
    public void setRefVale(String refVale) {
        String oldRefVale = this.refVale;
        this.refVale = refVale;
        firePropertyChange(PROP_REFVALE, oldRefVale, refVale);
        tfVale.setForeground(refVale.equals("") ? colNegro : colVerde);
    }

    public String getRefTran() {
        return refTran;
    }

    public void setRefTran(String refTran) {
        String oldRefTran = this.refTran;
        this.refTran = refTran;
        firePropertyChange(PROP_REFTRAN, oldRefTran, refTran);
        tfTran.setForeground(refTran.equals("") ? colNegro : colVerde);
    }

    public String getRefTarj() {
        return refTarj;
    }

    public void setRefTarj(String refTarj) {
        String oldRefTarj = this.refTarj;
        this.refTarj = refTarj;
        firePropertyChange(PROP_REFTARJ, oldRefTarj, refTarj);
        tfTarj.setForeground(refTarj.equals("") ? colNegro : colVerde);
    }

    public String getRefCheq() {
        return refCheq;
    }

    /**
     * actionPerformed passes this setter's name as a string to DReferencia, as it does for the
     * other four, so renaming a setter needs the same change there.
     */
    public void setRefCheq(String refCheq) {
        String oldRefCheq = this.refCheq;
        this.refCheq = refCheq;
        firePropertyChange(PROP_REFCHEQ, oldRefCheq, refCheq);
        tfCheq.setForeground(refCheq.equals("") ? colNegro : colVerde);
    }

    public String getRefEfec() {
        return refEfec;
    }

    public void setRefEfec(String refEfec) {
        String oldRefEfec = this.refEfec;
        this.refEfec = refEfec;
        firePropertyChange(PROP_REFEFEC, oldRefEfec, refEfec);
        tfEfec.setForeground(refEfec.equals("") ? colNegro : colVerde);
    }

    public Moneda getMonVen() {
        return monVen;
    }

    /**
     * monVen is also bound to jLabel21 through monVen.abr, which shows the abbreviation beside the
     * credit field.
     */
    public void setMonVen(Moneda monVen) {
        Moneda oldMonVen = this.monVen;
        this.monVen = monVen;
        firePropertyChange(PROP_MONVEN, oldMonVen, monVen);
    }

    public BigDecimal getMonedas() {
        return monedas;
    }

    /**
     * Bound to lMonedas. showDialog and calcularPuntos set it.
     */
    public void setMonedas(BigDecimal monedas) {
        BigDecimal oldMonedas = this.monedas;
        this.monedas = monedas;
        firePropertyChange(PROP_MONEDAS, oldMonedas, monedas);
    }

    public BigInteger getPuntos() {
        return puntos;
    }

    public void setPuntos(BigInteger puntos) {
        BigInteger oldPuntos = this.puntos;
        this.puntos = puntos;
        firePropertyChange(PROP_PUNTOS, oldPuntos, puntos);
    }

    /**
     * Opens DContar for the sale currency. The counted amount replaces the cash amount and the
     * change is recomputed. The counter is built once and reused.
     */
    private void abrirContadorEfectivo() {
        if (dCon == null) {
            dCon = new DContar((java.awt.Frame) getParent(), true, new IContar() {
                @Override
                public void setContado(BigDecimal c) {
                    setEfectivo(c);
                    // Parsing only tests the field text and the number is discarded. If the text
                    // fails to parse, cash is zeroed directly, bypassing the setter and its event.
                    try {
                        Double.parseDouble(tfEfec.getText());
                    } catch (Exception pe) {
                        efectivo = BigDecimal.ZERO;
                    }
                    calcularCambio();
                }
            });
        }
        dCon.abrir(monVen.getAbr(), new ImageIcon(monVen.getImg16()), monVen.getCaracter());
    }

    /**
     * Builds the panels top to bottom: the document label, the payment fields beside the total and
     * change boxes, the credit panel, and the reward and button row. Every binding is registered
     * in bindingGroup, and nothing flows between properties and widgets until bind runs at the
     * end.
     */
    private void initComponents() {
        bindingGroup = new BindingGroup();

        pCont = new JPanel();
        jPanel2 = new JPanel();
        jPanel3 = new JPanel();
        jLabel5 = new JLabel();
        jPanel6 = new JPanel();
        lTotP = new JLabel();
        lLetT = new JLabel();
        lTotPM = new JLabel();
        jPanel4 = new JPanel();
        lTitC = new JLabel();
        jPanel8 = new JPanel();
        lTotC = new JLabel();
        lLetC = new JLabel();
        lTotCI = new JLabel();
        jPanel1 = new JPanel();
        jLabel11 = new JLabel();
        jLabel10 = new JLabel();
        tfEfec = new JTextField();
        bCal1 = new JButton();
        jLabel12 = new JLabel();
        tfCheq = new JTextField();
        jLabel16 = new JLabel();
        tfVale = new JTextField();
        jLabel14 = new JLabel();
        tfTarj = new JTextField();
        jLabel13 = new JLabel();
        tfTran = new JTextField();
        bCred = new JButton();
        jPanel5 = new JPanel();
        jPanel9 = new JPanel();
        jLabel22 = new JLabel();
        lPuntos = new JLabel();
        jLabel17 = new JLabel();
        lMonedas = new JLabel();
        jPanel10 = new JPanel();
        bAceptar = new JButton();
        jLabel18 = new JLabel();
        jLabel15 = new JLabel();
        pCredito = new JPanel();
        jLabel1 = new JLabel();
        tfLimCre = new JTextField();
        jLabel7 = new JLabel();
        tfNom = new JTextField();
        tfDias = new JTextField();
        jLabel8 = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel2 = new JLabel();
        tfLimDias = new JTextField();
        jLabel3 = new JLabel();
        jLabel9 = new JLabel();
        dpFechaVen = new JXDatePicker();
        tfCred = new JTextField();
        bEditar = new JButton();
        jLabel6 = new JLabel();
        tfDisp = new JTextField();
        jLabel4 = new JLabel();
        jLabel20 = new JLabel();
        jLabel21 = new JLabel();
        jPanel7 = new JPanel();
        lDocumento = new JLabel();

        // DISPOSE_ON_CLOSE applies to window closing. showDialog also disposes the dialog after it
        // is hidden.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Cerrar Venta");
        setResizable(false);

        pCont.setBackground(new Color(255, 255, 255));
        pCont.setBorder(BorderFactory.createTitledBorder(""));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setOpaque(false);

        jPanel3.setBackground(new Color(235, 235, 235));
        jPanel3.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel3.setName("jPanel3"); // NOI18N
        jPanel3.setOpaque(false);
        jPanel3.setLayout(new BorderLayout());

        jLabel5.setFont(new Font("Lucida Sans", 1, 14));
        jLabel5.setForeground(new Color(0, 0, 153));
        jLabel5.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel5.setText("Total a Pagar");
        jLabel5.setBorder(BorderFactory.createMatteBorder(0, 0, 1, 0, new Color(205, 205, 205)));
        jLabel5.setName("jLabel5"); // NOI18N
        jLabel5.setPreferredSize(new Dimension(80, 20));
        jPanel3.add(jLabel5, BorderLayout.PAGE_START);

        jPanel6.setName("jPanel6"); // NOI18N
        jPanel6.setOpaque(false);
        jPanel6.setLayout(new BorderLayout());

        lTotP.setFont(new Font("Lucida Sans", 1, 36));
        lTotP.setForeground(new Color(0, 0, 153));
        lTotP.setHorizontalAlignment(SwingConstants.CENTER);
        lTotP.setName("lTotP"); // NOI18N
        // Total in the sale currency, formatted through monedaConverter. The binding keeps this
        // converter object, whose pattern showDialog sets after construction.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${total}"), lTotP, BeanProperty.create("text"));
        // The placeholders appear while total is null or cannot be read.
        binding.setSourceNullValue("$ 0.00");
        binding.setSourceUnreadableValue("$ 0.00");
        binding.setConverter(monedaConverter);
        bindingGroup.addBinding(binding);

        jPanel6.add(lTotP, BorderLayout.CENTER);

        lLetT.setFont(new Font("Lucida Sans", 1, 12));
        lLetT.setForeground(new Color(0, 0, 153));
        lLetT.setHorizontalAlignment(SwingConstants.CENTER);
        lLetT.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, new Color(153, 153, 153)));
        lLetT.setMaximumSize(new Dimension(80, 20));
        lLetT.setMinimumSize(new Dimension(80, 20));
        lLetT.setName("lLetT"); // NOI18N
        lLetT.setPreferredSize(new Dimension(80, 20));
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${totalLetra}"), lLetT, BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        jPanel6.add(lLetT, BorderLayout.PAGE_END);

        jPanel3.add(jPanel6, BorderLayout.CENTER);

        lTotPM.setFont(new Font("Lucida Sans", 1, 10));
        lTotPM.setForeground(new Color(0, 0, 153));
        lTotPM.setHorizontalAlignment(SwingConstants.CENTER);
        lTotPM.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(205, 205, 205)));
        lTotPM.setName("lTotPM"); // NOI18N
        // Main-currency total, formatted through monedaConverter2.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${totalMN}"), lTotPM, BeanProperty.create("text"));
        binding.setSourceNullValue("$ 0.00 MXN");
        binding.setSourceUnreadableValue("$ 0.00 MXN");
        binding.setConverter(monedaConverter2);
        bindingGroup.addBinding(binding);

        jPanel3.add(lTotPM, BorderLayout.PAGE_END);

        jPanel4.setBackground(new Color(235, 235, 235));
        jPanel4.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel4.setName("jPanel4"); // NOI18N
        jPanel4.setOpaque(false);
        jPanel4.setLayout(new BorderLayout());

        lTitC.setFont(new Font("Lucida Sans", 1, 14));
        lTitC.setForeground(new Color(0, 102, 0));
        lTitC.setHorizontalAlignment(SwingConstants.CENTER);
        lTitC.setText("Cambio");
        lTitC.setName("lTitC"); // NOI18N
        lTitC.setPreferredSize(new Dimension(80, 20));
        jPanel4.add(lTitC, BorderLayout.PAGE_START);

        jPanel8.setName("jPanel8"); // NOI18N
        jPanel8.setOpaque(false);
        jPanel8.setLayout(new BorderLayout());

        lTotC.setFont(new Font("Lucida Sans", 1, 36));
        lTotC.setForeground(new Color(153, 0, 0));
        lTotC.setHorizontalAlignment(SwingConstants.CENTER);
        lTotC.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(205, 205, 205)));
        lTotC.setName("lTotC"); // NOI18N
        // The change label shares monedaConverter with the total. calcularCambio repaints its
        // colour.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${cambio}"), lTotC, BeanProperty.create("text"));
        binding.setSourceNullValue("$ 0.00");
        binding.setSourceUnreadableValue("$ 0.00");
        binding.setConverter(monedaConverter);
        bindingGroup.addBinding(binding);

        jPanel8.add(lTotC, BorderLayout.CENTER);

        lLetC.setFont(new Font("Lucida Sans", 1, 12));
        lLetC.setForeground(new Color(0, 102, 0));
        lLetC.setHorizontalAlignment(SwingConstants.CENTER);
        lLetC.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 0, new Color(153, 153, 153)));
        lLetC.setMaximumSize(new Dimension(80, 20));
        lLetC.setMinimumSize(new Dimension(80, 20));
        lLetC.setName("lLetC"); // NOI18N
        lLetC.setPreferredSize(new Dimension(80, 20));
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${cambioLetra}"), lLetC, BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        jPanel8.add(lLetC, BorderLayout.PAGE_END);

        jPanel4.add(jPanel8, BorderLayout.CENTER);

        lTotCI.setFont(new Font("Lucida Sans", 1, 10));
        lTotCI.setForeground(new Color(153, 0, 0));
        lTotCI.setHorizontalAlignment(SwingConstants.CENTER);
        lTotCI.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, new Color(205, 205, 205)));
        lTotCI.setName("lTotCI"); // NOI18N
        // Main-currency change, formatted through monedaConverter2 and coloured with the other
        // change labels.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${cambioMN}"), lTotCI, BeanProperty.create("text"));
        binding.setSourceNullValue("$ 0.00 MXN");
        binding.setSourceUnreadableValue("$ 0.00 MXN");
        binding.setConverter(monedaConverter2);
        bindingGroup.addBinding(binding);

        jPanel4.add(lTotCI, BorderLayout.PAGE_END);

        jPanel1.setBackground(new Color(235, 235, 235));
        jPanel1.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setOpaque(false);
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        jLabel11.setFont(new Font("Lucida Sans", 1, 14));
        jLabel11.setForeground(new Color(0, 0, 153));
        jLabel11.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel11.setText("Formas de Pago (Ref Alt+R)");
        jLabel11.setName("jLabel11"); // NOI18N
        jLabel11.setPreferredSize(new Dimension(220, 20));
        jPanel1.add(jLabel11);

        jLabel10.setFont(new Font("Lucida Sans", 1, 14));
        jLabel10.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel10.setText("Efectivo:");
        jLabel10.setName("jLabel10"); // NOI18N
        jLabel10.setPreferredSize(new Dimension(80, 20));
        jPanel1.add(jLabel10);

        tfEfec.setFont(new Font("Lucida Sans", 1, 12));
        tfEfec.setHorizontalAlignment(JTextField.RIGHT);
        tfEfec.setName("tfEfec"); // NOI18N
        tfEfec.setPreferredSize(new Dimension(120, 27));
        // Cash is bound without a converter or placeholders, which leaves the conversion between
        // text and BigDecimal to the library's defaults.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${efectivo}"), tfEfec, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        // Enter in a payment field moves focus to Aceptar, key release recalculates the change,
        // and focus changes go through the shared focusGained and focusLost handlers.
        tfEfec.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfEfecActionPerformed(evt);
            }
        });
        tfEfec.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                DCerrarVenta.this.focusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                DCerrarVenta.this.focusLost(evt);
            }
        });
        tfEfec.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tfEfecKeyReleased(evt);
            }
        });
        jPanel1.add(tfEfec);

        // Opens the cash counter through bCal1ActionPerformed.
        bCal1.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/contador16.png"))); // NOI18N
        bCal1.setToolTipText("Click para contar efectivo");
        bCal1.setName("bCal1"); // NOI18N
        bCal1.setPreferredSize(new Dimension(24, 24));
        bCal1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bCal1ActionPerformed(evt);
            }
        });
        jPanel1.add(bCal1);

        jLabel12.setFont(new Font("Lucida Sans", 1, 14));
        jLabel12.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel12.setText("Cheque:");
        jLabel12.setName("jLabel12"); // NOI18N
        jLabel12.setPreferredSize(new Dimension(80, 20));
        jPanel1.add(jLabel12);

        tfCheq.setFont(new Font("Lucida Sans", 1, 12));
        tfCheq.setHorizontalAlignment(SwingConstants.RIGHT);
        tfCheq.setName("tfCheq"); // NOI18N
        tfCheq.setPreferredSize(new Dimension(120, 27));
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cheque}"), tfCheq, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfCheq.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfCheqActionPerformed(evt);
            }
        });
        tfCheq.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                DCerrarVenta.this.focusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                DCerrarVenta.this.focusLost(evt);
            }
        });
        tfCheq.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tfCheqKeyReleased(evt);
            }
        });
        jPanel1.add(tfCheq);

        jLabel16.setFont(new Font("Lucida Sans", 1, 14));
        jLabel16.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel16.setText("Vales:");
        jLabel16.setName("jLabel16"); // NOI18N
        jLabel16.setPreferredSize(new Dimension(80, 20));
        jPanel1.add(jLabel16);

        tfVale.setFont(new Font("Lucida Sans", 1, 12));
        tfVale.setHorizontalAlignment(SwingConstants.RIGHT);
        tfVale.setName("tfVale"); // NOI18N
        tfVale.setPreferredSize(new Dimension(120, 27));
        // Vouchers are the only payment field with placeholders. A null value shows an empty
        // field.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${vales}"), tfVale, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        tfVale.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfValeActionPerformed(evt);
            }
        });
        tfVale.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                DCerrarVenta.this.focusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                DCerrarVenta.this.focusLost(evt);
            }
        });
        tfVale.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tfValeKeyReleased(evt);
            }
        });
        jPanel1.add(tfVale);

        jLabel14.setFont(new Font("Lucida Sans", 1, 14));
        jLabel14.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel14.setText("Tarjeta:");
        jLabel14.setName("jLabel14"); // NOI18N
        jLabel14.setPreferredSize(new Dimension(80, 20));
        jPanel1.add(jLabel14);

        tfTarj.setFont(new Font("Lucida Sans", 1, 12));
        tfTarj.setHorizontalAlignment(SwingConstants.RIGHT);
        tfTarj.setName("tfTarj"); // NOI18N
        tfTarj.setPreferredSize(new Dimension(120, 27));
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${tarjeta}"), tfTarj, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfTarj.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfTarjActionPerformed(evt);
            }
        });
        tfTarj.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                DCerrarVenta.this.focusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                DCerrarVenta.this.focusLost(evt);
            }
        });
        tfTarj.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tfTarjKeyReleased(evt);
            }
        });
        jPanel1.add(tfTarj);

        jLabel13.setFont(new Font("Lucida Sans", 1, 14));
        jLabel13.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel13.setText("Transfer.:");
        jLabel13.setName("jLabel13"); // NOI18N
        jLabel13.setPreferredSize(new Dimension(80, 20));
        jPanel1.add(jLabel13);

        tfTran.setFont(new Font("Lucida Sans", 1, 12));
        tfTran.setHorizontalAlignment(SwingConstants.RIGHT);
        tfTran.setName("tfTran"); // NOI18N
        tfTran.setPreferredSize(new Dimension(120, 27));
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${transferencia}"), tfTran, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfTran.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfTranActionPerformed(evt);
            }
        });
        tfTran.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                DCerrarVenta.this.focusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                DCerrarVenta.this.focusLost(evt);
            }
        });
        tfTran.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tfTranKeyReleased(evt);
            }
        });
        jPanel1.add(tfTran);

        bCred.setFont(new Font("Lucida Sans", 1, 12));
        bCred.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/credit16.png"))); // NOI18N
        // Alt+C opens the credit section. Enter while the button has focus does the same through
        // bCredKeyTyped.
        bCred.setMnemonic('C');
        bCred.setText("Asignar Crédito");
        bCred.setName("bCred"); // NOI18N
        bCred.setPreferredSize(new Dimension(230, 27));
        bCred.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bCredActionPerformed(evt);
            }
        });
        bCred.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                bCredKeyTyped(evt);
            }
        });
        jPanel1.add(bCred);

        jPanel5.setName("jPanel5"); // NOI18N
        jPanel5.setOpaque(false);
        // Five equal columns: the reward box, a spacer, Aceptar, an empty label and the close
        // label.
        jPanel5.setLayout(new GridLayout(0, 5));

        jPanel9.setMinimumSize(new Dimension(0, 0));
        jPanel9.setName("jPanel9"); // NOI18N
        jPanel9.setOpaque(false);
        jPanel9.setPreferredSize(new Dimension(0, 0));
        // Absolute positions: the icons sit at x 0 and the values at x 20, with the two rows 20
        // pixels apart.
        jPanel9.setLayout(null);

        jLabel22.setFont(new Font("Lucida Sans", 1, 12));
        jLabel22.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel22.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/puntos16.png"))); // NOI18N
        jLabel22.setToolTipText("Puntos");
        jLabel22.setName("jLabel22"); // NOI18N
        jPanel9.add(jLabel22);
        jLabel22.setBounds(0, 0, 16, 16);

        lPuntos.setFont(new Font("Lucida Sans", 1, 12));
        lPuntos.setHorizontalAlignment(SwingConstants.LEFT);
        lPuntos.setName("lPuntos"); // NOI18N
        // Points shown as plain text, "0" while unset.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${puntos}"), lPuntos, BeanProperty.create("text"));
        binding.setSourceNullValue("0");
        binding.setSourceUnreadableValue("0");
        bindingGroup.addBinding(binding);

        jPanel9.add(lPuntos);
        lPuntos.setBounds(20, 0, 108, 16);

        jLabel17.setFont(new Font("Lucida Sans", 1, 12));
        jLabel17.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel17.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/monedero16.png"))); // NOI18N
        jLabel17.setToolTipText("Monedero");
        jLabel17.setName("jLabel17"); // NOI18N
        jPanel9.add(jLabel17);
        jLabel17.setBounds(0, 20, 16, 16);

        lMonedas.setFont(new Font("Lucida Sans", 1, 12));
        lMonedas.setHorizontalAlignment(SwingConstants.LEFT);
        lMonedas.setName("lMonedas"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${monedas}"), lMonedas, BeanProperty.create("text"));
        binding.setSourceNullValue("0.00");
        binding.setSourceUnreadableValue("0.00");
        bindingGroup.addBinding(binding);

        jPanel9.add(lMonedas);
        lMonedas.setBounds(20, 20, 108, 16);

        jPanel5.add(jPanel9);

        jPanel10.setName("jPanel10"); // NOI18N
        jPanel10.setOpaque(false);

        // Empty panel that only reserves its grid cell.
        GroupLayout jPanel10Layout = new GroupLayout(jPanel10);
        jPanel10.setLayout(jPanel10Layout);
        jPanel10Layout.setHorizontalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 142, Short.MAX_VALUE)
        );
        jPanel10Layout.setVerticalGroup(
            jPanel10Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGap(0, 36, Short.MAX_VALUE)
        );

        jPanel5.add(jPanel10);

        bAceptar.setFont(new Font("Lucida Sans", 1, 14));
        bAceptar.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/select24.png"))); // NOI18N
        // Alt+A saves. Enter while the button has focus saves only when the configuration allows
        // it.
        bAceptar.setMnemonic('A');
        bAceptar.setText("Aceptar");
        bAceptar.setName("bAceptar"); // NOI18N
        bAceptar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bAceptarActionPerformed(evt);
            }
        });
        bAceptar.addKeyListener(new KeyAdapter() {
            public void keyPressed(KeyEvent evt) {
                bAceptarKeyPressed(evt);
            }
        });
        jPanel5.add(bAceptar);

        jLabel18.setName("jLabel18"); // NOI18N
        jPanel5.add(jLabel18);

        jLabel15.setFont(new Font("Lucida Sans", 1, 12));
        jLabel15.setForeground(new Color(102, 102, 102));
        jLabel15.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel15.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/close16.png"))); // NOI18N
        // Clicking this label hides the dialog without saving.
        jLabel15.setText("<html><center>Cerrar Ventana<br>(ESC)</center>");
        jLabel15.setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
        jLabel15.setName("jLabel15"); // NOI18N
        jLabel15.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel15MouseClicked(evt);
            }
        });
        jPanel5.add(jLabel15);

        pCredito.setBackground(new Color(235, 235, 235));
        pCredito.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        // A minimum height of zero lets the layout collapse this panel at the opening size.
        pCredito.setMinimumSize(new Dimension(100, 0));
        pCredito.setName("pCredito"); // NOI18N

        jLabel1.setFont(new Font("Lucida Sans", 1, 12));
        jLabel1.setForeground(new Color(0, 0, 102));
        jLabel1.setText("Cliente:");
        jLabel1.setName("jLabel1"); // NOI18N

        tfLimCre.setEditable(false);
        tfLimCre.setFont(new Font("Lucida Sans", 1, 12));
        tfLimCre.setHorizontalAlignment(SwingConstants.RIGHT);
        tfLimCre.setFocusable(false);
        tfLimCre.setName("tfLimCre"); // NOI18N
        // With a null cliente the nested path cannot be read, so the field shows empty, as do the
        // name and day limit below.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${cliente.limite}"), tfLimCre, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel7.setFont(new Font("Lucida Sans", 1, 12));
        jLabel7.setForeground(new Color(0, 102, 0));
        jLabel7.setText("F. de Vencimiento:");
        jLabel7.setName("jLabel7"); // NOI18N

        tfNom.setEditable(false);
        tfNom.setFont(new Font("Lucida Sans", 1, 12));
        tfNom.setFocusable(false);
        tfNom.setName("tfNom"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${cliente.nombre}"), tfNom, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        tfDias.setFont(new Font("Lucida Sans", 1, 12));
        tfDias.setHorizontalAlignment(SwingConstants.RIGHT);
        tfDias.setName("tfDias"); // NOI18N
        // Days typed here are validated on key release against the client's limit.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${dias}"), tfDias, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        tfDias.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfDiasfocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                tfDiasfocusLost(evt);
            }
        });
        tfDias.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tfDiasKeyReleased(evt);
            }
        });

        jLabel8.setFont(new Font("Lucida Sans", 1, 12));
        jLabel8.setForeground(new Color(0, 102, 0));
        jLabel8.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel8.setText("Crédito:");
        jLabel8.setName("jLabel8"); // NOI18N

        jSeparator1.setName("jSeparator1"); // NOI18N

        jLabel2.setFont(new Font("Lucida Sans", 1, 12));
        jLabel2.setForeground(new Color(0, 0, 102));
        jLabel2.setText("Días de Crédito:");
        jLabel2.setName("jLabel2"); // NOI18N

        tfLimDias.setEditable(false);
        tfLimDias.setFont(new Font("Lucida Sans", 1, 12));
        tfLimDias.setHorizontalAlignment(SwingConstants.RIGHT);
        tfLimDias.setFocusable(false);
        tfLimDias.setName("tfLimDias"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${cliente.diasCredito}"), tfLimDias, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel3.setFont(new Font("Lucida Sans", 1, 12));
        jLabel3.setForeground(new Color(0, 0, 102));
        jLabel3.setText("Límite de Crédito:");
        jLabel3.setName("jLabel3"); // NOI18N

        jLabel9.setFont(new Font("Lucida Sans", 1, 12));
        jLabel9.setForeground(new Color(0, 102, 0));
        jLabel9.setHorizontalAlignment(SwingConstants.LEFT);
        jLabel9.setText("Días de Crédito:");
        jLabel9.setName("jLabel9"); // NOI18N

        dpFechaVen.setFont(new Font("Lucida Sans", 1, 12));
        dpFechaVen.setName("dpFechaVen"); // NOI18N
        // The due date is bound as a Date. Choosing one fires dpFechaVenActionPerformed, which
        // derives dias.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${fechaVenc}"), dpFechaVen, BeanProperty.create("date"));
        bindingGroup.addBinding(binding);

        dpFechaVen.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                dpFechaVenActionPerformed(evt);
            }
        });
        dpFechaVen.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                dpFechaVenKeyTyped(evt);
            }
        });

        // The credit field uses the shared focus handlers, so leaving it reruns calcularCambio. It
        // has no Enter action.
        tfCred.setFont(new Font("Lucida Sans", 1, 12));
        tfCred.setHorizontalAlignment(SwingConstants.RIGHT);
        tfCred.setName("tfCred"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${credito}"), tfCred, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        tfCred.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                DCerrarVenta.this.focusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                DCerrarVenta.this.focusLost(evt);
            }
        });
        tfCred.addKeyListener(new KeyAdapter() {
            public void keyReleased(KeyEvent evt) {
                tfCredKeyReleased(evt);
            }
        });

        bEditar.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/edit16.png"))); // NOI18N
        bEditar.setToolTipText("Editar Cliente");
        bEditar.setName("bEditar"); // NOI18N
        bEditar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bEditarActionPerformed(evt);
            }
        });

        jLabel6.setFont(new Font("Lucida Sans", 1, 12));
        jLabel6.setForeground(new Color(0, 0, 102));
        jLabel6.setText("Disponible:");
        jLabel6.setName("jLabel6"); // NOI18N

        tfDisp.setEditable(false);
        tfDisp.setFont(new Font("Lucida Sans", 1, 12));
        tfDisp.setHorizontalAlignment(SwingConstants.RIGHT);
        tfDisp.setFocusable(false);
        tfDisp.setName("tfDisp"); // NOI18N
        // Credit still available, read-only.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${disponible}"), tfDisp, BeanProperty.create("text"));
        bindingGroup.addBinding(binding);

        jLabel4.setFont(new Font("Lucida Sans", 1, 12));
        // jLabel4 and jLabel20 carry fixed text beside the credit limit and the day limit.
        jLabel4.setText("MXN");
        jLabel4.setName("jLabel4"); // NOI18N

        jLabel20.setFont(new Font("Lucida Sans", 1, 12));
        jLabel20.setText("MXN");
        jLabel20.setName("jLabel20"); // NOI18N

        jLabel21.setFont(new Font("Lucida Sans", 1, 12));
        jLabel21.setName("jLabel21"); // NOI18N
        // Shows the sale currency's abbreviation beside the credit amount, or "---" while monVen
        // is unset.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${monVen.abr}"), jLabel21, BeanProperty.create("text"));
        binding.setSourceNullValue("---");
        binding.setSourceUnreadableValue("---");
        bindingGroup.addBinding(binding);

        // Rows: client name with the edit button; day limit, credit limit and available credit; a
        // separator; then credit amount, days and due date.
        GroupLayout pCreditoLayout = new GroupLayout(pCredito);
        pCredito.setLayout(pCreditoLayout);
        pCreditoLayout.setHorizontalGroup(
            pCreditoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pCreditoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pCreditoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1)
                    .addGroup(GroupLayout.Alignment.TRAILING, pCreditoLayout.createSequentialGroup()
                        .addGroup(pCreditoLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addGroup(pCreditoLayout.createSequentialGroup()
                                .addComponent(jLabel2)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(tfLimDias, GroupLayout.PREFERRED_SIZE, 67, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel3)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(tfLimCre, GroupLayout.PREFERRED_SIZE, 113, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(jLabel4)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                                .addComponent(jLabel6)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(tfDisp))
                            .addGroup(GroupLayout.Alignment.LEADING, pCreditoLayout.createSequentialGroup()
                                .addComponent(jLabel1)
                                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                                .addComponent(tfNom)))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(pCreditoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(bEditar)
                            .addComponent(jLabel20)))
                    .addGroup(pCreditoLayout.createSequentialGroup()
                        .addComponent(jLabel8, GroupLayout.PREFERRED_SIZE, 56, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                        .addComponent(tfCred, GroupLayout.PREFERRED_SIZE, 102, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel21, GroupLayout.PREFERRED_SIZE, 36, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel9)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tfDias, GroupLayout.PREFERRED_SIZE, 77, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jLabel7)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addComponent(dpFechaVen, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        pCreditoLayout.setVerticalGroup(
            pCreditoLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pCreditoLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pCreditoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel1)
                    .addComponent(tfNom, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bEditar))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pCreditoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel2)
                    .addComponent(tfLimDias, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(tfDisp, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel3)
                    .addComponent(tfLimCre, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel6)
                    .addComponent(jLabel4)
                    .addComponent(jLabel20))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pCreditoLayout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(jLabel8)
                    .addComponent(tfCred, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel21)
                    .addComponent(jLabel9)
                    .addComponent(tfDias, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel7)
                    .addComponent(dpFechaVen, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        jPanel7.setBackground(new Color(235, 235, 235));
        jPanel7.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel7.setName("jPanel7"); // NOI18N

        lDocumento.setFont(new Font("Lucida Sans", 1, 14));
        lDocumento.setForeground(new Color(0, 0, 153));
        lDocumento.setHorizontalAlignment(SwingConstants.CENTER);
        lDocumento.setName("lDocumento"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE,
                this, ELProperty.create("${documento}"), lDocumento, BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        GroupLayout jPanel7Layout = new GroupLayout(jPanel7);
        jPanel7.setLayout(jPanel7Layout);
        jPanel7Layout.setHorizontalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lDocumento, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel7Layout.setVerticalGroup(
            jPanel7Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel7Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lDocumento, GroupLayout.DEFAULT_SIZE, 27, Short.MAX_VALUE)
                .addContainerGap())
        );

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(jPanel7, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 239, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(pCredito, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jPanel5, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        // Vertical order: document, then the total and change boxes beside the payment fields,
        // then credit, then the button row. Only pCredito and jPanel4 stretch.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addComponent(jPanel7, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, 109, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                    .addComponent(jPanel1, GroupLayout.PREFERRED_SIZE, 227, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(pCredito, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel5, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Activates all bindings at once, copying the current property values into the widgets.
        bindingGroup.bind();

        // pack sizes the dialog to preferred sizes. showDialog then overrides it with setSize.
        pack();
    }

    /**
     * Enter in the cash field moves focus to Aceptar, where another Enter saves when
     * getCerrarVentaEnter is on.
     */
    private void tfEfecActionPerformed(ActionEvent evt) {
        bAceptar.requestFocusInWindow();
    }

    private void focusGained(FocusEvent evt) {
        Focus.gainFocus(evt);
    }

    /**
     * Shared by the five payment fields and tfCred. Each of the five non-credit texts that fails
     * to parse as a double, including an empty one, zeroes its amount directly, bypassing the
     * setter. The change is then recomputed.
     */
    private void focusLost(FocusEvent evt) {
        Focus.looseFocus(evt);
        try {
            // The parsed number is discarded. The amount itself comes from the binding, and
            // parsing only tests the text.
            Double.parseDouble(tfEfec.getText());
        } catch (Exception pe) {
            efectivo = BigDecimal.ZERO;
        }
        try {
            Double.parseDouble(tfCheq.getText());
        } catch (Exception pe) {
            cheque = BigDecimal.ZERO;
        }
        try {
            Double.parseDouble(tfVale.getText());
        } catch (Exception pe) {
            vales = BigDecimal.ZERO;
        }
        try {
            Double.parseDouble(tfTran.getText());
        } catch (Exception pe) {
            transferencia = BigDecimal.ZERO;
        }
        try {
            Double.parseDouble(tfTarj.getText());
        } catch (Exception pe) {
            tarjeta = BigDecimal.ZERO;
        }
        calcularCambio();
    }

    /**
     * Clicking Aceptar always runs the save checks, regardless of the Enter setting.
     */
    private void bAceptarActionPerformed(ActionEvent evt) {
        guardar();
    }

    private void tfCheqActionPerformed(ActionEvent evt) {
        bAceptar.requestFocusInWindow();
    }

    private void tfDiasfocusGained(FocusEvent evt) {
        Focus.gainFocus(evt);
    }

    private void tfDiasfocusLost(FocusEvent evt) {
        Focus.looseFocus(evt);
    }

    /**
     * Clicking the credit button opens the credit section.
     */
    private void bCredActionPerformed(ActionEvent evt) {
        mostrarCredito();
    }

    /**
     * On key release, a text that is not a number, including an empty field, zeroes the cash
     * amount before the change is recomputed.
     */
    private void tfEfecKeyReleased(KeyEvent evt) {
        try {
            Double.parseDouble(tfEfec.getText());
        } catch (Exception pe) {
            efectivo = BigDecimal.ZERO;
        }

        calcularCambio();
    }

    /**
     * Same rule for cheques.
     */
    private void tfCheqKeyReleased(KeyEvent evt) {
        try {
            Double.parseDouble(tfCheq.getText());
        } catch (Exception pe) {
            cheque = BigDecimal.ZERO;
        }

        calcularCambio();
    }

    /**
     * Same rule for credit, so clearing the credit field removes it from the payment sum.
     */
    private void tfCredKeyReleased(KeyEvent evt) {
        try {
            Double.parseDouble(tfCred.getText());
        } catch (Exception pe) {
            credito = BigDecimal.ZERO;
        }

        calcularCambio();
    }

    /**
     * Unparsable days fall back to the client's limit. Negative days or days above the limit are
     * reset through setDias after a message. The due date is then recomputed from fecha. Example:
     * with a limit of 30, when dias holds 45 the message appears, dias returns to 30 and the due
     * date is 30 days after fecha.
     */
    private void tfDiasKeyReleased(KeyEvent evt) {
        try {
            Integer.parseInt(tfDias.getText());
        } catch (Exception pe) {
            dias = cliente.getDiasCredito(); //Se reestablece el número de días
        }
        if (dias < 0) {
            JOptionPane.showMessageDialog(this, "El número de días de crédito no debe ser un valor negativo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            setDias(cliente.getDiasCredito());
        }
        if (dias > cliente.getDiasCredito()) {
            JOptionPane.showMessageDialog(this, "Los días del crédito se sobrepasan", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            setDias(cliente.getDiasCredito());
        }
        Calendar cal = Calendar.getInstance();
        cal.setTime(fecha);
        cal.add(Calendar.DATE, dias);
        setFechaVenc(cal.getTime());
    }

    private void bCredKeyTyped(KeyEvent evt) {
        // A typed key carries its character, not its key code.
        if (KeyEvent.VK_ENTER == evt.getKeyChar()) {
            // Enter on the credit button also opens the credit section.
            mostrarCredito();
        }
    }

    /**
     * Sets dias from the chosen date: the end of that day minus fecha, truncated to whole days.
     * Example: fecha at 10:00 and a date two days later give 2 days 13:59:59.999, so dias becomes
     * 2. The same day gives 0. fechaVenc itself comes from the picker binding.
     */
    private void dpFechaVenActionPerformed(ActionEvent evt) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(dpFechaVen.getDate());
        cal.set(Calendar.HOUR_OF_DAY, 23);
        cal.set(Calendar.MINUTE, 59);
        cal.set(Calendar.SECOND, 59);
        cal.set(Calendar.MILLISECOND, 999);
        long difms = cal.getTimeInMillis() - fecha.getTime();
        long d = difms / (1000 * 60 * 60 * 24);
        setDias((int) d);
    }

    private void dpFechaVenKeyTyped(KeyEvent evt) {
        if (KeyEvent.VK_TAB == evt.getKeyCode()) {
            try {
                dpFechaVen.commitEdit();
            } catch (Exception pe) {
            }
        }
    }

    /**
     * Opens the client editor, subject to the permission check in editarCliente.
     */
    private void bEditarActionPerformed(ActionEvent evt) {
        editarCliente();
    }

    /**
     * Enter in the transfer field moves focus to Aceptar.
     */
    private void tfTranActionPerformed(ActionEvent evt) {
        bAceptar.requestFocusInWindow();
    }

    /**
     * Same parse rule for transfers.
     */
    private void tfTranKeyReleased(KeyEvent evt) {
        try {
            Double.parseDouble(tfTran.getText());
        } catch (Exception pe) {
            transferencia = BigDecimal.ZERO;
        }

        calcularCambio();
    }

    /**
     * Enter in the voucher field moves focus to Aceptar.
     */
    private void tfValeActionPerformed(ActionEvent evt) {
        bAceptar.requestFocusInWindow();
    }

    /**
     * Same parse rule for vouchers.
     */
    private void tfValeKeyReleased(KeyEvent evt) {
        try {
            Double.parseDouble(tfVale.getText());
        } catch (Exception pe) {
            vales = BigDecimal.ZERO;
        }

        calcularCambio();
    }

    /**
     * Enter in the card field moves focus to Aceptar.
     */
    private void tfTarjActionPerformed(ActionEvent evt) {
        bAceptar.requestFocusInWindow();
    }

    /**
     * Same parse rule for cards.
     */
    private void tfTarjKeyReleased(KeyEvent evt) {
        try {
            Double.parseDouble(tfTarj.getText());
        } catch (Exception pe) {
            tarjeta = BigDecimal.ZERO;
        }

        calcularCambio();
    }

    /**
     * Opens the cash counter for the sale currency.
     */
    private void bCal1ActionPerformed(ActionEvent evt) {
        abrirContadorEfectivo();
    }

    /**
     * Hiding the dialog without saving leaves guardarVenta null, so showDialog returns null.
     */
    private void jLabel15MouseClicked(MouseEvent evt) {
        setVisible(false);
    }

    private void bAceptarKeyPressed(KeyEvent evt) {
        // Enter on Aceptar saves only when getCerrarVentaEnter is on.
        if (KeyEvent.VK_ENTER == evt.getKeyCode() && ventaConf.getCerrarVentaEnter()) {
            guardar();
        }
    }

    // Variables declaration - do not modify
    private JButton bAceptar;
    private JButton bCal1;
    private JButton bCred;
    private JButton bEditar;
    /**
     * JXDatePicker from SwingX. Its editor gets the commit-on-focus-loss listener in the
     * constructor.
     */
    private JXDatePicker dpFechaVen;
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel15;
    private JLabel jLabel16;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel3;
    private JLabel jLabel4;
    private JLabel jLabel5;
    private JLabel jLabel6;
    private JLabel jLabel7;
    private JLabel jLabel8;
    private JLabel jLabel9;
    private JPanel jPanel1;
    private JPanel jPanel10;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JPanel jPanel4;
    private JPanel jPanel5;
    private JPanel jPanel6;
    private JPanel jPanel7;
    private JPanel jPanel8;
    private JPanel jPanel9;
    private JSeparator jSeparator1;
    private JLabel lDocumento;
    private JLabel lLetC;
    private JLabel lLetT;
    private JLabel lMonedas;
    private JLabel lPuntos;
    private JLabel lTotC;
    private JLabel lTotCI;
    private JLabel lTotP;
    private JLabel lTotPM;
    private JLabel lTitC;
    private JPanel pCont;
    private JPanel pCredito;
    private JTextField tfCheq;
    /**
     * tfCred, tfDias, dpFechaVen and bEditar start outside the focus order or disabled, and
     * mostrarCredito enables them.
     */
    private JTextField tfCred;
    private JTextField tfDias;
    private JTextField tfDisp;
    /**
     * tfEfec, tfCheq, tfTarj, tfTran and tfVale are the fields actionPerformed matches against the
     * focus owner when Alt+R is pressed.
     */
    private JTextField tfEfec;
    private JTextField tfLimCre;
    private JTextField tfLimDias;
    private JTextField tfNom;
    private JTextField tfTarj;
    private JTextField tfTran;
    private JTextField tfVale;
    /**
     * Holds every binding created in initComponents. It is bound once at the end of that method.
     */
    private BindingGroup bindingGroup;
}
