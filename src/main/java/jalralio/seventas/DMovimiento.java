/*
 * Swing dialog that records a cash-register entry or exit. The user picks the movement kind and
 * payment type, types an amount in a chosen currency and adds a comment; the dialog saves the
 * movement in national currency and may print a ticket. abrir must be called to show it: it resets
 * the combos and installs a fresh Movimiento and currency, which Beans Binding ties to the amount,
 * comment and currency label. Each key release or focus loss on the amount runs
 * calcularMovimiento, which keeps totalNac equal to the amount times the currency's exchange rate.
 * guardar (from the button, Enter on the button, or F3) checks the amount and hands
 * guardarMovimiento to a background worker. That method fills in the entity, saves it through
 * PVentas in one transaction, starts printing on its own thread and hides the dialog, or puts the
 * typed values back if the commit is rolled back.
 */
package jalralio.seventas;

import java.awt.Color;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Date;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.EntityManager;
import javax.persistence.RollbackException;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import jalralio.secaja.PCajas;
import jalralio.seimpresoras.PImpresoras;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.MovimientoHistorial;
import jalralio.smodulos.controller.EmpresaController;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.controller.MovimientoController;
import jalralio.smodulos.controller.TipoPagoController;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Movimiento;
import jalralio.smodulos.jpa.TipoPago;
import jalralio.smodulos.print.ImprimirTicket;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import jalralio.sutil.com.GlassPaneWorker;
import jalralio.sutil.dialogs.DContar;
import jalralio.sutil.dialogs.IContar;

/**
 * Implements ActionListener so that the root pane's F3 binding, registered with this dialog as its
 * listener, can call actionPerformed.
 */
public final class DMovimiento extends javax.swing.JDialog implements ActionListener {

    /**
     * Supplies the EntityManagerFactory to the controllers set up in the constructor, and the save
     * routine that guardarMovimiento delegates to.
     */
    private PVentas pVentas;
    /**
     * The entity being edited. The amount and comment fields are bound to its total and
     * comentario, so replacing it through setMovimiento changes what they show.
     */
    private Movimiento movimiento;
    public static final String PROP_MOVIMIENTO = "movimiento";
    private TipoPagoController tipoPagoController = new TipoPagoController();
    private MovimientoController movimientoController = new MovimientoController();
    private EmpresaController empresaController = new EmpresaController();
    private MonedaController monedaController = new MonedaController();
    /**
     * Payment types loaded once in the constructor by the fixed ids 1, 2 and 5. guardarMovimiento
     * chooses one by the selected index of cbTipoPago.
     */
    private TipoPago efectivo;
    private TipoPago cheque;
    private TipoPago vales;
    private ImprimirTicket imprimirTicket;
    /**
     * Cash-count dialog, built on first use and reused by every later call.
     */
    private DContar dCon;
    /**
     * Currency of the typed amount. Its exchange rate drives totalNac, and its abbreviation and
     * icon are shown beside the amount.
     */
    private Moneda moneda;
    public static final String PROP_MONEDA = "moneda";
    /**
     * Amount converted to national currency and rounded to two places. This value, not the typed
     * amount, is written as the movement total when saving.
     */
    private BigDecimal totalNac;
    public static final String PROP_TOTALNAC = "totalNac";

