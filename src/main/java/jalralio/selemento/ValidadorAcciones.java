package jalralio.selemento;

import java.lang.reflect.Method;
import javax.swing.JOptionPane;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.lang.reflect.MethodSignature;
import org.jdesktop.application.Action;

/**
 * The advice of the woven actions: an {@code @Action} method runs when the signed-in user holds
 * the permission named after its class and method, an {@code @ActionValidator} method when the
 * user holds the permission it names; otherwise its message is shown and the body does not run.
 */
public final class ValidadorAcciones {

    private ValidadorAcciones() {
    }

    public static Object validar(ProceedingJoinPoint pjp) {
        if (!permitido(((MethodSignature) pjp.getSignature()).getMethod())) {
            return null;
        }
        try {
            return pjp.proceed();
        } catch (RuntimeException | Error e) {
            throw e;
        } catch (Throwable t) {
            throw new IllegalStateException(t);
        }
    }

    /**
     * The same check for an annotated method whose body was not woven: whether the method
     * {@code metodo} of {@code objeto} may run; when not, its message has been shown.
     */
    public static boolean permitido(Object objeto, String metodo) {
        for (Method m : objeto.getClass().getDeclaredMethods()) {
            if (m.getName().equals(metodo)) {
                return permitido(m);
            }
        }
        throw new IllegalArgumentException(metodo);
    }

    private static boolean permitido(Method metodo) {
        Action action = metodo.getAnnotation(Action.class);
        ActionValidator validator = metodo.getAnnotation(ActionValidator.class);
        String clase = validator != null ? validator.clazz() : metodo.getDeclaringClass().getName();
        String accion = validator != null ? validator.action() : metodo.getName();
        if (LazyElement.tienePermiso(clase, accion)) {
            return true;
        }
        String mensaje = validator != null ? validator.message() : action != null ? action.message() : "";
        JOptionPane.showMessageDialog(null, mensaje.isEmpty() ? "No tienes permiso para realizar esta acción" : mensaje,
                "Mensaje", validator != null ? validator.typeMessage() : JOptionPane.WARNING_MESSAGE);
        return false;
    }
}
