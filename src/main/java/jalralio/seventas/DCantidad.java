/*
 * Lets the user change the quantity of one line of a sale held by a PVentas. abrir stores the line
 * index, the bulk flag and the starting quantity, then shows the dialog. Pressing Enter in the
 * field calls cambiar, which checks the sale configuration and either refuses a fractional
 * quantity or hands the rounded value to PVentas and hides the dialog. Alt+C and the calculator
 * icon both open DCampoCalc and write its result into the field. The READ_WRITE binding carries
 * the field text back into cantidad, which cambiar then reads.
 */
package jalralio.seventas;

import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import jalralio.sutil.dialogs.DCampoCalc;

public final class DCantidad extends javax.swing.JDialog implements java.awt.event.ActionListener {

    /**
     * Owner of the sale lines, and also the source of the EntityManagerFactory the configuration
     * lookup uses.
     */
    private PVentas pVentas;
    /**
     * Line position given by abrir and passed back unchanged to cambiarCantidad.
     */
    private int indice;
    private java.math.BigDecimal cantidad;
    /**
     * Whether the current article may be sold by bulk. When true, fractional quantities are
     * allowed whatever the configuration says.
     */
    private boolean granel;
    private VentaConfController ventaConfController = new VentaConfController();

    /** Creates new form DCantidad */
    public DCantidad(java.awt.Frame parent, boolean modal, PVentas pv) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        this.pVentas = pv;
        registrarShortcuts();
        // pVentas must already be assigned above, since its factory is read here.
        ventaConfController.setEntityManagerFactory(pVentas.getEntityManagerFactory());
    }

    private void registrarShortcuts() {
        JRootPane rp = this.getRootPane();
        // WHEN_IN_FOCUSED_WINDOW lets Alt+C work while the text field holds focus. The command
        // string must match the one checked in actionPerformed and sent from lCalMouseClicked.
        rp.registerKeyboardAction(this, "Calcular", KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.ALT_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public void actionPerformed(java.awt.event.ActionEvent e) {
        String cmd = e.getActionCommand();
        if (cmd.equals("Calcular")) {
            // The parent is cast to Frame, which is the type the constructor received. A null
            // result, meaning the calculator was left without a value, leaves the field as it was.
            java.math.BigDecimal res = DCampoCalc.abrir((java.awt.Frame) getParent(), true, 2);
            if (res != null) {
                // Writing the text updates cantidad through the binding, so cambiar sees the
                // calculated value.
                tfCant.setText(res.toString());
            }
        }
    }
    
    /**
     * The dialog is hidden rather than disposed by cambiar, so one instance can be reused. Each
     * call overwrites the index, the flag and the quantity from the previous line. Setting
     * cantidad before showing the dialog makes the field open with the current value.
     */
    public void abrir(int i, boolean granel, java.math.BigDecimal c) {
        indice = i;
        this.granel = granel;
        setCantidad(c);
        tfCant.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /**
     * A quantity is refused only when three things hold at once: the configuration record with id
     * 1 disallows bulk sales, the article is not bulk, and the quantity has a fractional part. The
     * configuration is looked up again on every call.
     */
    public void cambiar() {
        VentaConf vc = ventaConfController.find(1);
        // stripTrailingZeros makes whole numbers written with decimals count as whole. For
        // example, 3.000 gives scale 0 and is accepted, 2.50 gives 2.5 with scale 1 and is
        // refused, and 300 gives 3E+2 with scale -2 and is accepted.
        if (! (vc.getVentaGranel()) && !granel && cantidad.stripTrailingZeros().scale() > 0 ) {
            JOptionPane.showMessageDialog(this, "Este artículo no se puede vender a granel", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Rounded to four decimals half-up before handing it over, so 1.23456 becomes 1.2346. The
        // dialog hides only after the line has been updated.
        pVentas.cambiarCantidad(indice, cantidad.setScale(4, java.math.BigDecimal.ROUND_HALF_UP));
        setVisible(false);
    }


    public java.math.BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(java.math.BigDecimal cantidad) {
        java.math.BigDecimal oldCantidad = this.cantidad;
        this.cantidad = cantidad;
        firePropertyChange(PROP_CANTIDAD, oldCantidad, cantidad);
    }
    public static final String PROP_CANTIDAD = "cantidad";


    
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lBuscar2;
    private javax.swing.JLabel lCal;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfCant;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;


    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lBuscar2 = new javax.swing.JLabel();
        tfCant = new javax.swing.JTextField();
        lCal = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cantidad");
        setResizable(false);
        addComponentListener(new java.awt.event.ComponentAdapter() {
            public void componentShown(java.awt.event.ComponentEvent evt) {
                formComponentShown(evt);
            }
        });

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lBuscar2.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar2.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/cantidad16.png"))); // NOI18N
        lBuscar2.setText("Cantidad:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        tfCant.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfCant.setName("tfCant"); // NOI18N
        // The field is empty while cantidad is null. Edits flow back into cantidad through the
        // READ_WRITE binding.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cantidad}"), tfCant, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        tfCant.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfCantActionPerformed(evt);
            }
        });
        tfCant.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tfCantfocusGained(evt);
            }
        });

        lCal.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/calculator24.png"))); // NOI18N
        lCal.setToolTipText("Campo de Cálculo (Alt+C)");
        lCal.setCursor(new java.awt.Cursor(java.awt.Cursor.DEFAULT_CURSOR));
        lCal.setName("lCal"); // NOI18N
        lCal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lCalMouseClicked(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lBuscar2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tfCant, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lCal)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(lBuscar2)
                    .addComponent(tfCant, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lCal))
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
        );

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

        bindingGroup.bind();

        pack();
    }

    private void tfCantActionPerformed(java.awt.event.ActionEvent evt) {
        cambiar();
    }

    private void tfCantfocusGained(java.awt.event.FocusEvent evt) {
        Focus.gainFocus(evt);
    }

    private void lCalMouseClicked(java.awt.event.MouseEvent evt) {
        // Repackages the click as the same "Calcular" command the Alt+C shortcut sends, so both
        // take one path through actionPerformed.
        ActionEvent ae = new ActionEvent(evt.getSource(), evt.getID(), "Calcular");
        actionPerformed(ae);
    }

    private void formComponentShown(java.awt.event.ComponentEvent evt) {
    }


}
