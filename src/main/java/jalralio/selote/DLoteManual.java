/*
 * Shows the lots of one article in a table and, on Enter, checks that the quantities add up to the
 * line's quantity. showDialog builds a new dialog per call, fills its fields, builds the
 * components and blocks while the dialog is modal. aceptar stores the list in resultado only after
 * validar passes. validar is static, so callers can run the same check without the dialog.
 */
package jalralio.selote;

import jalralio.selote.util.LoteAux;
import jalralio.smodulos.jpa.Articulo;
import jalralio.sutil.Dialogo;
import jalralio.sutil.renderer.JalralioCellRenderer;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * Reparte a mano la cantidad de un renglón entre los lotes de su artículo. showDialog devuelve los
 * lotes con la cantidad asignada a cada uno, o null si se cierra sin aceptar. Sin editable sólo
 * muestra el reparto.
 */
public final class DLoteManual extends javax.swing.JDialog {

    /**
     * This is the caller's list itself; the READ_WRITE binding writes the typed quantities into
     * these LoteAux objects.
     */
    private List<LoteAux> listaLotes;
    private BigDecimal cantidad;
    /**
     * Must be set before initComponents, which reads it to decide whether the Cantidad column is
     * editable.
     */
    private boolean editable;
    private List<LoteAux> resultado;

    public DLoteManual(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
    }

    /**
     * The fields are filled before initComponents because the binding reads listaLotes and
     * editable while it builds the table. The constructor alone leaves the dialog without
     * components.
     */
    public static List<LoteAux> showDialog(Frame parent, boolean modal, Articulo a, List<LoteAux> lotes, BigDecimal cant, boolean editable) {
        DLoteManual d = new DLoteManual(parent, modal);
        d.listaLotes = lotes;
        d.cantidad = cant;
        d.editable = editable;
        d.initComponents();
        d.lTit.setText("Lotes de " + a.getClave() + " - " + a.getDescripcion());
        // stripTrailingZeros().toPlainString() shows 10.500 as 10.5 and 1E+1 as 10.
        d.lCant.setText("Cantidad a repartir: " + cant.stripTrailingZeros().toPlainString());
        d.setLocationRelativeTo(parent);
        d.tLotes.requestFocusInWindow();
        d.setVisible(true);
        // With a modal dialog this runs only after the dialog is hidden. Only aceptar sets
        // resultado, so closing with ESC returns null.
        return d.resultado;
    }

    public List<LoteAux> getListaLotes() {
        return listaLotes;
    }

    /**
     * Cada lote recibe de 0 a lo que tiene libre, y lo etiquetado más lo asignado de todos suma la
     * cantidad del renglón. Devuelve el motivo por el que no se acepta, o null.
     */
    public static String validar(List<LoteAux> lotes, BigDecimal cant) {
        // Worked example with a line quantity of 10. Lot A has maximum 6, labelled 2, assigned 3;
        // lot B has maximum 5, labelled 0, assigned 5. That gives 2+3+0+5 = 10, which passes.
        // Assigning 6 to B fails on its maximum before the sum is checked.
        BigDecimal total = BigDecimal.ZERO;
        for (LoteAux la : lotes) {
            // An empty Cantidad cell counts as 0, the same way calcularDiferencia treats it.
            BigDecimal c = la.getCantidad() != null ? la.getCantidad() : BigDecimal.ZERO;
            if (c.signum() < 0) {
                return "La cantidad del lote " + la.getLote().getNumLote() + " no puede ser negativa";
            }
            if (c.compareTo(la.getMaximo()) > 0) {
                return "El lote " + la.getLote().getNumLote() + " sólo tiene " + la.getMaximo().stripTrailingZeros().toPlainString() + " disponibles";
            }
            total = total.add(la.getCantEtiqueta()).add(c);
        }
        // compareTo is used rather than equals, so 10.00 and 10 count as the same total.
        if (total.compareTo(cant) != 0) {
            return "Los lotes suman " + total.stripTrailingZeros().toPlainString() + " y deben sumar " + cant.stripTrailingZeros().toPlainString();
        }
        return null;
    }

    private void aceptar() {
        // A value still being typed is first committed into its LoteAux; otherwise validar would
        // check the old quantity.
        if (tLotes.isEditing()) {
            tLotes.getCellEditor().stopCellEditing();
        }
        // A read-only dialog skips the check and accepts whatever the list holds.
        String error = editable ? validar(listaLotes, cantidad) : null;
        if (error != null) {
            JOptionPane.showMessageDialog(this, error, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        resultado = listaLotes;
        setVisible(false);
    }

    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        lCant = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tLotes = new javax.swing.JTable();
        lCerrar = new javax.swing.JLabel();

        // The dialog is disposed rather than hidden, since showDialog creates a new one each time.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Lotes");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lCant.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        javax.swing.JPanel pTit = new javax.swing.JPanel(new BorderLayout());
        pTit.setOpaque(false);
        pTit.add(lTit, BorderLayout.NORTH);
        pTit.add(lCant, BorderLayout.SOUTH);
        pCont.add(pTit, BorderLayout.NORTH);

        tLotes.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        // Typing on a selected cell moves focus into the editor, so a number can be entered
        // without clicking first.
        tLotes.setSurrendersFocusOnKeystroke(true);
        tLotes.getTableHeader().setReorderingAllowed(false);
        // READ_WRITE: an edited Cantidad cell is written back through setCantidad, which also
        // recomputes diferencia; the other columns stay read-only.
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ_WRITE, this, ELProperty.create("${listaLotes}"), tLotes);
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${lote.numLote}"));
        columnBinding.setColumnName("Lote");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${lote.caducidad}"));
        columnBinding.setColumnName("Caducidad");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${maximo}"));
        columnBinding.setColumnName("Disponible");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cantEtiqueta}"));
        columnBinding.setColumnName("Etiquetado");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${cantidad}"));
        columnBinding.setColumnName("Cantidad");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(editable);
        bindingGroup.addBinding(jTableBinding);
        bindingGroup.bind();
        tLotes.getColumnModel().getColumn(1).setCellRenderer(new JalralioCellRenderer(1));
        // Enter acepta en vez de bajar de renglón.
        tLotes.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "aceptar");
        tLotes.getActionMap().put("aceptar", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                aceptar();
            }
        });
        jScrollPane1.setViewportView(tLotes);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(520, 160));
        pCont.add(jScrollPane1, BorderLayout.CENTER);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Aceptar (Enter) - Cerrar Ventana (ESC)");
        pCont.add(lCerrar, BorderLayout.SOUTH);

        getContentPane().add(pCont, BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lCant;
    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lTit;
    private javax.swing.JPanel pCont;
    private javax.swing.JTable tLotes;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
}
