/*
 * Chooses how much of a client's electronic wallet a sale uses. The static revisarMonedas reads
 * the balance through PCloud and stops at once when it is missing or not positive. Otherwise it
 * shows a dialog with the client, the balance rounded to cents, its worth in points, and the whole
 * balance prefilled. Enter in the amount field runs aceptar, which stores a valid amount in
 * resultado and hides the dialog. revisarMonedas returns that field once the dialog closes.
 */
package jalralio.seventas;

import java.awt.Frame;
import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.persistence.EntityManagerFactory;
import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import jalralio.secloud.PCloud;
import jalralio.smodulos.controller.VentaConfController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;

/**
 * Asks how much of the client's electronic wallet to spend on the sale. revisarMonedas answers the
 * amount, from above 0 up to the wallet's balance, or null when the client has nothing to spend or
 * the dialog is closed without accepting.
 */
public final class DMonedero extends javax.swing.JDialog {

    /**
     * Balance rounded to cents; the inclusive upper bound that aceptar checks against.
     */
    private BigDecimal saldo;
    /**
     * Stays null unless aceptar accepts, which is how closing the dialog reads as no amount.
     */
    private BigDecimal resultado;

    public DMonedero(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
    }

    public static BigDecimal revisarMonedas(Frame parent, boolean modal, Cliente c, EntityManagerFactory emf) {
        // The balance the sale is checked against when it closes.
        BigDecimal saldo = PCloud.saldoMonedero(c);
        if (saldo == null || saldo.signum() <= 0) {
            JOptionPane.showMessageDialog(parent, "El cliente no tiene saldo en su monedero electrónico", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return null;
        }
        // The sales configuration is read as record 1 through the given factory; only its points
        // rate is used here.
        VentaConfController vcc = new VentaConfController();
        vcc.setEntityManagerFactory(emf);
        DMonedero d = new DMonedero(parent, modal);
        // Rounded half up: a balance of 12.345 is shown and checked as 12.35.
        d.saldo = saldo.setScale(2, RoundingMode.HALF_UP);
        d.lCli.setText(c.getNombre());
        d.lSaldo.setText("Saldo: " + d.saldo.toPlainString() + "   Puntos: "
                + saldo.multiply(BigDecimal.valueOf(vcc.find(1).getPuntos())).toBigInteger());
        // Prefilled with the whole balance, so Enter alone spends all of it.
        d.tfMon.setText(d.saldo.toPlainString());
        d.pack();
        d.setLocationRelativeTo(parent);
        d.tfMon.requestFocusInWindow();
        // Only a modal dialog makes this call wait for aceptar; with modal false it returns at
        // once and the method answers null.
        d.setVisible(true);
        return d.resultado;
    }

    private void aceptar() {
        BigDecimal m;
        try {
            // Empty or non-numeric text throws NumberFormatException. The amount is rounded to
            // cents before the checks, so 0.004 becomes 0.00 and is then refused.
            m = new BigDecimal(tfMon.getText().trim()).setScale(2, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Debes introducir un número", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // compareTo ignores scale, and the balance itself is allowed: with a balance of 12.35,
        // 12.35 passes and 12.36 is refused.
        if (m.signum() <= 0 || m.compareTo(saldo) > 0) {
            JOptionPane.showMessageDialog(this, "El monto debe ser mayor a 0 y no mayor al saldo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        resultado = m;
        // Hiding ends the modal wait in revisarMonedas, which then reads resultado.
        setVisible(false);
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lCli = new javax.swing.JLabel();
        lSaldo = new javax.swing.JLabel();
        lBuscar2 = new javax.swing.JLabel();
        tfMon = new javax.swing.JTextField();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Monedero Electrónico");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lCli.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lCli.setForeground(new java.awt.Color(0, 0, 102));
        lCli.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/monedero16.png"))); // NOI18N
        lCli.setName("lCli"); // NOI18N

        lSaldo.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lSaldo.setForeground(new java.awt.Color(0, 0, 153));
        lSaldo.setName("lSaldo"); // NOI18N

        lBuscar2.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar2.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar2.setText("Monto a utilizar:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        tfMon.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfMon.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        tfMon.setName("tfMon"); // NOI18N
        // Enter in the amount field is the only path to aceptar.
        tfMon.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                aceptar();
            }
        });
        tfMon.addFocusListener(new java.awt.event.FocusAdapter() {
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
                    .addComponent(lCli, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(lSaldo)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addComponent(lBuscar2)
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addComponent(tfMon, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)))
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lCli)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lSaldo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar2)
                    .addComponent(tfMon))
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
    private javax.swing.JLabel lBuscar2;
    private javax.swing.JLabel lCli;
    private javax.swing.JLabel lSaldo;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfMon;
}
