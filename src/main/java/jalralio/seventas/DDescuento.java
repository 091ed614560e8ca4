/*
 * Edits the discount of one line of the sale held by PVentas through three linked fields: a
 * percentage, an amount off, and the resulting unit price. abrir fills all three from the line's
 * stored percentage and the normal price it is given, then shows the dialog. Enter in any field
 * runs aplicar, which turns the typed value into a percentage with porcentaje and hands it, with
 * the line index, to editarDescuento before hiding. precio and indice are set by abrir and read by
 * aplicar, so abrir must run first. The static helpers campo, etiqueta and porcentaje are also
 * used by DDescuentoGeneral.
 */
package jalralio.seventas;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

/**
 * Dialog for the discount of one sale line, given as a percentage, as an amount off the normal
 * unit price, or as the discounted unit price. Enter in any of the three fields turns it into a
 * percentage of the normal price and hands it to PVentas.editarDescuento.
 */
public final class DDescuento extends javax.swing.JDialog {

    /**
     * Receiver of the result. It is assigned after initComponents, which works because the
     * listeners built there only read it when Enter is pressed.
     */
    private PVentas pVentas;
    /**
     * Position of the line in pVentas.getListaDetalle(). abrir sets it and aplicar passes it back
     * unchanged to editarDescuento.
     */
    private int indice;
    /** Normal unit price with taxes, in the sale's currency. */
    private BigDecimal precio;

