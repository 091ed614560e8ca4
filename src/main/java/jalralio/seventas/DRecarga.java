/*
 * Collects a phone number, typed twice, for the recharge of one Articulo and hands back a
 * TransaccionRpm built from it. abrir loads the article's ServicioRpm, the required number length
 * and the selected image. It clears both fields and any earlier result, then shows the dialog;
 * when constructed modal, the call waits there until the dialog is hidden. aceptar strips
 * non-digits, checks the length and that both entries match, then builds the transaction from the
 * service and its Rpm and hides the dialog. The close label hides the dialog without building
 * anything, so the caller of abrir gets null.
 */
package jalralio.seventas;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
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

import jalralio.smodulos.jpa.Articulo;
import jalralio.smodulos.jpa.Imagen;
import jalralio.smodulos.jpa.Rpm;
import jalralio.smodulos.jpa.ServicioRpm;
import jalralio.smodulos.jpa.TransaccionRpm;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import jalralio.sutil.Limite;
import jalralio.sutil.com.JPanelB;

public final class DRecarga extends JDialog {

    /**
     * Result of the current abrir call. It is reset to null on every open and is set only by
     * aceptar after both checks pass, so null tells the caller the dialog was closed without
     * accepting.
     */
    private TransaccionRpm transaccionRpm;
    /**
     * Service of the article being recharged, set by abrir. aceptar reads the ids, product name,
     * amount and the Rpm from it, so aceptar must not run before abrir has set it.
     */
    private ServicioRpm servicioRpm;
    /**
     * Exact digit count a phone number must have, copied from servicioRpm.getLengthRef1() on each
     * abrir; aceptar rejects any other length.
     */
    private int length;

