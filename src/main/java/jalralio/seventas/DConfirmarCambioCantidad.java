/*
 * Shows how many lines will take a new quantity, lists those that will not, then passes the
 * accepted ones on. abrir receives both lists already split and the quantity, fills the labels and
 * shows the dialog. Enter anywhere in the window and the button both call aceptar. aceptar hides
 * the dialog, calls persistirCambio only when there is at least one line to change, and disposes
 * the window.
 */
package jalralio.seventas;

import java.math.BigDecimal;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

import jalralio.smodulos.jpa.DetalleV;
import jalralio.sutil.Dialogo;

/**
 * Confirms a quantity for every line of the sale. It names the lines that cannot take it (a
 * fraction on an article not sold by weight); Enter hands the others to persistirCambio.
 */
public final class DConfirmarCambioCantidad extends javax.swing.JDialog {

    /**
     * Receives the accepted lines; it is set in the constructor.
     */
    private ICantidadGeneral iCantidadGeneral;
    /**
     * Kept as the list given to abrir and passed on as is to persistirCambio.
     */
    private List<DetalleV> listaCambiar;
    private BigDecimal cantidad;

    public DConfirmarCambioCantidad(java.awt.Frame parent, boolean modal, ICantidadGeneral icg) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        iCantidadGeneral = icg;
        // Registered on the root pane for the whole window, so Enter accepts wherever focus is in
        // the dialog.
        getRootPane().registerKeyboardAction(e -> aceptar(), KeyStroke.getKeyStroke("ENTER"), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public void abrir(List<DetalleV> cambiables, List<String> noCambiables, BigDecimal cant) {
        listaCambiar = cambiables;
        cantidad = cant;
        // stripTrailingZeros with toPlainString shows the quantity without padding or exponent.
        // 2.5000 shows as 2.5, and 10.0000, which stripTrailingZeros turns into 1E+1, shows as 10.
        lTit.setText(cambiables.isEmpty() ? "Ningún artículo admite la cantidad " + cant.stripTrailingZeros().toPlainString()
                : "Se cambiará a " + cant.stripTrailingZeros().toPlainString() + " la cantidad de " + cambiables.size() + " artículo(s)");
        // When every line can take the quantity, the label and list are hidden, and pack below
        // sizes the dialog without them.
        lNo.setVisible(!noCambiables.isEmpty());
        jScrollPane1.setVisible(!noCambiables.isEmpty());
        lstNo.setListData(noCambiables.toArray(new String[0]));
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    private void aceptar() {
        setVisible(false);
        // With no line to change, accepting only closes the dialog.
        if (!listaCambiar.isEmpty()) {
            iCantidadGeneral.persistirCambio(listaCambiar, cantidad);
        }
        dispose();
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        lNo = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        lstNo = new javax.swing.JList<>();
        bAceptar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Cambiar Cantidad");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/cantidad16.png"))); // NOI18N
        lTit.setName("lTit"); // NOI18N

        lNo.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lNo.setForeground(new java.awt.Color(153, 0, 0));
        lNo.setText("No se venden a granel y conservan su cantidad:");
        lNo.setName("lNo"); // NOI18N

        lstNo.setFont(new java.awt.Font("Lucida Sans", 0, 12)); // NOI18N
        // The list only shows names; it never takes focus.
        lstNo.setFocusable(false);
        lstNo.setName("lstNo"); // NOI18N
        jScrollPane1.setViewportView(lstNo);

        bAceptar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        bAceptar.setForeground(new java.awt.Color(102, 102, 102));
        bAceptar.setText("Aceptar (Enter) - Cancelar (ESC)");
        bAceptar.setName("bAceptar"); // NOI18N
        // A click does the same as Enter.
        bAceptar.addActionListener(e -> aceptar());

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lTit, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addComponent(lNo)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE)
                    .addComponent(bAceptar, GroupLayout.DEFAULT_SIZE, 400, Short.MAX_VALUE))
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lTit)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(lNo)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 120, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(bAceptar)
                .addContainerGap())
        );

        getContentPane().add(pCont, java.awt.BorderLayout.CENTER);

        pack();
    }

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JButton bAceptar;
    private javax.swing.JLabel lNo;
    private javax.swing.JLabel lTit;
    private javax.swing.JList<String> lstNo;
    private javax.swing.JPanel pCont;
}
