/*
 * Asks for a second user's credentials to authorize one menu action and reports whether they
 * qualify. showDialog fills the target action into a new undecorated dialog and shows it. Because
 * a modal setVisible blocks, its return value is read only after aceptar hides the dialog or the
 * dialog is closed. Enter triggers aceptar, which delegates to the static autorizar. That method
 * opens its own EntityManager and checks, in order, the user, the password hash, the session-user
 * rule and the stored permission, returning the first failure message.
 */
package jalralio.seusuario;

import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.Usuario;
import jalralio.sutil.Dialogo;
import jalralio.sutil.Focus;
import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JOptionPane;
import org.jasypt.util.password.StrongPasswordEncryptor;

/**
 * Pide el usuario y la contraseña de quien autoriza una acción que el usuario de la sesión no
 * puede hacer por sí mismo. showDialog devuelve true cuando ese usuario existe, su contraseña
 * coincide y tiene el permiso de la acción; false si se cierra sin autorizar.
 */
public final class DUsuAutenticar extends javax.swing.JDialog {

    /**
     * These are set by showDialog, not the constructor, and are passed unchanged to autorizar each
     * time Enter is pressed.
     */
    private EntityManagerFactory emf;
    private String menu;
    private String submenu;
    private String elemento;
    private String accion;
    private boolean otroUsuario;
    /**
     * This stays false unless autorizar returned null, so closing the window any other way yields
     * false.
     */
    private boolean autorizado;

    public DUsuAutenticar(Frame parent, boolean modal) {
        super(parent, modal);
        Dialogo.addEscapeListener(this);
        // Without decorations there is no title bar to close from, so lCerrar's text tells the
        // user which keys to use.
        setUndecorated(true);
        initComponents();
    }

    /**
     * @param otroUsuario true cuando quien autoriza debe ser otro que el usuario de la sesión
     */
    public static boolean showDialog(Frame parent, boolean modal, String menu, String submenu, String elemento, String accion,
            boolean otroUsuario, EntityManagerFactory emf) {
        DUsuAutenticar d = new DUsuAutenticar(parent, modal);
        d.emf = emf;
        d.menu = menu;
        d.submenu = submenu;
        d.elemento = elemento;
        d.accion = accion;
        d.otroUsuario = otroUsuario;
        // Shows the full path being authorized, with menu, submenu, element and action joined as
        // "A / B / C: D".
        d.lAccion.setText(menu + " / " + submenu + " / " + elemento + ": " + accion);
        d.pack();
        d.setLocationRelativeTo(parent);
        d.tfUsuario.requestFocusInWindow();
        // With modal true this blocks until the dialog is hidden, so autorizado reflects the
        // user's answer; with modal false it returns at once and the result is false.
        d.setVisible(true);
        return d.autorizado;
    }

    /**
     * Revisa la autorización: el usuario existe, la contraseña coincide con su resumen, no es el de
     * la sesión cuando se pide otro, y tiene el permiso "clase.accion", donde la clase es la del
     * elemento del menú con esos nombres. Devuelve el motivo del rechazo, o null si autoriza.
     */
    public static String autorizar(EntityManagerFactory emf, String usuario, String password, String menu, String submenu,
            String elemento, String accion, boolean otroUsuario) {
        EntityManager em = emf.createEntityManager();
        try {
            List<Usuario> l = em.createQuery("SELECT u FROM Usuario u WHERE u.usuario = :usuario", Usuario.class)
                    .setParameter("usuario", usuario).getResultList();
            // An unknown user, a user with no stored hash and a wrong password all get the same
            // message. Only the first user found with that name is checked.
            if (l.isEmpty() || l.get(0).getPassword() == null || !new StrongPasswordEncryptor().checkPassword(password, l.get(0).getPassword())) {
                return "Usuario o contraseña incorrectos";
            }
            Usuario u = l.get(0);
            // This is checked only after the password matches, so reaching this message means the
            // credentials were valid.
            if (otroUsuario && u.equals(HistorialAuxiliar.getUsuario())) {
                return "La autorización debe darla otro usuario";
            }
            List<String> clases = em.createQuery("SELECT e.clase FROM Elemento e WHERE e.menu = :menu AND e.submenu = :submenu"
                    + " AND e.nombre = :nombre", String.class)
                    .setParameter("menu", menu).setParameter("submenu", submenu).setParameter("nombre", elemento).getResultList();
            // The permission key is the class of the first matching menu element, plus ".", plus
            // the action: class X and action cancelar need "X.cancelar" among the user's
            // permissions. If no element matches, permission is refused.
            if (clases.isEmpty() || !u.getPermisos().contains(clases.get(0) + "." + accion)) {
                return "El usuario " + usuario + " no tiene permiso para autorizar esta acción";
            }
            return null;
        } finally {
            // The EntityManager is closed on every return path, including the early rejections.
            em.close();
        }
    }

