/*
 * Asks the user for a decimal quantity in a modal dialog and returns it to the caller. abrir loads
 * the starting value into the cantidad property, which a two-way binding mirrors into the text
 * field, shows the dialog and returns cantidad once it is hidden. Enter runs cambiar, which
 * accepts the entry only if the text parses as a number, rounds cantidad to four decimals and
 * hides the dialog; otherwise it warns and stays open. Alt+C and a click on the calculator icon
 * both reach actionPerformed, whose calculator result, if any, replaces the field text.
 */
package jalralio.seventas;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import jalralio.sutil.dialogs.DCampoCalc;

public final class DSolCantidad extends javax.swing.JDialog implements ActionListener {
    /**
     * Bound to tfCant's text; null shows as an empty field.
     */
    private BigDecimal cantidad;
    public static final String PROP_CANTIDAD = "cantidad";
    
    /** Creates new form DSolCantidad
     * @param parent
     * @param modal  */
    public DSolCantidad(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        
        initComponents();
        
        registrarShortcuts();
    }
    
    private void registrarShortcuts(){
        JRootPane rp = getRootPane();
        
        // WHEN_IN_FOCUSED_WINDOW makes Alt+C work whichever component in this dialog has focus;
        // the key sends the command "Calcular" to actionPerformed, the same command
        // lCalMouseClicked builds.
        rp.registerKeyboardAction(this, "Calcular", KeyStroke.getKeyStroke(KeyEvent.VK_C, KeyEvent.ALT_DOWN_MASK), JComponent.WHEN_IN_FOCUSED_WINDOW);
        
    }
    
    public void actionPerformed(ActionEvent e) {
        String cmd = e.getActionCommand();
        
        // Only the "Calcular" command is handled; any other command is ignored.
        if (cmd.equals("Calcular")){
            // The constructor takes a Frame owner, which is why getParent is cast back to Frame.
            BigDecimal res = DCampoCalc.abrir((Frame)getParent(), true, 2);
            
            // A null result leaves the field as it was; otherwise setting the text lets the
            // binding update cantidad as if the user had typed it.
            if (res!=null)
                tfCant.setText(res.toString());
        }
    }
    
    /**
     * c may be null, which starts the field empty; the returned value is whatever cantidad holds
     * when the dialog hides, so only an exit through cambiar returns the rounded form.
     */
    public BigDecimal abrir(BigDecimal c){
        setCantidad(c);
        
        setLocationRelativeTo(getParent());
        
        tfCant.requestFocusInWindow();
        
        // Blocks until hidden when the dialog is modal; the return below then reads the final
        // value.
        setVisible(true);
        
        return getCantidad();
    }
    
    public void cambiar(){
        try {
            // Used only as a check: the parsed value is discarded, and the rounding below works on
            // cantidad, which the binding fills from the text. Text that the binding can't turn
            // into a decimal, empty text included, throws here, so it never reaches the rounding.
            new BigDecimal(tfCant.getText());

            // Worked examples: 2.34567 rounds HALF_UP to 2.3457 and survives the round trip
            // through double unchanged; 2 becomes 2.0000, then the double 2.0, and
            // BigDecimal.valueOf returns 2.0, so the trip through double also trims trailing zeros
            // down to one decimal.
            setCantidad(BigDecimal.valueOf(cantidad.setScale(4, RoundingMode.HALF_UP).doubleValue()));

            // Hiding ends the modal wait in abrir, which then returns the rounded value.
            this.setVisible(false);
        } catch (Exception e) {
            JOptionPane.showMessageDialog(this, "Debes introducir un número como cantidad", "Mensaje", JOptionPane.ERROR_MESSAGE);

            tfCant.requestFocusInWindow();
        }
    }
    
    /** Get the value of cantidad
     *
     * @return the value of cantidad
     */
    public BigDecimal getCantidad() {
        return cantidad;
    }

    /** Set the value of cantidad
     *
     * @param cantidad new value of cantidad
     */
    public void setCantidad(BigDecimal cantidad) {
        // The old value lets firePropertyChange notify the binding, which rewrites tfCant; no
        // event fires when old and new are equal and not null.
        BigDecimal oldCantidad = this.cantidad;
        this.cantidad = cantidad;
        firePropertyChange(PROP_CANTIDAD, oldCantidad, cantidad);
    }
    
    
    /** This method is called from within the constructor to
     * initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is
     * always regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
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

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lBuscar2.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lBuscar2.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/cantidad16.png"))); // NOI18N
        lBuscar2.setText("Cantidad:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        tfCant.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        tfCant.setName("tfCant"); // NOI18N

        // READ_WRITE links cantidad and tfCant's text in both directions, with the binding
        // converting between BigDecimal and String.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${cantidad}"), tfCant, org.jdesktop.beansbinding.BeanProperty.create("text"));
        // A null or unreadable cantidad shows as empty text instead of failing.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // Enter in the field confirms the value through cambiar.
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

        // The calculator icon offers the same action as Alt+C, as its tooltip says.
        lCal.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/calculator24.png"))); // NOI18N
        lCal.setToolTipText("Campo de Cálculo (Alt+C)");
        lCal.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        lCal.setName("lCal"); // NOI18N
        lCal.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                lCalMouseClicked(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // The field starts 151 pixels wide and takes all spare width, with the icon right after
        // it.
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
        // Label, field and icon are centred on one row; the gap below grows if the panel gets
        // taller.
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

        // Starts the binding; cantidad is still null here, so the field begins empty.
        bindingGroup.bind();

        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void lCalMouseClicked(java.awt.event.MouseEvent evt) {//GEN-FIRST:event_lCalMouseClicked
        // Wraps the click in an ActionEvent carrying "Calcular" so the click and the Alt+C
        // shortcut share one code path in actionPerformed.
        ActionEvent ae = new ActionEvent(evt.getSource(), evt.getID(), "Calcular");
        actionPerformed(ae);
    }//GEN-LAST:event_lCalMouseClicked

    private void tfCantfocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_tfCantfocusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_tfCantfocusGained

    private void tfCantActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tfCantActionPerformed
        cambiar();
    }//GEN-LAST:event_tfCantActionPerformed
    
    
  
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lBuscar2;
    private javax.swing.JLabel lCal;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfCant;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

    
}
