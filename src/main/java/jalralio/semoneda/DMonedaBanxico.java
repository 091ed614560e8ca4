/*
 * Fetches exchange rates from the Banco de México service and pairs each currency whose getMn() is
 * false with the rate published under its upper-cased abbreviation. The pairs are shown in a table
 * next to each currency's current rate. abrir builds the list, publishes it through
 * setListaMonedaBanxico so the read-only table binding redraws, selects every row and shows the
 * dialog. aplicar, bound to Enter, passes the selected rows to the IMonedaBanxico receiver and
 * hides the dialog. Closing hides rather than disposes, so one instance can be opened again, and
 * each abrir replaces the list.
 */
package jalralio.semoneda;

import jalralio.semoneda.ws.BanxicoWS;
import jalralio.smodulos.controller.MonedaController;
import jalralio.smodulos.jpa.Moneda;
import jalralio.sutil.Dialogo;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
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
 * Consulta al Banco de México el tipo de cambio de las monedas extranjeras activas y entrega los
 * renglones elegidos (todos, de entrada) a IMonedaBanxico.setMonedaBanxicoList.
 */
public final class DMonedaBanxico extends javax.swing.JDialog {

    /**
     * Receiver of the chosen rows; aplicar calls it only with a non-empty list.
     */
    private final IMonedaBanxico iMonBan;
    /**
     * Loads the currencies from the database. The constructor gives it its EntityManagerFactory,
     * which must be set before abrir calls updateListaMonedas.
     */
    private final MonedaController monedaController = new MonedaController();
    /**
     * Starts empty so the table binding has a list to read when initComponents binds, before abrir
     * has run.
     */
    private List<MonedaBanxico> listaMonedaBanxico = new ArrayList<>();
    /**
     * Must match the name in the "${listaMonedaBanxico}" binding expression, because the table
     * refreshes only when a change is fired under this name.
     */
    public static final String PROP_LISTAMONEDABANXICO = "listaMonedaBanxico";

    public DMonedaBanxico(Frame parent, boolean modal, EntityManagerFactory emf, IMonedaBanxico imb) {
        super(parent, modal);
        Dialogo.addEscapeListener(this, false);
        setUndecorated(true);
        initComponents();
        monedaController.setEntityManagerFactory(emf);
        iMonBan = imb;
    }

    public List<MonedaBanxico> getListaMonedaBanxico() {
        return listaMonedaBanxico;
    }

    /**
     * Fires a property change so the READ table binding replaces its rows. Assigning the field
     * directly would leave the table showing the old list.
     */
    public void setListaMonedaBanxico(List<MonedaBanxico> listaMonedaBanxico) {
        List<MonedaBanxico> oldListaMonedaBanxico = this.listaMonedaBanxico;
        this.listaMonedaBanxico = listaMonedaBanxico;
        firePropertyChange(PROP_LISTAMONEDABANXICO, oldListaMonedaBanxico, listaMonedaBanxico);
    }

    /** Sin respuesta del banco, o sin monedas que publique, sólo avisa. */
    public void abrir() {
        Map<String, BigDecimal> tipos;
        // Any I/O or runtime failure from the service, such as a lost connection, ends in the
        // catch below: the exception message is shown and the dialog never opens.
        try {
            tipos = BanxicoWS.tiposDeCambio();
        } catch (IOException | RuntimeException ex) {
            JOptionPane.showMessageDialog(getParent(), "No se pudo consultar al Banco de México: " + ex.getMessage(), "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }
        List<MonedaBanxico> lista = new ArrayList<>();
        // Reloads from the database on every call, so currencies added or changed since the last
        // opening are included.
        monedaController.updateListaMonedas();
        for (Moneda m : monedaController.getListaMonedas()) {
            // Lookups use the upper-cased abbreviation, so a currency stored as "usd" matches a
            // published key "USD". Currencies with getMn() true are left out, and so are any the
            // service doesn't publish. For example, with tipos {"USD" → 17.05} and an active
            // currency "usd", one row appears showing 17.05 under T.C. Banxico.
            if (!m.getMn() && tipos.containsKey(m.getAbr().toUpperCase())) {
                lista.add(new MonedaBanxico(m, tipos.get(m.getAbr().toUpperCase())));
            }
        }
        if (lista.isEmpty()) {
            JOptionPane.showMessageDialog(getParent(), "El Banco de México no publica el tipo de cambio de ninguna de tus monedas", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        setListaMonedaBanxico(lista);
        // Every row starts selected, so pressing Enter right away applies every published rate;
        // the user deselects the ones to keep unchanged.
        tMonedas.selectAll();
        tMonedas.requestFocusInWindow();
        setLocationRelativeTo(getParent());
        // When the dialog is modal this blocks until aplicar or Escape hides it.
        setVisible(true);
    }

    private void aplicar() {
        List<MonedaBanxico> elegidas = new ArrayList<>();
        // Each selected view row is mapped to its model index, so the right MonedaBanxico is taken
        // even if the view's row order differs from the list's.
        for (int r : tMonedas.getSelectedRows()) {
            elegidas.add(listaMonedaBanxico.get(tMonedas.convertRowIndexToModel(r)));
        }
        // With nothing selected the receiver is not called and the dialog simply closes.
        if (!elegidas.isEmpty()) {
            iMonBan.setMonedaBanxicoList(elegidas);
        }
        setVisible(false);
    }

    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tMonedas = new javax.swing.JTable();
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Banco de México");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTit.setText("Tipos de Cambio del Banco de México");
        pCont.add(lTit, BorderLayout.NORTH);

        tMonedas.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tMonedas.getTableHeader().setReorderingAllowed(false);
        // With the READ strategy the table follows the listaMonedaBanxico property one way; every
        // column is also marked not editable.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${listaMonedaBanxico}"), tMonedas);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${moneda.moneda}"));
        columnBinding.setColumnName("Moneda");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${moneda.abr}"));
        columnBinding.setColumnName("Abr.");
        columnBinding.setEditable(false);
        // The rate stored on the currency, shown so it can be compared with the published rate in
        // the next column.
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${moneda.tipoCambio}"));
        columnBinding.setColumnName("T.C. Actual");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${tipoDeCambio}"));
        columnBinding.setColumnName("T.C. Banxico");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        bindingGroup.bind();
        // Enter aplica los renglones elegidos en vez de bajar al siguiente.
        tMonedas.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "aplicar");
        tMonedas.getActionMap().put("aplicar", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                aplicar();
            }
        });
        jScrollPane1.setViewportView(tMonedas);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(480, 150));
        pCont.add(jScrollPane1, BorderLayout.CENTER);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Aplicar los elegidos (Enter) - Cerrar Ventana (ESC)");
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
