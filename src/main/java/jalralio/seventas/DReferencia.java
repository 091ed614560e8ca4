/*
 * Shows a small modal dialog where the user types a reference and, on Enter, hands it to a
 * DCerrarVenta object by calling one of its methods chosen by name at run time. A caller opens it
 * with abrir, which stores the method name and the starting text. A two-way binding keeps the
 * referencia property and the text field in step, so what the user types is what editar passes on.
 * editar finds the method by reflection on the class loaded in the constructor, invokes it on the
 * stored DCerrarVenta object and then hides the dialog, leaving it ready for another abrir.
 */
package jalralio.seventas;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.GroupLayout;
import javax.swing.LayoutStyle;

import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

public final class DReferencia extends javax.swing.JDialog {
    /**
     * Target of every editar call; set once in the constructor.
     */
    private DCerrarVenta dCVen;
    private String referencia;
    public static final String PROP_REFERENCIA = "referencia";
    /**
     * Name of the public method with one String parameter on DCerrarVenta that editar calls; set
     * by abrir.
     */
    private String metodo;
    public static final String PROP_METODO = "metodo";
    
    private Class[] clases = new Class[0];
    private Object[] objects = new Object[0];
    /**
     * Filled by cargarClases and stays null when the class lookup fails; editar looks methods up
     * on it.
     */
    private Class cCerVen = null;
    /**
     * The name comes from the class literal, so renaming DCerrarVenta keeps this lookup in step.
     */
    private String sCerVen = DCerrarVenta.class.getName();
    
    /** Creates new form DReferencia
     * @param parent
     * @param modal  */
    public DReferencia(java.awt.Frame parent, boolean modal, DCerrarVenta dcv) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        
        initComponents();
        
        dCVen = dcv;
        
        // Must run before any editar, since editar resolves metodo against the class loaded here.
        cargarClases();
    }

    private void cargarClases(){
        try {
            // Class.forName resolves the class by name; a ClassNotFoundException is only logged at
            // SEVERE, leaving cCerVen unset.
            cCerVen= Class.forName(sCerVen);
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(DReferencia.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    
    /**
     * met must name a public method of DCerrarVenta taking a single String; ref becomes the
     * initial field text and may be null, which the binding shows as an empty field.
     */
    public void abrir(String met, String ref){
        // Both setters fire property changes, and the binding copies the new referencia into
        // tfDesc before the dialog appears.
        setMetodo(met);
        setReferencia(ref);
        
        tfDesc.requestFocusInWindow();
        
        setLocationRelativeTo(getParent());
        
        // When the dialog is modal this call blocks until editar or a close hides it, so abrir
        // returns only then.
        setVisible(true);
    }
    
    
    public void editar(){
        try {
            
            // getMethod finds only public methods, inherited ones included, whose single parameter
            // is exactly String; for metodo "x" this resolves x(String).
            Method m = cCerVen.getMethod(metodo, String.class);
            
            // Passes the current referencia, which the binding keeps equal to the field text; an
            // exception thrown by the target method arrives wrapped in InvocationTargetException
            // and is logged below.
            m.invoke(dCVen, referencia);

        } catch (IllegalAccessException ex) {
            Logger.getLogger(DReferencia.class.getName()).log(Level.SEVERE, null, ex);
        } catch (IllegalArgumentException ex) {
            Logger.getLogger(DReferencia.class.getName()).log(Level.SEVERE, null, ex);
        } catch (InvocationTargetException ex) {
            Logger.getLogger(DReferencia.class.getName()).log(Level.SEVERE, null, ex);
        } catch (NoSuchMethodException ex) {
            Logger.getLogger(DReferencia.class.getName()).log(Level.SEVERE, null, ex);
        } catch (SecurityException ex) {
            Logger.getLogger(DReferencia.class.getName()).log(Level.SEVERE, null, ex);
        } 
        
        // Hides rather than disposes, so the same instance, with its stored method name and text,
        // can be reopened through abrir.
        this.setVisible(false);
    }
    
    /** Get the value of metodo
     *
     * @return the value of metodo
     */
    public String getMetodo() {
        return metodo;
    }

    /** Set the value of metodo
     *
     * @param metodo new value of metodo
     */
    public void setMetodo(String metodo) {
        // The old value lets firePropertyChange notify the binding; no event fires when old and
        // new are equal and not null.
        String oldMetodo = this.metodo;
        this.metodo = metodo;
        firePropertyChange(PROP_METODO, oldMetodo, metodo);
    }

    /** Get the value of referencia
     *
     * @return the value of referencia
     */
    public String getReferencia() {
        return referencia;
    }

    /** Set the value of referencia
     *
     * @param referencia new value of referencia
     */
    public void setReferencia(String referencia) {
        String oldReferencia = this.referencia;
        this.referencia = referencia;
        // Firing PROP_REFERENCIA is what refreshes tfDesc through the binding set up in
        // initComponents.
        firePropertyChange(PROP_REFERENCIA, oldReferencia, referencia);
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
        tfDesc = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Referencia");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lBuscar2.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        lBuscar2.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar2.setHorizontalAlignment(javax.swing.SwingConstants.LEFT);
        lBuscar2.setText("Referencia");
        lBuscar2.setName("lBuscar2"); // NOI18N

        tfDesc.setFont(new java.awt.Font("Lucida Sans", 1, 12));
        tfDesc.setName("tfDesc"); // NOI18N

        // READ_WRITE ties referencia to tfDesc's text in both directions: abrir pushes values into
        // the field, and typing pushes them back for editar.
        org.jdesktop.beansbinding.Binding binding = org.jdesktop.beansbinding.Bindings.createAutoBinding(org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE, this, org.jdesktop.beansbinding.ELProperty.create("${referencia}"), tfDesc, org.jdesktop.beansbinding.BeanProperty.create("text"));
        // A null or unreadable referencia shows as empty text instead of failing.
        binding.setSourceNullValue("");
        binding.setSourceUnreadableValue("");
        bindingGroup.addBinding(binding);

        // Enter in the field is the only path in this class to editar.
        tfDesc.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                tfDescActionPerformed(evt);
            }
        });
        tfDesc.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                tfDescfocusGained(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2
                .setLayout(jPanel2Layout);
        // The field starts 524 pixels wide and may grow without limit, while the label keeps its
        // preferred size.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lBuscar2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(tfDesc, GroupLayout.DEFAULT_SIZE, 524, Short.MAX_VALUE)
                .addContainerGap())
        );
        // Label and field share a baseline so their texts line up.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar2)
                    .addComponent(tfDesc))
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

        // Starts the binding; referencia is still null here, so the field begins empty.
        bindingGroup.bind();

        // Sizes the dialog to the layout's preferred sizes, which setResizable(false) then keeps
        // fixed.
        pack();
    }// </editor-fold>//GEN-END:initComponents

    private void tfDescfocusGained(java.awt.event.FocusEvent evt) {//GEN-FIRST:event_tfDescfocusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_tfDescfocusGained

    private void tfDescActionPerformed(java.awt.event.ActionEvent evt) {//GEN-FIRST:event_tfDescActionPerformed
        editar();
    }//GEN-LAST:event_tfDescActionPerformed
    
    
    
    
    // Variables declaration - do not modify//GEN-BEGIN:variables
    private javax.swing.JPanel jPanel2;
    private javax.swing.JLabel lBuscar2;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfDesc;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
    // End of variables declaration//GEN-END:variables

}
