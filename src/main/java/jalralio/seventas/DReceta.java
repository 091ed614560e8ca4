/*
 * Collects a prescription's folio, its retained flag and the prescribing doctor's data in a Swing
 * dialog, and hands the filled Receta back to the caller. showDialog builds the dialog, gives both
 * controllers the EntityManagerFactory, seeds a blank Receta and Prescribe through setters whose
 * property-change events drive the Beans Binding links to the text fields, shows the next internal
 * folio and then displays the dialog. The cédula field searches stored Prescribe records, and
 * picking one swaps the whole Prescribe so every bound field refills. Pressing Aceptar runs
 * aceptar, which trims and checks the data, persists a new Prescribe when needed, attaches it to
 * the Receta and disposes the dialog. showDialog then returns that Receta, or null when no
 * Prescribe was attached.
 */
package jalralio.seventas;

import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JOptionPane;

import jalralio.smodulos.controller.PrescribeController;
import jalralio.smodulos.controller.RecetaController;
import jalralio.smodulos.jpa.Prescribe;
import jalralio.smodulos.jpa.Receta;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import jalralio.sutil.event.SelectEvent;

/**
 * Holds two bound beans, receta and prescribe, whose nested properties the text fields and the
 * check box edit directly. The EL paths start at this dialog, so the fields follow whichever
 * object the setters currently hold rather than one fixed instance.
 */
public final class DReceta extends javax.swing.JDialog {

    /**
     * The Receta being edited through this dialog.
     * <p>
     * The default initializer sets this value to {@code null}.
     */
    private Receta receta;
    /**
     * Property name fired by setReceta; it must match the first segment of the "${receta...}"
     * binding expressions, or the folio field and check box would not refresh when a new Receta is
     * set.
     */
    public static final String PROP_RECETA = "receta";
    /**
     * The Prescribe (doctor) data being edited through this dialog; this value
     * can be accessed and modified by means of the {@link #getPrescribe() }
     * and {@link #setPrescribe(Prescribe)} methods, respectively.
     */
    private Prescribe prescribe;
    /**
     * Property name fired by setPrescribe; it matches the "${prescribe...}" binding expressions,
     * so every doctor field reloads when the Prescribe object is replaced.
     */
    public static final String PROP_PRESCRIBE = "prescribe";
    /**
     * An Entity Controller object for Prescribe objects.
     */
    private PrescribeController prescribeController = new PrescribeController();
    /**
     * An Entity Controller object for Receta objects.
     */
    private RecetaController recetaController = new RecetaController();
    /**
     * This dialog's Entity Manager, supplied by the caller of showDialog.
     */
    private EntityManager em = null;


    /**
     * Show a Receta dialog (centered relative to parent) and return the
     * Receta referenced by {@link #getReceta()} once the dialog is closed.
     *
     * @param parent - the <code>Frame</code> relative to which
     *          this dialog must be centered.
     * @param modal - Indicates whether the dialog is modal.
     * @param emf - An instance of this application's EntityManagerFactory.
     * @param em - An instance of this application's EntityManager.
     * @return The Receta entered by the user. If returned value is <b>null</b> it
     *          means the dialog was closed before successfully
     *          entering the doctor's data.
     */
    public static Receta showDialog(java.awt.Frame parent,
                                    boolean modal,
                                    EntityManagerFactory emf,
                                    EntityManager em) {
        // The constructor runs initComponents and binds the fields while receta and prescribe are
        // still null, so every field starts out empty through the bindings' unreadable-value
        // setting.
        DReceta dRec = new DReceta(parent,modal);
        // Kept for aceptar, which passes this EntityManager to prescribeController.crear when it
        // stores a new Prescribe.
        dRec.em = em;
        // Both factories are assigned before getNextFolio runs below and before the user can type
        // in the search field, since both paths go through these controllers.
        dRec.prescribeController.setEntityManagerFactory(emf);
        dRec.recetaController.setEntityManagerFactory(emf);
        // Firing the receta property change here makes the folio field and the Retenida check box
        // read from this blank Receta instead of showing empty values for a null one.
        dRec.setReceta(new Receta(null, "", false));
        // Gives the doctor fields a fresh object to write into; a later search selection or a
        // cleared search field replaces it.
        dRec.setPrescribe(new Prescribe(null, "", "", "", "", "", "", ""));
        // The internal folio is only displayed: tfFolioInterno has no binding and aceptar never
        // reads it, so this text is not copied into the Receta.
        dRec.tfFolioInterno.setText(dRec.getNextFolio());
        dRec.setLocationRelativeTo(parent);
        // For a modal dialog this call blocks until aceptar closes the dialog or the user closes
        // it. For a non-modal one it returns at once, before any Prescribe can be assigned.
        dRec.setVisible(true);
        // aceptar is the only code shown that attaches a Prescribe to the Receta, so a null here
        // means the dialog closed without a successful accept, for example through the window's
        // close button or when the dialog is non-modal.
        if (dRec.getReceta().getPrescribe() == null) {
            return null;
        } else {
            return dRec.getReceta();
        }

    }

