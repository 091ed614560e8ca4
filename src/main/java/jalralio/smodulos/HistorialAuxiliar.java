package jalralio.smodulos;

import jalralio.smodulos.controller.HistorialController;
import jalralio.smodulos.jpa.Usuario;
import jalralio.smodulos.listeners.UsuarioListener;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

/** El usuario que inició sesión y el registro del historial de lo que hace. */
public final class HistorialAuxiliar {

    private static volatile Usuario usuario;
    private static final List<UsuarioListener> listeners = new CopyOnWriteArrayList<>();
    /** Registra los renglones del historial dentro de la transacción de quien lo llama. */
    public static final HistorialController historialController = new HistorialController();

    private HistorialAuxiliar() {
    }

    public static Usuario getUsuario() {
        return usuario;
    }

    /** Inicia la sesión de {@code usuario} (null la cierra) y avisa a los listeners si cambió. */
    public static void setUsuario(Usuario usuario) {
        Usuario anterior = HistorialAuxiliar.usuario;
        HistorialAuxiliar.usuario = usuario;
        if (!Objects.equals(anterior, usuario)) {
            for (UsuarioListener l : listeners) {
                l.usuarioChanged(usuario);
            }
        }
    }

    public static void addUsuarioListener(UsuarioListener listener) {
        listeners.add(listener);
    }
}
