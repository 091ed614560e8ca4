/*
 * Lists a client's credit notes with status 1 that are not yet applied, oldest first, and passes
 * the chosen ones to an ISelNotaCredito. abrir queries through a short-lived EntityManager and
 * loads each note's tax and detail collections before closing it. It then publishes the list
 * through setListaNotas so the bound table refreshes, titles the dialog with the client's name,
 * selects the first row and shows the dialog. aplicar, bound to Enter, wraps each selected note in
 * a NotaCreditoAuxiliar, hides the dialog and calls the receiver. Closing hides rather than
 * disposes, so one instance serves repeated abrir calls.
 */
package jalralio.senotacredito;

import jalralio.smodulos.NotaCreditoAuxiliar;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.NotaCredito;
import jalralio.sutil.Dialogo;
import jalralio.sutil.renderer.JalralioCellRenderer;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Lista las notas de crédito vigentes de un cliente que aún no se aplican, y entrega las elegidas
 * a ISelNotaCredito.agregarNotasCredito.
 */
public final class DSelNotaCredito extends javax.swing.JDialog {

    /**
     * Used only in abrir, where each call opens and closes its own EntityManager.
     */
    private final EntityManagerFactory emf;
    private final ISelNotaCredito iSelNotaCredito;
    /**
     * Starts empty so the binding has a list to read when initComponents binds; abrir replaces it.
     */
    private List<NotaCredito> listaNotas = new ArrayList<>();
    /**
     * Must match "${listaNotas}" in the table binding, because only changes fired under this name
     * refresh the table.
     */
    public static final String PROP_LISTANOTAS = "listaNotas";

    public DSelNotaCredito(Frame parent, boolean modal, EntityManagerFactory emf, ISelNotaCredito isnc) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        initComponents();
        this.emf = emf;
        this.iSelNotaCredito = isnc;
    }

    /** Sin notas por aplicar sólo avisa. */
    public void abrir(Cliente cliente) {
        // A new EntityManager is created on each call. The finally block closes it even if the
        // query throws; the exception then leaves abrir before any dialog is shown.
        EntityManager em = emf.createEntityManager();
        try {
            // Filters by the client's id, status 1 and devAplicada false. ORDER BY n.fecha puts
            // the oldest note in row 0, which abrir selects.
            List<NotaCredito> l = em.createQuery("SELECT n FROM NotaCredito n WHERE n.cliente.cliId = :cliId AND n.status = 1"
                    + " AND n.devAplicada = FALSE ORDER BY n.fecha", NotaCredito.class).setParameter("cliId", cliente.getCliId()).getResultList();
            // La venta lee sus impuestos y renglones después de cerrar la consulta.
            l.forEach(n -> n.getNotaCreditoImpList().size());
            // Calling size() on each collection forces it to load while the EntityManager is still
            // open.
            l.forEach(n -> n.getDetalleNList().size());
            setListaNotas(l);
        } finally {
            em.close();
        }
        // Runs after the finally, so it checks the list just published. An empty result shows a
        // message naming the client, and the dialog stays hidden.
        if (listaNotas.isEmpty()) {
            JOptionPane.showMessageDialog(getParent(), "El cliente " + cliente.getNombre() + " no tiene notas de crédito por aplicar", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        lTit.setText("Notas de Crédito de " + cliente.getNombre());
        // Row 0 exists here because the empty case has already returned.
        tNotas.setRowSelectionInterval(0, 0);
        setLocationRelativeTo(getParent());
        tNotas.requestFocusInWindow();
        setVisible(true);
    }

    public List<NotaCredito> getListaNotas() {
        return listaNotas;
    }

    /**
     * Firing the change is what makes the READ binding replace the table's rows.
     */
    public void setListaNotas(List<NotaCredito> listaNotas) {
        List<NotaCredito> oldListaNotas = this.listaNotas;
        this.listaNotas = listaNotas;
        firePropertyChange(PROP_LISTANOTAS, oldListaNotas, listaNotas);
    }

    /**
     * Each selected view row is mapped to its model index before the note is looked up. The dialog
     * is hidden before the receiver is called, so anything the receiver shows appears with this
     * dialog already closed. With no row selected nothing happens and the dialog stays open.
     */
    private void aplicar() {
        List<NotaCreditoAuxiliar> elegidas = new ArrayList<>();
        for (int r : tNotas.getSelectedRows()) {
            elegidas.add(new NotaCreditoAuxiliar(listaNotas.get(tNotas.convertRowIndexToModel(r))));
        }
        if (!elegidas.isEmpty()) {
            setVisible(false);
            iSelNotaCredito.agregarNotasCredito(elegidas);
        }
    }

    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tNotas = new javax.swing.JTable();
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Notas de Crédito");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        // Left without text because abrir sets the title for each client when it opens.
        pCont.add(lTit, BorderLayout.NORTH);

        tNotas.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tNotas.getTableHeader().setReorderingAllowed(false);
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${listaNotas}"), tNotas);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${folioNC}"));
        columnBinding.setColumnName("Folio");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${folio}"));
        columnBinding.setColumnName("Folio CFDI");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${fecha}"));
        columnBinding.setColumnName("Fecha");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${total}"));
        columnBinding.setColumnName("Total");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        bindingGroup.bind();
        // Index 2 is the Fecha column, the third binding added. This runs after bind, once the
        // binding has given the table its columns.
        tNotas.getColumnModel().getColumn(2).setCellRenderer(new JalralioCellRenderer(2));
        // Enter aplica los renglones elegidos en vez de bajar al siguiente.
        tNotas.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "aplicar");
        tNotas.getActionMap().put("aplicar", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                aplicar();
            }
        });
        jScrollPane1.setViewportView(tNotas);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(520, 180));
        pCont.add(jScrollPane1, BorderLayout.CENTER);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Aplicar las elegidas (Enter) - Cerrar Ventana (ESC)");
        pCont.add(lCerrar, BorderLayout.SOUTH);

        getContentPane().add(pCont, BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lTit;
    private javax.swing.JPanel pCont;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JTable tNotas;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
}
