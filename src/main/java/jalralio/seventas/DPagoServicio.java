/*
 * Shows a dialog for paying a service linked to an article: it collects an amount and up to three
 * fixed-length reference strings, then returns a TransaccionRpm built from them and from the
 * service's Rpm data. abrir reads the three required lengths from the article's ServicioRpm
 * through property-firing setters, and Beans Binding turns each length into the editable, enabled
 * and focusable state of its reference field. abrir then relabels the fields, hides the unused
 * ones, resizes the dialog and shows it. aceptar, reached from the Aceptar button or Enter in a
 * field, checks the input and stores the transaction before hiding the dialog. Closing through the
 * close label leaves the result null.
 */
package jalralio.seventas;

import static org.jdesktop.beansbinding.AutoBinding.UpdateStrategy.READ_WRITE;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.GroupLayout;
import javax.swing.GroupLayout.Alignment;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.LayoutStyle.ComponentPlacement;
import javax.swing.SwingConstants;

import org.jdesktop.beansbinding.BeanProperty;
import org.jdesktop.beansbinding.Binding;
import org.jdesktop.beansbinding.BindingGroup;
import org.jdesktop.beansbinding.Bindings;
import org.jdesktop.beansbinding.ELProperty;

import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Imagen;
import jalralio.smodulos.jpa.Rpm;
import jalralio.smodulos.jpa.ServicioRpm;
import jalralio.smodulos.jpa.TransaccionRpm;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import jalralio.sutil.com.JPanelB;

/**
 * One instance can be opened many times, because abrir resets every piece of per-opening state
 * (lengths, texts, result) before showing the dialog again.
 */
public final class DPagoServicio extends JDialog{
      
    /**
     * Result of the current opening; abrir clears it to null and only a fully validated aceptar
     * assigns it, so any other way of hiding the dialog yields null.
     */
    private TransaccionRpm transaccionRpm;
    /**
     * Service of the article being paid, set by abrir and later read by aceptar for reference
     * names, the id, the product name and the Rpm terminal data.
     */
    private ServicioRpm servicioRpm;

    /**
     * Required character count of reference 1; 0 means the service has no such reference, so its
     * label and field are hidden and aceptar skips its check.
     */
    private int length1 = 0;
    /**
     * Property name fired by setLength1; the binding expressions read the value through
     * getLength1, so name, getter and the "${length1 > 0}" expressions must stay in step.
     */
    public static final String PROP_LENGTH1 = "length1";
    private int length2 = 0;
    public static final String PROP_LENGTH2 = "length2";
    private int length3 = 0;
    public static final String PROP_LENGTH3 = "length3";

