/*
 * Asks for the factura folio and passes it to PVentas. The number lives in the bound property
 * folio. abrir sets it through setFolio, whose property-change event makes the READ_WRITE binding
 * copy it into tfFol, and text typed into tfFol is converted back into folio by the same binding.
 * Enter in the field runs cambiar, which checks both the conversion and the value before calling
 * PVentas.setFolio and hiding the dialog.
 */
package jalralio.seventas;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

/**
 * Dialog for the folio of the factura being captured. It proposes the next free folio, and the one
 * accepted goes to PVentas through setFolio; the sale checks at closing that it is not used yet.
 */
public final class DFolio extends javax.swing.JDialog {

    private PVentas pVentas;
    /**
     * Null until abrir. setSourceNullValue makes a null folio show as an empty field.
     */
    private Long folio;
    /**
     * Must equal the property name in the ${folio} expression, because the binding reacts only to
     * change events carrying this name.
     */
    public static final String PROP_FOLIO = "folio";

    public DFolio(java.awt.Frame parent, boolean modal, PVentas pv) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        pVentas = pv;
    }

    public Long getFolio() {
        return folio;
    }

    /**
     * Firing the change is what lets the binding update tfFol; assigning the field directly would
     * leave the text as it was.
     */
    public void setFolio(Long folio) {
        Long oldFolio = this.folio;
        this.folio = folio;
        firePropertyChange(PROP_FOLIO, oldFolio, folio);
    }

    /**
     * fol is boxed to Long. If it equals the current folio, firePropertyChange sends no event, and
     * the field already shows that number.
     */
    public void abrir(long fol) {
        setFolio(fol);
        tfFol.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public void cambiar() {
        // A text the binding could not convert leaves the last number in folio: it is refused.
        if (binding.getTargetValueForSource().failed() || folio == null || folio <= 0) {
            // Zero and negative numbers are refused like text that is not a number: 0, -3 and abc
            // all stop here and leave the dialog open.
            JOptionPane.showMessageDialog(this, "El folio debe ser un número mayor a 0", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // PVentas is reached only after both checks, so a refused value never leaves the dialog.
        pVentas.setFolio(folio);
        setVisible(false);
    }

    private void initComponents() {
        // The group is created first and bound only at the end, after the binding has been added
        // to it.
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lBuscar2 = new javax.swing.JLabel();
        tfFol = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Folio");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lBuscar2.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar2.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/folio16.png"))); // NOI18N
        lBuscar2.setText("Folio:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        tfFol.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfFol.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfFol.setName("tfFol"); // NOI18N
        // READ_WRITE: changes of folio update the text, and edits of the text are converted to the
        // property's Long type and written back.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${folio}"), tfFol, org.jdesktop.beansbinding.BeanProperty.create("text"));
        // Both a null folio and an unreadable source show as an empty field rather than an error.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);
        tfFol.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                cambiar();
            }
        });
        // Only focus gain is forwarded to Focus here, unlike DDescuento's fields, which also
        // forward focus loss.
        tfFol.addFocusListener(new java.awt.event.FocusAdapter() {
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
                .addComponent(tfFol, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar2)
                    .addComponent(tfFol))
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

        // bind runs while folio is still null, so tfFol starts empty until abrir fills it.
        bindingGroup.bind();

        pack();
    }

    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lBuscar2;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfFol;
    private org.jdesktop.beansbinding.Binding binding;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
}
