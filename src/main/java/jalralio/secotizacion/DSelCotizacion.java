/*
 * Searches quotations with status 1 whose client name contains the typed text or whose id equals
 * it, and lists up to 200 of them, highest folio first. The chosen one goes to the ICotizacion
 * given at construction. abrir clears the field, runs buscar and shows the dialog. buscar replaces
 * listaCotizaciones, and the property change makes the table binding reload. seleccionar reads the
 * chosen quotation again in its own EntityManager, so no entity stays attached between calls.
 */
package jalralio.secotizacion;

import jalralio.smodulos.jpa.Cotizacion;
import jalralio.sutil.Dialogo;
import jalralio.sutil.renderer.JalralioCellRenderer;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Busca una cotización vigente (status 1) por folio o por el nombre del cliente, y entrega la
 * elegida, con sus renglones, a ICotizacion.abrirCotizacion.
 */
public final class DSelCotizacion extends javax.swing.JDialog {

    private final EntityManagerFactory emf;
    private final ICotizacion iCotizacion;
    private List<Cotizacion> listaCotizaciones = new ArrayList<>();
    public static final String PROP_LISTACOTIZACIONES = "listaCotizaciones";

    public DSelCotizacion(Frame parent, boolean modal, EntityManagerFactory emf, ICotizacion ic) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        initComponents();
        // emf is assigned only after initComponents, so buscar, which uses it, can run only once
        // construction is over, as abrir does.
        this.emf = emf;
        this.iCotizacion = ic;
    }

    /**
     * When the dialog is modal, setVisible(true) blocks until the dialog is hidden. The dialog is
     * hidden rather than disposed, so the same instance opens again, each time with an empty
     * search over fresh data.
     */
    public void abrir() {
        tfBuscar.setText("");
        buscar();
        setLocationRelativeTo(getParent());
        tfBuscar.requestFocusInWindow();
        setVisible(true);
    }

    public List<Cotizacion> getListaCotizaciones() {
        return listaCotizaciones;
    }

    public void setListaCotizaciones(List<Cotizacion> listaCotizaciones) {
        List<Cotizacion> oldListaCotizaciones = this.listaCotizaciones;
        this.listaCotizaciones = listaCotizaciones;
        // Firing the change is what makes the READ table binding replace its rows; assigning the
        // field alone would leave the table showing the old list.
        firePropertyChange(PROP_LISTACOTIZACIONES, oldListaCotizaciones, listaCotizaciones);
    }

    private void buscar() {
        // Example: "123" matches quotation 123 and any client name containing 123, while "lopez"
        // only matches names. An empty field matches every client name through "%%", so the latest
        // 200 are listed.
        String texto = tfBuscar.getText().trim();
        EntityManager em = emf.createEntityManager();
        try {
            // Only 1 to 9 digits are parsed, since nine digits stay below Integer.MAX_VALUE and
            // Integer.valueOf cannot overflow. Any other text uses -1 as the folio, so only the
            // name condition can match.
            setListaCotizaciones(em.createQuery("SELECT c FROM Cotizacion c WHERE c.status = 1 AND (UPPER(c.cliente.nombre) LIKE :texto"
                    + " OR c.cotId = :folio) ORDER BY c.cotId DESC", Cotizacion.class)
                    .setParameter("texto", "%" + texto.toUpperCase() + "%").setParameter("folio", texto.matches("\\d{1,9}") ? Integer.valueOf(texto) : -1).setMaxResults(200).getResultList());
        } finally {
            em.close();
        }
        // Selecting the first row lets Enter open the top result at once; with no rows the
        // selection stays at -1 and seleccionar returns without doing anything.
        if (tCotizaciones.getRowCount() > 0) {
            tCotizaciones.setRowSelectionInterval(0, 0);
        }
    }

    /** La cotización se vuelve a leer con sus renglones antes de entregarla. */
    private void seleccionar() {
        int r = tCotizaciones.getSelectedRow();
        if (r == -1) {
            return;
        }
        Cotizacion c;
        EntityManager em = emf.createEntityManager();
        try {
            // The listed entity came from a closed EntityManager, so the quotation is found again
            // by its id; convertRowIndexToModel maps the table row to the list index.
            c = em.find(Cotizacion.class, listaCotizaciones.get(tCotizaciones.convertRowIndexToModel(r)).getCotId());
            // Calling size() reads the collections while em is still open, so the receiver can
            // walk the lines and their taxes after close.
            c.getDetalleCotList().size();
            c.getDetalleCotPreList().forEach(dcp -> dcp.getImpuestoList().size());
        } finally {
            em.close();
        }
        // The dialog is hidden before the callback, so the receiver gets control with the search
        // window out of the way.
        setVisible(false);
        iCotizacion.abrirCotizacion(c);
    }

    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        tfBuscar = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        tCotizaciones = new javax.swing.JTable();
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Cotización");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTit.setText("Abrir Cotización (folio o cliente)");
        tfBuscar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        Dialogo.buscarEnTabla(tfBuscar, tCotizaciones, this::buscar, this::seleccionar);
        javax.swing.JPanel pTit = new javax.swing.JPanel(new BorderLayout(5, 5));
        pTit.setOpaque(false);
        pTit.add(lTit, BorderLayout.NORTH);
        pTit.add(tfBuscar, BorderLayout.SOUTH);
        pCont.add(pTit, BorderLayout.NORTH);

        tCotizaciones.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tCotizaciones.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tCotizaciones.getTableHeader().setReorderingAllowed(false);
        tCotizaciones.setFocusable(false);
        // READ: rows follow listaCotizaciones on each property change, and nothing in the table is
        // written back; all four columns are also marked not editable.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${listaCotizaciones}"), tCotizaciones);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cotId}"));
        columnBinding.setColumnName("Folio");
        columnBinding.setColumnClass(Integer.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${fecha}"));
        columnBinding.setColumnName("Fecha");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cliente.nombre}"));
        columnBinding.setColumnName("Cliente");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${total}"));
        columnBinding.setColumnName("Total");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        bindingGroup.bind();
        tCotizaciones.getColumnModel().getColumn(1).setCellRenderer(new JalralioCellRenderer(2));
        // Column 2 is Cliente, widened because client names are the longest values shown.
        tCotizaciones.getColumnModel().getColumn(2).setPreferredWidth(280);
        jScrollPane1.setViewportView(tCotizaciones);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(600, 250));
        pCont.add(jScrollPane1, BorderLayout.CENTER);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Abrir (Enter) - Cerrar Ventana (ESC)");
        pCont.add(lCerrar, BorderLayout.SOUTH);

        getContentPane().add(pCont, BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lTit;
    private javax.swing.JPanel pCont;
    private javax.swing.JTable tCotizaciones;
    private javax.swing.JTextField tfBuscar;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
}
