/*
 * A reusable window for mailing attachments to a client. abrir loads the user's default account
 * and fills the fields; the user edits them, may remove attachments, and then presses send, which
 * hands the work to a SwingWorker. In the background each report attachment is filled and exported
 * to PDF over a JDBC connection taken from a fresh EntityManager. The static enviar then builds a
 * multipart message and sends it through the account's SMTP server. The window is only hidden,
 * never disposed, so the same instance and its attachment model are reused between messages.
 */
package jalralio.seusuario.mail;

import jalralio.smodulos.controller.UsuarioController;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Mail;
import jalralio.smodulos.jpa.Usuario;
import java.sql.Connection;
import java.util.Collections;
import java.util.List;
import java.util.Properties;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.DefaultListModel;
import javax.swing.JOptionPane;
import javax.swing.SwingWorker;

/** La ventana para escribir y enviar a un cliente un correo con archivos adjuntos. */
public class FEnviarMail extends javax.swing.JFrame {

    public static final String MEN_NOTA = "Por medio del presente le hacemos llegar su nota de venta";
    /**
     * Used only by the background send, to get a database connection for filling report
     * attachments.
     */
    private final EntityManagerFactory emf;
    private final UsuarioController usuarioController = new UsuarioController();
    private final DefaultListModel<ArchivoAdjunto> adjuntos = new DefaultListModel<>();
    /**
     * Set by abrir and read by the background send. It is null when the user has no default
     * account, and in that case the window is not shown.
     */
    private Mail cuenta;

    public FEnviarMail(EntityManagerFactory emf) {
        this.emf = emf;
        usuarioController.setEntityManagerFactory(emf);
        initComponents();
    }