    /**
     * initComponents builds the fields with aplicar already wired, but the dialog has nothing to
     * edit until abrir supplies a line and its price.
     */
    public DDescuento(java.awt.Frame parent, boolean modal, PVentas pv) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        pVentas = pv;
    }

    /**
     * columna is the header of the table column the user came from: "Precio U." starts on the
     * discounted price, anything else on the percentage.
     */
    public void abrir(int i, BigDecimal pre, String columna) {
        indice = i;
        precio = pre;
        lPre.setText("Precio normal: " + pre.setScale(2, RoundingMode.HALF_UP).toPlainString());
        // The stored discount is a percentage, so the amount and the price shown are derived from
        // it: with pre 80 and por 25, des is 80 × 25 / 100 = 20.00 and tfPre shows 60.00.
        BigDecimal por = pVentas.getListaDetalle().get(i).getDescPorcentaje();
        BigDecimal des = pre.multiply(por).divide(BigDecimal.valueOf(100), 2, RoundingMode.HALF_UP);
        // stripTrailingZeros shows 25.00 as 25, while the two amount fields keep 2 decimals.
        tfPor.setText(por.stripTrailingZeros().toPlainString());
        tfDes.setText(des.toPlainString());
        tfPre.setText(pre.subtract(des).setScale(2, RoundingMode.HALF_UP).toPlainString());
        (columna.equals("Precio U.") ? tfPre : tfPor).requestFocusInWindow();
        // pack runs after the texts are set so the window fits the new price label.
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /**
     * The percentage, at 2 decimals, that a discount of des takes off precio; null when des is
     * not between 0 and precio or precio is not above 0.
     */
    static BigDecimal porcentaje(BigDecimal precio, BigDecimal des) {
        // A precio of zero would make the division below throw, so it is refused first. des equal
        // to 0 gives 0.00 and des equal to precio gives 100.00, and both are accepted.
        if (precio.signum() <= 0 || des.signum() < 0 || des.compareTo(precio) > 0) {
            return null;
        }
        // Example: precio 80 and des 20 give 2000 / 80 = 25.00; precio 3 and des 1 give 33.333…,
        // rounded half up to 33.33.
        return des.multiply(BigDecimal.valueOf(100)).divide(precio, 2, RoundingMode.HALF_UP);
    }

    /** campo is the field where Enter was pressed. */
    private void aplicar(JTextField campo) {
        BigDecimal v;
        try {
            // trim lets surrounding spaces pass. An empty field or text such as 1,5 throws
            // NumberFormatException, which only shows the message and leaves the dialog open.
            v = new BigDecimal(campo.getText().trim());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Debes introducir un número", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The percentage field is checked against a base of 100, so v comes back unchanged at 2
        // decimals and must lie in 0..100. The other two fields are reduced to an amount off
        // precio. For the price field that amount is precio minus v: with precio 80, typing 60
        // gives 20 and so 25.00, while typing 90 gives -10 and is refused. A negative price is
        // also refused, because its amount off exceeds precio.
        BigDecimal por = campo == tfPor ? porcentaje(BigDecimal.valueOf(100), v)
                : porcentaje(precio, campo == tfDes ? v : precio.subtract(v));
        // A refusal keeps the dialog open with the typed text so it can be corrected, and the
        // message names the range for the field used.
        if (por == null) {
            JOptionPane.showMessageDialog(this, campo == tfPor ? "El porcentaje debe estar entre 0 y 100"
                    : "El descuento debe estar entre 0 y el precio normal", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Only the percentage reaches PVentas; the amount and price fields serve just as ways of
        // entering it.
        pVentas.editarDescuento(indice, por);
        setVisible(false);
    }

    /** An amount field of these dialogs: Enter in it runs aplicar with the field. */
    static JTextField campo(String nombre, final java.util.function.Consumer<JTextField> aplicar) {
        // tf is final so the anonymous listener can pass this same field object to aplicar, which
        // tells the fields apart by identity.
        final JTextField tf = new JTextField();
        tf.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tf.setHorizontalAlignment(JTextField.RIGHT);
        tf.setName(nombre); // NOI18N
        tf.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aplicar.accept(tf);
            }
        });
        // Both focus events are forwarded to Focus; the field itself keeps no focus state.
        tf.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                Focus.gainFocus(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                Focus.looseFocus(evt);
            }
        });
        return tf;
    }

    /**
     * Caption style shared by these dialogs: bold 12-point Lucida Sans in dark blue.
     */
    static JLabel etiqueta(String texto) {
        JLabel l = new JLabel(texto);
        l.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        l.setForeground(new java.awt.Color(0, 0, 102));
        return l;
    }

    /**
     * Lays out a column of captions and a column of fields in a GroupLayout, with each row aligned
     * on the caption's baseline. lPre, above the rows, gets its text only in abrir.
     */
    private void initComponents() {
        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lPre = new JLabel();
        lPor = etiqueta("% Descuento:");
        lDes = etiqueta("Descuento $:");
        lPreD = etiqueta("Precio U.:");
        // All three fields share aplicar, which compares the field with tfPor and tfDes; any other
        // field is read as the discounted price.
        tfPor = campo("tfPor", this::aplicar);
        tfDes = campo("tfDes", this::aplicar);
        tfPre = campo("tfPre", this::aplicar);

        // Closing from the frame disposes the dialog, whereas aplicar only hides it.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Descuento");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lPre.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lPre.setForeground(new java.awt.Color(0, 0, 102));
        // The icon comes from the classpath, so the resource must be present for the constructor
        // to succeed.
        lPre.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/price16.png"))); // NOI18N
        lPre.setName("lPre"); // NOI18N

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lPre)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(lPor)
                            .addComponent(lDes)
                            .addComponent(lPreD))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(tfPor, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                            .addComponent(tfDes, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                            .addComponent(tfPre, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE))))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lPre)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lPor)
                    .addComponent(tfPor))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lDes)
                    .addComponent(tfDes))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lPreD)
                    .addComponent(tfPre))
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

        pack();
    }

    private javax.swing.JPanel jPanel2;
    private JLabel lDes;
    private JLabel lPor;
    private JLabel lPre;
    private JLabel lPreD;
    private javax.swing.JPanel pCont;
    private JTextField tfDes;
    private JTextField tfPor;
    private JTextField tfPre;
}
