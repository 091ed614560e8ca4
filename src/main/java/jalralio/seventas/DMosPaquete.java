/*
 * Lists the components of a package article sold on one sale line, with the lots each one is taken
 * from. abrir stores the line and the lot mode, takes the components from the line's article and
 * fills the table through llenar. Each table row matches the component at the same index of
 * listaPaquete. lotes passes the selected component to PVentas, shows any reply other than OK or
 * DC, and refills the table. The lot column is built from the line's DetalleP records, found per
 * component by detalleP.
 */
package jalralio.seventas;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import jalralio.smodulos.jpa.DetalleP;
import jalralio.smodulos.jpa.DetallePLote;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Paquete;
import jalralio.sutil.Dialogo;

/**
 * Shows the components of a package line, the quantity of each that the line takes and the lots
 * they come from. Enter or a double click on a component sold by lot opens its lots through
 * PVentas.procesarLotesManPaq, editable when lots are chosen by hand (salidaLote 1).
 */
public final class DMosPaquete extends javax.swing.JDialog {

    private PVentas pVentas;
    private DetalleV detalleV;
    /**
     * Components in table row order; lotes finds a row's component by its index here.
     */
    private List<Paquete> listaPaquete = new ArrayList<>();
    /**
     * Lot mode from abrir; lotes turns it into a flag that is true only for the value 1.
     */
    private int salidaLote;

    public DMosPaquete(java.awt.Frame parent, boolean modal, PVentas pv) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        pVentas = pv;
        // Placed in the ancestor map, where JTable keeps its own Enter binding, so Enter opens
        // lots instead of moving to the next row.
        tPaq.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "lotes");
        tPaq.getActionMap().put("lotes", new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                lotes();
            }
        });
    }

    public void abrir(DetalleV dv, int salLote) {
        detalleV = dv;
        salidaLote = salLote;
        // Components come from the article rather than the line, so every component is listed even
        // before the line has lot records.
        listaPaquete = dv.getArticulo().getPaqueteList1();
        lPaq.setText("[" + dv.getClave() + "] " + dv.getDescripcion() + "  x " + dv.getCantidad().stripTrailingZeros().toPlainString());
        llenar();
        // An empty package leaves no row selected, and lotes then does nothing.
        if (tPaq.getRowCount() > 0) {
            tPaq.setRowSelectionInterval(0, 0);
        }
        tPaq.requestFocusInWindow();
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    private void llenar() {
        DefaultTableModel m = (DefaultTableModel) tPaq.getModel();
        // Rows are rebuilt from scratch on each call, which also clears the selection.
        m.setRowCount(0);
        for (Paquete p : listaPaquete) {
            StringBuilder lotes = new StringBuilder();
            DetalleP dp = detalleP(p);
            if (dp != null && dp.getDetallePLoteList() != null) {
                for (DetallePLote dpl : dp.getDetallePLoteList()) {
                    // Lots are joined as number (quantity) with trailing zeros dropped: quantities
                    // 4.000 and 2.50 show as "(4), (2.5)" after their lot numbers.
                    lotes.append(lotes.length() == 0 ? "" : ", ").append(dpl.getLote().getNumLote())
                            .append(" (").append(dpl.getCantidad().stripTrailingZeros().toPlainString()).append(")");
                }
            }
            // The Cantidad column is the per-package quantity times the line quantity: 2 per
            // package on a line of 3 gives 6. Components not sold by lot show "-", and lot
            // components with no record yet show an empty cell.
            m.addRow(new Object[]{p.getArticulo1().getClave(), p.getArticulo1().getDescripcion(), p.getCantidad(),
                p.getCantidad().multiply(detalleV.getCantidad()), p.getArticulo1().getLote() ? lotes.toString() : "-"});
        }
    }

    /** The line's record for the component of p, or null while it has none. */
    private DetalleP detalleP(Paquete p) {
        if (detalleV.getDetallePList() != null) {
            for (DetalleP dp : detalleV.getDetallePList()) {
                // Compared with the component article's equals; the first matching record is
                // returned.
                if (p.getArticulo1().equals(dp.getArticulo1())) {
                    return dp;
                }
            }
        }
        return null;
    }

    private void lotes() {
        int r = tPaq.getSelectedRow();
        // Does nothing when no row is selected or the component is not sold by lot.
        if (r == -1 || !listaPaquete.get(r).getArticulo1().getLote()) {
            return;
        }
        if (detalleV.getDetallePList() == null) {
            // Ensures the line has a list before PVentas works on its component records.
            detalleV.setDetallePList(new ArrayList<>());
        }
        // The whole line quantity is passed, and lot mode 1 becomes true.
        String ml = pVentas.procesarLotesManPaq(detalleV, listaPaquete.get(r), detalleV.getCantidad(), salidaLote == 1);
        // "DC": the lot dialog was closed without accepting.
        if (!ml.equals("OK") && !ml.equals("DC")) {
            JOptionPane.showMessageDialog(this, ml, "Mensaje", JOptionPane.ERROR_MESSAGE);
        }
        // The refill shows lots changed by the call. Row r is then selected again, since the
        // refill cleared the selection and the row count is unchanged.
        llenar();
        tPaq.setRowSelectionInterval(r, r);
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lPaq = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tPaq = new javax.swing.JTable();
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Paquete");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        lPaq.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lPaq.setForeground(new java.awt.Color(0, 0, 102));
        lPaq.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/compatible16.png"))); // NOI18N
        lPaq.setName("lPaq"); // NOI18N

        tPaq.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tPaq.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"Clave", "Descripción", "Cant. x Paq.", "Cantidad", "Lotes"}) {
            // BigDecimal column classes let the table's default number renderer right-align the
            // quantities.
            Class[] types = new Class[]{String.class, String.class, BigDecimal.class, BigDecimal.class, String.class};

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // No cell is editable, so a double click never opens a cell editor.
                return false;
            }
        });
        tPaq.setName("tPaq"); // NOI18N
        tPaq.getTableHeader().setReorderingAllowed(false);
        tPaq.getColumnModel().getColumn(1).setPreferredWidth(200);
        tPaq.getColumnModel().getColumn(4).setPreferredWidth(160);
        tPaq.addMouseListener(new java.awt.event.MouseAdapter() {
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // The first click of the pair has already selected the row that lotes reads.
                if (evt.getClickCount() == 2) {
                    lotes();
                }
            }
        });
        jScrollPane1.setViewportView(tPaq);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Lotes (Enter) - Cerrar Ventana (ESC)");
        lCerrar.setName("lCerrar"); // NOI18N

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lPaq, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 640, Short.MAX_VALUE)
                    .addComponent(lCerrar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lPaq)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 160, Short.MAX_VALUE)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(lCerrar)
                .addContainerGap())
        );

        getContentPane().add(pCont, java.awt.BorderLayout.CENTER);

        pack();
    }

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lPaq;
    private javax.swing.JPanel pCont;
    private javax.swing.JTable tPaq;
}
