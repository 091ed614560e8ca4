/*
 * Asks for a replacement total in a new dialog on every call. showDialog puts the current total,
 * rounded half up to two decimals, into both the label and the text field, shows the dialog and
 * returns resultado. Only aceptar writes resultado, and only with a parsed total above zero, so
 * hiding the dialog any other way leaves it null. Invalid input shows a message and keeps the
 * dialog open with the field focused.
 */
package jalralio.sutil.dialogs;

import java.awt.Frame;
import java.math.BigDecimal;
import java.math.RoundingMode;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

/**
 * Asks for a new total for the sale. showDialog answers the total typed, rounded to two
 * decimals, or null when the dialog is closed without accepting.
 */
public final class DTotal extends javax.swing.JDialog {

    /**
     * Null until aceptar takes a valid total; showDialog reads it after setVisible returns.
     */
    private BigDecimal resultado;

    public DTotal(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        initComponents();
    }

    /**
     * Precondition: total is not null. With modal true the call blocks until the dialog is hidden.
     * With modal false, setVisible returns at once, so the result is null.
     */
    public static BigDecimal showDialog(Frame parent, boolean modal, BigDecimal total) {
        DTotal d = new DTotal(parent, modal);
        // Example: 115.505 becomes "115.51". toPlainString keeps large values out of exponent
        // form, so the field holds text that aceptar parses back to the same value.
        String t = total.setScale(2, RoundingMode.HALF_UP).toPlainString();
        d.lTotAct.setText("Total actual: " + t);
        d.tfTot.setText(t);
        d.setLocationRelativeTo(parent);
        d.tfTot.requestFocusInWindow();
        d.setVisible(true);
        // Each call uses a new dialog, so a result from an earlier call cannot leak into this one.
        return d.resultado;
    }

    /** Only a number above zero is taken; otherwise the dialog stays open. */
    private void aceptar() {
        try {
            // Example: "12.345" gives 12.35, while "0.004" rounds to 0.00 and is refused below.
            // The check runs after rounding, so any input under 0.005 counts as zero.
            BigDecimal t = new BigDecimal(tfTot.getText().trim()).setScale(2, RoundingMode.HALF_UP);
            // signum rejects both zero and negative totals such as "-5".
            if (t.signum() <= 0) {
                JOptionPane.showMessageDialog(this, "El total debe ser mayor a 0.00", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                tfTot.requestFocusInWindow();
                return;
            }
            resultado = t;
            // Hiding the dialog, rather than disposing it, is what lets a modal showDialog return
            // and read resultado.
            setVisible(false);
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Debes introducir un número como total", "Mensaje", JOptionPane.ERROR_MESSAGE);
            tfTot.requestFocusInWindow();
        }
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        lTotAct = new javax.swing.JLabel();
        lNuevo = new javax.swing.JLabel();
        tfTot = new javax.swing.JTextField();
        lCerrar = new javax.swing.JLabel();

        // Dispose applies only to the window's own close; aceptar and lCerrar only hide the
        // dialog.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cambiar Total");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setName("pCont"); // NOI18N

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTit.setText("Cambiar Total");
        lTit.setName("lTit"); // NOI18N

        lTotAct.setFont(new java.awt.Font("Lucida Sans", 0, 12)); // NOI18N
        lTotAct.setName("lTotAct"); // NOI18N

        lNuevo.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lNuevo.setForeground(new java.awt.Color(0, 0, 102));
        lNuevo.setText("Nuevo total:");
        lNuevo.setName("lNuevo"); // NOI18N

        tfTot.setFont(new java.awt.Font("Lucida Sans", 1, 18)); // NOI18N
        tfTot.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfTot.setName("tfTot"); // NOI18N
        // Enter in the field calls aceptar; nothing else in this class does.
        tfTot.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aceptar();
            }
        });
        tfTot.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                Focus.gainFocus(evt);
            }
        });

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Aceptar (Enter) - Cerrar Ventana (ESC)");
        lCerrar.setCursor(new java.awt.Cursor(java.awt.Cursor.HAND_CURSOR));
        lCerrar.setName("lCerrar"); // NOI18N
        lCerrar.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // Closes without a result, so showDialog returns null.
                setVisible(false);
            }
        });

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lTit, GroupLayout.DEFAULT_SIZE, 300, Short.MAX_VALUE)
                    .addComponent(lTotAct, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(pContLayout.createSequentialGroup()
                        .addComponent(lNuevo)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tfTot))
                    .addComponent(lCerrar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lTit)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lTotAct)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(pContLayout.createParallelGroup(GroupLayout.Alignment.CENTER)
                    .addComponent(lNuevo)
                    .addComponent(tfTot, GroupLayout.PREFERRED_SIZE, 34, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lCerrar)
                .addContainerGap())
        );

        getContentPane().add(pCont, java.awt.BorderLayout.CENTER);

        pack();
    }

    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lNuevo;
    private javax.swing.JLabel lTit;
    private javax.swing.JLabel lTotAct;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfTot;
}
