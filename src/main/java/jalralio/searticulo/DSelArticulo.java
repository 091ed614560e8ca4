/*
 * A search dialog that lists articles in a table bound to listaArticulos and returns the chosen
 * row to iArticulo. One abrir searches by typed text. The other lists articles related to a given
 * one and makes the text field read-only, which also stops buscar. Both store the price number,
 * modo and decimals first. Both queries keep status 1, add filtroModo, sort by description and
 * stop at 200 rows. mostrarArticulos then wraps the rows and replaces the bound list.
 */
package jalralio.searticulo;

import jalralio.selemento.LazyElement;
import jalralio.smodulos.ArticuloAuxiliar;
import jalralio.smodulos.jpa.Articulo;
import jalralio.sutil.Dialogo;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.TypedQuery;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Busca artículos activos por clave o descripción, con el precio del número de precio del
 * cliente, o lista los vinculados a uno; entrega el elegido a IArticuloAuxiliar. modo 1 sólo
 * artículos, 2 sólo paquetes, 3 ambos.
 */
public final class DSelArticulo extends javax.swing.JDialog {

    private final EntityManagerFactory emf;
    private final IArticuloAuxiliar iArticulo;
    /**
     * Read in buscar; decides whether an empty search lists everything or nothing.
     */
    private final boolean cargar;
    /**
     * The price number that every ArticuloAuxiliar in the list is built with.
     */
    private int precio;
    private int modo;
    private int decimales;
    private List<ArticuloAuxiliar> listaArticulos = new ArrayList<>();
    /**
     * Must match both the property fired in setListaArticulos and the ${listaArticulos} expression
     * of the table binding.
     */
    public static final String PROP_LISTAARTICULOS = "listaArticulos";

