package jalralio.selemento;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceRegistration;

/**
 * The service a module registers for each of its panels: the panel is created the first time it
 * is asked for, and that one panel is handed out afterwards.
 */
public class LazyElement {

    private static final Set<String> permisos = new HashSet<>();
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

    /** The signed-in user's permissions, each as "class.action". */
    public static synchronized void setPermisos(Collection<String> lista) {
        permisos.clear();
        permisos.addAll(lista);
    }

    /** Whether the signed-in user may perform {@code accion} of the class named {@code clase}. */
    public static synchronized boolean tienePermiso(String clase, String accion) {
        return permisos.contains(clase + "." + accion);
    }
}
