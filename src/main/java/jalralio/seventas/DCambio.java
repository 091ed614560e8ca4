/*
 * Shows the change owed after a sale in a borderless dialog: the amount in large type, that amount
 * in words, and a second amount underneath. The static showDialog builds a fresh dialog for each
 * call, sets the first converter's pattern, and pushes values through the property setters. Each
 * setter fires a property-change event, and the Beans Binding auto-bindings created in
 * initComponents use it to refresh the matching label. The second amount's pattern comes from the
 * constructor, and closing the label or window disposes the dialog.
 */
package jalralio.seventas;

import java.math.BigDecimal;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import jalralio.smodulos.jpa.Moneda;
import jalralio.sutil.Dialogo;
import jalralio.sutil.converter.MonedaConverter;

public final class DCambio extends javax.swing.JDialog {

    /**
     * Amount shown in lTotC through monedaConverter; the binding shows "$ 0.00" while it is null.
     */
    private java.math.BigDecimal cambio;
    /**
     * Amount in words shown in lLetC; "-" means it could not be built or is not yet set.
     */
    private java.lang.String cambioLetra;
    /**
     * Second amount, shown in lTotCI through monedaConverter2.
     */
    private java.math.BigDecimal cambioMN;
    /**
     * Converter for the main amount, which has no pattern until showDialog sets one from the sale
     * currency's character.
     */
    private MonedaConverter monedaConverter = new MonedaConverter();
    /**
     * Converter for the second amount, whose pattern comes from the constructor's formato
     * argument.
     */
    private MonedaConverter monedaConverter2 = new MonedaConverter();

