/*
 * Shows every entry of MetodoPagoUtil.METODOS as a table row with a checkbox and an editable
 * account cell. showDialog titles the dialog with the client's name and blocks while modal.
 * aceptar, bound to Enter, first commits any cell still being edited, then checks the accounts of
 * the marked rows. It formats each marked row with DMetodoPago.metodo and joins them with commas.
 * resultado stays null when the dialog closes without a valid acceptance.
 */
package jalralio.seoperacion;

import jalralio.seoperacion.util.MetodoPagoUtil;
import jalralio.smodulos.jpa.Cliente;
import jalralio.sutil.Dialogo;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.EntityManagerFactory;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

/**
 * Elige los métodos de pago del SAT de una factura pagada de varias formas, cada uno con los
 * últimos dígitos de su cuenta si se quiere. showDialog devuelve "clave-descripción[-cuenta]"
 * de cada uno separados por comas, o null si se cancela.
 */
public final class DMetodosPago extends javax.swing.JDialog {

    /**
     * Null until aceptar finishes with at least one marked row and valid accounts.
     */
    private String resultado;

    public DMetodosPago(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        initComponents();
    }

    public static String showDialog(Frame parent, boolean modal, EntityManagerFactory emf, Cliente cliente) {
        DMetodosPago d = new DMetodosPago(parent, modal);
        d.lTit.setText("Métodos de pago - " + cliente.getNombre());
        d.pack();
        d.setLocationRelativeTo(parent);
        d.tMetodos.requestFocusInWindow();
        d.setVisible(true);
        return d.resultado;
    }

    private void aceptar() {
        // Commits a value still being typed in a cell. Without this the model would still hold the
        // previous value, and the last edit or check mark would be missed.
        if (tMetodos.isEditing()) {
            tMetodos.getCellEditor().stopCellEditing();
        }
        List<String> elegidos = new ArrayList<>();
        for (int i = 0; i < modelo.getRowCount(); i++) {
            // Read for every row, marked or not, but only marked rows are checked and used. Each
            // row starts with "" in this column, so the cast and trim always have text.
            String cuenta = ((String) modelo.getValueAt(i, 2)).trim();
            if (Boolean.TRUE.equals(modelo.getValueAt(i, 0))) {
                // The first marked row with non-digits stops the whole acceptance with a message;
                // the dialog stays open with its marks intact.
                if (!cuenta.matches("\\d*")) {
                    JOptionPane.showMessageDialog(this, "La cuenta sólo lleva dígitos", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                    return;
                }
                // Row i is passed as the METODOS index. This holds because initComponents adds one
                // row per entry, in METODOS order.
                elegidos.add(DMetodoPago.metodo(i, cuenta));
            }
        }
        if (elegidos.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Marca al menos un método de pago", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // For example, rows 0 and 2 marked with accounts "" and "99" give metodo(0, "") + "," +
        // metodo(2, "99").
        resultado = String.join(",", elegidos);
        setVisible(false);
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tMetodos = new javax.swing.JTable();
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Métodos de Pago");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        pCont.add(lTit, BorderLayout.NORTH);

        modelo = new DefaultTableModel(new String[]{"", "Método", "Cuenta"}, 0) {
            @Override
            public Class<?> getColumnClass(int c) {
                // Declaring column 0 as Boolean makes the table draw and edit it as a checkbox;
                // the other two columns are text.
                return c == 0 ? Boolean.class : String.class;
            }

            @Override
            public boolean isCellEditable(int r, int c) {
                // Only the description column is read-only; the checkbox and the account can be
                // changed.
                return c != 1;
            }
        };
        // One row per METODOS entry, unmarked and with an empty account; aceptar relies on this
        // order matching METODOS.
        for (String[] m : MetodoPagoUtil.METODOS) {
            modelo.addRow(new Object[]{false, m[0] + " - " + m[1], ""});
        }
        tMetodos.setModel(modelo);
        tMetodos.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tMetodos.getTableHeader().setReorderingAllowed(false);
        // Keeps the checkbox column narrow so the description gets most of the width.
        tMetodos.getColumnModel().getColumn(0).setMaxWidth(30);
        tMetodos.getColumnModel().getColumn(1).setPreferredWidth(260);
        // Enter acepta en vez de bajar de renglón.
        tMetodos.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT).put(KeyStroke.getKeyStroke("ENTER"), "aceptar");
        tMetodos.getActionMap().put("aceptar", new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                aceptar();
            }
        });
        jScrollPane1.setViewportView(tMetodos);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(420, 200));
        pCont.add(jScrollPane1, BorderLayout.CENTER);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Marcar (Espacio) - Aceptar (Enter) - Cerrar Ventana (ESC)");
        pCont.add(lCerrar, BorderLayout.SOUTH);

        getContentPane().add(pCont, BorderLayout.CENTER);
        pack();
    }

    private DefaultTableModel modelo;
    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lTit;
    private javax.swing.JPanel pCont;
    private javax.swing.JTable tMetodos;
}
