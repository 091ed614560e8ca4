/*
 * Shows the active currencies in a single-selection table and returns the one picked. The static
 * abrir loads the list through a MonedaController, builds the dialog around it, selects the first
 * row and shows the dialog. seleccionar, reached by Enter or a double click, stores the chosen
 * currency in resultado and hides the dialog, and abrir then returns it. Closing without choosing
 * leaves resultado null.
 */
package jalralio.semoneda;

import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.jpa.Moneda;
import jalralio.sutil.Dialogo;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.List;
import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/** Elige una de las monedas activas. abrir devuelve la elegida, o null si se cierra sin elegir. */
public final class DSelMoneda extends javax.swing.JDialog {

    /**
     * Assigned in the constructor before initComponents binds the table to it. There is no setter
     * that fires a change, so a list assigned later would not appear in the table.
     */
    private List<Moneda> listaMonedas;
    /**
     * Null until seleccionar runs while a row is selected.
     */
    private Moneda resultado;

    public DSelMoneda(Frame parent, boolean modal, List<Moneda> monedas) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        // Must come before initComponents, since the binding reads listaMonedas once, when it
        // binds.
        listaMonedas = monedas;
        initComponents();
    }

    public static Moneda abrir(Frame parent, boolean modal, EntityManagerFactory emf) {
        MonedaController mc = new MonedaController();
        mc.setEntityManagerFactory(emf);
        mc.updateListaMonedas();
        DSelMoneda d = new DSelMoneda(parent, modal, mc.getListaMonedas());
        // An empty list leaves no row to select; the dialog still opens, and Enter then does
        // nothing.
        if (d.tMonedas.getRowCount() > 0) {
            d.tMonedas.setRowSelectionInterval(0, 0);
        }
        d.setLocationRelativeTo(parent);
        d.tMonedas.requestFocusInWindow();
        // Blocks only when modal. A non-modal dialog returns at once, and abrir then returns null
        // because nothing has been chosen yet.
        d.setVisible(true);
        return d.resultado;
    }

    public List<Moneda> getListaMonedas() {
        return listaMonedas;
    }

    /**
     * Maps the selected view row to its model index and stores that currency. With no row
     * selected, getSelectedRow gives -1 and the dialog stays open.
     */
    private void seleccionar() {
        int r = tMonedas.getSelectedRow();
        if (r != -1) {
            resultado = listaMonedas.get(tMonedas.convertRowIndexToModel(r));
            setVisible(false);
        }
    }

    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tMonedas = new javax.swing.JTable();
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Moneda");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTit.setText("Seleccionar Moneda");
        pCont.add(lTit, BorderLayout.NORTH);

        tMonedas.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        // Single selection means seleccionar sees exactly one row or none.
        tMonedas.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tMonedas.getTableHeader().setReorderingAllowed(false);
        // A getter-only property, read once at bind time; READ means nothing in the table is
        // written back to the list.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${listaMonedas}"), tMonedas);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${moneda}"));
        columnBinding.setColumnName("Moneda");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${abr}"));
        columnBinding.setColumnName("Abr.");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${tipoCambio}"));
        columnBinding.setColumnName("Tipo de Cambio");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        bindingGroup.bind();
        // Enter elige el renglón en vez de bajar al siguiente.
        tMonedas.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "seleccionar");
        tMonedas.getActionMap().put("seleccionar", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                seleccionar();
            }
        });
        tMonedas.addMouseListener(new java.awt.event.MouseAdapter() {
            @Override
            public void mouseClicked(java.awt.event.MouseEvent evt) {
                // Only a double click chooses; a single click just moves the selection.
                if (evt.getClickCount() == 2) {
                    seleccionar();
                }
            }
        });
        jScrollPane1.setViewportView(tMonedas);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(420, 150));
        pCont.add(jScrollPane1, BorderLayout.CENTER);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Seleccionar (Enter) - Cerrar Ventana (ESC)");
        pCont.add(lCerrar, BorderLayout.SOUTH);

        getContentPane().add(pCont, BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lTit;
    private javax.swing.JPanel pCont;
    private javax.swing.JTable tMonedas;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
}
