/*
 * Checks DUsuAutenticar.autorizar on an in-memory H2 database: null means the named user and
 * password grant the given permission path, and a message string means refusal.
 */
package jalralio.seusuario;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.Usuario;
import jalralio.system.Main;
import javax.persistence.EntityManagerFactory;
import org.junit.jupiter.api.Test;

class DUsuAutenticarTest {

    @Test
    void autorizaOtroUsuarioConSuContrasenaYElPermisoDelElemento() throws Exception {
        EntityManagerFactory emf = Main.abrirBaseDatos("jdbc:h2:mem:dialogsAutenticar;DB_CLOSE_DELAY=-1");
        // User 2 becomes the current user, the one asking for authorization.
        HistorialAuxiliar.setUsuario(emf.createEntityManager().find(Usuario.class, 2));
        assertNull(DUsuAutenticar.autorizar(emf, "admin", "admin", "Operaciones", "Ventas", "Punto de Venta", "descuento", true));
        assertNull(DUsuAutenticar.autorizar(emf, "admin", "admin", "Operaciones", "Catálogos", "Artículos", "agregar", false));
        // A wrong password and an unknown user are both refused.
        assertNotNull(DUsuAutenticar.autorizar(emf, "admin", "otra", "Operaciones", "Ventas", "Punto de Venta", "descuento", true));
        assertNotNull(DUsuAutenticar.autorizar(emf, "nadie", "admin", "Operaciones", "Ventas", "Punto de Venta", "descuento", true));
        // El cajero tiene "descuento", pero no puede autorizarse a sí mismo.
        assertEquals("La autorización debe darla otro usuario",
                DUsuAutenticar.autorizar(emf, "cajero", "cajero", "Operaciones", "Ventas", "Punto de Venta", "descuento", true));
        // Without the permission, the message names the user who tried to authorize.
        assertEquals("El usuario cajero no tiene permiso para autorizar esta acción",
                DUsuAutenticar.autorizar(emf, "cajero", "cajero", "Operaciones", "Catálogos", "Artículos", "agregar", false));
    }
}
