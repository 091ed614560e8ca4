/*
 * Shows one customer's data read-only in a dialog, lets the user change that customer, and passes
 * the accepted customer to the PVentas given at construction. The user can pick a customer by
 * typing a number or clave in tfNum, by using the selector dialog, or by placing a finger on the
 * reader. Every path ends in setCliente. setCliente fires property changes, and the Beans Binding
 * expressions then refill every field, the number box and the wallet amount. Fingerprint capture
 * runs only while the dialog is visible and PPerifericos.leerHuella is on. Capture is paused while
 * a child dialog (selector or editor) is open. Buttons and the F2/F3/F4/F8 keys reach the same
 * four actions: search, accept, edit and balance.
 */
package jalralio.seventas;

import com.digitalpersona.onetouch.DPFPGlobal;
import com.digitalpersona.onetouch.capture.DPFPCapture;
import com.digitalpersona.onetouch.capture.event.DPFPDataEvent;
import com.digitalpersona.onetouch.capture.event.DPFPDataListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.math.BigDecimal;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManagerFactory;
import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import jalralio.secliente.DSelCliente;
import jalralio.secliente.IClienteRP;
import jalralio.seclientecred.DCreditos;
import jalralio.secloud.PCloud;
import jalralio.selemento.ActionValidator;
import jalralio.selemento.ValidadorAcciones;
import jalralio.seperifericos.PPerifericos;
import jalralio.smodulos.comp.JPImg;
import jalralio.smodulos.controller.ClienteController;
import jalralio.smodulos.controller.MonederoController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Imagen;
import jalralio.smodulos.util.Propiedades;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

/**
 * DCliente.java
 *
 * Dialogo para mostrar los datos de un cliente
 */
public final class DCliente extends JDialog implements ActionListener{

        /**
         * Receives the customer in aceptar, and is asked for folio() there when mostrarFolio is
         * true. It is assigned only in the constructor.
         */
        private PVentas pVentas;
        /**
         * Current customer and the source of every "${cliente.*}" binding. Change it only through
         * setCliente so the bound fields refresh. It may be null, which blanks all the text
         * fields.
         */
        private Cliente cliente;
         /**
          * Its value equals the bean property name "cliente" that the binding expressions resolve
          * through getCliente. If the two differ, the bound fields stop updating.
          */
         public static final String PROP_CLIENTE = "cliente";
        /**
         * Factory handed to both controllers in the constructor and to every child dialog created
         * lazily below.
         */
        private EntityManagerFactory emf;
        /**
         * Selector dialog, built on the first buscarCliente call and reused on later calls.
         */
        private DSelCliente dSCli;
        /**
         * The controllers exist from field initialisation, but they receive the factory only in
         * the constructor body. No lookup runs before that.
         */
        private ClienteController clienteController = new ClienteController();
        private MonederoController monederoController = new MonederoController();
        /**
         * Replaced by every abrir call. When true, aceptar also calls pVentas.folio() after
         * handing over the customer.
         */
        boolean mostrarFolio = false;
        /**
         * Written fully qualified because it has the same simple name as this class. It is the
         * editing dialog from the secliente package, built once by editarCliente.
         */
        private jalralio.secliente.DCliente dCli;
        /**
         * Credit dialog, built on the first saldo call and reused afterwards.
         */
        private DCreditos dCred;
        /**
         * Decimal count passed to DCreditos.abrir. It stays 2 until abrir stores the caller's
         * value.
         */
        private int dec = 2;
        /**
         * Text of tfNum, bound in both directions. setCliente overwrites it with the numeric id.
         * For example, typing a clave that resolves to customer 15 leaves "15" in the box.
         */
        private String cliIdClave;
        public static final String PROP_CLIIDCLAVE = "cliIdClave";
        /**
         * Built during field initialisation, before the constructor body runs, so the constructor
         * can attach its listener. It is started and stopped only through iniciarCaptura and
         * detenerCaptura.
         */
        private final DPFPCapture capture = DPFPGlobal.getCaptureFactory().createCapture();
        /**
         * Value returned by PCloud.saldoMonedero for the current customer. It is null when there
         * is no customer, and tfMonedero then shows "-".
         */
        private BigDecimal monedero;
        public static final String PROP_MONEDERO = "monedero";

