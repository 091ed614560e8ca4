/*
 * Shows a dialog of six buttons from which the sales screen picks the kind of document to issue;
 * keys 1 to 6 select the same choices. A button click goes through seleccionarDocumento and a key
 * press through actionPerformed; both store the chosen label with setDocumento and then call
 * seleccionar. seleccionar checks the prerequisites for the two special kinds, Factura CBB and
 * Factura CFDI. When a check fails it shows a message and leaves the dialog open; otherwise it
 * passes the label to the PVentas screen, hides the dialog and hands over the customer step. The
 * captions of the first four buttons are bound to labels in Propiedades.properties, so they follow
 * that configuration rather than the texts set in initComponents.
 */
package jalralio.seventas;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Date;

import javax.persistence.EntityManagerFactory;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import jalralio.secodigosbb.PCodigosBB;
import jalralio.seseriescfdi.PSeriesCFDI;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.controller.EmpresaController;
import jalralio.smodulos.controller.FacturacbbController;
import jalralio.smodulos.controller.SelloDigitalController;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.SelloDigital;
import jalralio.smodulos.util.Propiedades;
import jalralio.sutil.Dialogo;

/**
 * Implements ActionListener only for the keyboard shortcuts registered on its root pane; button
 * clicks reach seleccionarDocumento through the anonymous listeners built in initComponents.
 */
public final class DDocumento extends javax.swing.JDialog implements ActionListener {
    /**
     * Sales screen that receives the chosen document and is asked to handle the customer step; it
     * is set once in the constructor.
     */
    private PVentas pVentas;
    /**
     * Label of the chosen document; starting as an empty string keeps the equals calls in
     * seleccionar from failing before any choice is made.
     */
    private String documento = "";
    /**
     * Property name carried by the change events that setDocumento fires, so outside listeners can
     * watch the selection.
     */
    public static final String PROP_DOCUMENTO = "documento";

    private final EntityManagerFactory emf;
    private DCliente dCli;
    /**
     * Each controller receives the factory in the constructor; seleccionar relies on that when it
     * queries used folios, the company record or the selected seal.
     */
    private FacturacbbController facturacbbController =
            new FacturacbbController();
    private SelloDigitalController selloDigitalController =
            new SelloDigitalController();
    private EmpresaController empresaController = new EmpresaController();

    /**
     * initComponents has to run before the bindings below because it creates the buttons they
     * target, and the factory must reach the controllers before a choice can be checked.
     */
    public DDocumento(java.awt.Frame parent, boolean modal, PVentas pv, EntityManagerFactory emf) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        this.emf = emf;
        facturacbbController.setEntityManagerFactory(this.emf);
        selloDigitalController.setEntityManagerFactory(this.emf);
        empresaController.setEntityManagerFactory(this.emf);
        pVentas = pv;
        registrarShortcuts();