    /** Creates new form DCambio */
    public DCambio(java.awt.Frame parent, boolean modal, String formato) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        // Set before initComponents so the cambioMN binding already has its pattern when bind()
        // runs.
        this.monedaConverter2.setFormato(formato);
        // Has to come before initComponents, because pack() makes the dialog displayable and Swing
        // rejects setUndecorated on a displayable window.
        this.setUndecorated(true);
        initComponents();
    }

    public static void showDialog(java.awt.Frame parent, boolean modal, String formato,  java.math.BigDecimal cambio, java.math.BigDecimal monCambio, Moneda monVen) {
	DCambio dCam = new DCambio(parent, modal, formato);
        // The pattern is the currency character followed by a grouped two-decimal mask, so a
        // character "$" gives "$ #,##0.00 ". It is set after construction, so the label reads it
        // only at the next cambio change.
        dCam.monedaConverter.setFormato(monVen.getCaracter()+" #,##0.00 ");
        // Each property is first set to a placeholder and then to the real value, so a
        // property-change event reaches the binding and the label is redrawn with the pattern set
        // above.
        dCam.setCambio(BigDecimal.ZERO);
        dCam.setCambio(cambio);
        dCam.setCambioMN(BigDecimal.ZERO);
        dCam.setCambioMN(monCambio);
        // The placeholder stays visible if building the words fails below.
        dCam.setCambioLetra("-");
        try {
            // getSingPlur holds the singular and plural names joined by a colon. For example,
            // "peso:pesos" gives sp[0]="peso" and sp[1]="pesos".
            String[] sp = monVen.getSingPlur().split(":");
            // The amount goes in as its plain decimal string, and the abbreviation "MXN" is
            // swapped for "MN" while every other abbreviation passes through unchanged.
            dCam.setCambioLetra(jalralio.sutil.Moneda.monedaEnLetra(cambio.toString(), sp[0], sp[1], (monVen.getAbr().equals("MXN") ? "MN" : monVen.getAbr())));
        } catch (Exception e) {
            // Any failure leaves the words at "-". This covers a null amount, a singular/plural
            // value without a colon (sp[1] then does not exist) or an error inside monedaEnLetra.
            dCam.setCambioLetra("-");
        }
        dCam.setLocationRelativeTo(parent);
        // When modal, this blocks until the dialog is closed.
        dCam.setVisible(true);
    }

    public java.lang.String getCambioLetra() {
        return cambioLetra;
    }

    /**
     * Fires PROP_CAMBIOLETRA so the lLetC binding picks up the new text. As with the other
     * setters, an equal non-null value fires no event.
     */
    public void setCambioLetra(java.lang.String cambioLetra) {
        java.lang.String oldCambioLetra = this.cambioLetra;
        this.cambioLetra = cambioLetra;
        firePropertyChange(PROP_CAMBIOLETRA, oldCambioLetra, cambioLetra);
    }



    public java.math.BigDecimal getCambio() {
        return cambio;
    }

    public void setCambio(java.math.BigDecimal cambio) {
        java.math.BigDecimal oldCambio = this.cambio;
        this.cambio = cambio;
        firePropertyChange(PROP_CAMBIO, oldCambio, cambio);
    }

    /**
     * These strings must match the bean property names used in the ${...} binding expressions, or
     * the labels stop updating.
     */
    public static final String PROP_CAMBIO = "cambio";
    public static final String PROP_CAMBIOLETRA = "cambioLetra";


    public BigDecimal getCambioMN() {
        return cambioMN;
    }

    public void setCambioMN(BigDecimal cambioMN) {
        BigDecimal oldCambioMN = this.cambioMN;
        this.cambioMN = cambioMN;
        firePropertyChange(PROP_CAMBIOMN, oldCambioMN, cambioMN);
    }

    public static final String PROP_CAMBIOMN = "cambioMN";
    
    private javax.swing.JLabel jLabel1;
    private javax.swing.JPanel jPanel1;
    private javax.swing.JPanel jPanel4;
    private javax.swing.JLabel lLetC;
    private javax.swing.JLabel lTitC;
    private javax.swing.JLabel lTotC;
    private javax.swing.JLabel lTotCI;
    private javax.swing.JPanel pCont;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;



    /**
     * Builds the component tree and binds the three labels to this dialog's properties. The title
     * sits at the top of jPanel4, the amount and its words sit in jPanel1 at its center, and the
     * second amount sits at its bottom. The close label sits below jPanel4.
     */
    private void initComponents() {

        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();

        pCont = new javax.swing.JPanel();
        jPanel4 = new javax.swing.JPanel();
        lTitC = new javax.swing.JLabel();
        jPanel1 = new javax.swing.JPanel();
        lTotC = new javax.swing.JLabel();
        lLetC = new javax.swing.JLabel();
        lTotCI = new javax.swing.JLabel();
        jLabel1 = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cambio");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setName("pCont"); // NOI18N

        jPanel4.setBackground(new java.awt.Color(235, 235, 235));
        jPanel4.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel4.setName("jPanel4"); // NOI18N
        jPanel4.setOpaque(false);
        jPanel4.setLayout(new java.awt.BorderLayout());

        lTitC.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTitC.setForeground(new java.awt.Color(0, 102, 0));
        lTitC.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTitC.setText("Cambio");
        lTitC.setName("lTitC"); // NOI18N
        lTitC.setPreferredSize(new java.awt.Dimension(80, 20));
        jPanel4.add(lTitC, java.awt.BorderLayout.PAGE_START);

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setOpaque(false);
        jPanel1.setLayout(new java.awt.BorderLayout());

        lTotC.setFont(new java.awt.Font("Lucida Sans", 1, 40)); // NOI18N
        lTotC.setForeground(new java.awt.Color(0, 102, 0));
        lTotC.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTotC.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        lTotC.setName("lTotC"); // NOI18N
        // READ_WRITE binding from the cambio property to the label text. It is formatted by
        // monedaConverter, so its output follows whatever pattern showDialog set.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cambio}"), lTotC, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("$ 0.00");
        binding.setSourceUnreadableValue("$ 0.00");
        binding.setConverter(monedaConverter);
        bindingGroup.addBinding(binding);

        jPanel1.add(lTotC, java.awt.BorderLayout.CENTER);

        lLetC.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lLetC.setForeground(new java.awt.Color(0, 102, 0));
        lLetC.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lLetC.setBorder(javax.swing.BorderFactory.createMatteBorder(0, 0, 0, 0, new java.awt.Color(153, 153, 153)));
        lLetC.setMaximumSize(new java.awt.Dimension(80, 20));
        lLetC.setMinimumSize(new java.awt.Dimension(80, 20));
        lLetC.setName("lLetC"); // NOI18N
        lLetC.setPreferredSize(new java.awt.Dimension(80, 20));
        // No converter here, so the words string is shown as given.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cambioLetra}"), lLetC, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("-");
        binding.setSourceUnreadableValue("-");
        bindingGroup.addBinding(binding);

        jPanel1.add(lLetC, java.awt.BorderLayout.PAGE_END);

        jPanel4.add(jPanel1, java.awt.BorderLayout.CENTER);

        lTotCI.setFont(new java.awt.Font("Lucida Sans", 1, 10)); // NOI18N
        lTotCI.setForeground(new java.awt.Color(0, 102, 0));
        lTotCI.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTotCI.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 0, 0, new java.awt.Color(205, 205, 205)));
        lTotCI.setName("lTotCI"); // NOI18N
        // The null fallback already carries the "MXN" suffix, while non-null values are formatted
        // by monedaConverter2 with the constructor's pattern.
        binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cambioMN}"), lTotCI, org.jdesktop.beansbinding.BeanProperty.create("text"));
        binding.setSourceNullValue("$ 0.00 MXN");
        binding.setSourceUnreadableValue("$ 0.00 MXN");
        binding.setConverter(monedaConverter2);
        bindingGroup.addBinding(binding);

        jPanel4.add(lTotCI, java.awt.BorderLayout.PAGE_END);

        jLabel1.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        jLabel1.setForeground(new java.awt.Color(102, 102, 102));
        jLabel1.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        jLabel1.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/close16.png"))); // NOI18N
        jLabel1.setText("Cerrar Ventana (ESC)");
        jLabel1.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        jLabel1.setName("jLabel1"); // NOI18N
        jLabel1.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                jLabel1MouseClicked(evt);
            }
        });

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, 475, Short.MAX_VALUE)
            .addComponent(jLabel1, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addComponent(jPanel4, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jLabel1, GroupLayout.PREFERRED_SIZE, 30, GroupLayout.PREFERRED_SIZE))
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

        // Binding happens before pack() so the labels already hold their text when preferred sizes
        // are measured.
        bindingGroup.bind();

        pack();
    }

    /**
     * Closes the dialog, which ends a modal showDialog call; each sale builds its own.
     */
    private void jLabel1MouseClicked(java.awt.event.MouseEvent evt) {
        dispose();
    }



}