    /**
     * The parent frame centres the dialog in abrir, and the modal flag decides whether abrir waits
     * for the user before returning.
     */
    public DPagoServicio(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this, false);
        initComponents();
        // Removing the transfer handlers turns off paste and drag-and-drop in the reference
        // fields, so text can only arrive by typing, where the KeyTyped handlers cap its length.
        tfRef1.setTransferHandler(null);
        tfRef2.setTransferHandler(null);
        tfRef3.setTransferHandler(null);
    }
  
    /**
     * Fills the dialog for one article and shows it; when the dialog is modal, setVisible(true)
     * blocks, and the value returned is whatever aceptar stored, or null if the user closed
     * without accepting.
     */
    public TransaccionRpm abrir(Articulo articulo) { 
        servicioRpm = articulo.getServicioRpm();
        // Going through 0 first means each nonzero length fires a property change even when it
        // equals the length from the previous opening, so the bound editable, enabled and
        // focusable states are pushed again.
        setLength1(0);
        setLength2(0);
        setLength3(0);
        setLength1(servicioRpm.getLengthRef1());
        setLength2(servicioRpm.getLengthRef2());
        setLength3(servicioRpm.getLengthRef3());
        
        // A null reference name falls back to a generic one, e.g. no name and length 10 gives
        // "Referencia 1 - 10 caracter(es): ".
        lRef1.setText((servicioRpm.getReference1() != null ? servicioRpm.getReference1() : "Referencia 1") + " - " + length1 + " caracter(es): ");
        lRef2.setText((servicioRpm.getReference2() != null ? servicioRpm.getReference2() : "Referencia 2") + " - " + length2 + " caracter(es): ");
        lRef3.setText((servicioRpm.getReference3() != null ? servicioRpm.getReference3() : "Referencia 3") + " - " + length3 + " caracter(es): ");
        // FlowLayout in jPanel1 skips invisible components, so hidden pairs take no space and the
        // remaining rows close up.
        tfRef1.setVisible(length1 > 0);
        tfRef2.setVisible(length2 > 0);
        tfRef3.setVisible(length3 > 0);
        lRef1.setVisible(length1 > 0);
        lRef2.setVisible(length2 > 0);
        lRef3.setVisible(length3 > 0);

        lRec.setText(articulo.getDescripcion());
        imagenArticulo(articulo);
        // Cleared before showing so a result from an earlier opening cannot leak into this one.
        transaccionRpm = null;
        tfRef1.setText("");
        tfRef2.setText("");
        tfRef3.setText("");
        tfMonto.setText("");
        // Grow the dialog by one row for each visible reference field
        int factor = (length1 > 0 ? 1: 0) + (length2 > 0 ? 1 : 0) + (length3 > 0 ? 1 : 0);
        // 286 pixels is the height with no reference rows and each visible label-plus-field pair
        // adds 71, e.g. two references give 286 + 142 = 428; only the height changes, the width
        // stays as packed.
        setSize(getSize().width, 286 + 71 * factor);
        // Focus is requested before the dialog is shown so the amount field is the one that gets
        // it when the window appears.
        tfMonto.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        setVisible(true);
        // With a modal dialog this line runs only after aceptar or the close label has hidden the
        // window.
        return transaccionRpm;
    }

    /**
     * Loads the first image flagged as selected into the image panel; a null list, an empty list
     * or no selected image passes null to the loader instead.
     */
    private void imagenArticulo(Articulo art){
        boolean encontrada = false;
        List<Imagen> lImg = art.getImagenList();
        for (int i = 0; (lImg != null && i < lImg.size()); i++) {
            Imagen img = lImg.get(i);
            if (img.getSeleccionada()) {
                jalralio.sutil.Imagen.loadByteImageToPanel(img.getImagen(), pbImg);
                encontrada = true;
                // Stops at the first selected image, so later images flagged selected are ignored.
                break;
            }
        }
        if (!encontrada) {
            jalralio.sutil.Imagen.loadByteImageToPanel(null, pbImg);
        }
    }

    /**
     * Checks the amount, then the references in order 1, 2, 3, stopping at the first failure with
     * a message; only full success builds the transaction and hides the dialog.
     */
    private void aceptar(){
        BigDecimal amount = BigDecimal.ZERO;
        try{
            // Text is parsed as a double, converted through its decimal string and rounded to two
            // places half-up, e.g. "12.345" becomes 12.35 and "7" becomes 7.00; empty or
            // non-numeric text throws and lands in the catch.
            amount = BigDecimal.valueOf(Double.parseDouble(tfMonto.getText())).setScale(2, RoundingMode.HALF_UP);    
        }catch(Exception e){
            JOptionPane.showMessageDialog(this,  "Debes completar el monto del pago de servicio.", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            tfMonto.requestFocusInWindow();
            return;
        }
        // The check runs on the rounded value, so an entry such as "0.004" rounds to 0.00 and is
        // rejected like zero or a negative amount.
        if(amount.compareTo(BigDecimal.ZERO) <= 0){
           JOptionPane.showMessageDialog(this,  "El monto debe ser mayor a 0.00", "Mensaje", JOptionPane.INFORMATION_MESSAGE); 
           return;
        }
        
        // A length must match exactly, not just stay below the limit, e.g. with length1 = 10 a
        // nine-character entry is refused; fields whose length is 0 are never checked.
        if(length1 > 0 && tfRef1.getText().length() != length1){
            // A null reference name leaves the name out of the message instead of printing "null".
            JOptionPane.showMessageDialog(this,  "El campo " + (servicioRpm.getReference1() == null ? "" : servicioRpm.getReference1()) + " debe ser de " + length1 + " caracter(es). ", "Mensaje", JOptionPane.INFORMATION_MESSAGE); 
            tfRef1.requestFocusInWindow();
            return;
        } 
        if(length2 > 0 && tfRef2.getText().length() != length2){
            JOptionPane.showMessageDialog(this,  "El campo " + (servicioRpm.getReference2() == null ? "" : servicioRpm.getReference2()) + " debe ser de " + length2 + " caracter(es). ", "Mensaje", JOptionPane.INFORMATION_MESSAGE); 
            tfRef2.requestFocusInWindow();
            return;
        } 
        if(length3 > 0 && tfRef3.getText().length() != length3){
            JOptionPane.showMessageDialog(this,  "El campo " + (servicioRpm.getReference3() == null ? "" : servicioRpm.getReference3()) + " debe ser de " + length3 + " caracter(es). ", "Mensaje", JOptionPane.INFORMATION_MESSAGE); 
            tfRef3.requestFocusInWindow();
            return;
        } 
         
        // Client, store, POS and clerk identifiers come from the service's Rpm, while the id and
        // product name come from the service itself.
        Rpm rpm = servicioRpm.getRpm();                                     
        transaccionRpm = new TransaccionRpm(null,
                                            servicioRpm.getSrpId(),
                                            servicioRpm.getProductName(),
                                            rpm.getClientId(),
                                            rpm.getStoreId(), 
                                            rpm.getPosId(),
                                            rpm.getClerkCode(),  
                                            amount,
                                            tfRef1.getText(),
                                            tfRef2.getText(),
                                            tfRef3.getText(),
                                            null);
        // Hiding, not disposing, ends the modal wait in abrir and keeps the components for the
        // next opening.
        setVisible(false);    
    }

    public int getLength3() {
        return length3;
    }

    /**
     * Each setter stores the value before firing, so listeners such as the bindings read the new
     * value through the getter; Component.firePropertyChange sends nothing when old and new are
     * equal.
     */
    public void setLength3(int length3) {
        int oldLength3 = this.length3;
        this.length3 = length3;
        firePropertyChange(PROP_LENGTH3, oldLength3, length3);
    }

    public int getLength2() {
        return length2;
    }

    public void setLength2(int length2) {
        int oldLength2 = this.length2;
        this.length2 = length2;
        firePropertyChange(PROP_LENGTH2, oldLength2, length2);
    }

    public int getLength1() {
        return length1;
    }

    public void setLength1(int length1) {
        int oldLength1 = this.length1;
        this.length1 = length1;
        firePropertyChange(PROP_LENGTH1, oldLength1, length1);
    }
 

    /**
     * Builds the components, wires their listeners and bindings, lays them out and packs the
     * dialog; abrir later changes only the height.
     */
    private void initComponents() {
        // The group must exist before the reference fields are built, because their bindings are
        // added to it as each field is set up.
        bindingGroup = new BindingGroup();

        pCont = new JPanel();
        jPanel2 = new JPanel();
        pbImg = new JPanelB();
        lBuscar4 = new JLabel();
        lRec = new JLabel();
        jSeparator1 = new JSeparator();
        lMonto = new JLabel();
        tfMonto = new JTextField();
        jPanel1 = new JPanel();
        lRef1 = new JLabel();
        tfRef1 = new JTextField();
        lRef2 = new JLabel();
        tfRef2 = new JTextField();
        lRef3 = new JLabel();
        tfRef3 = new JTextField();
        jPanel3 = new JPanel();
        bAceptar = new JButton();
        jLabel15 = new JLabel();

        // The window is undecorated, so on screen the close label and the Aceptar button are the
        // visible ways to end an opening, and both hide rather than dispose.
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        setTitle("Teléfono");
        setResizable(false);
        setUndecorated(true);

        pCont.setBackground(new Color(255, 255, 255));
        pCont.setBorder(BorderFactory.createTitledBorder(""));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        pbImg.setBackground(new Color(255, 255, 255));
        pbImg.setMaximumSize(new Dimension(115, 115));
        pbImg.setMinimumSize(new Dimension(115, 115));
        pbImg.setName("pbImg"); // NOI18N

        GroupLayout pbImgLayout = new GroupLayout(pbImg);
        pbImg.setLayout(pbImgLayout);
        pbImgLayout.setHorizontalGroup(
            pbImgLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );
        pbImgLayout.setVerticalGroup(
            pbImgLayout.createParallelGroup(Alignment.LEADING)
            .addGap(0, 0, Short.MAX_VALUE)
        );

        lBuscar4.setFont(new Font("Lucida Sans", 1, 16));
        lBuscar4.setForeground(new Color(0, 0, 102));
        lBuscar4.setHorizontalAlignment(SwingConstants.CENTER);
        lBuscar4.setText("Pago de Servicio");
        lBuscar4.setName("lBuscar4"); // NOI18N

        lRec.setFont(new Font("Lucida Sans", 1, 16));
        lRec.setForeground(new Color(0, 0, 204));
        lRec.setHorizontalAlignment(SwingConstants.CENTER);
        lRec.setText("-");
        lRec.setName("lRec"); // NOI18N

        jSeparator1.setName("jSeparator1"); // NOI18N

        lMonto.setFont(new Font("Lucida Sans", 1, 16));
        lMonto.setForeground(new Color(0, 0, 102));
        lMonto.setText("Monto:");
        lMonto.setName("lMonto"); // NOI18N

        tfMonto.setFont(new Font("Lucida Sans", 1, 24));
        tfMonto.setForeground(new Color(0, 0, 204));
        tfMonto.setName("tfMonto"); // NOI18N
        tfMonto.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfMontoActionPerformed(evt);
            }
        });
        tfMonto.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfMontofocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                tfMontoFocusLost(evt);
            }
        });
        tfMonto.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                tfMontoKeyTyped(evt);
            }
        });

        jPanel1.setName("jPanel1"); // NOI18N
        jPanel1.setOpaque(false);
        // Left-aligned flow with 638-pixel-wide labels and fields puts each label and each field
        // on its own row inside jPanel1.
        jPanel1.setLayout(new FlowLayout(FlowLayout.LEFT));

        lRef1.setFont(new Font("Lucida Sans", 1, 16));
        lRef1.setForeground(new Color(0, 0, 102));
        lRef1.setText("-");
        lRef1.setName("lRef1"); // NOI18N
        // The label's width matches the field's, which keeps the flow layout from placing a label
        // and its field side by side.
        lRef1.setPreferredSize(new Dimension(638, 20));
        jPanel1.add(lRef1);

        tfRef1.setFont(new Font("Lucida Sans", 1, 24));
        tfRef1.setForeground(new Color(0, 0, 204));
        tfRef1.setMaximumSize(new Dimension(638, 41));
        tfRef1.setMinimumSize(new Dimension(638, 41));
        tfRef1.setName("tfRef1"); // NOI18N
        tfRef1.setPreferredSize(new Dimension(638, 41));

        // READ_WRITE bindings from this dialog's length1 to tfRef1: a length of 0 makes the field
        // non-editable, disabled and non-focusable, so Tab skips it and a focus request on it
        // fails.
        Binding binding = Bindings.createAutoBinding(READ_WRITE, 
            this, 
            ELProperty.create("${length1 > 0}"), 
            tfRef1, 
            BeanProperty.create("editable"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(READ_WRITE, 
            this, 
            ELProperty.create("${length1 > 0}"), 
            tfRef1, 
            BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(READ_WRITE, 
            this, 
            ELProperty.create("${length1 > 0}"), 
            tfRef1, 
            BeanProperty.create("focusable"));
        bindingGroup.addBinding(binding);

        tfRef1.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfRef1ActionPerformed(evt);
            }
        });
        tfRef1.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfRef1focusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                tfRef1FocusLost(evt);
            }
        });
        tfRef1.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                tfRef1KeyTyped(evt);
            }
        });
        // The field is added after its label so the flow layout shows the label row first and the
        // input row below it.
        jPanel1.add(tfRef1);

        lRef2.setFont(new Font("Lucida Sans", 1, 16));
        lRef2.setForeground(new Color(0, 0, 102));
        lRef2.setText("-");
        lRef2.setName("lRef2"); // NOI18N
        lRef2.setPreferredSize(new Dimension(638, 20));
        jPanel1.add(lRef2);

        tfRef2.setFont(new Font("Lucida Sans", 1, 24));
        tfRef2.setForeground(new Color(0, 0, 204));
        tfRef2.setMaximumSize(new Dimension(638, 41));
        tfRef2.setMinimumSize(new Dimension(638, 41));
        tfRef2.setName("tfRef2"); // NOI18N
        tfRef2.setPreferredSize(new Dimension(638, 41));

        // Same three bindings as for reference 1, driven by length2.
        binding = Bindings.createAutoBinding(READ_WRITE, 
            this, 
            ELProperty.create("${length2 > 0}"), 
            tfRef2, 
            BeanProperty.create("editable"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(READ_WRITE, 
            this, 
            ELProperty.create("${length2 > 0}"), 
            tfRef2, 
            BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(READ_WRITE, 
            this, 
            ELProperty.create("${length2 > 0}"), 
            tfRef2, 
            BeanProperty.create("focusable"));
        bindingGroup.addBinding(binding);

        tfRef2.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfRef2ActionPerformed(evt);
            }
        });
        tfRef2.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfRef2focusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                tfRef2FocusLost(evt);
            }
        });
        tfRef2.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                tfRef2KeyTyped(evt);
            }
        });
        jPanel1.add(tfRef2);

        lRef3.setFont(new Font("Lucida Sans", 1, 16));
        lRef3.setForeground(new Color(0, 0, 102));
        lRef3.setText("-");
        lRef3.setName("lRef3"); // NOI18N
        lRef3.setPreferredSize(new Dimension(638, 20));
        jPanel1.add(lRef3);

        tfRef3.setFont(new Font("Lucida Sans", 1, 24));
        tfRef3.setForeground(new Color(0, 0, 204));
        tfRef3.setMaximumSize(new Dimension(638, 41));
        tfRef3.setMinimumSize(new Dimension(638, 41));
        tfRef3.setName("tfRef3"); // NOI18N
        tfRef3.setPreferredSize(new Dimension(638, 41));

        // Same three bindings as for reference 1, driven by length3.
        binding = Bindings.createAutoBinding(READ_WRITE, 
            this, 
            ELProperty.create("${length3 > 0}"), 
            tfRef3, 
            BeanProperty.create("editable"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(READ_WRITE, 
            this, 
            ELProperty.create("${length3 > 0}"), 
            tfRef3, 
            BeanProperty.create("enabled"));
        bindingGroup.addBinding(binding);
        binding = Bindings.createAutoBinding(READ_WRITE, 
            this, 
            ELProperty.create("${length3 > 0}"), 
            tfRef3, 
            BeanProperty.create("focusable"));
        bindingGroup.addBinding(binding);

        tfRef3.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfRef3ActionPerformed(evt);
            }
        });
        tfRef3.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfRef3focusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                tfRef3FocusLost(evt);
            }
        });
        tfRef3.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                tfRef3KeyTyped(evt);
            }
        });
        jPanel1.add(tfRef3);

        jPanel3.setName("jPanel3"); // NOI18N
        jPanel3.setOpaque(false);

        bAceptar.setFont(new Font("Lucida Sans", 1, 16));
        bAceptar.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/select24.png"))); // NOI18N
        // Alt+A presses Aceptar from the keyboard.
        bAceptar.setMnemonic('A');
        bAceptar.setText("Aceptar");
        bAceptar.setName("bAceptar"); // NOI18N
        // Clicking Aceptar runs the same validation path as pressing Enter in a reference field.
        bAceptar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bAceptarActionPerformed(evt);
            }
        });
        jPanel3.add(bAceptar);

        jLabel15.setFont(new Font("Lucida Sans", 1, 12));
        jLabel15.setForeground(new Color(102, 102, 102));
        jLabel15.setHorizontalAlignment(SwingConstants.RIGHT);
        jLabel15.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/close16.png"))); // NOI18N
        jLabel15.setText("Cerrar Ventana (ESC)");
        jLabel15.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jLabel15.setName("jLabel15"); // NOI18N
        // Clicking this label hides the dialog without calling aceptar, so abrir returns null.
        jLabel15.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel15MouseClicked(evt);
            }
        });

        // Top block puts the 96-pixel image beside the close label, the title and the article
        // description; below it come the separator, the right-aligned amount row, the reference
        // panel and the button panel.
        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addComponent(jPanel3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(pbImg, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)
                        .addGap(18, 18, 18)
                        .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                            .addComponent(lBuscar4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(lRec, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                            .addComponent(jLabel15, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)))
                    .addComponent(jPanel1, Alignment.TRAILING, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                    .addComponent(jSeparator1)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addPreferredGap(ComponentPlacement.RELATED, 366, Short.MAX_VALUE)
                        .addComponent(lMonto)
                        .addPreferredGap(ComponentPlacement.RELATED)
                        .addComponent(tfMonto, GroupLayout.PREFERRED_SIZE, 220, GroupLayout.PREFERRED_SIZE)))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGap(11, 11, 11)
                        .addComponent(jLabel15)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(lBuscar4)
                        .addPreferredGap(ComponentPlacement.UNRELATED)
                        .addComponent(lRec))
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addContainerGap()
                        .addComponent(pbImg, GroupLayout.PREFERRED_SIZE, 96, GroupLayout.PREFERRED_SIZE)))
                .addGap(12, 12, 12)
                .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(Alignment.BASELINE)
                    .addComponent(tfMonto, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addComponent(lMonto))
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel1, GroupLayout.DEFAULT_SIZE, 222, Short.MAX_VALUE)
                .addPreferredGap(ComponentPlacement.RELATED)
                .addComponent(jPanel3, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                .addContainerGap())
        );

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(Alignment.LEADING)
            .addGroup(Alignment.TRAILING, pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addContainerGap())
        );

        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        layout.setHorizontalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );
        layout.setVerticalGroup(
            layout.createParallelGroup(Alignment.LEADING)
            .addComponent(pCont, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
        );

        // Binding runs while every length is still 0, so all three reference fields start disabled
        // and non-focusable until abrir sets real lengths.
        bindingGroup.bind();

        // Packing fixes the width used for the rest of the dialog's life, because abrir later
        // changes only the height.
        pack();
    }
 
  
    /**
     * Enter in any reference field accepts at once instead of moving to the next field.
     */
    private void tfRef1ActionPerformed(ActionEvent evt) {                                       
       aceptar();
    }                                      

    /**
     * Focus events of every text field go to the shared Focus helper, gainFocus on entry and
     * looseFocus on exit.
     */
    private void tfRef1focusGained(FocusEvent evt) {                                   
       Focus.gainFocus(evt);
    }                                  

    private void tfRef2ActionPerformed(ActionEvent evt) {                                       
       aceptar();
    }                                      

    private void tfRef2focusGained(FocusEvent evt) {                                   
        Focus.gainFocus(evt);
    }

    /**
     * Hiding ends the modal wait in abrir with transaccionRpm still null.
     */
    private void jLabel15MouseClicked(MouseEvent evt) {                                      
        setVisible(false);
    }                                     

    private void bAceptarActionPerformed(ActionEvent evt) {                      
        aceptar();
    }                     

    private void tfRef1FocusLost(FocusEvent evt) {                                 
       Focus.looseFocus(evt);
    }                                
 
    private void tfRef2FocusLost(FocusEvent evt) {                                 
        Focus.looseFocus(evt);
    }                                
     
    private void tfRef3ActionPerformed(ActionEvent evt) {                                       
       aceptar();
    }                                      

    private void tfRef3focusGained(FocusEvent evt) {                                   
        Focus.gainFocus(evt);
    }

    private void tfRef3FocusLost(FocusEvent evt) {                                 
        Focus.looseFocus(evt);
    }
    private JButton bAceptar;
    private JLabel jLabel15;
    private JPanel jPanel1;
    private JPanel jPanel2;
    private JPanel jPanel3;
    private JSeparator jSeparator1;
    private JLabel lBuscar4;
    private JLabel lMonto;
    private JLabel lRec;
    private JLabel lRef1;
    private JLabel lRef2;
    private JLabel lRef3;
    private JPanel pCont;
    /**
     * Image panel that imagenArticulo fills with the article's selected image.
     */
    private JPanelB pbImg;
    private JTextField tfMonto;
    private JTextField tfRef1;
    private JTextField tfRef2;
    private JTextField tfRef3;
    /**
     * Holds the nine reference-field bindings; it is bound once in initComponents and stays bound
     * across openings.
     */
    private BindingGroup bindingGroup;
   
 
    // Reference fields stop accepting characters once the required length is reached
    private void tfRef1KeyTyped(KeyEvent evt) {                                
        // Each handler is registered on one field only, so the source is always that field.
        JTextField tf = (JTextField)evt.getSource();
        // Once the text reaches the required length, further typed characters are dropped, e.g.
        // with length1 = 4 and "1234" entered a fifth character never appears.
        if(tf.getText().length() == length1) evt.consume();
    }                               

    private void tfRef2KeyTyped(KeyEvent evt) {                                
        JTextField tf = (JTextField)evt.getSource();
        // Same cap as reference 1, against length2.
        if(tf.getText().length() == length2) evt.consume();
    }                               

    private void tfRef3KeyTyped(KeyEvent evt) {                                
        JTextField tf = (JTextField)evt.getSource();
        // Same cap as reference 1, against length3.
        if(tf.getText().length() == length3) evt.consume();
    }                               

    private void tfMontoKeyTyped(KeyEvent evt) {                                 
        
    }                                

    private void tfMontoActionPerformed(ActionEvent evt) {                                        
        // When length1 is 0, tfRef1 is bound non-focusable, so the request fails and Enter in the
        // amount field accepts, as Aceptar does.
        if (!tfRef1.requestFocusInWindow()) aceptar();
    }                                       

    /**
     * The amount field uses the same Focus helper calls as the reference fields.
     */
    private void tfMontofocusGained(FocusEvent evt) {                                    
        Focus.gainFocus(evt);
    }                                   

    private void tfMontoFocusLost(FocusEvent evt) {                                  
        Focus.looseFocus(evt);
    }                                 
}
