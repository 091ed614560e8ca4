package jalralio.smodulos.listeners;

import jalralio.smodulos.jpa.Usuario;

/** Recibe el aviso de que cambió el usuario que inició sesión. */
public interface UsuarioListener {

    void usuarioChanged(Usuario usuario);
}