    /**
     * Constructor de la clase DCliente
     * @param parent
     * @param modal
     * @param pv
     * @param emf
     */
    public DCliente(Frame parent, boolean modal, PVentas pv, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        // Must run before every following line that uses jPImg, the title labels or bindingGroup,
        // because it creates all of them.
        initComponents();
        // Hides two members of the image panel so that only the picture shows in this dialog.
        jPImg.chbSel.setVisible(false);
        jPImg.pBar.setVisible(false);
        // One listener per dialog instance. Every sample the reader delivers triggers a
        // fingerprint lookup.
        capture.addDataListener(new DPFPDataListener() {

            @Override
            public void dataAcquired(final DPFPDataEvent evt) {
                // The capture callback may run outside the Swing event thread. invokeLater moves
                // the lookup, the message box and setCliente onto it.
                SwingUtilities.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        // Any exception from the beep is swallowed, so a failed beep never stops
                        // the lookup that follows.
                        try {
                            Toolkit.getDefaultToolkit().beep();
                        } catch (Exception e) {
                        }
                        // Asks the controller for the customer matching the captured sample. A
                        // null result means nothing matched, and the current customer stays as it
                        // was.
                        Cliente cli = clienteController.buscarCliente(evt.getSample(), 1);
                        if (cli == null) {
                            JOptionPane.showMessageDialog(DCliente.this, "La huella digital no se reconoce, intenta de nuevo.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                        } else {
                            // Clearing first forces the change to fire even when the same customer
                            // matches again. PropertyChangeSupport skips events whose old and new
                            // values are equal, so without this step the fields and photo might
                            // not reread.
                            setCliente(null);
                            setCliente(cli);
                        }
                    }
                });
            }
        });
        
        // Only the constructor gives the controllers their factory. Every lookup below depends on
        // this assignment.
        this.emf = emf;
        this.clienteController.setEntityManagerFactory(emf);
        this.monederoController.setEntityManagerFactory(emf);
        
        this.pVentas = pv;
        
        // Shortcuts send the command strings that actionPerformed compares, so the two must stay
        // identical.
        registrarShortcuts();
        
        // Replaces the fixed "R.F.C.:" label text with the singular value read from
        // Propiedades.properties, followed by a colon. Each of these two bindings is bound
        // individually because bindingGroup.bind() already ran inside initComponents. Each is then
        // added to the group.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, Propiedades.properties, 
                ELProperty.create("${RFC.singular}:"), lTitleRFC, BeanProperty.create("text"));
        binding.bind();
        bindingGroup.addBinding(binding);
        // Same treatment for the CURP title label, overriding the "C.U.R.P.:" text set in
        // initComponents.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, Propiedades.properties, 
                ELProperty.create("${CURP.singular}:"), lTitleCURP, BeanProperty.create("text"));
        binding.bind();
        bindingGroup.addBinding(binding);
        
        

    }

     /**
      * Does nothing when the global leerHuella flag is off or the reader is already running, so
      * repeated calls start it at most once. A failure is logged, and the dialog keeps working
      * without fingerprint input.
      */
     private void iniciarCaptura(){
        if (!PPerifericos.leerHuella)
            return;
        try {
            if (!capture.isStarted()) {
                capture.startCapture();
            }
        } catch (Exception ex) {
            Logger.getLogger(DCliente.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * Counterpart of iniciarCaptura: a no-op when the flag is off or capture is not running. It
     * runs when the dialog is hidden or closed, and before a child dialog opens.
     */
    private void detenerCaptura(){
         if (!PPerifericos.leerHuella)
            return;
        try {
            if (capture.isStarted()) {
                capture.stopCapture();
            }
        } catch (Exception ex) {
            Logger.getLogger(DCliente.class.getName()).log(Level.SEVERE, null, ex);
        }
    }
    
    /**
     * WHEN_IN_FOCUSED_WINDOW makes each key work whichever component in the dialog has focus,
     * including tfNum. The keys match the button labels: F2 search, F4 edit, F3 accept, F8
     * balance.
     */
    private void registrarShortcuts(){
        JRootPane rp = getRootPane();
        rp.registerKeyboardAction(this, "Buscar", KeyStroke.getKeyStroke(KeyEvent.VK_F2, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        rp.registerKeyboardAction(this, "Editar", KeyStroke.getKeyStroke(KeyEvent.VK_F4, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        rp.registerKeyboardAction(this, "Aceptar", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
        rp.registerKeyboardAction(this, "Saldo", KeyStroke.getKeyStroke(KeyEvent.VK_F8, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    /**
     * Enlace con el evento botón de acción
     * @param e
     */
        @Override
    public void actionPerformed(ActionEvent e) {
        // Only the root-pane shortcuts use this dialog as their listener; the buttons have their
        // own anonymous listeners. A command matching none of the four strings does nothing.
        String cmd = e.getActionCommand();
        if(cmd.equals("Buscar")){
            buscarCliente();
        }else if(cmd.equals("Aceptar")){
            aceptar();
        }else if(cmd.equals("Editar")){
            editarCliente();
        }else if(cmd.equals("Saldo")){
            saldo();
        }
    }

    /**
     * Obtiene el cliente seleccionado
     * @return cliente seleccionado
     */
    public Cliente getCliente() {
        return cliente;
    }

    /**
     * Establece el cliente seleccionado
     * @param cliente seleccionado
     */
    public void setCliente(Cliente cliente) {
        Cliente oldCliente = this.cliente;
        this.cliente = cliente;
        // Fires before cliIdClave and monedero are updated. Listeners of "cliente" therefore see
        // the new customer while those two still hold the old values.
        firePropertyChange(PROP_CLIENTE, oldCliente, cliente);
        // Null empties the number box, the photo and the wallet. The bound text fields fall back
        // to "" because "${cliente.x}" becomes unreadable when cliente is null.
        if(cliente == null){
            setCliIdClave("");
            jPImg.setImagen(null);
            setMonedero(null);
        }else{
            // Concatenating with "" turns the id into text; id 7 becomes "7".
            setCliIdClave(cliente.getCliId() + "");
            // The picture is set only when the customer has a photo. The null branch above is the
            // one that clears it.
            if(cliente.getFoto() != null){
                jPImg.setImagen(new Imagen(null, cliente.getFoto(), true));
            }
            // The wallet balance is fetched again on every change to a non-null customer.
            setMonedero(PCloud.saldoMonedero(cliente));
        }
    }

    /**
     * Muestra la ventana para seleccionar el cliente
     */
    public void buscarCliente(){
        if(dSCli == null){
            // The selector's callback, c -> setCliente(c), fills this dialog whenever the selector
            // reports a customer.
            dSCli = new DSelCliente((Frame) getParent(), true, emf, c -> setCliente(c), true);
        }
        // Capture is paused so this dialog doesn't handle samples while the selector is in use. It
        // restarts after abrir returns.
        detenerCaptura();
        dSCli.abrir();
        iniciarCaptura();
    }

    /**
     * Busca al cliente por su ID o su clave
     */
    public void buscarClienteId(){
        // The text is tried first as a numeric id. Non-numeric text makes parseInt throw, and the
        // catch retries it as a clave. For example, "42" goes to find(42) and "A-42" goes to
        // buscarClienteClave.
        try{
            int id = Integer.parseInt(tfNum.getText().trim());
            Cliente c = clienteController.find(id);
            // A status of -1 stops here with a message, and the current customer is left
            // unchanged.
            if(c.getStatus() == -1){
                JOptionPane.showMessageDialog(DCliente.this, "El cliente con el número " + id + " está eliminado", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            if(c == null){
                buscarClienteClave();
            }else{
                // Same clear-then-set refresh as the fingerprint path. Focus then moves to the
                // Aceptar button.
                setCliente(null);
                setCliente(c);
                bAceptar.requestFocusInWindow();
            }
        }catch (Exception e) {
            // Any exception in the id path, including the parse failure, falls through to the
            // clave lookup.
            buscarClienteClave();
        }
    }

    /**
     * Busca al cliente por clave
     */
    private void buscarClienteClave(){
        try{
        // The clave is the trimmed box text, used as is.
        String cla = tfNum.getText().trim();

        Cliente c = clienteController.buscarCliente(cla);
        // Not found: a message is shown and focus goes back to tfNum for another attempt. The
        // current customer is left unchanged.
        if(c == null){
            JOptionPane.showMessageDialog(getParent(), "El cliente con con el número/clave " + cla + " no existe", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            tfNum.requestFocusInWindow();
        }else{
            setCliente(null);
            setCliente(c);
            bAceptar.requestFocusInWindow();
        }
        }catch (Exception e) {
            // Any exception during the clave lookup is reported with a generic not-found message
            // instead of propagating.
            JOptionPane.showMessageDialog(getParent(), "Cliente no encotrado", "Mensaje", JOptionPane.ERROR_MESSAGE);
            tfNum.requestFocusInWindow();
        }
    }

    /**
     * Muestra la ventana para ver los datos del cliente
     * @param c
     * @param mostrarFolio
     * @param dec
     */
    public void abrir(Cliente c, boolean mostrarFolio, int dec){
        // Both values are overwritten on every opening, so a later aceptar or saldo uses this
        // call's values.
        this.dec = dec;
        this.mostrarFolio = mostrarFolio;
        setCliente(null);
        // Reloads the passed customer by id, so the dialog shows what the controller returns
        // rather than the caller's instance. c must not be null.
        setCliente(clienteController.find(c.getCliId()));
        tfNum.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        // For a dialog built as modal, this call returns only after the dialog is hidden again.
        setVisible(true);
    }

    /**
     * Establece en el cliente seleccionado
     */
    public void aceptar(){
        // Checks by id that the customer still exists before accepting. The object later handed to
        // pVentas is the one already shown, not c.
        Cliente c = clienteController.find(cliente.getCliId());
        if(c == null){
            JOptionPane.showMessageDialog(this, "El cliente con el número " + cliente.getCliId() + " no existe, selecciona un cliente", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            tfNum.requestFocusInWindow();
            return;
        }
        // Hiding fires componentHidden, which stops the reader before control passes to pVentas.
        setVisible(false);
        // Null first, then the customer: the same order this class uses so that a repeated value
        // still produces a change.
        pVentas.setCliente(null);
        pVentas.setCliente(cliente);
        // The flag comes from the last abrir call.
        if(mostrarFolio){
            pVentas.folio();
        }
    }

    /**
     * Muestra la ventana para editar los datos del cliente
     */
    @ActionValidator(clazz = "jalralio.secliente.PClientes", action = "editar", message = "No tienes permisos para editar clientes")
    public void editarCliente(){
        // The permission check runs first, and a refusal ends the method. The literal is this
        // method's own name.
        if (!ValidadorAcciones.permitido(this, "editarCliente")) return;
        // Customer id 1 is refused with a message before any editor is built.
        if(cliente.getCliId() == 1){
            JOptionPane.showMessageDialog(this, "No puedes editar cliente (público en general) desde aquí", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        if(dCli == null){
            // The editor is built once and shares this dialog's controller. setClienteRP pushes
            // the customer it reports back in with clear-then-set; its movHis argument and the
            // page callback are ignored.
            dCli = new jalralio.secliente.DCliente((Frame)getParent(), true, emf, clienteController, new IClienteRP() {

                @Override
                public void setClienteRP(Cliente c, int movHis) {
                    setCliente(null);
                    setCliente(c);
                }

                @Override
                public void setPaginaSeleccionada(int pag) {
                }

            });
        }
        // Capture is paused while the editor is open and resumed after editar returns.
        detenerCaptura();
        dCli.editar(cliente, 0);
        iniciarCaptura();
    }

    /**
     * Muestra el saldo del cliente
     */
    @ActionValidator(clazz = "jalralio.seventas.PVentas", action = "abonar", message = "No tienes permisos para ver saldos y aplicar abonos a clientes")
    public void saldo(){
        // Same permission gate, keyed by this method's name.
        if (!ValidadorAcciones.permitido(this, "saldo")) return;
        if(dCred == null){
            // The credit dialog is built once and reused on later calls.
            dCred = new DCreditos((Frame) getParent(), true, emf, null);
        }
        // Opens for the current customer with the decimal count from the last abrir, or 2 if abrir
        // was never called.
        dCred.abrir(cliente, false, false, dec);
    }

    /**
     * Obtiene el monedero electrónico
     * @return 
     */
    public BigDecimal getMonedero() {
        return monedero;
    }

    /**
     * Estable el monedero electrónico
     * @param monedero 
     */
    public void setMonedero(BigDecimal monedero) {
        BigDecimal oldMonedero = this.monedero;
        this.monedero = monedero;
        // The change event makes the tfMonedero binding reread. Null shows as "-".
        firePropertyChange(PROP_MONEDERO, oldMonedero, monedero);
    }

    /**
     * Obtiene el clave o Identificador del cliente
     * @return
     */
    public String getCliIdClave() {
        return cliIdClave;
    }

    /**
     * Establece el clave o Identificador del cliente
     * @param cliIdClave
     */
    public void setCliIdClave(String cliIdClave) {
        String oldCliIdClave = this.cliIdClave;
        this.cliIdClave = cliIdClave;
        // The change event updates tfNum. Because that binding is READ_WRITE, text typed into
        // tfNum is also written back here.
        firePropertyChange(PROP_CLIIDCLAVE, oldCliIdClave, cliIdClave);
    }

    
    /**
     * Builds every component, attaches one binding per displayed value, lays out the panel and
     * binds the group. All data fields are non-editable with a grey background; only tfNum accepts
     * input.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // The group is created before any component so each binding can be added as its component
        // is configured. None of them is active until bindingGroup.bind() near the end.
        bindingGroup = new BindingGroup();

        pCont = new JPanel();
        jPanel2 = new JPanel();
        lBuscar3 = new JLabel();
        tfNum = new JTextField();
        bBuscar = new JButton();
        jSeparator1 = new JSeparator();
        jLabel2 = new JLabel();
        tfNom = new JTextField();
        tfRfc = new JTextField();
        lTitleRFC = new JLabel();
        lTitleCURP = new JLabel();
        tfCurp = new JTextField();
        jLabel9 = new JLabel();
        tfRep = new JTextField();
        jSeparator2 = new JSeparator();
        jLabel7 = new JLabel();
        tfDom = new JTextField();
        jLabel10 = new JLabel();
        tfCiu = new JTextField();
        jLabel11 = new JLabel();
        tfEst = new JTextField();
        jLabel12 = new JLabel();
        tfPais = new JTextField();
        jLabel13 = new JLabel();
        tfCol = new JTextField();
        jLabel14 = new JLabel();
        tfCodPos = new JTextField();
        jSeparator3 = new JSeparator();
        jLabel17 = new JLabel();
        tfPre = new JTextField();
        jLabel18 = new JLabel();
        tfCre = new JTextField();
        tfDCre = new JTextField();
        jLabel19 = new JLabel();
        bAceptar = new JButton();
        bBuscar1 = new JButton();
        tfExt = new JTextField();
        jLabel25 = new JLabel();
        tfInt = new JTextField();
        jLabel26 = new JLabel();
        jLabel20 = new JLabel();
        tfLoc = new JTextField();
        jLabel21 = new JLabel();
        tfMail = new JTextField();
        jLabel22 = new JLabel();
        tfCom = new JTextField();
        jLabel23 = new JLabel();
        tfTel = new JTextField();
        jLabel24 = new JLabel();
        tfCel = new JTextField();
        bSaldo = new JButton();
        jSeparator4 = new JSeparator();
        jCheckBox1 = new JCheckBox();
        jLabel27 = new JLabel();
        tfCla = new JTextField();
        jCheckBox2 = new JCheckBox();
        jPImg = new JPImg();
        jLabel1 = new JLabel();
        jLabel28 = new JLabel();
        tfMonedero = new JTextField();

        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cliente");
        setResizable(false);
        // Shown starts the reader and hidden stops it, so the reader runs only while the dialog is
        // visible.
        addComponentListener(new ComponentAdapter() {
            public void componentShown(ComponentEvent evt) {
                formComponentShown(evt);
            }
            public void componentHidden(ComponentEvent evt) {
                formComponentHidden(evt);
            }
        });
        // The dialog is disposed on close (DISPOSE_ON_CLOSE). This listener stops the reader on
        // that path as well.
        addWindowListener(new WindowAdapter() {
            public void windowClosed(WindowEvent evt) {
                formWindowClosed(evt);
            }
        });

        pCont.setBackground(new Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lBuscar3.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar3.setForeground(new Color(0, 0, 102));
        lBuscar3.setHorizontalAlignment(SwingConstants.LEFT);
        lBuscar3.setText("No. de Cli / Clave:");
        lBuscar3.setName("lBuscar3"); // NOI18N

        tfNum.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfNum.setName("tfNum"); // NOI18N
        // Two-way link between cliIdClave and the box text. Null or unreadable values show as an
        // empty box.
        Binding binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliIdClave}"), tfNum, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        // Pressing Enter in the box runs buscarClienteId with its current text.
        tfNum.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfNumActionPerformed(evt);
            }
        });
        tfNum.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfNumfocusGained(evt);
            }
        });

        bBuscar.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        bBuscar.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/search16.png"))); // NOI18N
        bBuscar.setText("Buscar (F2)");
        bBuscar.setToolTipText("Buscar Cliente");
        bBuscar.setName("bBuscar"); // NOI18N
        bBuscar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bBuscarActionPerformed(evt);
            }
        });

        jSeparator1.setName("jSeparator1"); // NOI18N

        jLabel2.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel2.setText("Nombre:");
        jLabel2.setName("jLabel2"); // NOI18N

        tfNom.setEditable(false);
        tfNom.setBackground(new Color(235, 235, 235));
        tfNom.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfNom.setName("tfNom"); // NOI18N
        // Each grey field is bound to one property of cliente. "" covers both a null property
        // value and the case where cliente itself is null.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.nombre}"), tfNom, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        tfRfc.setEditable(false);
        tfRfc.setBackground(new Color(235, 235, 235));
        tfRfc.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfRfc.setName("tfRfc"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.rfc}"), tfRfc, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        lTitleRFC.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        lTitleRFC.setText("R.F.C.:");
        lTitleRFC.setName("lTitleRFC"); // NOI18N

        lTitleCURP.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        lTitleCURP.setText("C.U.R.P.:");
        lTitleCURP.setName("lTitleCURP"); // NOI18N

        tfCurp.setEditable(false);
        tfCurp.setBackground(new Color(235, 235, 235));
        tfCurp.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfCurp.setName("tfCurp"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.curp}"), tfCurp, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel9.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel9.setText("Representante:");
        jLabel9.setName("jLabel9"); // NOI18N

        tfRep.setEditable(false);
        tfRep.setBackground(new Color(235, 235, 235));
        tfRep.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfRep.setName("tfRep"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.representante}"), tfRep, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jSeparator2.setName("jSeparator2"); // NOI18N

        jLabel7.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel7.setText("Domicilio:");
        jLabel7.setName("jLabel7"); // NOI18N

        tfDom.setEditable(false);
        tfDom.setBackground(new Color(235, 235, 235));
        tfDom.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfDom.setName("tfDom"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.domicilio}"), tfDom, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel10.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel10.setText("Municipio:");
        jLabel10.setName("jLabel10"); // NOI18N

        tfCiu.setEditable(false);
        tfCiu.setBackground(new Color(235, 235, 235));
        tfCiu.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfCiu.setName("tfCiu"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.ciudad}"), tfCiu, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel11.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel11.setText("Estado:");
        jLabel11.setName("jLabel11"); // NOI18N

        tfEst.setEditable(false);
        tfEst.setBackground(new Color(235, 235, 235));
        tfEst.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfEst.setName("tfEst"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.estado}"), tfEst, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel12.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel12.setText("País:");
        jLabel12.setName("jLabel12"); // NOI18N

        tfPais.setEditable(false);
        tfPais.setBackground(new Color(235, 235, 235));
        tfPais.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfPais.setName("tfPais"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.pais}"), tfPais, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel13.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel13.setText("Colonia:");
        jLabel13.setName("jLabel13"); // NOI18N

        tfCol.setEditable(false);
        tfCol.setBackground(new Color(235, 235, 235));
        tfCol.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfCol.setName("tfCol"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.colonia}"), tfCol, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel14.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel14.setText("Código Postal:");
        jLabel14.setName("jLabel14"); // NOI18N

        tfCodPos.setEditable(false);
        tfCodPos.setBackground(new Color(235, 235, 235));
        tfCodPos.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfCodPos.setName("tfCodPos"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.codigoPostal}"), tfCodPos, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jSeparator3.setName("jSeparator3"); // NOI18N

        jLabel17.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel17.setText("No. de Precio:");
        jLabel17.setName("jLabel17"); // NOI18N

        tfPre.setEditable(false);
        tfPre.setBackground(new Color(235, 235, 235));
        tfPre.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfPre.setName("tfPre"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.precio}"), tfPre, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel18.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel18.setText("Límite Crédito:");
        jLabel18.setName("jLabel18"); // NOI18N

        tfCre.setEditable(false);
        tfCre.setBackground(new Color(235, 235, 235));
        tfCre.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfCre.setName("tfCre"); // NOI18N
        // The credit limit, like every other bound value, is shown through the binding's default
        // conversion to text.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.limite}"), tfCre, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        tfDCre.setEditable(false);
        tfDCre.setBackground(new Color(235, 235, 235));
        tfDCre.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfDCre.setName("tfDCre"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.diasCredito}"), tfDCre, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel19.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel19.setText("Días Crédito:");
        jLabel19.setName("jLabel19"); // NOI18N

        bAceptar.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        bAceptar.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/select16.png"))); // NOI18N
        bAceptar.setText("Aceptar (F3)");
        bAceptar.setToolTipText("Aceptar");
        bAceptar.setName("bAceptar"); // NOI18N
        bAceptar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bAceptarActionPerformed(evt);
            }
        });

        bBuscar1.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        bBuscar1.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/edit16.png"))); // NOI18N
        bBuscar1.setText("Editar (F4)");
        bBuscar1.setToolTipText("Editar Cliente");
        bBuscar1.setName("bBuscar1"); // NOI18N
        bBuscar1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bBuscar1ActionPerformed(evt);
            }
        });

        tfExt.setEditable(false);
        tfExt.setBackground(new Color(235, 235, 235));
        tfExt.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfExt.setName("tfExt"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.noExt}"), tfExt, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel25.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel25.setText("No. Ext:");
        jLabel25.setName("jLabel25"); // NOI18N

        tfInt.setEditable(false);
        tfInt.setBackground(new Color(235, 235, 235));
        tfInt.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfInt.setName("tfInt"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.noInt}"), tfInt, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel26.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel26.setText("No. Int:");
        jLabel26.setName("jLabel26"); // NOI18N

        jLabel20.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel20.setText("Localidad:");
        jLabel20.setName("jLabel20"); // NOI18N

        tfLoc.setEditable(false);
        tfLoc.setBackground(new Color(235, 235, 235));
        // setColumns only sets the preferred width. The layout below gives tfLoc a minimum width
        // of 1 and lets it grow.
        tfLoc.setColumns(120);
        tfLoc.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfLoc.setName("tfLoc"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.localidad}"), tfLoc, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel21.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel21.setText("eMail(s):");
        jLabel21.setName("jLabel21"); // NOI18N

        tfMail.setEditable(false);
        tfMail.setBackground(new Color(235, 235, 235));
        // The large column count is overridden by the layout, which sizes tfMail between 1 and the
        // available width.
        tfMail.setColumns(255);
        tfMail.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfMail.setName("tfMail"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.mail}"), tfMail, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel22.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel22.setText("Coment.:");
        jLabel22.setName("jLabel22"); // NOI18N

        tfCom.setEditable(false);
        tfCom.setBackground(new Color(235, 235, 235));
        tfCom.setColumns(255);
        tfCom.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfCom.setName("tfCom"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.comentario}"), tfCom, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel23.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel23.setText("Teléfono:");
        jLabel23.setName("jLabel23"); // NOI18N

        tfTel.setEditable(false);
        tfTel.setBackground(new Color(235, 235, 235));
        // tfTel is then fixed at 255 pixels wide by the horizontal layout.
        tfTel.setColumns(45);
        tfTel.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfTel.setName("tfTel"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.telefono}"), tfTel, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jLabel24.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel24.setText("Celular:");
        jLabel24.setName("jLabel24"); // NOI18N

        tfCel.setEditable(false);
        tfCel.setBackground(new Color(235, 235, 235));
        tfCel.setColumns(45);
        tfCel.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfCel.setName("tfCel"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.celular}"), tfCel, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        bSaldo.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        bSaldo.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/credit16.png"))); // NOI18N
        bSaldo.setText("Saldo (F8)");
        bSaldo.setToolTipText("Saldo del Cliente");
        bSaldo.setName("bSaldo"); // NOI18N
        bSaldo.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bSaldoActionPerformed(evt);
            }
        });

        jSeparator4.setName("jSeparator4"); // NOI18N

        jCheckBox1.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jCheckBox1.setForeground(new Color(0, 0, 102));
        jCheckBox1.setText("Aplican Retenciones de Impuestos al Cliente");
        // Disabled and not focusable, so the box only reflects cliente.retener through its
        // "selected" binding and can't be toggled.
        jCheckBox1.setEnabled(false);
        jCheckBox1.setFocusable(false);
        jCheckBox1.setName("jCheckBox1"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.retener}"), jCheckBox1, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        jLabel27.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel27.setText("Clave:");
        jLabel27.setName("jLabel27"); // NOI18N

        tfCla.setEditable(false);
        tfCla.setBackground(new Color(235, 235, 235));
        tfCla.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfCla.setForeground(new Color(0, 0, 102));
        tfCla.setName("tfCla"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.clave}"), tfCla, BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        jCheckBox2.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jCheckBox2.setForeground(new Color(0, 0, 102));
        jCheckBox2.setText("Desglosar I.E.P.S. al Cliente");
        // Same display-only setup, bound to cliente.desglosarIEPS.
        jCheckBox2.setEnabled(false);
        jCheckBox2.setFocusable(false);
        jCheckBox2.setName("jCheckBox2"); // NOI18N
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${cliente.desglosarIEPS}"), jCheckBox2, BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        jPImg.setName("jPImg"); // NOI18N
        // 71 by 103 matches the fixed width in the horizontal group and the fixed height in the
        // vertical group.
        jPImg.setPreferredSize(new Dimension(71, 103));

        jLabel1.setFont(new Font("Lucida Sans", 0, 12)); // NOI18N
        jLabel1.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel1.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/huellaA50.png"))); // NOI18N
        jLabel1.setToolTipText("");
        jLabel1.setName("jLabel1"); // NOI18N

        jLabel28.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel28.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/monedero16.png"))); // NOI18N
        jLabel28.setText("Monedero Electrónico:");
        jLabel28.setName("jLabel28"); // NOI18N

        tfMonedero.setEditable(false);
        tfMonedero.setBackground(new Color(235, 235, 235));
        tfMonedero.setFont(new Font("Lucida Sans", 1, 12)); // NOI18N
        tfMonedero.setHorizontalAlignment(SwingConstants.RIGHT);
        tfMonedero.setName("tfMonedero"); // NOI18N
        // The wallet field shows "-" instead of an empty string when monedero is null or
        // unreadable.
        binding = Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${monedero}"), tfMonedero, BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        // Horizontally there are these parts: the search row, the separators, the price and credit
        // row with Aceptar beneath the credit fields, the label column next to the address fields,
        // the name block beside the photo, and the checkbox and clave row with the icon label
        // pushed to the right edge.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addComponent(lBuscar3)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(tfNum)
                        .addGap(18, 18, 18)
                        .addComponent(bBuscar)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(bBuscar1))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jSeparator1))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(jSeparator4))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(jSeparator3)
                            .addGroup(jPanel2Layout.createSequentialGroup()
                                .addComponent(jLabel17)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(tfPre, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addComponent(jLabel18)
                                .addPreferredGap(ComponentPlacement.RELATED)
                                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                    .addComponent(bAceptar)
                                    .addGroup(jPanel2Layout.createSequentialGroup()
                                        .addComponent(tfCre, GroupLayout.PREFERRED_SIZE, 116, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(jLabel19)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(tfDCre, GroupLayout.PREFERRED_SIZE, 83, GroupLayout.PREFERRED_SIZE)
                                        .addPreferredGap(ComponentPlacement.RELATED)
                                        .addComponent(bSaldo)))
                                .addGap(0, 0, Short.MAX_VALUE))))
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel13)
                                .addComponent(jLabel20)
                                .addComponent(jLabel11)
                                .addComponent(jLabel23)
                                .addComponent(jLabel21)))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addGap(6, 6, 6)
                            .addComponent(jLabel7))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addGap(6, 6, 6)
                            .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(lTitleRFC)
                                .addComponent(jLabel2)
                                .addComponent(lTitleCURP)))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addGap(6, 6, 6)
                            .addComponent(jLabel22)))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addComponent(tfCom, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(tfDom)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel25)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(tfExt, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel26)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(tfInt, GroupLayout.PREFERRED_SIZE, 68, GroupLayout.PREFERRED_SIZE))
                        .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                            .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING, false)
                                .addComponent(tfCol)
                                .addComponent(tfLoc, 0, 1, Short.MAX_VALUE)
                                .addComponent(tfEst)
                                .addComponent(tfTel, GroupLayout.PREFERRED_SIZE, 255, GroupLayout.PREFERRED_SIZE))
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jLabel24, Alignment.TRAILING)
                                .addComponent(jLabel14, Alignment.TRAILING)
                                .addComponent(jLabel12, Alignment.TRAILING)
                                .addComponent(jLabel10, Alignment.TRAILING))
                            .addGap(6, 6, 6)
                            .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(tfCodPos)
                                .addComponent(tfCiu)
                                .addComponent(tfPais)
                                .addComponent(tfCel, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)))
                        .addComponent(tfCurp)
                        .addComponent(tfMail, GroupLayout.PREFERRED_SIZE, 1, Short.MAX_VALUE)))
                .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addGap(6, 6, 6)
                            .addComponent(jLabel9)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(tfRep))
                        .addGroup(Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(jSeparator2))
                        .addGroup(Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                            .addGap(75, 75, 75)
                            .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(tfRfc)
                                .addComponent(tfNom))))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jPImg, GroupLayout.PREFERRED_SIZE, 71, GroupLayout.PREFERRED_SIZE))
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addContainerGap()
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(jCheckBox1)
                            .addGap(18, 18, 18)
                            .addComponent(jCheckBox2))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addComponent(jLabel27)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(tfCla, GroupLayout.PREFERRED_SIZE, 292, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(jLabel28)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(tfMonedero, GroupLayout.PREFERRED_SIZE, 93, GroupLayout.PREFERRED_SIZE)))
                    .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jLabel1)))
                .addContainerGap())
        );
        // Vertically, top to bottom: search row, representative, name and RFC (beside the
        // 103-pixel photo), CURP, address rows, phones, mail, comment, the checkbox and clave
        // block, the price row and the Aceptar button.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lBuscar3)
                    .addComponent(tfNum)
                    .addComponent(bBuscar)
                    .addComponent(bBuscar1))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(tfRep, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel9))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(jSeparator2, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(tfNom, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel2))
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(tfRfc, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(lTitleRFC)))
                    .addComponent(jPImg, GroupLayout.PREFERRED_SIZE, 103, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(lTitleCURP)
                    .addComponent(tfCurp, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(tfDom, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel7))
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel25)
                        .addComponent(tfExt, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                        .addComponent(jLabel26)
                        .addComponent(tfInt, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.CENTER)
                    .addComponent(jLabel13)
                    .addComponent(tfCol, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel14)
                    .addComponent(tfCodPos, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel20)
                    .addComponent(tfCiu, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel10)
                    .addComponent(tfLoc, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel11)
                        .addComponent(jLabel12)
                        .addComponent(tfEst, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addComponent(tfPais, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.TRAILING)
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                        .addComponent(jLabel23)
                        .addComponent(jLabel24)
                        .addComponent(tfTel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                    .addComponent(tfCel, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(tfMail, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel21))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(tfCom, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel22))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jSeparator4, GroupLayout.PREFERRED_SIZE, 4, GroupLayout.PREFERRED_SIZE)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING, false)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jCheckBox2)
                            .addComponent(jCheckBox1))
                        .addPreferredGap(ComponentPlacement.RELATED, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                            .addComponent(jLabel27)
                            .addComponent(tfCla, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                            .addComponent(jLabel28)
                            .addComponent(tfMonedero, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(2, 2, 2)
                        .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 53, GroupLayout.PREFERRED_SIZE)))
                .addGap(8, 8, 8)
                .addComponent(jSeparator3, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(jLabel17)
                    .addComponent(tfPre, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel18)
                    .addComponent(tfCre, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(jLabel19)
                    .addComponent(tfDCre, GroupLayout.PREFERRED_SIZE, -1, GroupLayout.PREFERRED_SIZE)
                    .addComponent(bSaldo))
                .addGap(10, 10, 10)
                .addComponent(bAceptar)
                .addContainerGap())
        );

        // pCont wraps jPanel2 with standard container gaps. Horizontally it lets jPanel2 stretch;
        // vertically it keeps its preferred height.
        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The content pane stretches pCont in both directions.
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Binds every grouped binding at once, after all components exist. The constructor binds
        // two more after this point.
        bindingGroup.bind();

        // Packs the dialog to its preferred size, which stays fixed because the dialog is not
        // resizable.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void tfNumActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tfNumActionPerformed
        // Enter in the number box runs the id lookup, which falls back to the clave lookup.
        buscarClienteId();
    }//GEN-LAST:event_tfNumActionPerformed

    private void bBuscarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bBuscarActionPerformed
        // Same action as the F2 shortcut.
        buscarCliente();
    }//GEN-LAST:event_bBuscarActionPerformed

    private void bAceptarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bAceptarActionPerformed
        // Same action as the F3 shortcut.
        aceptar();
    }//GEN-LAST:event_bAceptarActionPerformed

    private void bBuscar1ActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bBuscar1ActionPerformed
        // bBuscar1 is the Editar (F4) button, so it runs the edit action.
        editarCliente();
    }//GEN-LAST:event_bBuscar1ActionPerformed

    private void bSaldoActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bSaldoActionPerformed
        // Same action as the F8 shortcut.
        saldo();
    }//GEN-LAST:event_bSaldoActionPerformed

    private void tfNumfocusGained(FocusEvent evt) {//GEN-FIRST:event_tfNumfocusGained
        // Delegates the focus-gained event of the number box to Focus.gainFocus.
        Focus.gainFocus(evt);
    }//GEN-LAST:event_tfNumfocusGained

    private void formComponentShown(ComponentEvent evt) {//GEN-FIRST:event_formComponentShown
        // Starts the reader each time the dialog becomes visible.
        iniciarCaptura();
    }//GEN-LAST:event_formComponentShown

    private void formWindowClosed(WindowEvent evt) {//GEN-FIRST:event_formWindowClosed
        // Stops the reader when the disposed window reports it has closed.
        detenerCaptura();
    }//GEN-LAST:event_formWindowClosed

    private void formComponentHidden(ComponentEvent evt) {//GEN-FIRST:event_formComponentHidden
        // Stops the reader when the dialog is hidden, for example by aceptar.
        detenerCaptura();
    }//GEN-LAST:event_formComponentHidden



    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton bAceptar;
    private JButton bBuscar;
    /**
     * Labelled "Editar (F4)" despite its name. It triggers editarCliente.
     */
    private JButton bBuscar1;
    private JButton bSaldo;
    private JCheckBox jCheckBox1;
    private JCheckBox jCheckBox2;
    /**
     * Icon-only label placed to the right of the clave and checkbox rows.
     */
    private JLabel jLabel1;
    private JLabel jLabel10;
    private JLabel jLabel11;
    private JLabel jLabel12;
    private JLabel jLabel13;
    private JLabel jLabel14;
    private JLabel jLabel17;
    private JLabel jLabel18;
    private JLabel jLabel19;
    private JLabel jLabel2;
    private JLabel jLabel20;
    private JLabel jLabel21;
    private JLabel jLabel22;
    private JLabel jLabel23;
    private JLabel jLabel24;
    private JLabel jLabel25;
    private JLabel jLabel26;
    private JLabel jLabel27;
    private JLabel jLabel28;
    private JLabel jLabel7;
    private JLabel jLabel9;
    /**
     * Picture panel sized 71 by 103. setCliente gives it the customer's photo or clears it with
     * null.
     */
    private JPImg jPImg;
    private JPanel jPanel2;
    private JSeparator jSeparator1;
    private JSeparator jSeparator2;
    private JSeparator jSeparator3;
    private JSeparator jSeparator4;
    private JLabel lBuscar3;
    private JLabel lTitleCURP;
    private JLabel lTitleRFC;
    private JPanel pCont;
    private JTextField tfCel;
    private JTextField tfCiu;
    private JTextField tfCla;
    private JTextField tfCodPos;
    private JTextField tfCol;
    private JTextField tfCom;
    private JTextField tfCre;
    private JTextField tfCurp;
    private JTextField tfDCre;
    private JTextField tfDom;
    private JTextField tfEst;
    private JTextField tfExt;
    private JTextField tfInt;
    private JTextField tfLoc;
    private JTextField tfMail;
    private JTextField tfMonedero;
    private JTextField tfNom;
    /**
     * The only editable text field. Its text is bound in both directions to cliIdClave.
     */
    private JTextField tfNum;
    private JTextField tfPais;
    private JTextField tfPre;
    private JTextField tfRep;
    private JTextField tfRfc;
    private JTextField tfTel;
    /**
     * Holds every binding made in initComponents plus the two title-label bindings added in the
     * constructor.
     */
    private BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

    
}
