/*
 * Shows vendors whose name contains the typed text and returns the one picked. abrir sets the
 * factory and the cargar flag, runs a first buscar and then shows the dialog; when it is modal,
 * setVisible blocks until seleccionar hides it, and resultado is read after that. buscar replaces
 * listaVendedores through its setter, and the table binding built in initComponents refills the
 * table from the property change that the setter fires. tfBuscar is handed to
 * Dialogo.buscarEnTabla together with buscar and seleccionar. The table is kept out of focus, so
 * typing stays in the field.
 */
package jalralio.sevendedores;

import jalralio.smodulos.jpa.Vendedor;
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
 * Busca un vendedor por su nombre mientras se escribe. abrir devuelve el elegido, o null si se
 * cierra sin elegir.
 */
public final class DSelVendedor extends javax.swing.JDialog {

    private EntityManagerFactory emf;
    private boolean cargar;
    /**
     * Row source of the table. It is always replaced, never changed in place, so each new result
     * reaches the binding through the property change.
     */
    private List<Vendedor> listaVendedores = new ArrayList<>();
    /**
     * Must match the name in the "${listaVendedores}" expression of the table binding.
     */
    public static final String PROP_LISTAVENDEDORES = "listaVendedores";
    private Vendedor resultado;

    public DSelVendedor(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        initComponents();
    }

    /** @param cargar lista todos los vendedores al abrir; si no, hasta que se escribe */
    public static Vendedor abrir(Frame parent, boolean modal, EntityManagerFactory emf, boolean cargar) {
        // emf and cargar are assigned before the first buscar because buscar reads both.
        DSelVendedor d = new DSelVendedor(parent, modal);
        d.emf = emf;
        d.cargar = cargar;
        d.buscar();
        d.setLocationRelativeTo(parent);
        d.tfBuscar.requestFocusInWindow();
        // With modal false this call returns at once, and abrir returns null because nothing has
        // been selected yet.
        d.setVisible(true);
        return d.resultado;
    }

    public List<Vendedor> getListaVendedores() {
        return listaVendedores;
    }

    public void setListaVendedores(List<Vendedor> listaVendedores) {
        // Two empty lists are equal, so replacing an empty list with another fires nothing; in
        // that case the table is already empty.
        List<Vendedor> oldListaVendedores = this.listaVendedores;
        this.listaVendedores = listaVendedores;
        firePropertyChange(PROP_LISTAVENDEDORES, oldListaVendedores, listaVendedores);
    }

    /** Sin texto sólo lista cuando se pidió cargar al abrir. */
    private void buscar() {
        // Text of only spaces counts as empty, so the table is cleared without querying.
        if (!cargar && tfBuscar.getText().trim().isEmpty()) {
            setListaVendedores(new ArrayList<>());
            return;
        }
        // Each search gets its own EntityManager, and the finally block closes it even if the
        // query throws.
        EntityManager em = emf.createEntityManager();
        try {
            // Matching ignores case on both sides and finds the text anywhere in the name: typing
            // " ana" becomes the pattern %ANA%, which also matches a name such as MARIANA.
            setListaVendedores(em.createQuery("SELECT v FROM Vendedor v WHERE UPPER(v.nombre) LIKE :texto ORDER BY v.nombre", Vendedor.class)
                    .setParameter("texto", "%" + tfBuscar.getText().trim().toUpperCase() + "%").getResultList());
        } finally {
            em.close();
        }
        // With the top row selected, Enter takes the first result without moving through the
        // table.
        if (tVendedores.getRowCount() > 0) {
            tVendedores.setRowSelectionInterval(0, 0);
        }
    }

    private void seleccionar() {
        // The view row is converted to the model index before the list is read. -1 means no row is
        // selected, and then nothing happens.
        int r = tVendedores.getSelectedRow();
        if (r != -1) {
            resultado = listaVendedores.get(tVendedores.convertRowIndexToModel(r));
            // Hiding ends the modal wait in abrir, which then returns resultado.
            setVisible(false);
        }
    }

    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        tfBuscar = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        tVendedores = new javax.swing.JTable();
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Vendedor");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTit.setText("Seleccionar Vendedor");
        tfBuscar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        // The table is passed here, so this call must stay after tVendedores is created above.
        Dialogo.buscarEnTabla(tfBuscar, tVendedores, this::buscar, this::seleccionar);
        javax.swing.JPanel pTit = new javax.swing.JPanel(new BorderLayout(5, 5));
        pTit.setOpaque(false);
        pTit.add(lTit, BorderLayout.NORTH);
        pTit.add(tfBuscar, BorderLayout.SOUTH);
        pCont.add(pTit, BorderLayout.NORTH);

        tVendedores.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tVendedores.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tVendedores.getTableHeader().setReorderingAllowed(false);
        // Keeps keyboard focus in tfBuscar, so typing always goes to the search.
        tVendedores.setFocusable(false);
        // READ only: the list fills the table, and the table never writes back.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${listaVendedores}"), tVendedores);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${vndId}"));
        columnBinding.setColumnName("Número");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${nombre}"));
        columnBinding.setColumnName("Nombre");
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        bindingGroup.bind();
        jScrollPane1.setViewportView(tVendedores);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(400, 180));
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
    private javax.swing.JTable tVendedores;
    private javax.swing.JTextField tfBuscar;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
}