    /**
     * Return the Receta Controller associated with this Dialog.
     *
     * @return The Receta Controller associated with this Dialog.
     */
    public RecetaController getRecetaController() {
        return recetaController;
    }
    
    /**
     * Set the Receta Controller used by this dialog.
     *
     * @param recetaController The Receta Controller to set.
     * @see #getRecetaController()
     */
    public void setRecetaController(RecetaController recetaController) {
        this.recetaController = recetaController;
    }
    
    /**
     * Return the next internal Receta folio (last Receta id plus one), or an
     * empty string if it cannot be obtained.
     * 
     * @return The next internal Receta folio.
     * @see #getRecetaController() 
     * @see #setRecetaController(jalralio.smodulos.controller.RecetaController) 
     */
    public String getNextFolio(){
        // Starting from an empty string makes the += below a string append, and it leaves the
        // empty string in place when the lookup fails.
        String folio = "";
        try {
            // The last stored Receta gives the base for the next folio; a null result makes the
            // dereference below throw, which ends in the catch block like any other failure.
            Receta r = this.recetaController.getLastReceta();
            // The right-hand side is evaluated as a whole before it is appended, so a numeric id
            // of 41 yields "42" rather than "411".
            folio += r.getRecId() + 1L;
        } catch (Exception e) {
            // Failures are logged at SEVERE and swallowed, so callers receive "" instead of an
            // exception and the read-only field simply shows nothing.
            Logger.getLogger(DReceta.class.getName()).log(Level.SEVERE, null, e);
        }
        return folio;
    }

    /**
     * Creates new form DReceta
     */
    public DReceta(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();

        // Renders a suggestion as cédula, dash, name; for example a cédula "123" with name "N"
        // shows as "123 - N".
        this.stfCed.setConverter((Prescribe item) -> {
                return item.getCedula() + " - " + item.getNombre();
            });

        // Each lookup passes the text typed so far to prescribeController.buscarListaPrescribe and
        // uses the returned list as the suggestions.
        this.stfCed.setFindSuggestions((String tx) -> {
            return this.prescribeController.buscarListaPrescribe(tx);
        });

        // Handles both a chosen suggestion and a search that ends with no selection; a non-empty
        // search without a selection leaves the current Prescribe untouched, so the typed cédula
        // stays in it through the binding.
        this.stfCed.addSearchEventListener((SelectEvent<Prescribe> evt) -> {
            // Writes the selected object and the current search text to standard output each time
            // the event fires.
            System.out.println("OBJ: " + evt.getSelected());
            System.out.println("TEXT: " + this.stfCed.getText());
            if (evt.getSelected() != null) {
                // Setting null first guarantees that two property changes fire; firePropertyChange
                // stays silent when the old and new values are equal, so picking a Prescribe equal
                // to the current one would otherwise not refill the fields.
                setPrescribe(null);
                setPrescribe(evt.getSelected());
            } else if (this.stfCed.getText().equals("")) {                                      
                // A cleared search field swaps in a blank Prescribe with a null id, so the other
                // doctor fields empty out and aceptar will treat whatever is typed next as a new
                // record.
                setPrescribe(null);
                setPrescribe(new Prescribe(null, "", "", "", "", "", "", ""));
            }

        });
    }

    /**
     * Return the Prescribe value of this dialog.
     *
     * @return The Prescribe value of this dialog.
     */
    public Prescribe getPrescribe() {
        return prescribe;
    }
    
