/*
 * Finds a user's default mail account.
 */
package jalralio.smodulos.controller;

import jalralio.smodulos.jpa.Mail;
import jalralio.smodulos.jpa.Usuario;

public class UsuarioController extends AbstractController<Usuario> {

    public UsuarioController() {
        super(Usuario.class);
    }

    /** La cuenta de correo predeterminada del usuario, o null. */
    public Mail getMailPredeterminado(Usuario u) {
        // A null user yields null without querying; if several accounts are marked default, the
        // one with the lowest maiId wins.
        return u == null ? null : primero("SELECT m FROM Mail m WHERE m.usuario.usuId = ?1 AND m.predeterminado = TRUE ORDER BY m.maiId",
                Mail.class, u.getUsuId());
    }
}