        // Binds the captions of the first four buttons to the configured singular names, so a
        // singular X under TICKET gives the text "1 - X"; the number prefix matches the shortcut
        // key, while buttons 5 and 6 keep their fixed captions.
        BindingGroup bindingGroup=new BindingGroup();
        Binding bind;
        bind=Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, Propiedades.properties,
                ELProperty.create("1 - ${TICKET.singular}"), bTic,
                BeanProperty.create("text"));
        bind.bind();
        bindingGroup.addBinding(bind);
        bind=Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, Propiedades.properties,
                ELProperty.create("2 - ${FACTURA.singular}"), bFac,
                BeanProperty.create("text"));
        bind.bind();
        bindingGroup.addBinding(bind);
        bind=Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, Propiedades.properties,
                ELProperty.create("3 - ${NOTA_VENTA.singular}"), bNot,
                BeanProperty.create("text"));
        bind.bind();
        bindingGroup.addBinding(bind);
        bind=Bindings.createAutoBinding(AutoBinding.UpdateStrategy.READ_WRITE, Propiedades.properties,
                ELProperty.create("4 - ${REMISION.singular}"), bRem,
                BeanProperty.create("text"));
        bind.bind();
        bindingGroup.addBinding(bind);
    }

    /**
     * Registers keys 1 to 6, without modifiers, on the root pane with WHEN_IN_FOCUSED_WINDOW, so
     * they work whichever button has focus; each key sends its command string to actionPerformed,
     * and those strings must match the ones tested there.
     */
    private void registrarShortcuts() {
        JRootPane rp = this.getRootPane();
        rp.registerKeyboardAction(this, "TIC", KeyStroke.getKeyStroke(KeyEvent.VK_1,
                        0), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
        rp.registerKeyboardAction(this, "FAC", KeyStroke.getKeyStroke(KeyEvent.VK_2,
                        0), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
        rp.registerKeyboardAction(this, "NOT", KeyStroke.getKeyStroke(KeyEvent.VK_3,
                        0), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
        rp.registerKeyboardAction(this, "REM", KeyStroke.getKeyStroke(KeyEvent.VK_4,
                        0), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
        rp.registerKeyboardAction(this, "FCBB", KeyStroke.getKeyStroke(KeyEvent.VK_5,
                        0), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
        rp.registerKeyboardAction(this, "FCFDI", KeyStroke.getKeyStroke(KeyEvent.VK_6,
                        0),
                                  javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public String getDocumento() {
        return documento;
    }

    /**
     * Component.firePropertyChange sends nothing when the old and new values are equal and
     * non-null, so choosing the same document twice in a row raises no second event.
     */
    public void setDocumento(String documento) {
        String oldDocumento = this.documento;
        this.documento = documento;
        firePropertyChange(PROP_DOCUMENTO, oldDocumento, documento);
    }

    /**
     * Focus is requested before showing so the first button is active when the window appears; if
     * the dialog was built modal, setVisible does not return until seleccionar hides it or the
     * window is closed.
     */
    public void abrir() {
        bTic.requestFocusInWindow();
        this.setLocationRelativeTo(this.getParent());
        this.setVisible(true);
    }

    /**
     * Validates and applies the current value of documento, so callers must set it first; every
     * failed check shows a message and returns with the dialog still visible, so the user can
     * choose again.
     */
    public void seleccionar() {
        if (documento.equals("Factura CBB")) {
            // PCodigosBB.codigo is a shared static holding the configured default code; without
            // it, neither the folio range nor the validity can be read.
            if (PCodigosBB.codigo == null) {
                JOptionPane.showMessageDialog(this, "Para generar una Factura CBB debes de configurar un código de barras bidimensional",
                                              "Mensaje", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // Available folios are the size of the inclusive range minus those already used: for
            // folios 1 to 100 with 97 used, 100 - 1 + 1 - 97 gives 3, while with all 100 used it
            // gives 0 and the choice is refused.
            long fDisp = PCodigosBB.codigo.getFolioFin() -
                         PCodigosBB.codigo.getFolioIni() + 1 -
                         facturacbbController.facturasUsadas(PCodigosBB.codigo);
            if (fDisp <= 0) {
                JOptionPane.showMessageDialog(this, "Ya no tienes folios disponibles con el código de barras bidimensional predeterminado",
                                              "Mensaje", JOptionPane.ERROR_MESSAGE);
                return;
            }
            // The validity lasts until the last millisecond of the expiration day
            Calendar cal = Calendar.getInstance();
            cal.setTime(PCodigosBB.codigo.getVigencia());
            cal.set(Calendar.HOUR_OF_DAY, 23);
            cal.set(Calendar.MINUTE, 59);
            cal.set(Calendar.SECOND, 59);
            cal.set(Calendar.MILLISECOND, 999);
            // With the expiration day equal to today, any moment up to 23:59:59.999 gives a
            // non-negative difference and passes; the difference becomes negative only after that.
            long difms = cal.getTimeInMillis() - new Date().getTime();
            if (difms < 0) {
                JOptionPane.showMessageDialog(this, "La vigencia para usar los folios con el código de barras bidimensional predeterminado ha terminado",
                                              "Mensaje", JOptionPane.ERROR_MESSAGE);
                return;
            }
        } else if (documento.equals("Factura CFDI")) {
            // Any article in the current sale whose type is not 0 blocks this path; the message
            // directs the user to issue another kind of document first and invoice it afterwards.
            for (ArticuloAuxiliar aa : pVentas.getListaArticulosAux()){
               if (aa.getArticulo().getTipo() != 0) {
                    JOptionPane.showMessageDialog(this, "No puedes hacer directamente una Factura CFDI con un artículo de tipo Recarga/Pago de Servicio.\n" +
                                                  "Primero genera un ticket, nota o remisión, y después haz la factura correspondiente.",
                                                  "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }

            }
            // Reads the company record with id 1; a blank user name there means no account for the
            // invoicing service has been configured.
            Empresa e = empresaController.find(1);
            if (e.getUsuario().equals("")) {
                JOptionPane.showMessageDialog(this, "Debes tener una cuenta en www.facturacion.example para utilizar el servicio de facturación electrónica",
                                              "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // The controller returns the selected digital seal, and null means none has been
            // added.
            SelloDigital selloDigital = selloDigitalController.selloDigitalSeleccionado();
            if (selloDigital == null) {
                JOptionPane.showMessageDialog(this, "Debes agregar al sistema los archivos correspondientes al sello digital",
                                              "Menaje", JOptionPane.INFORMATION_MESSAGE);
                return;
            }
            // PSeriesCFDI.serieCfdi is a shared static, and a null value means no series has been
            // configured yet.
            if (PSeriesCFDI.serieCfdi == null) {
                JOptionPane.showMessageDialog(this, "Debes configurar una serie para CFDI", "Mensaje",
                                              JOptionPane.INFORMATION_MESSAGE);
                return;
            }
        }
        // Reached once the checks for the chosen kind, if any, have passed; the label goes to the
        // sales screen before the dialog hides, and hiding also lets a modal abrir call return.
        pVentas.setDocumento(documento);
        this.setVisible(false);
        // These literals are compared exactly with documento: a value equal to "Ticket" leads to
        // no further call, one equal to "Factura" opens the customer view through
        // mostrarCliente(true), and any other value, including "Factura CBB" and "Factura CFDI",
        // goes to pVentas.cliente().
        if (documento.equals("Ticket")) {
        } else if (documento.equals("Factura")) {
            pVentas.mostrarCliente(true);
        } else {
            pVentas.cliente();
        }
    }

    /**
     * Handles the shortcut commands registered in registrarShortcuts with the same mapping as
     * seleccionarDocumento; an unknown command leaves documento unchanged, so seleccionar then
     * checks the previous choice again.
     */
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("TIC")) {
            setDocumento(Propiedades.properties.TICKET.getSingular());
        } else if (cmd.equals("FAC")) {
            setDocumento(Propiedades.properties.FACTURA.getSingular());
        } else if (cmd.equals("NOT")) {
            setDocumento(Propiedades.properties.NOTA_VENTA.getSingular());
        } else if (cmd.equals("REM")) {
            setDocumento(Propiedades.properties.REMISION.getSingular());
        } else if (cmd.equals("FCBB")) {
            setDocumento("Factura CBB");
        } else if (cmd.equals("FCFDI")) {
            setDocumento("Factura CFDI");
        }
        seleccionar();
    }

    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    private void initComponents() {
        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        bTic = new javax.swing.JButton();
        bFac = new javax.swing.JButton();
        bNot = new javax.swing.JButton();
        bRem = new javax.swing.JButton();
        bFacCBB = new javax.swing.JButton();
        bFacCFDI = new javax.swing.JButton();

        // Closing through the window frame disposes the dialog, whereas seleccionar only hides it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Documento");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        // The caption set here for this button and the next three is replaced by the bindings made
        // in the constructor once initComponents returns.
        bTic.setBackground(new java.awt.Color(255, 255, 255));
        bTic.setFont(new java.awt.Font("Lucida Sans", 1, 18)); // NOI18N
        bTic.setForeground(new java.awt.Color(0, 0, 102));
        bTic.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/ticket24.png"))); // NOI18N
        bTic.setText("1 - Tickets");
        bTic.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        bTic.setName("bTic"); // NOI18N
        bTic.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                seleccionarDocumento(evt);
            }
        });

        bFac.setBackground(new java.awt.Color(255, 255, 255));
        bFac.setFont(new java.awt.Font("Lucida Sans", 1, 18)); // NOI18N
        bFac.setForeground(new java.awt.Color(0, 0, 102));
        bFac.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/factura24.png"))); // NOI18N
        bFac.setText("2 - Factura");
        bFac.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        bFac.setName("bFac"); // NOI18N
        bFac.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                seleccionarDocumento(evt);
            }
        });

        bNot.setBackground(new java.awt.Color(255, 255, 255));
        bNot.setFont(new java.awt.Font("Lucida Sans", 1, 18)); // NOI18N
        bNot.setForeground(new java.awt.Color(0, 0, 102));
        bNot.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/nota24.png"))); // NOI18N
        bNot.setText("3 - Nota de Venta");
        bNot.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        bNot.setName("bNot"); // NOI18N
        bNot.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                seleccionarDocumento(evt);
            }
        });

        bRem.setBackground(new java.awt.Color(255, 255, 255));
        bRem.setFont(new java.awt.Font("Lucida Sans", 1, 18)); // NOI18N
        bRem.setForeground(new java.awt.Color(0, 0, 102));
        bRem.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/remision24.png"))); // NOI18N
        bRem.setText("4 - Remisión");
        bRem.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        bRem.setName("bRem"); // NOI18N
        bRem.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                seleccionarDocumento(evt);
            }
        });

        bFacCBB.setBackground(new java.awt.Color(255, 255, 255));
        bFacCBB.setFont(new java.awt.Font("Lucida Sans", 1, 18)); // NOI18N
        bFacCBB.setForeground(new java.awt.Color(0, 0, 102));
        bFacCBB.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/cbb24.png"))); // NOI18N
        bFacCBB.setText("5 - Factura CBB");
        bFacCBB.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        bFacCBB.setName("bFacCBB"); // NOI18N
        bFacCBB.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                seleccionarDocumento(evt);
            }
        });

        bFacCFDI.setBackground(new java.awt.Color(255, 255, 255));
        bFacCFDI.setFont(new java.awt.Font("Lucida Sans", 1, 18)); // NOI18N
        bFacCFDI.setForeground(new java.awt.Color(0, 0, 102));
        bFacCFDI.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/cfdi24.png"))); // NOI18N
        bFacCFDI.setText("6 - Factura CFDI");
        bFacCFDI.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        bFacCFDI.setName("bFacCFDI"); // NOI18N
        bFacCFDI.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                seleccionarDocumento(evt);
            }
        });

        // Stacks the six buttons from top to bottom in shortcut order; each starts 322 pixels wide
        // and can stretch horizontally, while heights stay fixed between 44 and 46.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(bRem, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
                    .addComponent(bNot, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
                    .addComponent(bFac, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
                    .addComponent(bTic, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
                    .addComponent(bFacCBB, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE)
                    .addComponent(bFacCFDI, GroupLayout.DEFAULT_SIZE, 322, Short.MAX_VALUE))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(bTic, GroupLayout.PREFERRED_SIZE, 46, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bFac, GroupLayout.PREFERRED_SIZE, 45, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bNot, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bRem, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bFacCBB, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(bFacCFDI, GroupLayout.PREFERRED_SIZE, 44, GroupLayout.PREFERRED_SIZE)
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

        // The two outer layouts only wrap jPanel2 and then pCont, adding container gaps and
        // letting each stretch to fill the dialog.
        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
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

        // Sizes the window to the preferred sizes of the layouts; because the dialog is not
        // resizable, that size is kept.
        pack();
    }// </editor-fold>//GEN-END:initComponents

/**
 * Shared by the six button listeners, it tells the buttons apart by the event source and sets
 * documento before calling seleccionar, which reads it; a source matching none of them leaves the
 * previous choice in place.
 */
private void seleccionarDocumento(ActionEvent evt) {//GEN-FIRST:event_seleccionarDocumento
    // The cast holds because this handler is attached only to the six JButtons built in
    // initComponents.
    JButton b = (JButton) evt.getSource();
    if (b.equals(bTic)) {
        setDocumento(Propiedades.properties.TICKET.getSingular());
    } else if (b.equals(bFac)) {
        setDocumento(Propiedades.properties.FACTURA.getSingular());
    } else if (b.equals(bNot)) {
        setDocumento(Propiedades.properties.NOTA_VENTA.getSingular());
    } else if (b.equals(bRem)) {
        setDocumento(Propiedades.properties.REMISION.getSingular());
    } else if (b.equals(bFacCBB)) {
        setDocumento("Factura CBB");
    } else if (b.equals(bFacCFDI)) {
        setDocumento("Factura CFDI");
    }
    seleccionar();
}//GEN-LAST:event_seleccionarDocumento


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JButton bFac;
    private javax.swing.JButton bFacCBB;
    private javax.swing.JButton bFacCFDI;
    private javax.swing.JButton bNot;
    private javax.swing.JButton bRem;
    private javax.swing.JButton bTic;
    private javax.swing.JPanel jPanel2;
    private javax.swing.JPanel pCont;
    // End of variables declaration//GEN-END:variables
}