    /**
     * Set the Prescribe instance edited by this dialog and fire a property
     * change for the bound fields.
     *
     * @param prescribe The Prescribe object to be set.
     */
    public void setPrescribe(Prescribe prescribe) {
        // The old value is kept so listeners, including the bindings, receive both the previous
        // and the new object in the event.
        Prescribe oldPrescribe = this.prescribe;
        this.prescribe = prescribe;
        // Fired on the dialog's own property-change support; the "${prescribe.*}" bindings listen
        // for it and then re-read every doctor field from the new object.
        this.firePropertyChange(PROP_PRESCRIBE, oldPrescribe, prescribe);
    }

    /**
     * Return the Receta value of this dialog.
     *
     * @return The Receta value of this dialog.
     */
    public Receta getReceta() {
        return receta;
    }

    /**
     * Set the Receta instance edited by this dialog and fire a property
     * change for the bound fields.
     *
     * @param receta The Receta object to be set.
     */
    public void setReceta(Receta receta) {
        // The previous Receta goes into the event so the bindings can tell whether anything
        // changed.
        Receta oldReceta = this.receta;
        this.receta = receta;
        // Causes the folio field and the Retenida check box to re-read their values from the new
        // Receta.
        this.firePropertyChange(PROP_RECETA, oldReceta, receta);
    }
    