    /** @param cargar lista los artículos al abrir sin texto; si no, hasta que se escribe */
    public DSelArticulo(Frame parent, boolean modal, EntityManagerFactory emf, IArticuloAuxiliar ia, boolean cargar) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        initComponents();
        this.emf = emf;
        this.iArticulo = ia;
        this.cargar = cargar;
    }

    /** Busca con el texto dado. */
    public void abrir(int precio, int modo, int decimales, String texto) {
        // Must be set before buscar, because filtroModo and mostrarArticulos read these fields.
        this.precio = precio;
        this.modo = modo;
        this.decimales = decimales;
        lTit.setText("Buscar Artículo (clave o descripción)");
        // The editable flag doubles as the mode switch that buscar checks.
        tfBuscar.setEditable(true);
        tfBuscar.setText(texto);
        buscar();
        mostrar();
    }

    /**
     * Lista los artículos vinculados a aa: caso 0 los compatibles (de su misma categoría), caso 1
     * los de tags relacionados (con alguna palabra de cuatro letras o más de su descripción).
     */
    public void abrir(int precio, int modo, int decimales, ArticuloAuxiliar aa, int caso) {
        this.precio = precio;
        this.modo = modo;
        this.decimales = decimales;
        Articulo a = aa.getArticulo();
        lTit.setText((caso == 0 ? "Compatibles con " : "Tags relacionados con ") + a.getDescripcion());
        tfBuscar.setEditable(false);
        tfBuscar.setText("");
        // Excludes the article itself from its own related list.
        StringBuilder jpql = new StringBuilder("SELECT a FROM Articulo a WHERE a.status = 1 AND a.artId <> :artId");
        List<String> tags = new ArrayList<>();
        if (caso == 0) {
            jpql.append(" AND a.categoria = :categoria");
        } else {
            // Splits on runs of anything other than letters and digits and keeps unique words of
            // four or more characters. "FILTRO DE AIRE FILTRO" gives FILTRO and AIRE, producing "
            // AND (UPPER(a.descripcion) LIKE :t0 OR UPPER(a.descripcion) LIKE :t1)".
            for (String p : a.getDescripcion().toUpperCase().split("[^\\p{L}\\p{N}]+")) {
                if (p.length() >= 4 && !tags.contains(p)) {
                    jpql.append(tags.isEmpty() ? " AND (" : " OR ").append("UPPER(a.descripcion) LIKE :t").append(tags.size());
                    tags.add(p);
                }
            }
            // With no usable word the clause is " AND 1 = 0", so the list comes back empty instead
            // of unfiltered.
            jpql.append(tags.isEmpty() ? " AND 1 = 0" : ")");
        }
        // Each query gets its own entity manager, closed in finally even when the query fails.
        EntityManager em = emf.createEntityManager();
        try {
            // filtroModo and ORDER BY go after the case clause, whose OR group is already closed
            // by this point.
            TypedQuery<Articulo> q = em.createQuery(jpql.append(filtroModo()).append(" ORDER BY a.descripcion").toString(), Articulo.class)
                    .setParameter("artId", a.getArtId());
            if (caso == 0) {
                // Bound only in case 0, because JPA rejects a parameter name the query does not
                // contain.
                q.setParameter("categoria", a.getCategoria());
            }
            for (int i = 0; i < tags.size(); i++) {
                // Wildcards on both sides match the word anywhere in the description.
                q.setParameter("t" + i, "%" + tags.get(i) + "%");
            }
            mostrarArticulos(q.setMaxResults(200).getResultList());
        } finally {
            em.close();
        }
        // Shown after the list is filled, so the first row is already selected.
        mostrar();
    }

    private void mostrar() {
        setLocationRelativeTo(getParent());
        tfBuscar.requestFocusInWindow();
        setVisible(true);
    }

    public List<ArticuloAuxiliar> getListaArticulos() {
        return listaArticulos;
    }

    /**
     * Fires the change so the READ binding replaces the table rows.
     */
    public void setListaArticulos(List<ArticuloAuxiliar> listaArticulos) {
        List<ArticuloAuxiliar> oldListaArticulos = this.listaArticulos;
        this.listaArticulos = listaArticulos;
        firePropertyChange(PROP_LISTAARTICULOS, oldListaArticulos, listaArticulos);
    }

    /**
     * modo 1 keeps articles with an empty paqueteList1 and 2 keeps those with a non-empty one; any
     * other value adds no filter.
     */
    private String filtroModo() {
        return modo == 1 ? " AND a.paqueteList1 IS EMPTY" : modo == 2 ? " AND a.paqueteList1 IS NOT EMPTY" : "";
    }

    /**
     * Every row uses the same price number and decimals stored by abrir.
     */
    private void mostrarArticulos(List<Articulo> articulos) {
        List<ArticuloAuxiliar> l = new ArrayList<>();
        for (Articulo a : articulos) {
            l.add(new ArticuloAuxiliar(a, precio, decimales));
        }
        // Las listas son iguales cuando tienen los mismos artículos aunque el precio cambie; la lista
        // vacía de en medio hace que la tabla tome siempre la nueva.
        setListaArticulos(new ArrayList<>());
        setListaArticulos(l);
        // Selects the first row so Enter can take it without touching the table.
        if (tArticulos.getRowCount() > 0) {
            tArticulos.setRowSelectionInterval(0, 0);
        }
    }

    /** Sin texto sólo lista cuando se pidió cargar al abrir. */
    private void buscar() {
        // In related-list mode the field is read-only, so typing cannot replace the list.
        if (!tfBuscar.isEditable()) {
            return;
        }
        // Uppercased to compare with the UPPER columns, so the search ignores case.
        String texto = tfBuscar.getText().trim().toUpperCase();
        // Without cargar an empty text clears the table instead of listing every article.
        if (!cargar && texto.isEmpty()) {
            setListaArticulos(new ArrayList<>());
            return;
        }
        EntityManager em = emf.createEntityManager();
        try {
            // One parameter is matched against key, alternate key and description, so "ABC" finds
            // "xabcx" in any of them.
            mostrarArticulos(em.createQuery("SELECT a FROM Articulo a WHERE a.status = 1 AND (UPPER(a.clave) LIKE :texto"
                    + " OR UPPER(a.claveAlterna) LIKE :texto OR UPPER(a.descripcion) LIKE :texto)" + filtroModo()
                    + " ORDER BY a.descripcion", Articulo.class).setParameter("texto", "%" + texto + "%").setMaxResults(200).getResultList());
        } finally {
            em.close();
        }
    }

    private void seleccionar() {
        // -1 means no row is selected, and then the dialog stays open.
        int r = tArticulos.getSelectedRow();
        if (r != -1) {
            setVisible(false);
            // The view row is converted to the model index before indexing listaArticulos, which
            // is the table's model data.
            iArticulo.setArticuloAuxiliar(listaArticulos.get(tArticulos.convertRowIndexToModel(r)));
        }
    }

    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        tfBuscar = new javax.swing.JTextField();
        jScrollPane1 = new javax.swing.JScrollPane();
        tArticulos = new javax.swing.JTable();
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Artículos");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        tfBuscar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        Dialogo.buscarEnTabla(tfBuscar, tArticulos, this::buscar, this::seleccionar);
        javax.swing.JPanel pTit = new javax.swing.JPanel(new BorderLayout(5, 5));
        pTit.setOpaque(false);
        pTit.add(lTit, BorderLayout.NORTH);
        pTit.add(tfBuscar, BorderLayout.SOUTH);
        pCont.add(pTit, BorderLayout.NORTH);

        tArticulos.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tArticulos.setSelectionMode(javax.swing.ListSelectionModel.SINGLE_SELECTION);
        tArticulos.getTableHeader().setReorderingAllowed(false);
        // Not focusable, so the keys keep going to the search field.
        tArticulos.setFocusable(false);
        // READ strategy: the table follows listaArticulos and never writes back.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${listaArticulos}"), tArticulos);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.clave}"));
        columnBinding.setColumnName("Clave");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.descripcion}"));
        columnBinding.setColumnName("Descripción");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${precioSel}"));
        columnBinding.setColumnName("Precio");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${articulo.existencia}"));
        columnBinding.setColumnName("Existencia");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        bindingGroup.bind();
        tArticulos.getColumnModel().getColumn(1).setPreferredWidth(330);
        // La existencia sólo se muestra a quien tiene el permiso.
        if (!LazyElement.tienePermiso(PArticulos.class.getName(), "existencia")) {
            // Removes only the view column; the model keeps the stock column and seleccionar's
            // model index is unaffected.
            tArticulos.removeColumn(tArticulos.getColumnModel().getColumn(3));
        }
        jScrollPane1.setViewportView(tArticulos);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(680, 300));
        pCont.add(jScrollPane1, BorderLayout.CENTER);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Agregar (Enter) - Cerrar Ventana (ESC)");
        pCont.add(lCerrar, BorderLayout.SOUTH);

        getContentPane().add(pCont, BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lTit;
    private javax.swing.JPanel pCont;
    private javax.swing.JTable tArticulos;
    private javax.swing.JTextField tfBuscar;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
}
