/*
 * Lists the taxes that can apply to one sale line and writes the checked ones back to that line's
 * article. The constructor binds Enter to aceptar and Space to toggling the check of the selected
 * row. abrir must run before aceptar, because it stores the line, its position and the decimals
 * that aceptar uses. abrir builds listaImpuestos and the table rows in the same order, so model
 * row r always stands for listaImpuestos.get(r), and aceptar depends on that match. Each opening
 * refreshes the active taxes from the controller and rebuilds every row.
 */
package jalralio.seventas;

import java.util.ArrayList;
import java.util.List;

import javax.swing.GroupLayout;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.LayoutStyle;
import javax.swing.table.DefaultTableModel;

import jalralio.smodulos.controller.ImpuestoController;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.Impuesto;
import jalralio.smodulos.util.Calculador;
import jalralio.sutil.Dialogo;

/**
 * The taxes of one sale line: the active taxes, checked where the line's article has them. Enter
 * gives the article of this line the checked ones; the price without taxes stays and the price
 * with taxes is worked out again, then PVentas.editarDetalleV recalculates the line. The sale
 * saves the line's taxes from that list.
 */
public final class DArticuloImp extends javax.swing.JDialog {

    private PVentas pVentas;
    /**
     * Receives the sale's EntityManagerFactory in the constructor, before abrir asks it for the
     * active taxes.
     */
    private ImpuestoController impuestoController = new ImpuestoController();
    private Calculador calc = new Calculador();
    /**
     * Row order of the table model. Each abrir rebuilds it as a fresh copy, so adding inactive
     * taxes leaves the controller's own list untouched.
     */
    private List<Impuesto> listaImpuestos = new ArrayList<>();
    /**
     * Position of the line; it is only passed back to editarDetalleV.
     */
    private int indice;
    private DetalleV detalleV;
    /**
     * Decimals used when the price with taxes is rounded.
     */
    private int decimales;

    public DArticuloImp(java.awt.Frame parent, boolean modal, PVentas pv) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        initComponents();
        pVentas = pv;
        impuestoController.setEntityManagerFactory(pv.getEntityManagerFactory());
        // This map is active while focus is in the table or in a cell editor inside it. The entry
        // replaces the table's own Enter action, which moves to the next row.
        tImp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "aceptar");
        tImp.getActionMap().put("aceptar", new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                aceptar();
            }
        });
        tImp.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("SPACE"), "marcar");
        tImp.getActionMap().put("marcar", new javax.swing.AbstractAction() {
            public void actionPerformed(java.awt.event.ActionEvent e) {
                int r = tImp.getSelectedRow();
                if (r != -1) {
                    // Anything that is not Boolean.TRUE counts as unchecked, so a null cell
                    // becomes checked and TRUE becomes false.
                    tImp.setValueAt(!Boolean.TRUE.equals(tImp.getValueAt(r, 0)), r, 0);
                }
            }
        });
    }

    public void abrir(int i, DetalleV dv, int dec) {
        indice = i;
        detalleV = dv;
        decimales = dec;
        lArt.setText("[" + dv.getClave() + "] " + dv.getDescripcion());
        impuestoController.updateListaImpuestosActivos();
        listaImpuestos = new ArrayList<>(impuestoController.getListaImpuestosActivos());
        // A tax the article has but that is no longer active is still listed, so it can be removed.
        for (Impuesto imp : dv.getArticulo().getImpuestoList()) {
            // The check relies on Impuesto equality, so a tax already among the active ones is not
            // listed twice.
            if (!listaImpuestos.contains(imp)) {
                listaImpuestos.add(imp);
            }
        }
        DefaultTableModel m = (DefaultTableModel) tImp.getModel();
        m.setRowCount(0);
        for (Impuesto imp : listaImpuestos) {
            // Column 0 is checked when the article already has the tax. getTras true shows
            // Trasladado, false shows Retenido.
            m.addRow(new Object[]{dv.getArticulo().getImpuestoList().contains(imp), imp.getNombre(), imp.getImpuesto(), imp.getTras() ? "Trasladado" : "Retenido"});
        }
        // With the first row selected, Space can mark it straight away.
        if (tImp.getRowCount() > 0) {
            tImp.setRowSelectionInterval(0, 0);
        }
        tImp.requestFocusInWindow();
        pack();
        setLocationRelativeTo(getParent());
        setVisible(true);
    }

    public void aceptar() {
        // A check still in its editor is committed first; otherwise the model read below would not
        // hold the last click.
        if (tImp.isEditing()) {
            tImp.getCellEditor().stopCellEditing();
        }
        List<Impuesto> li = new ArrayList<>();
        // The model is read, not the view, and row r matches listaImpuestos.get(r) because abrir
        // added both in the same order. Example: with rows 0 and 2 of three checked, li holds the
        // first and third tax.
        for (int r = 0; r < listaImpuestos.size(); r++) {
            if (Boolean.TRUE.equals(tImp.getModel().getValueAt(r, 0))) {
                li.add(listaImpuestos.get(r));
            }
        }
        // The line's article receives a new list, so its taxes become exactly the checked ones, in
        // table order.
        detalleV.getArticulo().setImpuestoList(li);
        // precioSin is kept. Calculador computes precioCon from it, the chosen taxes, the line's
        // IEPS flag and quota, with decimales decimals.
        detalleV.setPrecioCon(calc.calcularPrecioConImpuestos(detalleV.getPrecioSin(), li, detalleV.getIepsActivo(), detalleV.getCuotaIeps(), decimales));
        setVisible(false);
        // The dialog is hidden before the line is handed back. It is only hidden, not disposed, so
        // the same instance can be opened again.
        pVentas.editarDetalleV(indice, detalleV);
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lArt = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tImp = new javax.swing.JTable();
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Impuestos");
        setResizable(false);

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setName("pCont"); // NOI18N

        lArt.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lArt.setForeground(new java.awt.Color(0, 0, 102));
        lArt.setIcon(new javax.swing.ImageIcon(getClass().getResource("/jalralio/seventas/resources/price16.png"))); // NOI18N
        lArt.setName("lArt"); // NOI18N

        tImp.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tImp.setModel(new DefaultTableModel(new Object[][]{}, new String[]{"", "Impuesto", "Tasa %", "Tipo"}) {
            Class[] types = new Class[]{Boolean.class, String.class, java.math.BigDecimal.class, String.class};

            public Class getColumnClass(int columnIndex) {
                return types[columnIndex];
            }

            public boolean isCellEditable(int rowIndex, int columnIndex) {
                // Only the check column can be edited; its Boolean class gives it a check box.
                return columnIndex == 0;
            }
        });
        tImp.setName("tImp"); // NOI18N
        tImp.getTableHeader().setReorderingAllowed(false);
        tImp.getColumnModel().getColumn(0).setMaxWidth(30);
        jScrollPane1.setViewportView(tImp);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Marcar (Espacio) - Aceptar (Enter) - Cerrar Ventana (ESC)");
        lCerrar.setName("lCerrar"); // NOI18N

        GroupLayout pContLayout = new GroupLayout(pCont);
        pCont.setLayout(pContLayout);
        pContLayout.setHorizontalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addGroup(pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
                    .addComponent(lArt, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                    .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 420, Short.MAX_VALUE)
                    .addComponent(lCerrar, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE))
                .addContainerGap())
        );
        pContLayout.setVerticalGroup(
            pContLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(pContLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(lArt)
                .addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
                .addComponent(jScrollPane1, GroupLayout.DEFAULT_SIZE, 130, Short.MAX_VALUE)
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
    private javax.swing.JTable tImp;
}