    /**
     * Trim and validate the entered data. If every field is filled in, a new
     * Prescribe is persisted when it is new or differs from the stored one,
     * it is assigned to the Receta and the dialog is closed.
     */
    private void aceptar() {
        // The folio is trimmed but is not part of the completeness check below, so an empty folio
        // still passes.
        this.receta.setFolio(receta.getFolio().trim());
        // Trimming is written back through the setters before validation, so input made only of
        // spaces becomes "" and then fails the check.
        this.prescribe.setCedula(prescribe.getCedula().trim());
        this.prescribe.setNombre(prescribe.getNombre().trim());
        this.prescribe.setDomicilio(prescribe.getDomicilio().trim());
        this.prescribe.setLocalidad(prescribe.getLocalidad().trim());
        this.prescribe.setEstado(prescribe.getEstado().trim());
        this.prescribe.setCiudad(prescribe.getCiudad().trim());
        this.prescribe.setPais(prescribe.getPais().trim());
        // All seven doctor fields must be non-empty after trimming; one blank field sends control
        // to the message branch and keeps the dialog open.
        if (!prescribe.getCedula().equals("") &&
            !prescribe.getNombre().equals("") &&
            !prescribe.getDomicilio().equals("") &&
            !prescribe.getLocalidad().equals("") &&
            !prescribe.getCiudad().equals("") &&
            !prescribe.getEstado().equals("") &&
            !prescribe.getPais().equals("")) {
            // A non-null id means the Prescribe came from a search selection and already exists in
            // storage, so the edited values are compared with the stored copy.
            if (this.prescribe.getPrsId() != null)  {
                // The stored copy is reloaded by id so that edits made in the bound fields can be
                // detected against what was saved.
                Prescribe p = this.prescribeController.find(this.prescribe.getPrsId());
                // Any difference in the seven fields counts as a change; when all seven match, the
                // existing record is reused as it is and nothing is written.
                if (!this.prescribe.getCedula().equals(p.getCedula()) ||
                    !this.prescribe.getNombre().equals(p.getNombre()) ||
                    !this.prescribe.getLocalidad().equals(p.getLocalidad()) ||
                    !this.prescribe.getDomicilio().equals(p.getDomicilio()) ||
                    !this.prescribe.getCiudad().equals(p.getCiudad()) ||
                    !this.prescribe.getEstado().equals(p.getEstado()) ||
                    !this.prescribe.getPais().equals(p.getPais())) {
                    // An edited existing doctor becomes a new unsaved Prescribe with a null id
                    // carrying the edited values, so the stored record keeps its old data and a
                    // separate one is created below. The field is assigned directly, not through
                    // setPrescribe, so no property change fires before the dialog closes.
                    this.prescribe = new Prescribe(null,
                                                   prescribe.getCedula(),
                                                   prescribe.getNombre(),
                                                   prescribe.getDomicilio(),
                                                   prescribe.getLocalidad(),
                                                   prescribe.getCiudad(),
                                                   prescribe.getEstado(),
                                                   prescribe.getPais());                    
                }
            }
            // Reached with a null id both for a doctor typed from scratch and for the copy made
            // just above; only these cases are persisted, with the EntityManager supplied to
            // showDialog.
            if (this.prescribe.getPrsId() == null) {
                this.prescribeController.crear(this.prescribe, em);
            }
            // This assignment is the success signal that showDialog checks; it must come before
            // the dialog is closed.
            this.receta.setPrescribe(prescribe);
            // Disposing returns control to the blocked showDialog call, which then reads the
            // Receta, and releases the dialog that each prescription builds.
            this.dispose();
        } else {
            // Shown when any doctor field is blank; the dialog stays open and the trimmed values
            // remain in the fields for correction.
            JOptionPane.showMessageDialog(this, "Debes completar todos los campos", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        }
    }

    /**
     * This method is called from within the constructor to initialize the form.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Collects every binding created below so that all of them can be activated together once
        // the components exist.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lBuscar2 = new javax.swing.JLabel();
        tfFolio = new javax.swing.JTextField();
        lBuscar3 = new javax.swing.JLabel();
        lBuscar4 = new javax.swing.JLabel();
        lBuscar5 = new javax.swing.JLabel();
        lBuscar6 = new javax.swing.JLabel();
        tfDom = new javax.swing.JTextField();
        tfLoc = new javax.swing.JTextField();
        lBuscar7 = new javax.swing.JLabel();
        tfMun = new javax.swing.JTextField();
        lBuscar8 = new javax.swing.JLabel();
        tfEst = new javax.swing.JTextField();
        lBuscar9 = new javax.swing.JLabel();
        tfPais = new javax.swing.JTextField();
        lBuscar10 = new javax.swing.JLabel();
        bAceptar = new javax.swing.JButton();
        stfCed = new jalralio.sutil.com.JSearchTextField<Prescribe>();
        stfNom = new jalralio.sutil.com.JSearchTextField();
        lBuscar11 = new javax.swing.JLabel();
        tfFolioInterno = new javax.swing.JTextField();
        jCheckBox1 = new javax.swing.JCheckBox();

        // Closing through the window frame disposes the dialog without running aceptar, which
        // leaves the Receta without a Prescribe and makes showDialog return null.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Receta");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lBuscar2.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar2.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar2.setText("Folio de Receta:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        tfFolio.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfFolio.setName("tfFolio"); // NOI18N
        // READ_WRITE keeps tfFolio and receta.folio in step in both directions; the null and
        // unreadable source values make the field show "" when the folio is null or when receta
        // itself is null.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${receta.folio}"), tfFolio, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        // Every bound text field except stfCed shares the same pair of focus handlers, which
        // delegate to the Focus helpers.
        tfFolio.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DReceta.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DReceta.this.focusLost(evt);
            }
        });

        lBuscar3.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar3.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar3.setText("Nombre:");
        lBuscar3.setName("lBuscar3"); // NOI18N

        lBuscar4.setBackground(new java.awt.Color(235, 235, 235));
        lBuscar4.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar4.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar4.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lBuscar4.setText("Datos del Médico");
        lBuscar4.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        lBuscar4.setName("lBuscar4"); // NOI18N
        lBuscar4.setOpaque(true);

        lBuscar5.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar5.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar5.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar5.setText("Cédula:");
        lBuscar5.setName("lBuscar5"); // NOI18N

        lBuscar6.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar6.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar6.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar6.setText("Domicilio:");
        lBuscar6.setName("lBuscar6"); // NOI18N

        tfDom.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfDom.setName("tfDom"); // NOI18N
        // The same READ_WRITE pattern ties each doctor field to one property of whichever
        // Prescribe the dialog currently holds; this one maps tfDom to domicilio.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${prescribe.domicilio}"), tfDom, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        tfDom.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DReceta.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DReceta.this.focusLost(evt);
            }
        });

        tfLoc.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfLoc.setName("tfLoc"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${prescribe.localidad}"), tfLoc, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        tfLoc.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DReceta.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DReceta.this.focusLost(evt);
            }
        });

        lBuscar7.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar7.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar7.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar7.setText("Localidad:");
        lBuscar7.setName("lBuscar7"); // NOI18N

        tfMun.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfMun.setName("tfMun"); // NOI18N
        // tfMun is bound to prescribe.ciudad, the value aceptar checks under the name ciudad.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${prescribe.ciudad}"), tfMun, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        tfMun.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DReceta.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DReceta.this.focusLost(evt);
            }
        });

        lBuscar8.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar8.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar8.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar8.setText("Municipio:");
        lBuscar8.setName("lBuscar8"); // NOI18N

        tfEst.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfEst.setName("tfEst"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${prescribe.estado}"), tfEst, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        tfEst.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DReceta.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DReceta.this.focusLost(evt);
            }
        });

        lBuscar9.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar9.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar9.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar9.setText("Estado:");
        lBuscar9.setName("lBuscar9"); // NOI18N

        tfPais.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfPais.setName("tfPais"); // NOI18N
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${prescribe.pais}"), tfPais, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        tfPais.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DReceta.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DReceta.this.focusLost(evt);
            }
        });

        lBuscar10.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar10.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar10.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar10.setText("País:");
        lBuscar10.setName("lBuscar10"); // NOI18N

        bAceptar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        // The icon is loaded from the classpath relative to the jalralio.seventas resources
        // folder.
        bAceptar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/select16.png"))); // NOI18N
        // Alt+A activates the button and runs aceptar, just as a click does.
        bAceptar.setMnemonic('A');
        bAceptar.setText("Aceptar");
        bAceptar.setName("bAceptar"); // NOI18N
        bAceptar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bAceptarActionPerformed(evt);
            }
        });

        stfCed.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        stfCed.setName("stfCed"); // NOI18N
        // The search field's text is bound to prescribe.cedula, so typing edits the current
        // Prescribe even when no suggestion is picked; unlike the other text fields it gets no
        // focus listener.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${prescribe.cedula}"), stfCed, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        stfNom.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        stfNom.setName("stfNom"); // NOI18N
        // stfNom is a search field without a converter, suggestion source or listener, so here it
        // works only as a bound text field for the name.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${prescribe.nombre}"), stfNom, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        stfNom.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                DReceta.this.focusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                DReceta.this.focusLost(evt);
            }
        });

        lBuscar11.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar11.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar11.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar11.setText("Folio de Interno:");
        lBuscar11.setName("lBuscar11"); // NOI18N

        // The internal folio field cannot be edited or focused and has no binding; only
        // getNextFolio writes its text, at startup and on a double click.
        tfFolioInterno.setEditable(false);
        tfFolioInterno.setBackground(new java.awt.Color(235, 235, 235));
        tfFolioInterno.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfFolioInterno.setFocusable(false);
        tfFolioInterno.setName("tfFolioInterno"); // NOI18N
        tfFolioInterno.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tfFolioInternofocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                tfFolioInternofocusLost(evt);
            }
        });
        // Mouse clicks still reach the field even though it cannot take focus, which is what lets
        // the double-click refresh work.
        tfFolioInterno.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                tfFolioInternoMouseClicked(evt);
            }
        });
        tfFolioInterno.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfFolioInternoActionPerformed(evt);
            }
        });

        jCheckBox1.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        jCheckBox1.setText("Retenida");
        jCheckBox1.setName("jCheckBox1"); // NOI18N
        // Binds the check box's selected state to receta.retener; it sets no null or unreadable
        // value, unlike the text bindings.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${receta.retener}"), jCheckBox1, org.jdesktop.beansbinding.BeanProperty.create("selected"));
        bindingGroup.addBinding(binding);

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Three rows stacked horizontally: the folio row with the check box and the internal
        // folio, the label and field columns for the doctor data, and the full-width "Datos del
        // Médico" header, plus the button indented by a fixed 313-pixel gap.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGap(313, 313, 313)
                .addComponent(bAceptar)
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lBuscar2)
                        .addGap(6, 6, 6)
                        .addComponent(tfFolio, javax.swing.GroupLayout.PREFERRED_SIZE, 260, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(jCheckBox1)
                        .addGap(18, 18, 18)
                        .addComponent(lBuscar11)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tfFolioInterno, javax.swing.GroupLayout.PREFERRED_SIZE, 142, javax.swing.GroupLayout.PREFERRED_SIZE))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(6, 6, 6)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(lBuscar6)
                            .addComponent(lBuscar7)
                            .addComponent(lBuscar5)
                            .addComponent(lBuscar8)
                            .addComponent(lBuscar3)
                            .addComponent(lBuscar9)
                            .addComponent(lBuscar10))
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(tfMun)
                            .addComponent(tfEst)
                            .addComponent(tfPais)
                            .addComponent(tfLoc)
                            .addComponent(tfDom)
                            .addComponent(stfCed, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(stfNom, javax.swing.GroupLayout.Alignment.TRAILING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(lBuscar4, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                .addContainerGap())
        );
        // The folio row is centre-aligned and each doctor row aligns label and field on their text
        // baseline; the flexible gap at the top absorbs any extra height.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap(javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.CENTER)
                    .addComponent(lBuscar2)
                    .addComponent(tfFolio, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lBuscar11)
                    .addComponent(tfFolioInterno, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(jCheckBox1))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lBuscar4, javax.swing.GroupLayout.PREFERRED_SIZE, 23, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar5)
                    .addComponent(stfCed, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar3)
                    .addComponent(stfNom, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar6)
                    .addComponent(tfDom, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar7)
                    .addComponent(tfLoc, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar8)
                    .addComponent(tfMun, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar9)
                    .addComponent(tfEst, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar10)
                    .addComponent(tfPais, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addGap(6, 6, 6)
                .addComponent(bAceptar)
                .addContainerGap())
        );

        // pCont wraps jPanel2 with standard container gaps on every side.
        javax.swing.GroupLayout pContLayout = new javax.swing.GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        // The content pane holds only pCont, stretched in both directions.
        javax.swing.GroupLayout layout = new javax.swing.GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pCont, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addComponent(pCont, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Activated only after all bindings have been added; at this point receta and prescribe
        // are still null, so every bound field reads as empty until showDialog sets real objects.
        bindingGroup.bind();

        // Sizes the dialog to the preferred sizes of the layout; setResizable(false) keeps that
        // size.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void bAceptarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bAceptarActionPerformed
        // The button and its Alt+A mnemonic both end up here, so aceptar is the single path that
        // can attach a Prescribe and close the dialog successfully.
        aceptar();
    }//GEN-LAST:event_bAceptarActionPerformed

    private void focusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_focusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_focusGained

    private void focusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_focusLost
        Focus.looseFocus(evt);
    }//GEN-LAST:event_focusLost

    private void tfFolioInternofocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_tfFolioInternofocusGained
    }//GEN-LAST:event_tfFolioInternofocusGained

    private void tfFolioInternofocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_tfFolioInternofocusLost
    }//GEN-LAST:event_tfFolioInternofocusLost

    private void tfFolioInternoActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tfFolioInternoActionPerformed
    }//GEN-LAST:event_tfFolioInternoActionPerformed

    private void tfFolioInternoMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_tfFolioInternoMouseClicked
        // Reacts only when the click count is exactly 2; the folio is fetched again, and a failed
        // fetch leaves the field empty.
        if (evt.getClickCount() == 2) {
            this.tfFolioInterno.setText(this.getNextFolio());
        }
    }//GEN-LAST:event_tfFolioInternoMouseClicked


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton bAceptar;
    private javax.swing.JCheckBox jCheckBox1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lBuscar10;
    private javax.swing.JLabel lBuscar11;
    private javax.swing.JLabel lBuscar2;
    private javax.swing.JLabel lBuscar3;
    private javax.swing.JLabel lBuscar4;
    private javax.swing.JLabel lBuscar5;
    private javax.swing.JLabel lBuscar6;
    private javax.swing.JLabel lBuscar7;
    private javax.swing.JLabel lBuscar8;
    private javax.swing.JLabel lBuscar9;
    private javax.swing.JPanel pCont;
    /**
     * Typed with Prescribe so the converter, the suggestion source and the SelectEvent listener
     * all work with Prescribe objects.
     */
    private jalralio.sutil.com.JSearchTextField<jalralio.smodulos.jpa.Prescribe> stfCed;
    private jalralio.sutil.com.JSearchTextField stfNom;
    private javax.swing.JTextField tfDom;
    private javax.swing.JTextField tfEst;
    private javax.swing.JTextField tfFolio;
    /**
     * Display-only holder for the next internal folio; its text is never read back.
     */
    private javax.swing.JTextField tfFolioInterno;
    private javax.swing.JTextField tfLoc;
    private javax.swing.JTextField tfMun;
    private javax.swing.JTextField tfPais;
    /**
     * Owns every field binding; it is activated once at the end of initComponents.
     */
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables
}