    /**
     * Builds the components once. The same dialog instance can then be reopened through abrir for
     * different articles, since abrir resets every value that changes between uses.
     */
    public DRecarga(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this, false);
        initComponents();
        // Removing the transfer handler turns off the fields' default cut, copy and paste support,
        // so the confirmation cannot simply be pasted from the phone field and text arrives
        // through key events that Limite.limitar sees.
        tfTel.setTransferHandler(null);
        tfCon.setTransferHandler(null);
    }
    
    /**
     * Shows the dialog for one article and returns the accepted transaction or null. articulo and
     * its ServicioRpm must be non-null, or the first two lines throw a NullPointerException.
     */
    public TransaccionRpm abrir(Articulo articulo){
        servicioRpm = articulo.getServicioRpm();
        length = servicioRpm.getLengthRef1();
        lRec.setText(articulo.getDescripcion());
        imagenArticulo(articulo);
        // Clearing the result and both fields is needed because the instance is reused; otherwise
        // a cancelled second open could return the first open's transaction or show its number.
        transaccionRpm = null;
        tfTel.setText("");
        tfCon.setText("");
        tfTel.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        // For a modal dialog this call returns only after aceptar or the close label calls
        // setVisible(false), so the next line reads the value aceptar left behind.
        setVisible(true);
        return transaccionRpm;
    }

    /**
     * Shows the first image whose getSeleccionada is true. A null list, an empty list or no
     * selected image leads to loadByteImageToPanel being called with null.
     */
    private void imagenArticulo(Articulo art) {
        boolean encontrada=false;
        List<Imagen> lImg = art.getImagenList();
        for (int i = 0; lImg != null && i < lImg.size(); i++) {
            Imagen img = lImg.get(i);
            if (img.getSeleccionada()) {
                jalralio.sutil.Imagen.loadByteImageToPanel(img.getImagen(), pbImg);
                encontrada = true;
                break;
            }
        }
        // The null load still runs when nothing is found, so the panel is not left with whatever
        // the previous article put in it.
        if (!encontrada) {
            jalralio.sutil.Imagen.loadByteImageToPanel(null, pbImg);
        }
    }

    /**
     * Validates the two entries and, only if both checks pass, builds the result and closes. On a
     * failed check a message is shown and the dialog stays open with the cleaned text.
     */
    private void aceptar(){
        // The cleaned digits are written back into the fields, so the user sees what is checked.
        // Example: "55-1234 5678" becomes "5512345678", ten digits, which passes when lengthRef1
        // is 10.
        tfTel.setText(tfTel.getText().replaceAll("[^0-9]+", ""));
        tfCon.setText(tfCon.getText().replaceAll("[^0-9]+", ""));
        String tel=tfTel.getText(),con=tfCon.getText();
        // Length is checked only on the phone field; the confirmation only has to equal it. An
        // empty entry passes only when the required length is 0.
        if (tel.length() != length) {
            JOptionPane.showMessageDialog(this, "El número no es válido", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
        } else if (!tel.equals(con)){
            JOptionPane.showMessageDialog(this, "El número de teléfono y su confirmación son diferentes", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            // Focus goes to the confirmation field, the one to retype after a mismatch.
            tfCon.requestFocusInWindow();
        } else {
            Rpm rpm = servicioRpm.getRpm();
            // The validated phone number is passed to TransaccionRpm alongside the service id,
            // product name and amount and the Rpm's client, store, point-of-sale and clerk values.
            // The first argument, the two empty strings and the final argument are passed as
            // literal null and empty values.
            transaccionRpm = new TransaccionRpm(null, servicioRpm.getSrpId(), servicioRpm.getProductName(), rpm.getClientId(), 
                    rpm.getStoreId(), rpm.getPosId(), rpm.getClerkCode(), 
                    servicioRpm.getAmount(), tel, "", "", null);
            // Hiding the dialog ends the wait inside abrir, which then returns the transaction
            // just built.
            setVisible(false);
        } 
    }
            
    /**
     * This method is called from within the constructor to initialize the form.
     * WARNING: Do NOT modify this code. The content of this method is always
     * regenerated by the Form Editor.
     */
    @SuppressWarnings("unchecked")
    // <editor-fold defaultstate="collapsed" desc="Generated Code">//GEN-BEGIN:initComponents
    private void initComponents() {

        pCont = new JPanel();
        jPanel2 = new JPanel();
        lBuscar2 = new JLabel();
        tfTel = new JTextField();
        lBuscar3 = new JLabel();
        tfCon = new JTextField();
        bAceptar = new JButton();
        pbImg = new JPanelB();
        lBuscar4 = new JLabel();
        lRec = new JLabel();
        jSeparator1 = new JSeparator();
        jLabel15 = new JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Teléfono");
        setResizable(false);
        // With no window decorations there is no title bar close button, so the dialog is closed
        // through the escape listener set in the constructor or through the close label.
        setUndecorated(true);

        pCont.setBackground(new Color(255, 255, 255));
        pCont.setBorder(BorderFactory.createTitledBorder(""));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new Color(255, 255, 255));
        jPanel2.setBorder(BorderFactory.createMatteBorder(1, 0, 1, 0, new Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lBuscar2.setFont(new Font("Lucida Sans", 1, 16));
        lBuscar2.setForeground(new Color(0, 0, 102));
        lBuscar2.setHorizontalAlignment(SwingConstants.CENTER);
        lBuscar2.setText("No. de Teléfono");
        lBuscar2.setName("lBuscar2"); // NOI18N

        tfTel.setColumns(10);
        tfTel.setFont(new Font("Lucida Sans", 1, 28));
        tfTel.setForeground(new Color(0, 0, 204));
        tfTel.setHorizontalAlignment(SwingConstants.CENTER);
        tfTel.setName("tfTel"); // NOI18N
        // Enter in the phone field moves focus to the confirmation field instead of submitting.
        tfTel.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfTelActionPerformed(evt);
            }
        });
        tfTel.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfTelfocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                tfTelFocusLost(evt);
            }
        });
        tfTel.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                tfTelKeyTyped(evt);
            }
        });

        lBuscar3.setFont(new Font("Lucida Sans", 1, 16));
        lBuscar3.setForeground(new Color(0, 0, 102));
        lBuscar3.setHorizontalAlignment(SwingConstants.CENTER);
        lBuscar3.setText("Confirmar No. de Teléfono");
        lBuscar3.setName("lBuscar3"); // NOI18N

        tfCon.setColumns(10);
        tfCon.setFont(new Font("Lucida Sans", 1, 28));
        tfCon.setForeground(new Color(0, 0, 204));
        tfCon.setHorizontalAlignment(SwingConstants.CENTER);
        tfCon.setName("tfCon"); // NOI18N
        // Enter in the confirmation field submits, the same as pressing the accept button.
        tfCon.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                tfConActionPerformed(evt);
            }
        });
        tfCon.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent evt) {
                tfConfocusGained(evt);
            }
            public void focusLost(FocusEvent evt) {
                tfConFocusLost(evt);
            }
        });
        tfCon.addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent evt) {
                tfConKeyTyped(evt);
            }
        });

        bAceptar.setFont(new Font("Lucida Sans", 1, 16));
        // getResource returns null when the image is missing from the classpath, and constructing
        // an ImageIcon from a null URL throws, so this image must ship with the application.
        bAceptar.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/select24.png")));
        bAceptar.setMnemonic('A');
        bAceptar.setText("Aceptar");
        bAceptar.setName("bAceptar"); // NOI18N
        bAceptar.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                bAceptarActionPerformed(evt);
            }
        });

        pbImg.setBackground(new Color(255, 255, 255));
        // The maximum and minimum sizes are 115 by 115, while both layout groups below give this
        // panel a preferred size of 94.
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
        lBuscar4.setText("Recarga");
        lBuscar4.setName("lBuscar4"); // NOI18N

        lRec.setFont(new Font("Lucida Sans", 1, 16));
        lRec.setForeground(new Color(0, 0, 204));
        lRec.setHorizontalAlignment(SwingConstants.CENTER);
        lRec.setText("-");
        lRec.setName("lRec"); // NOI18N

        jSeparator1.setName("jSeparator1"); // NOI18N

        jLabel15.setFont(new Font("Lucida Sans", 1, 12));
        jLabel15.setForeground(new Color(102, 102, 102));
        jLabel15.setHorizontalAlignment(SwingConstants.CENTER);
        jLabel15.setIcon(new ImageIcon(getClass().getResource("/jalralio/seventas/resources/close16.png")));
        jLabel15.setText("Cerrar Ventana (ESC)");
        jLabel15.setCursor(new Cursor(Cursor.HAND_CURSOR));
        jLabel15.setName("jLabel15"); // NOI18N
        // A click on this label is the dialog's only on-screen way to close besides accepting.
        jLabel15.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent evt) {
                jLabel15MouseClicked(evt);
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(jPanel2Layout.createSequentialGroup()
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                            .addGap(109, 109, 109)
                            .addComponent(bAceptar)
                            .addGap(104, 104, 104))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addContainerGap()
                            .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                .addComponent(jSeparator1)
                                .addComponent(tfCon, Alignment.CENTER, GroupLayout.PREFERRED_SIZE, 0, Short.MAX_VALUE)
                                .addComponent(lBuscar2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addComponent(tfTel)
                                .addComponent(lBuscar3, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                .addGroup(jPanel2Layout.createSequentialGroup()
                                    .addComponent(pbImg, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
                                    .addPreferredGap(ComponentPlacement.RELATED)
                                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                                        .addComponent(lBuscar4, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(lRec, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                                        .addComponent(jLabel15, Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))))))
                    .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(Alignment.LEADING)
                .addGroup(Alignment.TRAILING, jPanel2Layout.createSequentialGroup()
                    .addGroup(jPanel2Layout.createParallelGroup(Alignment.LEADING)
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addGap(14, 14, 14)
                            .addComponent(jLabel15, GroupLayout.PREFERRED_SIZE, 24, GroupLayout.PREFERRED_SIZE)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(lBuscar4)
                            .addPreferredGap(ComponentPlacement.RELATED)
                            .addComponent(lRec))
                        .addGroup(jPanel2Layout.createSequentialGroup()
                            .addContainerGap()
                            .addComponent(pbImg, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)))
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(jSeparator1, GroupLayout.PREFERRED_SIZE, 10, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(lBuscar2)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(tfTel, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(lBuscar3)
                    .addPreferredGap(ComponentPlacement.RELATED)
                    .addComponent(tfCon, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)
                    .addPreferredGap(ComponentPlacement.UNRELATED)
                    .addComponent(bAceptar)
                    .addContainerGap(15, Short.MAX_VALUE))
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
                .addGroup(pContLayout.createSequentialGroup()
                    .addComponent(jPanel2, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGap(0, 0, 0))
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

        pack();
    }// </editor-fold>//GEN-END:initComponents

    /**
     * Moves focus on to the confirmation field, giving the typing order phone number, then
     * confirmation, then submit.
     */
    private void tfTelActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tfTelActionPerformed
        tfCon.requestFocusInWindow();
    }//GEN-LAST:event_tfTelActionPerformed

    private void tfTelfocusGained(FocusEvent evt) {//GEN-FIRST:event_tfTelfocusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_tfTelfocusGained

    /**
     * Each typed key event goes through Limite.limitar; together with the removed transfer
     * handler, this is the path by which text reaches the field.
     */
    private void tfTelKeyTyped(KeyEvent evt) {//GEN-FIRST:event_tfTelKeyTyped
        Limite.limitar(evt);
    }//GEN-LAST:event_tfTelKeyTyped

    /**
     * Enter here and the accept button share aceptar, so both run the same checks.
     */
    private void tfConActionPerformed(ActionEvent evt) {//GEN-FIRST:event_tfConActionPerformed
        aceptar();
    }//GEN-LAST:event_tfConActionPerformed

    private void tfConfocusGained(FocusEvent evt) {//GEN-FIRST:event_tfConfocusGained
        Focus.gainFocus(evt);
    }//GEN-LAST:event_tfConfocusGained

    private void tfConKeyTyped(KeyEvent evt) {//GEN-FIRST:event_tfConKeyTyped
        Limite.limitar(evt);
    }//GEN-LAST:event_tfConKeyTyped

    /**
     * Hides without touching transaccionRpm, so abrir returns the null it set at the start.
     */
    private void jLabel15MouseClicked(MouseEvent evt) {//GEN-FIRST:event_jLabel15MouseClicked
        setVisible(false);
    }//GEN-LAST:event_jLabel15MouseClicked

    private void bAceptarActionPerformed(ActionEvent evt) {//GEN-FIRST:event_bAceptarActionPerformed
        aceptar();
    }//GEN-LAST:event_bAceptarActionPerformed

    /**
     * Paired with gainFocus, both fields get the same Focus handling when focus enters and when it
     * leaves.
     */
    private void tfTelFocusLost(FocusEvent evt) {//GEN-FIRST:event_tfTelFocusLost
        Focus.looseFocus(evt);
    }//GEN-LAST:event_tfTelFocusLost

    private void tfConFocusLost(FocusEvent evt) {//GEN-FIRST:event_tfConFocusLost
        Focus.looseFocus(evt);
    }//GEN-LAST:event_tfConFocusLost


    // Variables declaration - do not modify//GEN-BEGIN:variables
    private JButton bAceptar;
    private JLabel jLabel15;
    private JPanel jPanel2;
    private JSeparator jSeparator1;
    private JLabel lBuscar2;
    private JLabel lBuscar3;
    private JLabel lBuscar4;
    /**
     * Shows the article description set by abrir; the "-" set in initComponents shows only until
     * the first open.
     */
    private JLabel lRec;
    private JPanel pCont;
    /**
     * Panel that imagenArticulo fills with the selected article image or with null.
     */
    private JPanelB pbImg;
    /**
     * Confirmation entry; its digits must equal the phone field's digits after stripping.
     */
    private JTextField tfCon;
    /**
     * Phone entry; after stripping, its length must equal the length field.
     */
    private JTextField tfTel;
    // End of variables declaration//GEN-END:variables


}