    private void aceptar() {
        String error = autorizar(emf, tfUsuario.getText().trim(), new String(pfPassword.getPassword()), menu, submenu, elemento, accion, otroUsuario);
        if (error != null) {
            JOptionPane.showMessageDialog(this, error, "Mensaje", JOptionPane.INFORMATION_MESSAGE);
            // On rejection the dialog stays open, with the password cleared and focus back on the
            // user field for another try.
            pfPassword.setText("");
            tfUsuario.requestFocusInWindow();
            return;
        }
        autorizado = true;
        // The flag must be set before hiding, because hiding releases the blocked setVisible in
        // showDialog, which then reads autorizado.
        setVisible(false);
    }

    private void initComponents() {
        pCont = new javax.swing.JPanel();
        lTit = new javax.swing.JLabel();
        lAccion = new javax.swing.JLabel();
        tfUsuario = new javax.swing.JTextField(15);
        pfPassword = new javax.swing.JPasswordField(15);
        lCerrar = new javax.swing.JLabel();

        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Autorizar");

        pCont.setBackground(new java.awt.Color(255, 255, 255));
        pCont.setBorder(javax.swing.BorderFactory.createTitledBorder(""));
        pCont.setLayout(new BorderLayout(5, 5));

        lTit.setFont(new java.awt.Font("Lucida Sans", 1, 14)); // NOI18N
        lTit.setForeground(new java.awt.Color(0, 0, 102));
        lTit.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        lTit.setText("Autorización");
        lAccion.setFont(new java.awt.Font("Lucida Sans", 0, 12)); // NOI18N
        lAccion.setHorizontalAlignment(javax.swing.SwingConstants.CENTER);
        javax.swing.JPanel pTit = new javax.swing.JPanel(new BorderLayout());
        pTit.setOpaque(false);
        pTit.add(lTit, BorderLayout.NORTH);
        pTit.add(lAccion, BorderLayout.SOUTH);
        pCont.add(pTit, BorderLayout.NORTH);

        javax.swing.JPanel pCampos = new javax.swing.JPanel(new GridLayout(2, 2, 5, 5));
        pCampos.setOpaque(false);
        String[] etiquetas = {"Usuario:", "Contraseña:"};
        javax.swing.JTextField[] campos = {tfUsuario, pfPassword};
        for (int i = 0; i < 2; i++) {
            javax.swing.JLabel l = new javax.swing.JLabel(etiquetas[i]);
            l.setFont(new java.awt.Font("Lucida Sans", 1, 12)); // NOI18N
            l.setForeground(new java.awt.Color(0, 0, 102));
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
        lCerrar.setText("Aceptar (Enter) - Cerrar Ventana (ESC)");
        pCont.add(lCerrar, BorderLayout.SOUTH);

        getContentPane().add(pCont, BorderLayout.CENTER);
        // Enter is bound at window level, so it accepts from either field.
        getRootPane().registerKeyboardAction(evt -> aceptar(), javax.swing.KeyStroke.getKeyStroke("ENTER"), javax.swing.JComponent.WHEN_IN_FOCUSED_WINDOW);
        pack();
    }

    private javax.swing.JLabel lAccion;
    private javax.swing.JLabel lCerrar;
    private javax.swing.JLabel lTit;
    private javax.swing.JPanel pCont;
    private javax.swing.JPasswordField pfPassword;
    private javax.swing.JTextField tfUsuario;
}
