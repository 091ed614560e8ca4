package jalralio.selemento;

import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.Usuario;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * The service a module registers for each of its panels: the panel is created the first time it
 * is asked for, and that one panel is handed out afterwards.
 */
public class LazyElement {

    private final Class<? extends PanelElement> clase;
    private PanelElement panelElement;

    private LazyElement(Class<? extends PanelElement> clase) {
        this.clase = clase;
    }

    public static ServiceRegistration<LazyElement> registerService(BundleContext bc, Class<? extends PanelElement> clase) {
        return bc.registerService(LazyElement.class, new LazyElement(clase), null);
    }

    public synchronized PanelElement getPanelElement() throws ReflectiveOperationException {
        if (panelElement == null) {
            panelElement = clase.getDeclaredConstructor().newInstance();
        }
        return panelElement;
    }

    /**
     * Whether the signed-in user may perform {@code accion} of the class named {@code clase}: the
     * user's permissions, kept with the user in the database, hold "clase.accion".
     */
    public static boolean tienePermiso(String clase, String accion) {
        Usuario u = HistorialAuxiliar.getUsuario();
        return u != null && u.getPermisos().contains(clase + "." + accion);
    }
}