    /**
     * Creates new form DMovimiento
     */
    public DMovimiento(java.awt.Frame parent, boolean modal, PVentas pv, ImprimirTicket it, Moneda monNacional) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        // initComponents has to run before the label calls below, because it creates lMonNac.
        initComponents();
        pVentas = pv;
        // pVentas must be assigned first, since each controller takes its factory from it.
        movimientoController.setEntityManagerFactory(pVentas.getEntityManagerFactory());
        tipoPagoController.setEntityManagerFactory(pVentas.getEntityManagerFactory());
        // These lookups happen only here, so payment types changed later are not seen until a new
        // dialog is built.
        efectivo = tipoPagoController.find(1);
        cheque = tipoPagoController.find(2);
        vales = tipoPagoController.find(5);
        empresaController.setEntityManagerFactory(pVentas.getEntityManagerFactory());
        imprimirTicket = it;
        // The national-currency label is set once for the dialog's life; only lMon changes from
        // one opening to the next.
        lMonNac.setText(monNacional.getAbr());
        lMonNac.setIcon(new ImageIcon(monNacional.getImg16()));
        registrarShortcuts();
    }

    private void registrarShortcuts() {
        JRootPane rp = getRootPane();
        // WHEN_IN_FOCUSED_WINDOW lets F3 work from any field in the dialog. The command string
        // must match the one actionPerformed tests.
        rp.registerKeyboardAction(this, "Aceptar", KeyStroke.getKeyStroke(KeyEvent.VK_F3, 0), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("Aceptar")) {
            guardar();
        }
    }

    /**
     * Get the value of totalNac
     *
     * @return the value of totalNac
     */
    public BigDecimal getTotalNac() {
        return totalNac;
    }

    /**
     * Set the value of totalNac
     *
     * @param totalNac new value of totalNac
     */
    public void setTotalNac(BigDecimal totalNac) {
        // The fired change is what updates tfMonNac through its binding. firePropertyChange sends
        // nothing when old and new are equal, for example ZERO replaced by ZERO.
        BigDecimal oldTotalNac = this.totalNac;
        this.totalNac = totalNac;
        firePropertyChange(PROP_TOTALNAC, oldTotalNac, totalNac);
    }

    /**
     * Get the value of movimiento
     *
     * @return the value of movimiento
     */
    public Movimiento getMovimiento() {
        return movimiento;
    }

    /**
     * Set the value of movimiento
     *
     * @param movimiento new value of movimiento
     */
    public void setMovimiento(Movimiento movimiento) {
        // The event makes the bindings on movimiento.total and movimiento.comentario re-read, so
        // the fields show the new entity.
        Movimiento oldMovimiento = this.movimiento;
        this.movimiento = movimiento;
        firePropertyChange(PROP_MOVIMIENTO, oldMovimiento, movimiento);
    }

    /**
     * Get the value of moneda
     *
     * @return the value of moneda
     */
    public Moneda getMoneda() {
        return moneda;
    }

    /**
     * Set the value of moneda
     *
     * @param moneda new value of moneda
     */
    public void setMoneda(Moneda moneda) {
        Moneda oldMoneda = this.moneda;
        this.moneda = moneda;
        firePropertyChange(PROP_MONEDA, oldMoneda, moneda);
        // A null currency leaves the previous icon in place, while the label text falls back to
        // MXN through its binding.
        if (moneda != null) {
            lMon.setIcon(new ImageIcon(moneda.getImg16()));
        }
    }

    public void abrir(Moneda mon) {
        // When a print service exists and abrirCajon is set, the printer's stored sequence is sent
        // before the form is reset.
        if (PImpresoras.tImpresora.getPrintService() != null && PImpresoras.tImpresora.isAbrirCajon()) {
            ImprimirTicket.enviarSecuencia(true, PImpresoras.tImpresora.getSecuencia(),
                    PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.getImpresora());
        }
        cbMov.setSelectedIndex(0);
        cbTipoPago.setSelectedIndex(0);
        bAceptar.setEnabled(true);
        // A new entity for each opening, starting at a zero total and an empty comment, so a
        // movement saved earlier is never edited again.
        Movimiento m = new Movimiento(null, BigDecimal.ZERO, "", 1, 1);
        // Setting null first makes sure a change event fires even when mon is the same object as
        // before, because firePropertyChange skips equal non-null values. The bindings then
        // re-read the abbreviation.
        setMoneda(null);
        setMoneda(mon);
        //limpiar
        setMovimiento(null);
        // The same null-first step for the movement, so the amount and comment fields are rebound
        // to the fresh entity.
        setMovimiento(m);
        // Clears the converted amount left over from the previous use.
        setTotalNac(BigDecimal.ZERO);
        cbMov.setSelectedIndex(0);
        cbMov.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        // When the dialog was built modal, this call blocks until guardarMovimiento or the user
        // hides it.
        setVisible(true);
    }

    private void calcularMovimiento() {
        try {
            // The parse only tests whether the text is a number and its result is discarded. The
            // total itself reaches movimiento through the tfMon binding.
            Double.parseDouble(tfMon.getText());
        } catch (NumberFormatException e) {
            // For text that is not a number the total is forced to zero, so whatever value total
            // held before is not converted.
            movimiento.setTotal(BigDecimal.ZERO);
        }
        if (movimiento.getTotal().compareTo(BigDecimal.ZERO) == 0) {
            // The text is also written directly, because setTotalNac(ZERO) fires nothing when
            // totalNac already equals ZERO.
            tfMonNac.setText("0.00");
            setTotalNac(BigDecimal.ZERO);
        } else {
            // Example: a total of 10.50 at an exchange rate of 18.25 gives 191.625, stored as
            // 191.63.
            setTotalNac(movimiento.getTotal().multiply(moneda.getTipoCambio()).setScale(2, RoundingMode.HALF_UP));
        }
    }

    /**
     * Valida el monto y guarda el movimiento de caja en segundo plano.
     */
    public void guardar() {
        // Rounding before the check makes the check and the saved value agree: 0.004 becomes 0.00
        // and is rejected, and 12.345 becomes 12.35.
        movimiento.setTotal(movimiento.getTotal().setScale(2, RoundingMode.HALF_UP));
        if (movimiento.getTotal().compareTo(BigDecimal.ZERO) <= 0) {
            JOptionPane.showMessageDialog(this, "El monto debe ser mayor a 0.00", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The save runs off the event thread, which is why guardarMovimiento posts its component
        // changes with invokeLater.
        GlassPaneWorker worker = new GlassPaneWorker() {
            @Override
            protected Object doInBackground() throws Exception {
                guardarMovimiento();
                return null;
            }
        };
        // The colour, this dialog and the text are passed to the worker together with the task.
        worker.execute(new Color(235, 235, 235, 180), this, "Realizando Movimiento de Caja", null);
    }

    /**
     * Guarda un movimiento
     */
    public void guardarMovimiento() {
        // Disabling the button blocks a second save while this one runs. It is enabled again here
        // on success, and by abrir on the next opening. This runs on the worker's thread, so the
        // dialog's components are changed on the event thread.
        SwingUtilities.invokeLater(() -> bAceptar.setEnabled(false));
        // The movement as typed, put back when the commit fails so that a retry starts from it.
        final Movimiento mov = movimiento;
        // Comment and total are the two fields this method overwrites, with the currency note and
        // with the national total. Putting them back after a failed commit keeps a retry from
        // appending the note twice and from labelling the national amount with the foreign
        // abbreviation.
        String comentario = mov.getComentario();
        BigDecimal total = mov.getTotal();
        // A fresh EntityManager for each save, closed in the finally block whatever the outcome.
        EntityManager em = pVentas.getEntityManagerFactory().createEntityManager();
        try {
            em.getTransaction().begin();
            // Index order must match the combo's items: Efectivo, Cheque, Vales. Any other index
            // leaves the payment type as it was.
            switch (cbTipoPago.getSelectedIndex()) {
                case 0:
                    movimiento.setTipoPago(efectivo);
                    break;
                case 1:
                    movimiento.setTipoPago(cheque);
                    break;
                case 2:
                    movimiento.setTipoPago(vales);
                    break;
            }
            // Entrada is stored as 1 and Salida as 2.
            movimiento.setTipo(cbMov.getSelectedIndex() + 1);
            // The cash register currently selected, read from a static field at the moment of
            // saving.
            movimiento.setCaja(PCajas.cajaSel);
            // For any currency other than id 1, the foreign amount is kept in the comment, because
            // the total is overwritten below. For example, "Pago" with 10.50 and abbreviation USD
            // becomes "Pago [10.50 USD] ".
            if (moneda.getMonId() != 1) {
                movimiento.setComentario(movimiento.getComentario() + " [" + movimiento.getTotal() + " " + moneda.getAbr() + "] ");
            }
            // From here on, the entity holds the national amount computed by calcularMovimiento.
            movimiento.setTotal(totalNac);
            // Receives em while its transaction is open, and the commit follows directly after.
            pVentas.guardarMovimiento(movimiento, new Date(), em);
            em.getTransaction().commit();
            // The history is read after commit, so the saved movement has its id. It is read
            // before the print thread starts, and the thread only uses the captured values, so a
            // new movement opened meanwhile is not the one printed.
            MovimientoHistorial mh = movimientoController.getMovimientoHistorial(mov.getMovId());
            Thread t = new Thread(new Runnable() {
                @Override
                public void run() {
                    // Printing is skipped unless a print service exists, movement tickets are
                    // enabled and a ticket format is set.
                    if (PImpresoras.tImpresora.getPrintService() != null && PImpresoras.tMovimiento.isImprimir() && PImpresoras.tMovimiento.getFormatoTicket() != null) {
                        // empresaController.find(1) runs on this print thread, after the
                        // transaction has committed.
                        imprimirTicket.imprimirTicketMovimiento(PImpresoras.tImpresora.getPrintService(),
                                PImpresoras.tMovimiento.getFormatoTicket(), PImpresoras.tImpresora.isAbrirCajon(), PImpresoras.tImpresora.getSecuencia(),
                                PImpresoras.tImpresora.isCortarPapel(), PImpresoras.tImpresora.getSecuenciaC(), empresaController.find(1), mov,
                                HistorialAuxiliar.getUsuario(), PCajas.cajaSel, mh.getHistorial(), PImpresoras.tMovimiento.getCopias(),
                                PImpresoras.tImpresora.isProtocoloTradicional(), PImpresoras.tImpresora.isImpLogo(), PImpresoras.tImpresora.getMm());
                    }
                }
            });
            // start does not wait for the printer, so the dialog is hidden right away while the
            // ticket prints.
            t.start();
            SwingUtilities.invokeLater(() -> {
                setVisible(false);
                bAceptar.setEnabled(true);
            });
        } catch (RollbackException ex) {
            // Only RollbackException is handled here. Any other exception passes out to the worker
            // after the finally block has closed the entity manager.
            Logger.getLogger(DMovimiento.class.getName()).log(Level.SEVERE, null, ex);
            // On a failed commit the dialog stays open with the same Movimiento, as typed, so the
            // user can retry. The failed commit may already have ended the transaction.
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            mov.setComentario(comentario);
            mov.setTotal(total);
            // The message is posted to the event thread after the rollback and after the typed
            // values are put back.
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(this, "Error en el movimiento, inténtalo de nuevo", "Mensaje", JOptionPane.ERROR_MESSAGE));
        } finally {
            em.close();
        }
    }

    public void abrirContadorEfectivo() {
        if (dCon == null) {
            // The callback writes the counted sum into tfMon and recomputes totalNac.
            dCon = new DContar((Frame) getParent(), true, new IContar() {
                @Override
                public void setContado(BigDecimal c) {
                    // Setting the text lets the tfMon binding carry the counted amount into
                    // movimiento.total, which is the value calcularMovimiento reads.
                    tfMon.setText(c.toString());
                    try {
                        // Text that does not parse zeroes the total; calcularMovimiento then runs
                        // the same check again.
                        Double.parseDouble(tfMon.getText());
                    } catch (Exception e) {
                        movimiento.setTotal(BigDecimal.ZERO);
                    }
                    calcularMovimiento();
                }
            });
        }
        // Each call passes the current currency's abbreviation, icon and character, so the reused
        // counter follows a currency change between openings.
        dCon.abrir(moneda.getAbr(), (ImageIcon) lMon.getIcon(), moneda.getCaracter());
    }

    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        // Every binding joins this group and becomes active only when bind is called at the end of
        // the method.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lBuscar2 = new javax.swing.JLabel();
        tfMon = new javax.swing.JTextField();
        lBuscar3 = new javax.swing.JLabel();
        cbMov = new javax.swing.JComboBox<>();
        jScrollPane1 = new javax.swing.JScrollPane();
        taCom = new javax.swing.JTextArea();
        jLabel1 = new javax.swing.JLabel();
        jSeparator1 = new javax.swing.JSeparator();
        jPanel5 = new javax.swing.JPanel();
        bAceptar = new javax.swing.JButton();
        lBuscar4 = new javax.swing.JLabel();
        cbTipoPago = new javax.swing.JComboBox<>();
        jSeparator2 = new javax.swing.JSeparator();
        bCal1 = new javax.swing.JButton();
        lMon = new javax.swing.JLabel();
        lMonNac = new javax.swing.JLabel();
        lBuscar7 = new javax.swing.JLabel();
        tfMonNac = new javax.swing.JTextField();

        // Closing from the window frame disposes the dialog; abrir shows it again with setVisible.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Movimiento de Caja");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(153, 153, 153)));
        jPanel2.setName("jPanel2"); // NOI18N
        jPanel2.setOpaque(false);

        lBuscar2.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lBuscar2.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/price16.png"))); // NOI18N
        lBuscar2.setText("Monto:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        tfMon.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        tfMon.setName("tfMon"); // NOI18N
        // Two-way link between the amount field and movimiento.total. When the path yields null or
        // cannot be read, as while movimiento is null, the field shows 0.00.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${movimiento.total}"), tfMon, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("0.00");
        binding.setSourceUnreadableValue("0.00");
        bindingGroup.addBinding(binding);
        tfMon.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tfMonfocusGained(evt);
            }
            public void focusLost(java.awt.event.FocusEvent evt) {
                tfMonFocusLost(evt);
            }
        });
        tfMon.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                tfMonKeyReleased(evt);
            }
        });

        lBuscar3.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lBuscar3.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar3.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar3.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/movimiento16.png"))); // NOI18N
        lBuscar3.setText("Movimiento:");
        lBuscar3.setName("lBuscar3"); // NOI18N

        cbMov.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        cbMov.setForeground(new java.awt.Color(102, 0, 0));
        // Item order matters, because guardarMovimiento stores index + 1 as the movement type.
        cbMov.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Entrada", "Salida" }));
        cbMov.setName("cbMov"); // NOI18N
        cbMov.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cbMovActionPerformed(evt);
            }
        });

        jScrollPane1.setHorizontalScrollBarPolicy(javax.swing.ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        jScrollPane1.setVerticalScrollBarPolicy(javax.swing.ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
        jScrollPane1.setName("jScrollPane1"); // NOI18N

        // Besides sizing the area, the 255 columns serve as the comment length limit in
        // taComKeyTyped.
        taCom.setColumns(255);
        taCom.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        taCom.setLineWrap(true);
        taCom.setRows(5);
        taCom.setWrapStyleWord(true);
        taCom.setName("taCom"); // NOI18N
        // Two-way link between the comment area and movimiento.comentario, left empty when there
        // is no movement.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${movimiento.comentario}"), taCom, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        taCom.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                taComKeyTyped(evt);
            }
        });
        jScrollPane1.setViewportView(taCom);

        jLabel1.setBackground(new java.awt.Color(235, 235, 235));
        jLabel1.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setText("Comentario");
        jLabel1.setName("jLabel1"); // NOI18N
        jLabel1.setOpaque(true);

        jSeparator1.setName("jSeparator1"); // NOI18N

        jPanel5.setName("jPanel5"); // NOI18N
        jPanel5.setOpaque(false);

        bAceptar.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        bAceptar.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/select16.png"))); // NOI18N
        bAceptar.setText("Aceptar (F3)");
        bAceptar.setName("bAceptar"); // NOI18N
        bAceptar.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bAceptarActionPerformed(evt);
            }
        });
        bAceptar.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyReleased(java.awt.event.KeyEvent evt) {
                bAceptarKeyReleased(evt);
            }
        });
        jPanel5.add(bAceptar);

        lBuscar4.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lBuscar4.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar4.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar4.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/onebit16.png"))); // NOI18N
        lBuscar4.setText("Tipo:");
        lBuscar4.setName("lBuscar4"); // NOI18N

        cbTipoPago.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        // Order must match the switch in guardarMovimiento, where indexes 0, 1 and 2 map to
        // efectivo, cheque and vales.
        cbTipoPago.setModel(new javax.swing.DefaultComboBoxModel<String>(new String[] { "Efectivo", "Cheque", "Vales" }));
        cbTipoPago.setName("cbTipoPago"); // NOI18N

        jSeparator2.setName("jSeparator2"); // NOI18N

        bCal1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/contador16.png"))); // NOI18N
        bCal1.setToolTipText("Click para contar efectivo");
        bCal1.setName("bCal1"); // NOI18N
        bCal1.setPreferredSize(new java.awt.Dimension(24, 24));
        bCal1.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                bCal1ActionPerformed(evt);
            }
        });

        lMon.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lMon.setForeground(new java.awt.Color(0, 0, 102));
        lMon.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lMon.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/coin16.png"))); // NOI18N
        lMon.setName("lMon"); // NOI18N
        // The currency label's text follows moneda.abr and shows MXN when no currency is set. The
        // icon is set separately, in setMoneda.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${moneda.abr}"), lMon, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("MXN");
        binding.setSourceUnreadableValue("MXN");
        bindingGroup.addBinding(binding);

        lMonNac.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lMonNac.setForeground(new java.awt.Color(0, 0, 102));
        lMonNac.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lMonNac.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/coin16.png"))); // NOI18N
        // Initial text and icon; the constructor replaces both with the national currency passed
        // in.
        lMonNac.setText("MXN");
        lMonNac.setName("lMonNac"); // NOI18N

        lBuscar7.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lBuscar7.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar7.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar7.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/price16.png"))); // NOI18N
        lBuscar7.setText("Monto:");
        lBuscar7.setName("lBuscar7"); // NOI18N

        // Display only: not editable, disabled and unfocusable, so its text comes only from
        // totalNac or from calcularMovimiento.
        tfMonNac.setEditable(false);
        tfMonNac.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        tfMonNac.setDisabledTextColor(new java.awt.Color(0, 0, 51));
        tfMonNac.setEnabled(false);
        tfMonNac.setFocusable(false);
        tfMonNac.setName("tfMonNac"); // NOI18N
        // Shows totalNac and is refreshed whenever setTotalNac fires a change.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${totalNac}"), tfMonNac, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("0.00");
        binding.setSourceUnreadableValue("0.00");
        bindingGroup.addBinding(binding);
        tfMonNac.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tfMonNacfocusGained(evt);
            }
        });

        javax.swing.GroupLayout jPanel2Layout = new javax.swing.GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(javax.swing.GroupLayout.Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.TRAILING)
                    .addComponent(jScrollPane1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jPanel5, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jSeparator2, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jSeparator1, javax.swing.GroupLayout.Alignment.LEADING)
                    .addComponent(jLabel1, javax.swing.GroupLayout.Alignment.LEADING, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                        .addComponent(lBuscar3)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cbMov, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lBuscar4)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(cbTipoPago, javax.swing.GroupLayout.PREFERRED_SIZE, 125, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(0, 122, Short.MAX_VALUE))
                    .addGroup(javax.swing.GroupLayout.Alignment.LEADING, jPanel2Layout.createSequentialGroup()
                        .addComponent(lBuscar2)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tfMon, javax.swing.GroupLayout.PREFERRED_SIZE, 120, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lMon)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(bCal1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addComponent(lBuscar7)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tfMonNac)
                        .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(lMonNac)))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar3)
                    .addComponent(cbMov, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                    .addComponent(lBuscar4)
                    .addComponent(cbTipoPago, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator2, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                    .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                        .addComponent(lBuscar2)
                        .addComponent(tfMon)
                        .addComponent(lMon))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.LEADING)
                            .addComponent(bCal1, javax.swing.GroupLayout.PREFERRED_SIZE, -1, javax.swing.GroupLayout.PREFERRED_SIZE)
                            .addGroup(jPanel2Layout.createParallelGroup(javax.swing.GroupLayout.Alignment.BASELINE)
                                .addComponent(lMonNac)
                                .addComponent(lBuscar7)
                                .addComponent(tfMonNac)))
                        .addGap(0, 0, Short.MAX_VALUE)))
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jSeparator1, javax.swing.GroupLayout.PREFERRED_SIZE, 10, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, javax.swing.GroupLayout.DEFAULT_SIZE, 161, Short.MAX_VALUE)
                .addPreferredGap(javax.swing.LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jPanel5, javax.swing.GroupLayout.PREFERRED_SIZE, javax.swing.GroupLayout.DEFAULT_SIZE, javax.swing.GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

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

        // At this point movimiento and moneda are still null, so the fallback texts appear until
        // abrir sets real values.
        bindingGroup.bind();

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void tfMonfocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_tfMonfocusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_tfMonfocusGained

    private void bAceptarActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bAceptarActionPerformed
        guardar();
    }//GEN-LAST:event_bAceptarActionPerformed

    private void bAceptarKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_bAceptarKeyReleased
        // Enter on the focused button saves, just like a click or F3.
        if (KeyEvent.VK_ENTER == evt.getKeyCode()) {
            guardar();
        }
    }//GEN-LAST:event_bAceptarKeyReleased

    private void taComKeyTyped(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_taComKeyTyped
        JTextArea ta = (JTextArea) evt.getSource();
        // Once the text holds 255 characters, further typed keys are consumed; for example, a
        // 256th character is dropped.
        if (ta.getText().length() >= ta.getColumns()) {
            evt.consume();
        }
    }//GEN-LAST:event_taComKeyTyped

    private void cbMovActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_cbMovActionPerformed
    }//GEN-LAST:event_cbMovActionPerformed

    private void bCal1ActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_bCal1ActionPerformed
        abrirContadorEfectivo();
    }//GEN-LAST:event_bCal1ActionPerformed

    private void tfMonNacfocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_tfMonNacfocusGained
    }//GEN-LAST:event_tfMonNacfocusGained

    private void tfMonFocusLost(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_tfMonFocusLost
        // Focus loss covers amount changes that were not made by key presses.
        calcularMovimiento();
    }//GEN-LAST:event_tfMonFocusLost

    private void tfMonKeyReleased(java.awt.event.KeyEvent evt) {//GEN-FIRST:event_tfMonKeyReleased
        // Recomputing on every key release keeps the converted amount current while typing.
        calcularMovimiento();
    }//GEN-LAST:event_tfMonKeyReleased

    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton bAceptar;
    private javax.swing.JButton bCal1;
    private javax.swing.JComboBox cbMov;
    private javax.swing.JComboBox cbTipoPago;
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel jPanel5;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JSeparator jSeparator1;
    private javax.swing.JSeparator jSeparator2;
    private javax.swing.JLabel lBuscar2;
    private javax.swing.JLabel lBuscar3;
    private javax.swing.JLabel lBuscar4;
    private javax.swing.JLabel lBuscar7;
    private javax.swing.JLabel lMon;
    private javax.swing.JLabel lMonNac;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextArea taCom;
    private javax.swing.JTextField tfMon;
    private javax.swing.JTextField tfMonNac;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables
}
