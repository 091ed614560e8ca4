/*
 * Shows one client's data in eight text fields and writes it back through the given
 * ClienteController. editar loads the fields and opens the dialog, and Enter anywhere in the
 * window runs guardar. guardar validates the input, rereads the client by the remembered id,
 * copies the fields onto it and saves it. Only a successful save hides the dialog and answers the
 * IClienteRP with the controller's getById result and the page that was passed to editar. A failed
 * validation or save leaves the dialog open and shows a message.
 */
package jalralio.secliente;

import jalralio.smodulos.controller.ClienteController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.persistence.EntityManagerFactory;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * Edita los datos de un cliente (nombre, RFC, domicilio, código postal, teléfono, correo y su
 * crédito) y los guarda con el ClienteController que se le da; responde por
 * IClienteRP.setClienteRP con el cliente como quedó guardado.
 */
public final class DCliente extends javax.swing.JDialog {

    private final ClienteController clienteController;
    private final IClienteRP iClienteRP;
    /**
     * Set by editar; guardar uses it to look the client up again.
     */
    private Integer cliId;
    /**
     * The catalog page, handed back unchanged to setPaginaSeleccionada after a save.
     */
    private int pagina;

    public DCliente(Frame parent, boolean modal, EntityManagerFactory emf, ClienteController cc, IClienteRP icrp) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        setUndecorated(true);
        // campos is set by a field initializer, so the array already exists when initComponents
        // fills its slots here.
        initComponents();
        clienteController = cc;
        iClienteRP = icrp;
    }

    /** @param pagina la página del catálogo en la que está el cliente; se devuelve al guardar */
    public void editar(Cliente c, int pagina) {
        this.cliId = c.getCliId();
        this.pagina = pagina;
        lTit.setText("Cliente " + c.getCliId() + " - " + c.getClave());
        // The order must match campos and the labels in initComponents: index 6 is credit days and
        // index 7 is the limit, which guardar parses. A null limit shows as "0" and any other null
        // field as empty text.
        String[] valores = {c.getNombre(), c.getRfc(), c.getDomicilio(), c.getCodigoPostal(), c.getTelefono(), c.getMail(),
            String.valueOf(c.getDiasCredito()), c.getLimite() != null ? c.getLimite().toPlainString() : "0"};
        for (int i = 0; i < campos.length; i++) {
            campos[i].setText(valores[i] != null ? valores[i] : "");
        }
        setLocationRelativeTo(getParent());
        campos[0].requestFocusInWindow();
        setVisible(true);
    }

    private void guardar() {
        String nombre = campos[0].getText().trim();
        int dias;
        BigDecimal limite;
        try {
            // Both parses share one try, so a bad value in either field sets both sentinels: days
            // "15" with limit "abc" still shows the message. Empty text also fails to parse, so
            // blank credit fields are rejected rather than read as zero.
            dias = Integer.parseInt(campos[6].getText().trim());
            limite = new BigDecimal(campos[7].getText().trim());
        } catch (NumberFormatException e) {
            // Negative sentinels reuse the range check below, so unparseable and negative input
            // get the same message.
            dias = -1;
            limite = BigDecimal.ONE.negate();
        }
        // The limit accepts any BigDecimal text, such as "2500.50" or "1E3". Days must be a whole
        // int, so "1.5" is rejected.
        if (nombre.isEmpty() || dias < 0 || limite.signum() < 0) {
            JOptionPane.showMessageDialog(this, "Escribe el nombre, y los días y el límite de crédito como números no negativos", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // Se edita una copia recién leída; el cliente del que llamó cambia sólo por la respuesta.
        Cliente c = clienteController.find(cliId);
        c.setNombre(nombre);
        c.setRfc(campos[1].getText().trim().toUpperCase());
        c.setDomicilio(campos[2].getText().trim());
        c.setCodigoPostal(campos[3].getText().trim());
        c.setTelefono(campos[4].getText().trim());
        c.setMail(campos[5].getText().trim());
        c.setDiasCredito(dias);
        c.setLimite(limite);
        try {
            // If edit throws, the dialog stays open with the typed values so the user can try
            // again.
            clienteController.edit(c);
        } catch (RuntimeException ex) {
            Logger.getLogger(DCliente.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(this, "No se pudo guardar el cliente: " + ex.getMessage(), "Mensaje", JOptionPane.ERROR_MESSAGE);
            return;
        }
        // The dialog is hidden before the callbacks, so it is off screen while the caller reacts.
        // 1 is the edit movement type.
        setVisible(false);
        iClienteRP.setClienteRP(clienteController.getById(), 1);
        iClienteRP.setPaginaSeleccionada(pagina);
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        lCerrar = new javax.swing.JLabel();

        // Hiding keeps the dialog and its fields for the next editar call.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        setTitle("Editar Cliente");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        pCont.add(lTit, BorderLayout.NORTH);

        String[] etiquetas = {"Nombre:", "RFC:", "Domicilio:", "Código postal:", "Teléfono:", "Correo:", "Días de crédito:", "Límite de crédito:"};
        javax.swing.JPanel pCampos = new javax.swing.JPanel(new GridLayout(etiquetas.length, 2, 5, 5));
        pCampos.setOpaque(false);
        for (int i = 0; i < etiquetas.length; i++) {
            javax.swing.JLabel l = new javax.swing.JLabel(etiquetas[i]);
            l.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
            l.setForeground(new java.awt.Color(0, 0, 102));
            campos[i] = new JTextField(25);
            campos[i].setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
            campos[i].addFocusListener(new java.awt.event.FocusAdapter() {
                public void focusGained(java.awt.event.FocusEvent evt) {
                    Focus.gainFocus(evt);
                }
            });
            pCampos.add(l);
            pCampos.add(campos[i]);
        }
        pCont.add(pCampos, BorderLayout.CENTER);

        lCerrar.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
        lCerrar.setForeground(new java.awt.Color(102, 102, 102));
        lCerrar.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lCerrar.setText("Guardar (Enter) - Cerrar Ventana (ESC)");
        pCont.add(lCerrar, BorderLayout.SOUTH);

        getContentPane().add(pCont, BorderLayout.CENTER);
        // Bound on the root pane with WHEN_IN_FOCUSED_WINDOW, so Enter saves from any field.
        getRootPane().registerKeyboardAction(evt -> guardar(), javax.swing.KeyStroke.getKeyStroke("ENTER"), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
        pack();
    }

    /** Nombre, RFC, domicilio, código postal, teléfono, correo, días y límite de crédito. */
    private final JTextField[] campos = new JTextField[8];
    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lTit;
    private javax.swing.JPanel pCont;
}
