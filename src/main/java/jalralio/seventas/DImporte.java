/*
 * Asks for a new importe for one sale line and passes it to PVentas.cambiarImporte. As in DFolio,
 * the value lives in a bound property, importe. abrir stores the line index and sets the current
 * importe through setImporte so the binding shows it in tfImp, and typed text is converted back
 * into importe. Enter in the field runs cambiar, which rejects values that do not convert or are
 * not positive, rounds to two decimals and hands the line index and amount to PVentas.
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
 * Dialog for changing the importe of one sale line. PVentas turns the amount into the line's
 * quantity in cambiarImporte.
 */
public final class DImporte extends javax.swing.JDialog {

    private PVentas pVentas;
    /**
     * Position of the line, passed back unchanged to cambiarImporte.
     */
    private int indice;
    /**
     * Bound to the text of tfImp; null until abrir.
     */
    private BigDecimal importe;
    /**
     * Must match the name in ${importe} so the binding sees each setImporte.
     */
    public static final String PROP_IMPORTE = "importe";

    public DImporte(java.awt.Frame parent, boolean modal, PVentas pv) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        pVentas = pv;
    }

    public BigDecimal getImporte() {
        return importe;
    }

    /**
     * Going through this setter rather than the field is what makes tfImp show a new value.
     */
    public void setImporte(BigDecimal importe) {
        BigDecimal oldImporte = this.importe;
        this.importe = importe;
        firePropertyChange(PROP_IMPORTE, oldImporte, importe);
    }

    /** The importe is in the sale's currency, as PVentas passes it. */
    public void abrir(int i, BigDecimal imp) {
        indice = i;
        setImporte(imp);
        tfImp.requestFocusInWindow();
        // setVisible comes last because, for a modal dialog, it blocks until the dialog is hidden,
        // so everything shown must be set before it.
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public void cambiar() {
        // A text the binding could not convert leaves the last number in importe: it is refused.
        if (binding.getTargetValueForSource().failed() || importe == null || importe.signum() <= 0) {
            // 0, -5 and text that is not a number all stop here and keep the dialog open.
            JOptionPane.showMessageDialog(this, "El importe debe ser un número mayor a 0", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Rounding is half up to 2 decimals, so 12.345 becomes 12.35 and 7 becomes 7.00. Only the
        // value sent is rounded; importe keeps what was typed.
        pVentas.cambiarImporte(indice, importe.setScale(2, RoundingMode.HALF_UP));
        setVisible(false);
    }

    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lBuscar2 = new javax.swing.JLabel();
        tfImp = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Importe");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lBuscar2.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar2.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/price16.png"))); // NOI18N
        lBuscar2.setText("Importe:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        tfImp.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfImp.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfImp.setName("tfImp"); // NOI18N
        // READ_WRITE keeps importe and the field text in step in both directions, converting the
        // text to BigDecimal.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${importe}"), tfImp, org.jdesktop.beansbinding.BeanProperty.create("text"));
        // A null importe shows as an empty field.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        tfImp.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cambiar();
            }
        });
        // Only focus gain goes to Focus, as in DFolio.
        tfImp.addFocusListener(new java.awt.event.FocusAdapter() {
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
                .addComponent(tfImp, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar2)
                    .addComponent(tfImp))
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

        // Bound while importe is still null, so the field starts empty until abrir.
        bindingGroup.bind();

        pack();
    }

    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lBuscar2;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfImp;
    private org.jdesktop.beansbinding.Binding binding;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
}
