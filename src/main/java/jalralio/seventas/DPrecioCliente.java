/*
 * Asks whether the price number assigned to the client just chosen should replace the prices
 * already on the sale's lines. abrir stores the number and shows it. Enter anywhere in the window,
 * or the button, calls aplicar, which hides the dialog and passes the stored number to
 * numeroPrecioGeneral. Closing any other way makes no call, so the lines keep their price numbers.
 */
package jalralio.seventas;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

import jalralio.sutil.Dialogo;

/**
 * Shown when the client just chosen has a price list that prices some line differently. Enter
 * applies the client's price number to the whole sale through numeroPrecioGeneral; Escape keeps
 * the prices the lines have.
 */
public final class DPrecioCliente extends javax.swing.JDialog {

    private PVentas pVentas;
    /**
     * Price number received by abrir and read by aplicar, so abrir must run before any Enter can
     * apply it.
     */
    private int precio;

    public DPrecioCliente(java.awt.Frame parent, boolean modal, PVentas pv) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        pVentas = pv;
        // WHEN_IN_FOCUSED_WINDOW makes Enter apply even when the focus is not on the button, as
        // the button text promises.
        getRootPane().registerKeyboardAction(e -> aplicar(), KeyStroke.getKeyStroke("ENTER"), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public void abrir(int precioLista) {
        precio = precioLista;
        lPre.setText("El cliente tiene asignado el Precio " + precioLista);
        // Packed again because the label text, and with it the preferred width, changes with each
        // number.
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    private void aplicar() {
        // Hiding first means that, when the dialog is modal, the caller of abrir resumes once this
        // handler returns, and the hidden window can no longer take a second Enter.
        setVisible(false);
        pVentas.numeroPrecioGeneral(precio);
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lPre = new javax.swing.JLabel();
        lPreg = new javax.swing.JLabel();
        bAceptar = new javax.swing.JButton();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Precio del Cliente");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        lPre.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lPre.setForeground(new java.awt.Color(0, 0, 102));
        lPre.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/numberp16.png"))); // NOI18N
        lPre.setName("lPre"); // NOI18N

        lPreg.setFont(new java.awt.Font("Lucida Sans", 0, 12)); // NOI18N
        lPreg.setText("¿Aplicar su precio a los artículos de la venta? (ESC los conserva)");
        lPreg.setName("lPreg"); // NOI18N

        bAceptar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        bAceptar.setForeground(new java.awt.Color(102, 102, 102));
        bAceptar.setText("Aplicar (Enter)");
        bAceptar.setName("bAceptar"); // NOI18N
        bAceptar.addActionListener(e -> aplicar());

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lPre, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                    .addComponent(lPreg, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE)
                    .addComponent(bAceptar, GroupLayout.DEFAULT_SIZE, 340, Short.MAX_VALUE))
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lPre)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lPreg)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addComponent(bAceptar)
                .addContainerGap())
        );

        getContentPane().add(pCont, java.awt.BorderLayout.CENTER);

        pack();
    }

    private javax.swing.JButton bAceptar;
    private javax.swing.JPanel pCont;
    private javax.swing.JLabel lPre;
    private javax.swing.JLabel lPreg;
}
