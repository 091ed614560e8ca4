/*
 * Shows a client's credit movements with the balance and limit, and records payments against that
 * balance. abrir stores the client, the filter and the decimal count, then calls actualizar.
 * actualizar reloads the movement list into the bound table and recomputes saldo and the summary
 * line. abonar checks the payment against that saldo, so actualizar must run before it, and it
 * runs again after each stored payment. Enter in the amount field triggers abonar, which validates
 * the amount and creates a CreditoCliente through the controller. When an ICliente was given,
 * abonar then passes it the same client.
 */
package jalralio.seclientecred;

import jalralio.secliente.ICliente;
import jalralio.smodulos.controller.ClienteController;
import jalralio.smodulos.controller.CreditoClienteController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.CreditoCliente;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import jalralio.sutil.renderer.JalralioCellRenderer;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.TypedQuery;
import javax.swing.JOptionPane;
import org.jdesktop.beansbinding.AutoBinding;
import org.jdesktop.beansbinding.ELProperty;
import org.jdesktop.swingbinding.JTableBinding;
import org.jdesktop.swingbinding.SwingBindings;

/**
 * El crédito de un cliente: sus cargos (tipo 1, las ventas a crédito) y abonos (tipo 2), su
 * saldo y su límite; registra un abono a cuenta, de más de cero y no más del saldo.
 */
public final class DCreditos extends javax.swing.JDialog {

    private final EntityManagerFactory emf;
    /**
     * Each dialog has its own controllers, which get the factory in the constructor before any
     * query runs.
     */
    private final ClienteController clienteController = new ClienteController();
    private final CreditoClienteController creditoClienteController = new CreditoClienteController();
    private final ICliente iCliente;
    private Cliente cliente;
    /**
     * When true, actualizar shows only overdue charges. Set on each abrir call.
     */
    private boolean vencidos;
    /**
     * The scale used to round the displayed amounts and the typed payment.
     */
    private int decimales;
    /**
     * The balance from the last actualizar; abonar caps the payment at it.
     */
    private BigDecimal saldo;
    private List<CreditoCliente> listaCreditos = new ArrayList<>();
    public static final String PROP_LISTACREDITOS = "listaCreditos";

