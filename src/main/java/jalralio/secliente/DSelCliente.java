/*
 * Lists the clients that match the typed text in a table bound to listaClientes, and hands the
 * chosen one to the ICliente. abrir clears the text and runs buscar once before showing the
 * dialog. buscar queries through a new EntityManager, replaces the list through setListaClientes
 * and selects the first row. seleccionar takes the selected row, hides the dialog and calls
 * setCliente. The search field, the table and both methods are handed to Dialogo.buscarEnTabla in
 * initComponents.
 */
package jalralio.secliente;

import jalralio.smodulos.jpa.Cliente;
import jalralio.sutil.Dialogo;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Busca un cliente activo por nombre, clave o RFC mientras se escribe, y entrega el elegido a
 * ICliente.setCliente.
 */
public final class DSelCliente extends javax.swing.JDialog {

    private final EntityManagerFactory emf;
    private final ICliente iCliente;
    private final boolean cargar;
    /**
     * Starts empty, so the binding made in initComponents has a list to show. Field initializers
     * run before the constructor body.
     */
    private List<Cliente> listaClientes = new ArrayList<>();
    /**
     * Must match the EL name "${listaClientes}" used in initComponents; the table refreshes only
     * when a change under this name is fired.
     */
    public static final String PROP_LISTACLIENTES = "listaClientes";

    /** @param cargar lista todos los clientes al abrir; si no, hasta que se escribe */
    public DSelCliente(Frame parent, boolean modal, EntityManagerFactory emf, ICliente ic, boolean cargar) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        // emf, iCliente and cargar are assigned after initComponents. buscar and seleccionar read
        // them only when they are invoked later.
        initComponents();
        this.emf = emf;
        this.iCliente = ic;
        this.cargar = cargar;
    }

    public void abrir() {
        tfBuscar.setText("");
        buscar();
        setLocationRelativeTo(getParent());
        tfBuscar.requestFocusInWindow();
        setVisible(true);
    }

    public List<Cliente> getListaClientes() {
        return listaClientes;
    }

    public void setListaClientes(List<Cliente> listaClientes) {
        List<Cliente> oldListaClientes = this.listaClientes;
        this.listaClientes = listaClientes;
        // Firing the change is what makes the READ binding rebuild the table rows.
        firePropertyChange(PROP_LISTACLIENTES, oldListaClientes, listaClientes);
    }

    /** Sin texto sólo lista cuando se pidió cargar al abrir. */
    private void buscar() {
        // With cargar false and blank text, the table is emptied without a query. With cargar true
        // and blank text, the pattern becomes "%%" and up to 200 active clients come back in name
        // order.
        if (!cargar && tfBuscar.getText().trim().isEmpty()) {
            setListaClientes(new ArrayList<>());
            return;
        }
        EntityManager em = emf.createEntityManager();
        try {
            // The text is trimmed and uppercased and compared with uppercased columns: "ana"
            // becomes "%ANA%" and matches a name such as "Mariana".
            setListaClientes(em.createQuery("SELECT c FROM Cliente c WHERE c.status = 1 AND (UPPER(c.nombre) LIKE :texto"
                    + " OR UPPER(c.clave) LIKE :texto OR UPPER(c.rfc) LIKE :texto) ORDER BY c.nombre", Cliente.class)
                    .setParameter("texto", "%" + tfBuscar.getText().trim().toUpperCase() + "%").setMaxResults(200).getResultList());
        } finally {
            // Closed in finally, so an exception from the query still releases the EntityManager.
            em.close();
        }
        // Preselecting the first row lets Enter pick the top match without touching the table.
        if (tClientes.getRowCount() > 0) {
            tClientes.setRowSelectionInterval(0, 0);
        }
    }

    private void seleccionar() {
        int r = tClientes.getSelectedRow();
        // -1 means no row is selected, for example after an empty result; nothing happens then.
        if (r != -1) {
            setVisible(false);
            // The view index is converted to a model index before indexing the list, so the pick
            // stays right if the table is sorted.
            iCliente.setCliente(listaClientes.get(tClientes.convertRowIndexToModel(r)));
        }
    }

    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        tfBuscar = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        tClientes = new javax.swing.JTable();
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Cliente");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTit.setText("Buscar Cliente (nombre, clave o RFC)");
        tfBuscar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        Dialogo.buscarEnTabla(tfBuscar, tClientes, this::buscar, this::seleccionar);
        javax.swing.JPanel pTit = new javax.swing.JPanel(new BorderLayout(5, 5));
        pTit.setOpaque(false);
        pTit.add(lTit, BorderLayout.NORTH);
        pTit.add(tfBuscar, BorderLayout.SOUTH);
        pCont.add(pTit, BorderLayout.NORTH);

        tClientes.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tClientes.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tClientes.getTableHeader().setReorderingAllowed(false);
        // Unfocusable, so keystrokes stay in tfBuscar.
        tClientes.setFocusable(false);
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${listaClientes}"), tClientes);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cliId}"));
        columnBinding.setColumnName("Número");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${clave}"));
        columnBinding.setColumnName("Clave");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nombre}"));
        columnBinding.setColumnName("Nombre");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${rfc}"));
        columnBinding.setColumnName("RFC");
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        bindingGroup.bind();
        // Column 2 is Nombre, the third column binding added.
        tClientes.getColumnModel().getColumn(2).setPreferredWidth(300);
        jScrollPane1.setViewportView(tClientes);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(620, 250));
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
    private javax.swing.JTable tClientes;
    private javax.swing.JTextField tfBuscar;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
}
