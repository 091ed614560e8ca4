/*
 * Edits the customs document data of one sale line in a dialog that can be shown again for other
 * lines. abrir copies the line's number, date and customs office into the fields and shows the
 * dialog. aceptar is reached by Enter. It commits the picker's text, requires a date when there is
 * a number, writes the three values back onto the same DetalleV and asks PVentas to redraw its
 * lines. The line is kept in detalleV between the two calls, so aceptar needs abrir to have run
 * first. Both text fields are built by campo.
 */
package jalralio.seventas;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;

import org.jdesktop.swingx.JXDatePicker;

import jalralio.smodulos.jpa.DetalleV;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import jalralio.sutil.Limite;

/**
 * Customs data of one sale line (import document number, its date and the customs office), which
 * a CFDI invoice carries as the line's InformacionAduanera. An empty number removes them. PVentas
 * refreshes the table so the line shows its "A" mark.
 */
public final class DInformacionAduanera extends javax.swing.JDialog {

    /**
     * Owner asked to redraw its line list after each accept.
     */
    private PVentas pVentas;
    /**
     * Line being edited, replaced on each abrir; aceptar calls the setters of this same object.
     */
    private DetalleV detalleV;

    public DInformacionAduanera(java.awt.Frame parent, boolean modal, PVentas pv) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        dpFecha.setFormats("dd/MM/yyyy");
        pVentas = pv;
        // Enter anywhere in the window accepts, unless the focused component keeps the key for
        // itself, as the date picker does.
        getRootPane().registerKeyboardAction(e -> aceptar(), KeyStroke.getKeyStroke("ENTER"), JComponent.WHEN_IN_FOCUSED_WINDOW);
    }

    public void abrir(DetalleV dv) {
        detalleV = dv;
        lArt.setText("[" + dv.getClave() + "] " + dv.getDescripcion());
        // Null values show as empty fields, so a line without customs data opens blank.
        tfNum.setText(dv.getNumeroDocAduanero() == null ? "" : dv.getNumeroDocAduanero());
        tfAdu.setText(dv.getNombreAduana() == null ? "" : dv.getNombreAduana());
        // A null date clears the picker, so a date from the previously shown line never carries
        // over.
        dpFecha.setDate(dv.getFechaDocAduanero());
        tfNum.requestFocusInWindow();
        // Packed again because the article title can be wider or narrower than the last one shown.
        pack();
        setLocationRelativeTo(getParent());
        // With a modal dialog this call blocks until the dialog is hidden.
        setVisible(true);
    }

    public void aceptar() {
        try {
            // Takes text typed into the picker but not yet confirmed. Text that does not parse
            // throws, the exception is dropped, and the picker keeps its previous date.
            dpFecha.commitEdit();
        } catch (java.text.ParseException e) {
        }
        String num = tfNum.getText().trim();
        // The date is required only alongside a number. A blank number skips this check because it
        // clears all three values below.
        if (!num.isEmpty() && dpFecha.getDate() == null) {
            JOptionPane.showMessageDialog(this, "Debes indicar la fecha del documento aduanero", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        String adu = tfAdu.getText().trim();
        // An empty trimmed number removes everything: a number of "   " with any date and office
        // stores null, null and null.
        detalleV.setNumeroDocAduanero(num.isEmpty() ? null : num);
        detalleV.setFechaDocAduanero(num.isEmpty() ? null : dpFecha.getDate());
        // The office is kept only when both the number and the office text are non-blank. A number
        // with an office of "" stores the number, the date and null.
        detalleV.setNombreAduana(num.isEmpty() || adu.isEmpty() ? null : adu);
        // Only hidden, not disposed, so abrir can show the same dialog again for another line.
        setVisible(false);
        pVentas.refrescarListaDetalle();
    }

    /**
     * Builds one text field with the shared font. Focus gained and lost go through Focus, and
     * every typed key goes through Limite.limitar, identically for the number and the office.
     */
    private javax.swing.JTextField campo(String nombre) {
        javax.swing.JTextField tf = new javax.swing.JTextField();
        tf.setColumns(255);
        tf.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tf.setName(nombre); // NOI18N
        tf.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                Focus.gainFocus(evt);
            }

            public void focusLost(java.awt.event.FocusEvent evt) {
                Focus.looseFocus(evt);
            }
        });
        tf.addKeyListener(new java.awt.event.KeyAdapter() {
            public void keyTyped(java.awt.event.KeyEvent evt) {
                Limite.limitar(evt);
            }
        });
        return tf;
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lArt = new JLabel();
        lNum = DDescuento.etiqueta("Número de documento:");
        lFec = DDescuento.etiqueta("Fecha:");
        lAdu = DDescuento.etiqueta("Aduana:");
        tfNum = campo("tfNum");
        tfAdu = campo("tfAdu");
        dpFecha = new JXDatePicker();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Información Aduanera");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lArt.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lArt.setForeground(new java.awt.Color(0, 0, 102));
        lArt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/text16.png"))); // NOI18N
        lArt.setName("lArt"); // NOI18N

        dpFecha.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        dpFecha.setName("dpFecha"); // NOI18N
        // The picker keeps Enter and Escape for itself: its commit (Enter, or a day picked) goes on
        // to the customs office, its cancel closes.
        dpFecha.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                if (JXDatePicker.COMMIT_KEY.equals(evt.getActionCommand())) {
                    tfAdu.requestFocusInWindow();
                } else if (JXDatePicker.CANCEL_KEY.equals(evt.getActionCommand())) {
                    setVisible(false);
                    dispose();
                }
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        // Labels share one trailing-aligned column so they end flush against the fields. The
        // number and office fields stretch from 260, while the picker stays fixed at 150.
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lArt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addGroup(jPanel2Layout.createSequentialGroup()
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
                            .addComponent(lNum)
                            .addComponent(lFec)
                            .addComponent(lAdu))
                        .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                        .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
                            .addComponent(tfNum, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE)
                            .addComponent(dpFecha, GroupLayout.PREFERRED_SIZE, 150, GroupLayout.PREFERRED_SIZE)
                            .addComponent(tfAdu, GroupLayout.DEFAULT_SIZE, 260, Short.MAX_VALUE))))
                .addContainerGap())
        );
        // Each label sits on its field's baseline, with a wider gap below the article title.
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lArt)
                .addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lNum)
                    .addComponent(tfNum))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lFec)
                    .addComponent(dpFecha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lAdu)
                    .addComponent(tfAdu))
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

    private JXDatePicker dpFecha;
    private javax.swing.JPanel jPanel2;
    private JLabel lAdu;
    private JLabel lArt;
    private JLabel lFec;
    private JLabel lNum;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfAdu;
    private javax.swing.JTextField tfNum;
}
