/*
 * Asks for one quantity and hands it, rounded to four decimals, to an ICantidadGeneral. The text
 * field and the cantidad property are bound both ways: the binding turns the typed text into a
 * BigDecimal, and setCantidad puts a value back into the field. abrir resets the value to 1 and
 * shows the dialog. Enter in the field runs cambiar, which checks the value, hides the dialog and
 * only then calls verificarCambioCantidad. The binding is only live after bindingGroup.bind() at
 * the end of initComponents.
 */
package jalralio.seventas;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

/**
 * Dialog for one quantity given to every line of the sale at once. The quantity goes to
 * verificarCambioCantidad, which asks for confirmation of the lines that can take it.
 */
public final class DCantidadGeneral extends javax.swing.JDialog {

    /**
     * Receives the checked quantity; it is set in the constructor and never changed.
     */
    private ICantidadGeneral iCantidadGeneral;
    private BigDecimal cantidad;
    /**
     * Must match the "${cantidad}" expression of the field's binding.
     */
    public static final String PROP_CANTIDAD = "cantidad";

    public DCantidadGeneral(java.awt.Frame parent, boolean modal, ICantidadGeneral icg) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        iCantidadGeneral = icg;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public void setCantidad(BigDecimal cantidad) {
        BigDecimal oldCantidad = this.cantidad;
        this.cantidad = cantidad;
        firePropertyChange(PROP_CANTIDAD, oldCantidad, cantidad);
    }

    public void abrir() {
        // Each opening starts at 1, which the binding writes into the field; a value from an
        // earlier opening is dropped.
        setCantidad(BigDecimal.ONE);
        tfCant.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public void cambiar() {
        // A text the binding could not convert leaves the last number in cantidad: it is refused.
        if (binding.getTargetValueForSource().failed() || cantidad == null || cantidad.signum() <= 0) {
            // Zero, negative and missing values are refused too: "0" and "-2" both get this
            // message. The dialog stays open so the value can be corrected.
            JOptionPane.showMessageDialog(this, "La cantidad debe ser un número mayor a 0", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Hidden first: the confirmation that follows is a modal dialog of its own.
        setVisible(false);
        // Rounding applies only to the value handed on; cantidad itself keeps what was typed. For
        // example, 2.34565 becomes 2.3457 and 1 becomes 1.0000.
        iCantidadGeneral.verificarCambioCantidad(cantidad.setScale(4, RoundingMode.HALF_UP));
    }

    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lBuscar2 = new javax.swing.JLabel();
        tfCant = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cantidad General");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lBuscar2.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar2.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/cantidad16.png"))); // NOI18N
        lBuscar2.setText("Cantidad para todos los artículos:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        tfCant.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfCant.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfCant.setName("tfCant"); // NOI18N
        // READ_WRITE between cantidad and the field's text. cambiar also asks this binding
        // directly whether the current text converts.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cantidad}"), tfCant, org.jdesktop.beansbinding.BeanProperty.create("text"));
        // A null cantidad, as before the first abrir, shows as an empty field.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        // Enter in the field is the only way the dialog hands on a quantity; there is no button.
        tfCant.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cambiar();
            }
        });
        tfCant.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                Focus.gainFocus(evt);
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
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar2)
                    .addComponent(tfCant))
                .addContainerGap())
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

        getContentPane().add(pCont, java.awt.BorderLayout.CENTER);

        // Until this call the field and cantidad are not linked, so it has to run after the
        // binding is added.
        bindingGroup.bind();

        pack();
    }

    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lBuscar2;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfCant;
    private org.jdesktop.beansbinding.Binding binding;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
}