    /** @param ic recibe al cliente cuando se registra un abono; puede ser null */
    public DCreditos(Frame parent, boolean modal, EntityManagerFactory emf, ICliente ic) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        initComponents();
        this.emf = emf;
        clienteController.setEntityManagerFactory(emf);
        creditoClienteController.setEntityManagerFactory(emf);
        iCliente = ic;
    }

    /**
     * @param vencidos sólo los cargos ya vencidos
     * @param consulta sin registrar abonos
     */
    public void abrir(Cliente cliente, boolean vencidos, boolean consulta, int dec) {
        this.cliente = cliente;
        this.vencidos = vencidos;
        this.decimales = dec;
        lTit.setText("Crédito de " + cliente.getNombre());
        tfAbono.setText("");
        // A disabled field accepts no typing, so abonar cannot run in consultation mode.
        tfAbono.setEnabled(!consulta);
        actualizar();
        setLocationRelativeTo(getParent());
        tfAbono.requestFocusInWindow();
        setVisible(true);
    }

    public List<CreditoCliente> getListaCreditos() {
        return listaCreditos;
    }

    public void setListaCreditos(List<CreditoCliente> listaCreditos) {
        List<CreditoCliente> oldListaCreditos = this.listaCreditos;
        this.listaCreditos = listaCreditos;
        firePropertyChange(PROP_LISTACREDITOS, oldListaCreditos, listaCreditos);
    }

    private void actualizar() {
        EntityManager em = emf.createEntityManager();
        try {
            // The filter is appended only when vencidos is true, keeping type 1 rows whose due
            // date is before the controller's system date. ORDER BY cclId keeps a stable order by
            // id.
            TypedQuery<CreditoCliente> q = em.createQuery("SELECT k FROM CreditoCliente k WHERE k.cliente.cliId = :cliId"
                    + (vencidos ? " AND k.tipo = 1 AND k.fechaVencimiento < :hoy" : "") + " ORDER BY k.cclId", CreditoCliente.class)
                    .setParameter("cliId", cliente.getCliId());
            // hoy is bound only when the query text contains it, because JPA rejects a parameter
            // that the query lacks.
            if (vencidos) {
                q.setParameter("hoy", creditoClienteController.getSystemDate());
            }
            setListaCreditos(q.getResultList());
        } finally {
            em.close();
        }
        // The balance comes from the controller for the whole client and does not depend on the
        // vencidos filter.
        saldo = clienteController.getClienteDeuda(cliente);
        // A client with no limit is treated as limit zero, so Disponible is then the negated
        // balance.
        BigDecimal limite = cliente.getLimite() != null ? cliente.getLimite() : BigDecimal.ZERO;
        // With decimales 2, limit 5000 and saldo 1234.567, the line shows Saldo 1234.57, Límite
        // 5000.00 and Disponible 3765.43. The subtraction uses the unrounded saldo (3765.433) and
        // is rounded afterwards. Disponible goes negative when saldo exceeds the limit.
        lSaldo.setText("Saldo: " + saldo.setScale(decimales, RoundingMode.HALF_UP).toPlainString()
                + "    Límite: " + limite.setScale(decimales, RoundingMode.HALF_UP).toPlainString()
                + "    Disponible: " + limite.subtract(saldo).setScale(decimales, RoundingMode.HALF_UP).toPlainString());
    }

    private void abonar() {
        BigDecimal abono;
        try {
            // The amount is rounded to the same scale before the check. With decimales 2 and saldo
            // 100.00, "100.004" becomes 100.00 and passes, while "100.005" becomes 100.01 and is
            // rejected.
            abono = new BigDecimal(tfAbono.getText().trim()).setScale(decimales, RoundingMode.HALF_UP);
        } catch (NumberFormatException e) {
            // Unparseable or empty text becomes zero, so the check below rejects it.
            abono = BigDecimal.ZERO;
        }
        // compareTo ignores scale, so 100.0 counts as equal to a saldo of 100.00.
        if (abono.signum() <= 0 || abono.compareTo(saldo) > 0) {
            JOptionPane.showMessageDialog(this, "El abono debe ser mayor a cero y no mayor al saldo", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Built from the controller's system date, the rounded amount, the text ABONO and 2, the
        // abono type.
        CreditoCliente cc = new CreditoCliente(null, creditoClienteController.getSystemDate(), abono, "ABONO", 2);
        cc.setCliente(cliente);
        try {
            // On failure, the typed amount stays in the field and the list is not reloaded.
            creditoClienteController.create(cc);
        } catch (RuntimeException ex) {
            Logger.getLogger(DCreditos.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "No se pudo guardar el abono: " + ex.getMessage(), "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }
        tfAbono.setText("");
        // Reloading refreshes saldo, so the next payment is checked against the reduced balance.
        actualizar();
        // The caller gets the same Cliente instance that was given to abrir.
        if (iCliente != null) {
            iCliente.setCliente(cliente);
        }
    }

    private void initComponents() {
        bindingGroup = new org.jdesktop.beansbinding.BindingGroup();
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        jScrollPane1 = new javax.swing.JScrollPane();
        tCreditos = new javax.swing.JTable();
        lSaldo = new javax.swing.JLabel();
        tfAbono = new javax.swing.JTextField(10);
        lCerrar = new javax.swing.JLabel();

        // Hidden, not disposed, so abrir can show the dialog again.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Créditos");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        pCont.add(lTit, BorderLayout.NORTH);

        tCreditos.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tCreditos.getTableHeader().setReorderingAllowed(false);
        // Unfocusable, so focus and Enter stay with tfAbono.
        tCreditos.setFocusable(false);
        JTableBinding jTableBinding = SwingBindings.createJTableBinding(AutoBinding.UpdateStrategy.READ, this, ELProperty.create("${listaCreditos}"), tCreditos);
        // Any tipo other than 1 is shown as Abono.
        JTableBinding.ColumnBinding columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${tipo == 1 ? 'Cargo' : 'Abono'}"));
        columnBinding.setColumnName("Movimiento");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${fechaVencimiento}"));
        columnBinding.setColumnName("Fecha / Vence");
        columnBinding.setColumnClass(Date.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${venta.venId}"));
        columnBinding.setColumnName("Venta");
        columnBinding.setColumnClass(Long.class);
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${comentario}"));
        columnBinding.setColumnName("Comentario");
        columnBinding.setEditable(false);
        columnBinding = jTableBinding.addColumnBinding(ELProperty.create("${total}"));
        columnBinding.setColumnName("Importe");
        columnBinding.setColumnClass(BigDecimal.class);
        columnBinding.setEditable(false);
        bindingGroup.addBinding(jTableBinding);
        bindingGroup.bind();
        tCreditos.getColumnModel().getColumn(1).setCellRenderer(new JalralioCellRenderer(1));
        jScrollPane1.setViewportView(tCreditos);
        jScrollPane1.setPreferredSize(new java.awt.Dimension(600, 220));
        pCont.add(jScrollPane1, BorderLayout.CENTER);

        lSaldo.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        javax.swing.JLabel lAbono = new javax.swing.JLabel("Abono:");
        lAbono.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lAbono.setForeground(new java.awt.Color(0, 0, 102));
        tfAbono.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        tfAbono.setHorizontalAlignment(javax.swing.JTextField.RIGHT);
        // Enter in the field fires this action listener.
        tfAbono.addActionListener(evt -> abonar());
        tfAbono.addFocusListener(new java.awt.event.FocusAdapter() {
            public void focusGained(java.awt.event.FocusEvent evt) {
                Focus.gainFocus(evt);
            }
        });
        javax.swing.JPanel pAbono = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        pAbono.setOpaque(false);
        pAbono.add(lAbono);
        pAbono.add(tfAbono);
        javax.swing.JPanel pPie = new javax.swing.JPanel(new BorderLayout(5, 5));
        pPie.setOpaque(false);
        pPie.add(lSaldo, BorderLayout.WEST);
        pPie.add(pAbono, BorderLayout.EAST);
        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Registrar abono (Enter) - Cerrar Ventana (ESC)");
        pPie.add(lCerrar, BorderLayout.SOUTH);
        pCont.add(pPie, BorderLayout.SOUTH);

        getContentPane().add(pCont, BorderLayout.CENTER);
        pack();
    }

    private javax.swing.JScrollPane jScrollPane1;
    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lSaldo;
    private javax.swing.JLabel lTit;
    private javax.swing.JPanel pCont;
    private javax.swing.JTable tCreditos;
    private javax.swing.JTextField tfAbono;
    private org.jdesktop.beansbinding.BindingGroup bindingGroup;
}