    /** Abre un correo nuevo de la cuenta predeterminada del usuario para el cliente. */
    public void abrir(Usuario usuario, Cliente cliente, List<ArchivoAdjunto> lAdj, String asunto, String mensaje) {
        cuenta = usuarioController.getMailPredeterminado(usuario);
        if (cuenta == null) {
            JOptionPane.showMessageDialog(null, "Debes configurar una cuenta de correo predeterminada", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        lDe.setText("De: " + cuenta.getCorreo());
        tfPara.setText(cliente == null || cliente.getMail() == null ? "" : cliente.getMail());
        tfAsunto.setText(asunto);
        taMensaje.setText(mensaje);
        // The list is emptied first so attachments from a previous message do not carry over.
        adjuntos.clear();
        lAdj.forEach(adjuntos::addElement);
        // Re-enabled here because a successful send leaves the button disabled.
        bEnviar.setEnabled(true);
        setLocationRelativeTo(null);
        setVisible(true);
    }

    public void agregarArchivoAdjunto(ArchivoAdjunto a) {
        adjuntos.addElement(a);
    }

    /** Envía un correo por el servidor SMTP de la cuenta; subtipo es "plain" o "html". */
    public static void enviar(Mail cuenta, String para, String asunto, String cuerpo, String subtipo, List<ArchivoAdjunto> lAdj)
            throws MessagingException {
        // Authentication is used only when the account has a non-empty password; the same flag
        // also selects which Transport.send overload is called.
        boolean auth = cuenta.getPassword() != null && !cuenta.getPassword().isEmpty();
        Properties p = new Properties();
        p.put("mail.smtp.host", cuenta.getServidor());
        p.put("mail.smtp.port", String.valueOf(cuenta.getPuerto()));
        p.put("mail.smtp.starttls.enable", String.valueOf(cuenta.getTls()));
        p.put("mail.smtp.auth", String.valueOf(auth));
        MimeMessage m = new MimeMessage(Session.getInstance(p));
        m.setFrom(new InternetAddress(cuenta.getCorreo()));
        // InternetAddress.parse accepts a comma-separated list, so several recipients can be typed
        // in the Para field.
        m.setRecipients(Message.RecipientType.TO, InternetAddress.parse(para));
        m.setSubject(asunto, "UTF-8");
        MimeMultipart mp = new MimeMultipart();
        MimeBodyPart texto = new MimeBodyPart();
        // The body is the first part; attachments follow in list order, each carrying its own file
        // name.
        texto.setText(cuerpo, "UTF-8", subtipo);
        mp.addBodyPart(texto);
        for (ArchivoAdjunto a : lAdj) {
            MimeBodyPart bp = new MimeBodyPart();
            // getDatos must already hold bytes. Report attachments only have them after generar,
            // which bEnviarActionPerformed calls before enviar.
            bp.setDataHandler(new DataHandler(new ByteArrayDataSource(a.getDatos(), a.getMimeType())));
            bp.setFileName(a.getNombre());
            mp.addBodyPart(bp);
        }
        m.setContent(mp);
        if (auth) {
            Transport.send(m, cuenta.getCorreo(), cuenta.getPassword());
        } else {
            Transport.send(m);
        }
    }

    private void bEnviarActionPerformed(java.awt.event.ActionEvent evt) {
        String para = tfPara.getText().trim();
        if (para.isEmpty()) {
            JOptionPane.showMessageDialog(this, "Escribe el correo del destinatario", "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            return;
        }
        // The model and text fields are read here on the event thread; the worker uses only these
        // copies.
        List<ArchivoAdjunto> lAdj = Collections.list(adjuntos.elements());
        String asunto = tfAsunto.getText();
        String mensaje = taMensaje.getText();
        bEnviar.setEnabled(false);
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() throws Exception {
                // The connection is unwrapped inside an open transaction, and every report is
                // filled on it before the commit.
                EntityManager em = emf.createEntityManager();
                try {
                    em.getTransaction().begin();
                    Connection c = em.unwrap(Connection.class);
                    for (ArchivoAdjunto a : lAdj) {
                        a.generar(c);
                    }
                    em.getTransaction().commit();
                } finally {
                    // The transaction is still active only if a generar call threw, so that
                    // failure is rolled back before the exception reaches done.
                    if (em.getTransaction().isActive()) {
                        em.getTransaction().rollback();
                    }
                    em.close();
                }
                // Sending happens after the EntityManager is closed, so a slow SMTP server does
                // not hold the database connection.
                enviar(cuenta, para, asunto, mensaje, "plain", lAdj);
                return null;
            }

            @Override
            protected void done() {
                try {
                    get();
                    // On success the window is hidden, and the send button stays disabled until
                    // the next abrir.
                    setVisible(false);
                    JOptionPane.showMessageDialog(null, "El correo se envió a " + para, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
                } catch (Exception ex) {
                    Logger.getLogger(FEnviarMail.class.getName()).log(Level.SEVERE, null, ex);
                    // On failure the button is re-enabled and the window stays open, so the user
                    // can retry.
                    bEnviar.setEnabled(true);
                    JOptionPane.showMessageDialog(FEnviarMail.this, "No se pudo enviar el correo: " + ex.getCause().getMessage(),
                            "Mensaje", JOptionPane.ERROR_MESSAGE);
                }
            }
        }.execute();
    }

    private void bQuitarActionPerformed(java.awt.event.ActionEvent evt) {
        int i = lstAdjuntos.getSelectedIndex();
        if (i >= 0) {
            // Removing an item from the model also drops it from the next send, because the send
            // copies this model.
            adjuntos.remove(i);
        }
    }

    private void initComponents() {
        lDe = new javax.swing.JLabel();
        tfPara = new javax.swing.JTextField();
        tfAsunto = new javax.swing.JTextField();
        taMensaje = new javax.swing.JTextArea(8, 40);
        lstAdjuntos = new javax.swing.JList<>(adjuntos);
        bQuitar = new javax.swing.JButton("Quitar adjunto");
        bEnviar = new javax.swing.JButton("Enviar");
        javax.swing.JButton bCancelar = new javax.swing.JButton("Cancelar");

        setTitle("Enviar correo");
        // The window is hidden rather than disposed so the instance can be opened again with
        // abrir.
        setDefaultCloseOperation(javax.swing.WindowConstants.HIDE_ON_CLOSE);
        javax.swing.JPanel pDatos = new javax.swing.JPanel(new java.awt.GridLayout(0, 1, 2, 2));
        pDatos.add(lDe);
        pDatos.add(new javax.swing.JLabel("Para:"));
        pDatos.add(tfPara);
        pDatos.add(new javax.swing.JLabel("Asunto:"));
        pDatos.add(tfAsunto);
        taMensaje.setLineWrap(true);
        taMensaje.setWrapStyleWord(true);
        javax.swing.JScrollPane spAdjuntos = new javax.swing.JScrollPane(lstAdjuntos);
        spAdjuntos.setPreferredSize(new java.awt.Dimension(400, 70));
        javax.swing.JPanel pBotones = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.RIGHT));
        pBotones.add(bQuitar);
        pBotones.add(bEnviar);
        pBotones.add(bCancelar);
        javax.swing.JPanel pSur = new javax.swing.JPanel(new java.awt.BorderLayout());
        pSur.add(spAdjuntos, java.awt.BorderLayout.CENTER);
        pSur.add(pBotones, java.awt.BorderLayout.SOUTH);
        bQuitar.addActionListener(this::bQuitarActionPerformed);
        bEnviar.addActionListener(this::bEnviarActionPerformed);
        bCancelar.addActionListener(e -> setVisible(false));
        getContentPane().add(pDatos, java.awt.BorderLayout.NORTH);
        getContentPane().add(new javax.swing.JScrollPane(taMensaje), java.awt.BorderLayout.CENTER);
        getContentPane().add(pSur, java.awt.BorderLayout.SOUTH);
        pack();
    }

    private javax.swing.JButton bEnviar;
    private javax.swing.JButton bQuitar;
    private javax.swing.JLabel lDe;
    private javax.swing.JList<ArchivoAdjunto> lstAdjuntos;
    private javax.swing.JTextArea taMensaje;
    private javax.swing.JTextField tfAsunto;
    private javax.swing.JTextField tfPara;
}
