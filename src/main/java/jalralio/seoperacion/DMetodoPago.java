/*
 * Lets the user pick one payment method from MetodoPagoUtil.METODOS in a combo box and,
 * optionally, type the last digits of the account. showDialog titles the dialog with the client's
 * name, selects a starting method and blocks while modal. aceptar, bound to Enter for the whole
 * window, checks that the account holds only digits, formats the choice with metodo and hides the
 * dialog. DMetodosPago also uses metodo to format each of its rows.
 */
package jalralio.seoperacion;

import jalralio.seoperacion.util.MetodoPagoUtil;
import jalralio.smodulos.jpa.Cliente;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import javax.persistence.EntityManagerFactory;
import javax.swing.JOptionPane;

/**
 * Elige el método de pago del SAT de una factura y, si se quiere, los últimos dígitos de la cuenta
 * con que se pagó. showDialog devuelve "clave-descripción[-cuenta]", o null si se cancela.
 */
public final class DMetodoPago extends javax.swing.JDialog {

    /**
     * Stays null unless aceptar succeeds, which is how showDialog reports a cancel.
     */
    private String resultado;

    public DMetodoPago(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        initComponents();
    }

    /** @param sel el método que se propone, en el orden de MetodoPagoUtil.METODOS */
    public static String showDialog(Frame parent, boolean modal, int sel, EntityManagerFactory emf, Cliente cliente) {
        DMetodoPago d = new DMetodoPago(parent, modal);
        d.lTit.setText("Método de pago - " + cliente.getNombre());
        // An index outside METODOS is replaced by index 6.
        d.cbMetodo.setSelectedIndex(sel >= 0 && sel < MetodoPagoUtil.METODOS.length ? sel : 6);
        d.pack();
        d.setLocationRelativeTo(parent);
        d.setVisible(true);
        return d.resultado;
    }

    /** "clave-descripción" seguido de "-cuenta" cuando se escribió una cuenta. */
    static String metodo(int i, String cuenta) {
        // Takes the METODOS entry at i and joins its key and description with a dash, adding "-"
        // and the account only when the account is not empty. For an entry {"K", "Desc"}, cuenta
        // "1234" gives "K-Desc-1234" and cuenta "" gives "K-Desc". i must be a valid index into
        // METODOS, and cuenta must not be null.
        String[] m = MetodoPagoUtil.METODOS[i];
        return m[0] + "-" + m[1] + (cuenta.isEmpty() ? "" : "-" + cuenta);
    }

    private void aceptar() {
        // Trimmed so that surrounding spaces don't fail the digits check.
        String cuenta = tfCuenta.getText().trim();
        // "\\d*" also accepts an empty string, so the account can be left blank. Letters or inner
        // spaces show a message and return focus to the field, and resultado is left unchanged.
        if (!cuenta.matches("\\d*")) {
            JOptionPane.showMessageDialog(this, "La cuenta sólo lleva dígitos", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            tfCuenta.requestFocusInWindow();
            return;
        }
        // The combo's items were added in METODOS order, so the selected index is also the METODOS
        // index that metodo expects.
        resultado = metodo(cbMetodo.getSelectedIndex(), cuenta);
        setVisible(false);
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        cbMetodo = new javax.swing.JComboBox<>();
        tfCuenta = new javax.swing.JTextField();
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Método de Pago");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        pCont.add(lTit, BorderLayout.NORTH);

        javax.swing.JPanel pCampos = new javax.swing.JPanel(new GridLayout(2, 2, 5, 5));
        pCampos.setOpaque(false);
        for (String[] m : MetodoPagoUtil.METODOS) {
            cbMetodo.addItem(m[0] + " - " + m[1]);
        }
        cbMetodo.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfCuenta.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        // Focus.gainFocus is called whenever the account field gains focus.
        tfCuenta.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                Focus.gainFocus(evt);
            }
        });
        pCampos.add(etiqueta("Método:"));
        pCampos.add(cbMetodo);
        pCampos.add(etiqueta("Cuenta (últimos dígitos):"));
        pCampos.add(tfCuenta);
        pCont.add(pCampos, BorderLayout.CENTER);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Aceptar (Enter) - Cerrar Ventana (ESC)");
        pCont.add(lCerrar, BorderLayout.SOUTH);

        getContentPane().add(pCont, BorderLayout.CENTER);
        // Enter acepta desde cualquier campo; la lista de métodos también lo pasa a la ventana.
        getRootPane().registerKeyboardAction(evt -> aceptar(), javax.swing.KeyStroke.getKeyStroke("ENTER"), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
        pack();
    }

    private static javax.swing.JLabel etiqueta(String texto) {
        javax.swing.JLabel l = new javax.swing.JLabel(texto);
        l.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        l.setForeground(new java.awt.Color(0, 0, 102));
        return l;
    }

    private javax.swing.JComboBox<String> cbMetodo;
    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lTit;
    private javax.swing.JPanel pCont;
    private javax.swing.JTextField tfCuenta;
}
