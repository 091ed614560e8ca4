/*
 * Tests two parts of the module layer. The first test checks that LazyElement.registerService
 * registers a service whose panel is built only on the first getPanelElement and then reused. The
 * second checks that ValidadorAcciones.validar lets an @Action method run only for a user who
 * holds the permission named by class and method. ejecutarAccion builds an AspectJ join point for
 * accion by hand, with a closure whose run counts executions, so validar can be called directly.
 */
package jalralio.selemento;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.Usuario;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import org.apache.felix.framework.Felix;
import org.aspectj.lang.JoinPoint;
import org.aspectj.lang.ProceedingJoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.jdesktop.application.Action;
import org.junit.jupiter.api.Test;
import org.osgi.framework.BundleContext;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

class LazyElementTest {

    public static class Panel extends PanelElement {
        /**
         * Counts Panel constructions. It is static, and the first test reads it before anything in
         * this class creates a Panel.
         */
        static final AtomicInteger creados = new AtomicInteger();

        public Panel() {
            super(1);
            creados.incrementAndGet();
        }
    }

    /**
     * Incremented only by the closure in ejecutarAccion, so it counts the calls that validar let
     * through.
     */
    private int ejecutadas;

    @Action(message = "Sin permiso")
    public void accion() {
    }

    @Test
    void registerServiceCreaUnSoloPanelAlPedirlo() throws Exception {
        Felix felix = new Felix(Map.of(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString()));
        felix.start();
        try {
            BundleContext bc = felix.getBundleContext();
            LazyElement.registerService(bc, Panel.class);
            // Registering alone must not build the panel.
            assertEquals(0, Panel.creados.get());
            ServiceReference<LazyElement> ref = bc.getServiceReference(LazyElement.class);
            PanelElement p1 = bc.getService(ref).getPanelElement();
            PanelElement p2 = bc.getService(ref).getPanelElement();
            // Two getService calls on the same reference must give one panel, built once.
            assertSame(p1, p2);
            assertEquals(1, Panel.creados.get());
        } finally {
            felix.stop();
            // Waits up to five seconds for the framework to stop, so its threads are not left
            // running.
            felix.waitForStop(5000);
        }
    }

    private void ejecutarAccion() {
        Factory factory = new Factory("LazyElementTest.java", LazyElementTest.class);
        JoinPoint.StaticPart sp = factory.makeSJP("method-execution",
                factory.makeMethodSig("1", "accion", LazyElementTest.class.getName(), "", "", "", "void"), 1);
        JoinPoint jp = Factory.makeJP(sp, this, this);
        // run takes the place of the method body: when the join point proceeds, ejecutadas is
        // incremented instead of accion running.
        ProceedingJoinPoint pjp = new AroundClosure(new Object[]{this, jp}) {
            @Override
            public Object run(Object[] args) {
                ejecutadas++;
                return null;
            }
        }.linkClosureAndJoinPoint(69648);
        ValidadorAcciones.validar(pjp);
    }

    @Test
    void laAccionCorreSoloConPermiso() throws Exception {
        Usuario usuario = new Usuario();
        // The permission string is the class name plus ".accion", matching the signature built in
        // ejecutarAccion.
        usuario.getPermisos().add(LazyElementTest.class.getName() + ".accion");
        HistorialAuxiliar.setUsuario(usuario);
        ejecutarAccion();
        assertEquals(1, ejecutadas);

        // A user with no permissions must be refused, so ejecutadas must stay at 1.
        HistorialAuxiliar.setUsuario(new Usuario());
        // Disposes any showing JDialog every 50 ms, so a modal dialog opened during the refused
        // call cannot block the test. The thread is a daemon and is interrupted once the call
        // returns.
        Thread cerrar = new Thread(() -> {
            while (!Thread.currentThread().isInterrupted()) {
                for (java.awt.Window w : java.awt.Window.getWindows()) {
                    if (w instanceof JDialog && w.isShowing()) {
                        SwingUtilities.invokeLater(w::dispose);
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        cerrar.setDaemon(true);
        cerrar.start();
        ejecutarAccion();
        cerrar.interrupt();
        assertEquals(1, ejecutadas);
    }
}
