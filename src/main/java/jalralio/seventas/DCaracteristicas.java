/*
 * Edits the free text of a sale line in place. abrir stores the line, loads its text into the area
 * and sets whether the text can be changed. The Enter binding on the area calls aceptar, which
 * writes the text back to the same DetalleV only when the area is editable, then hides the dialog.
 * Because the line object itself is changed, the caller sees the new text without anything being
 * returned.
 */
package jalralio.seventas;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

import jalralio.smodulos.jpa.DetalleV;
import jalralio.sutil.Dialogo;

/**
 * Shows the characteristics of one sale line (they come from the article and print with the line)
 * and lets them be changed for this sale. Enter keeps the text on the line, Shift+Enter starts a
 * new line of text. Without editable the text is only shown.
 */
public final class DCaracteristicas extends javax.swing.JDialog {

    /** Length of the column that keeps them. */
    private static final int MAXIMO = 255;
    /**
     * abrir must run before aceptar, which writes to this line.
     */
    private DetalleV detalleV;

    public DCaracteristicas(java.awt.Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        // Bound to the area while it has focus, this overrides the text area's own Enter, which
        // inserts a line break.
        taCar.registerKeyboardAction(e -> aceptar(), KeyStroke.getKeyStroke("ENTER"), JComponent.WHEN_FOCUSED);
        // replaceSelection puts the break at the caret and replaces any selected text.
        taCar.registerKeyboardAction(e -> taCar.replaceSelection("\n"), KeyStroke.getKeyStroke("shift ENTER"), JComponent.WHEN_FOCUSED);
    }

    public void abrir(DetalleV dv, boolean editable) {
        detalleV = dv;
        lArt.setText("[" + dv.getClave() + "] " + dv.getDescripcion());
        // A line without characteristics shows an empty area.
        taCar.setText(dv.getCaracteristicas() == null ? "" : dv.getCaracteristicas());
        // Moves the caret to the start so a long text is shown from its first line.
        taCar.setCaretPosition(0);
        taCar.setEditable(editable);
        taCar.requestFocusInWindow();
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public void aceptar() {
        // In a read-only area Enter only closes the dialog, and the line keeps its text.
        if (taCar.isEditable()) {
            String car = taCar.getText().trim();
            // The text is trimmed first, then cut to MAXIMO. A 300-character text keeps its first
            // 255, and a text of only spaces is stored as an empty string, not null.
            detalleV.setCaracteristicas(car.length() > MAXIMO ? car.substring(0, MAXIMO) : car);
        }
        setVisible(false);
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lArt = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        taCar = new javax.swing.JTextArea();
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Características");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        lArt.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lArt.setForeground(new java.awt.Color(0, 0, 102));
        lArt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/tag16.png"))); // NOI18N
        lArt.setName("lArt"); // NOI18N

        taCar.setColumns(40);
        taCar.setFont(new java.awt.Font("Lucida Sans", 0, 12)); // NOI18N
        taCar.setLineWrap(true);
        taCar.setRows(6);
        taCar.setWrapStyleWord(true);
        taCar.setName("taCar"); // NOI18N
        jScrollPane1.setViewportView(taCar);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Aceptar (Enter) - Cerrar Ventana (ESC)");
        lCerrar.setName("lCerrar"); // NOI18N

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lArt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1)
                    .addComponent(lCerrar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lArt)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lCerrar)
                .addContainerGap())
        );

        getContentPane().add(pCont, java.awt.BorderLayout.CENTER);

        pack();
    }

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lArt;
    private javax.swing.JLabel lCerrar;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextArea taCar;
}
