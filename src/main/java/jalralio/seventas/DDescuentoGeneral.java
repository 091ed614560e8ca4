/*
 * Applies one discount to the whole sale in PVentas, entered either as a percentage or as an
 * amount. abrir shows the current undiscounted total from base() and resets both fields to zero.
 * Enter in either field runs aplicar, which validates the value with DDescuento.porcentaje against
 * 100 or against a freshly computed base(), then passes the resulting percentage to
 * aplicarDescuentoGeneral. The fields and labels come from DDescuento's static builders, so their
 * look and Enter handling match the single-line dialog.
 */
package jalralio.seventas;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.GroupLayout;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;

import jalralio.smodulos.controller.ArticuloController;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.sutil.Dialogo;

/**
 * Dialog for a discount on the whole sale, given as a percentage or as an amount. Enter in either
 * field hands a percentage to PVentas.aplicarDescuentoGeneral, which takes it off the normal price
 * of each line it applies to; an amount is turned into the percentage of those lines' normal
 * importes.
 */
public final class DDescuentoGeneral extends javax.swing.JDialog {

    /**
     * Set after initComponents; only abrir and aplicar read it, and both run after construction.
     */
    private PVentas pVentas;
    /**
     * Own controller, used only to ask restringirVenta about each line's department. It needs the
     * entity manager factory that the constructor copies from PVentas before base() can run.
     */
    private ArticuloController articuloController = new ArticuloController();

    public DDescuentoGeneral(java.awt.Frame parent, boolean modal, PVentas pv) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        pVentas = pv;
        articuloController.setEntityManagerFactory(pv.getEntityManagerFactory());
    }

    public void abrir() {
        // The total shown is not stored; aplicar calls base() again when Enter is pressed.
        lPre.setText("Importe sin descuento: " + base().toPlainString());
        // Both fields start at zero on every opening; the sale's current discount is not read back
        // into them.
        tfPor.setText("0");
        tfDes.setText("0.00");
        tfPor.requestFocusInWindow();
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    /**
     * The normal importes, in the sale's currency, of the lines aplicarDescuentoGeneral discounts:
     * ordinary articles, not the commission, wallet or credit-note lines, outside restricted
     * departments.
     */
    private BigDecimal base() {
        BigDecimal b = BigDecimal.ZERO;
        // The sale currency's id decides which importe is summed: id 1 takes getImporteNorCon, and
        // any other id takes getMonImporteNorCon.
        boolean mn = pVentas.getMonedaVen().getMonId() == 1;
        for (DetalleV dv : pVentas.getListaDetalle()) {
            String cla = dv.getArticulo().getClave();
            // A line counts only if it passes every test: tipo 0, none of the excluded claves, and
            // restringirVenta false for its category's department. ARTNCR is matched anywhere in
            // the clave, the other two only as the whole clave.
            if (dv.getArticulo().getTipo() == 0 && !cla.equals("ARTCOMRPS") && !cla.equals("ARTMONPTS") && !cla.contains("ARTNCR")
                    && !articuloController.restringirVenta(dv.getArticulo().getCategoria().getDepartamento())) {
                b = b.add(mn ? dv.getImporteNorCon() : dv.getMonImporteNorCon());
            }
        }
        // Example: lines of 120.50 and 79.505 sum to 200.005, which is shown and used as 200.01.
        // With no qualifying line the result is 0.00.
        return b.setScale(2, RoundingMode.HALF_UP);
    }

    /** campo is the field where Enter was pressed. */
    private void aplicar(JTextField campo) {
        BigDecimal v;
        try {
            v = new BigDecimal(campo.getText().trim());
        } catch (NumberFormatException e) {
            JOptionPane.showMessageDialog(this, "Debes introducir un número", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // With the amount field the base is the qualifying total: a base of 200.00 and 50 typed
        // give 5000 / 200 = 25.00 percent. When base() is 0.00, porcentaje refuses any amount,
        // even 0, so only the percentage field works then.
        BigDecimal por = DDescuento.porcentaje(campo == tfPor ? BigDecimal.valueOf(100) : base(), v);
        if (por == null) {
            JOptionPane.showMessageDialog(this, campo == tfPor ? "El porcentaje debe estar entre 0 y 100"
                    : "El descuento debe estar entre 0 y el importe sin descuento", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Only the percentage is handed over; spreading it over the lines is left to
        // aplicarDescuentoGeneral.
        pVentas.aplicarDescuentoGeneral(por);
        setVisible(false);
    }

    /**
     * Same grid as DDescuento, without the price row: a caption column and a field column, with
     * rows aligned on baselines.
     */
    private void initComponents() {
        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lPre = new JLabel();
        lPor = DDescuento.etiqueta("% Descuento:");
        lDes = DDescuento.etiqueta("Descuento $:");
        // Both fields call aplicar, which compares the field with tfPor; any other field is read
        // as an amount.
        tfPor = DDescuento.campo("tfPor", this::aplicar);
        tfDes = DDescuento.campo("tfDes", this::aplicar);

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Descuento General");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lPre.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lPre.setForeground(new java.awt.Color(0, 0, 102));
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
                            .addComponent(lDes))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(tfPor, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                            .addComponent(tfDes, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE))))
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
    private javax.swing.JPanel pCont;
    private JTextField tfDes;
    private JTextField tfPor;
}
