/*
 * Lets the user pick the date of the sale in PVentas with a SwingX date picker. abrir loads a date
 * into the picker and shows the dialog. A commit from the picker, by Enter or a calendar pick,
 * calls aceptar. aceptar refuses an empty date, raises PVentas.camFecha, passes the date to
 * setFecha and hides the dialog. A cancel from the picker hides and disposes the dialog instead.
 */
package jalralio.seventas;

import java.util.Date;

import javax.swing.GroupLayout;
import javax.swing.JOptionPane;
import javax.swing.LayoutStyle;

import org.jdesktop.swingx.JXDatePicker;

import jalralio.sutil.Dialogo;

/**
 * Dialog for the date of the sale. The day chosen goes to PVentas through setFecha, with camFecha
 * set so that closing the sale keeps that day (and takes only the time from the clock).
 */
public final class DFecha extends javax.swing.JDialog {

    /**
     * Assigned after initComponents; it is read only in aceptar, once a date is committed.
     */
    private PVentas pVentas;

    public DFecha(java.awt.Frame parent, boolean modal, PVentas pv) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        // The format is set after initComponents, so the picker shows and parses days as two-digit
        // day, two-digit month and four-digit year separated by slashes.
        dpFecha.setFormats("dd/MM/yyyy");
        pVentas = pv;
    }

    public void abrir(Date f) {
        // A null f leaves the picker empty, and aceptar then refuses to close until a day is
        // chosen.
        dpFecha.setDate(f);
        // Focus goes to the text editor inside the picker, so typing and Enter work without a
        // click.
        dpFecha.getEditor().requestFocusInWindow();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public void aceptar() {
        Date f = dpFecha.getDate();
        if (f == null) {
            JOptionPane.showMessageDialog(this, "Debes seleccionar una fecha", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The flag is raised before setFecha is called and is not lowered anywhere in this dialog.
        pVentas.camFecha = true;
        pVentas.setFecha(f);
        // Only hides, so the same instance can be shown again by the next abrir.
        setVisible(false);
    }

    /**
     * One row holds the caption and the picker, the picker kept at its preferred height with a
     * preferred width of 151.
     */
    private void initComponents() {
        pCont = new javax.swing.JPanel();
        jPanel2 = new javax.swing.JPanel();
        lBuscar2 = new javax.swing.JLabel();
        dpFecha = new JXDatePicker();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Fecha");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        jPanel2.setBackground(new java.awt.Color(255, 255, 255));
        jPanel2.setBorder(javax.swing.BorderFactory.createMatteBorder(1, 0, 1, 0, new java.awt.Color(205, 205, 205)));
        jPanel2.setName("jPanel2"); // NOI18N

        lBuscar2.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lBuscar2.setForeground(new java.awt.Color(0, 0, 102));
        lBuscar2.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/fecha16.png"))); // NOI18N
        lBuscar2.setText("Fecha:");
        lBuscar2.setName("lBuscar2"); // NOI18N

        dpFecha.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        dpFecha.setName("dpFecha"); // NOI18N
        // Enter in the editor and a day picked in the calendar both commit, and accept. The picker
        // takes Escape for itself and cancels, which closes the dialog as Escape does elsewhere.
        dpFecha.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                // The action command is compared with the picker's own constants; any other
                // command is ignored.
                if (JXDatePicker.COMMIT_KEY.equals(evt.getActionCommand())) {
                    aceptar();
                } else if (JXDatePicker.CANCEL_KEY.equals(evt.getActionCommand())) {
                    setVisible(false);
                    // Unlike aceptar, which only hides, a cancel also disposes the dialog.
                    dispose();
                }
            }
        });

        GroupLayout jPanel2Layout = new GroupLayout(jPanel2);
        jPanel2.setLayout(jPanel2Layout);
        jPanel2Layout.setHorizontalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lBuscar2)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(dpFecha, GroupLayout.DEFAULT_SIZE, 151, Short.MAX_VALUE)
                .addContainerGap())
        );
        jPanel2Layout.setVerticalGroup(
            jPanel2Layout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(jPanel2Layout.createSequentialGroup()
                .addContainerGap()
                .addGroup(jPanel2Layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
                    .addComponent(lBuscar2)
                    .addComponent(dpFecha, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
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
    private javax.swing.JLabel lBuscar2;
    private javax.swing.JPanel pCont;
}
