/*
 * Shows and edits the exchange rate of one currency through a two-way binding between the
 * tipoCambio property and the text field. abrir reloads the currency from MonedaController and
 * sets the property, and the binding copies it into the field. Text typed in the field flows back
 * into the property. Enter in the field runs cambiar, which refuses text the binding cannot
 * convert and rates of zero or below. It then hands the rate, rounded to four places, to PVentas
 * and hides the dialog.
 */
package jalralio.seventas;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.jpa.Moneda;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

/**
 * Dialog for the exchange rate of the sale's currency (pesos per unit). It opens on the rate
 * stored for the currency, and a new rate goes to PVentas through modificarTipoCambio, which
 * stores it and recalculates the sale.
 */
public final class DMoneda extends javax.swing.JDialog {

    private PVentas pVentas;
    private MonedaController monedaController;
    /**
     * Bound property behind the field; null shows as empty text.
     */
    private BigDecimal tipoCambio;
    /**
     * Must match the ${tipoCambio} expression of the binding. setTipoCambio fires under this name,
     * and any other name would leave the field showing the old rate.
     */
    public static final String PROP_TIPOCAMBIO = "tipoCambio";

    public DMoneda(java.awt.Frame parent, boolean modal, MonedaController mc, PVentas pv) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        // initComponents binds while tipoCambio is still null, so the field stays empty until
        // abrir sets a rate.
        initComponents();
        monedaController = mc;
        pVentas = pv;
    }

    /**
     * The binding reads and writes the rate through this getter and setter pair.
     */
    public BigDecimal getTipoCambio() {
        return tipoCambio;
    }

    public void setTipoCambio(BigDecimal tipoCambio) {
        BigDecimal oldTipoCambio = this.tipoCambio;
        this.tipoCambio = tipoCambio;
        // Equal non-null old and new values fire nothing. BigDecimal equality counts scale, so
        // 17.5 and 17.50 still fire.
        firePropertyChange(PROP_TIPOCAMBIO, oldTipoCambio, tipoCambio);
    }

    public void abrir(Moneda mon) {
        // The stored rate, which another station may have changed since the sale took the currency.
        Moneda m = monedaController.find(mon.getMonId());
        // The label uses the names of the currency passed in, while the rate comes from the fresh
        // lookup.
        lMon.setText(mon.getMoneda() + " (" + mon.getAbr() + ")");
        // Falls back to the passed currency's own rate when the lookup finds nothing.
        setTipoCambio((m != null ? m : mon).getTipoCambio());
        tfTC.requestFocusInWindow();
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public void cambiar() {
        // A text the binding could not convert leaves the last number in tipoCambio: it is refused.
        if (binding.getTargetValueForSource().failed() || tipoCambio == null || tipoCambio.signum() <= 0) {
            JOptionPane.showMessageDialog(this, "El tipo de cambio debe ser un número mayor a 0", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Rounded to four places, half up: 17.12345 becomes 17.1235 and 20 becomes 20.0000.
        pVentas.modificarTipoCambio(tipoCambio.setScale(4, RoundingMode.HALF_UP));
        // Only hidden, so abrir can show the same dialog again.
        setVisible(false);
    }

    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lMon = new javax.swing.JLabel();
        lBuscar2 = new javax.swing.JLabel();
        tfTC = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Tipo de Cambio");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lMon.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lMon.setForeground(new java.awt.Color(0, 0, 102));
        lMon.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lMon.setName("lMon"); // NOI18N

        lBuscar2.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar2.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/coin16.png"))); // NOI18N
        lBuscar2.setText("Tipo de Cambio:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        tfTC.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfTC.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfTC.setName("tfTC"); // NOI18N
        // READ_WRITE: a change of the property updates the field, and edits of the field text are
        // converted and written back into tipoCambio.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${tipoCambio}"), tfTC, org.jdesktop.beansbinding.BeanProperty.create("text"));
        // A null or unreadable property shows as an empty field rather than as text such as
        // "null".
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        // Enter in the field is the only path to cambiar in this class.
        tfTC.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cambiar();
            }
        });
        tfTC.addFocusListener(new java.awt.event.FocusAdapter() {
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
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lMon, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(lBuscar2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tfTC, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lMon)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar2)
                    .addComponent(tfTC))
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

        // Starts the binding, which at this point copies the still-null property into the field as
        // empty text.
        bindingGroup.bind();

        pack();
    }

    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lBuscar2;
    private javax.swing.JLabel lMon;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfTC;
    private org.jdesktop.beansbinding.Binding binding;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
}
