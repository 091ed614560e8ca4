package jalralio.seventas;

import java.awt.Dialog;
import java.awt.Window;
import java.nio.file.Files;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import javax.persistence.EntityManagerFactory;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import jalralio.system.Main;

/**
 * The sales panel as the start joins it, on a new in-memory database seeded from datos.sql, inside
 * a frame. Modal dialogs that the code opens are closed as soon as they wait, and what they said is kept in
 * {@link #mensajes}, so an action runs without anyone at the keyboard.
 */
final class EscenarioVenta {

    final EntityManagerFactory emf;
    final PVentas panel;
    final List<String> mensajes = new CopyOnWriteArrayList<>();
    /**
     * A modal dialog whose class is here is not closed: it is handed once per showing, on the event
     * thread, to its answer (which works it as a user would).
     */
    final java.util.Map<Class<?>, java.util.function.Consumer<Window>> respuestas = new java.util.concurrent.ConcurrentHashMap<>();
    /** Only the newest scene answers dialogs, so messages go to the scene in use. */
    private static volatile EscenarioVenta actual;

    static {
        // Each time a modal dialog shows (a reused one too), on the event thread.
        java.awt.Toolkit.getDefaultToolkit().addAWTEventListener(ev -> {
            if (ev.getID() == java.awt.event.ComponentEvent.COMPONENT_SHOWN && ev.getSource() instanceof Dialog
                    && ((Dialog) ev.getSource()).isModal() && actual != null) {
                actual.atender((Dialog) ev.getSource());
            }
        }, java.awt.AWTEvent.COMPONENT_EVENT_MASK);
    }

    EscenarioVenta() throws Exception {
        if (System.getProperty("jalralio.stubs") == null) {
            System.setProperty("jalralio.stubs", Files.createTempDirectory("stubs").toString());
        }
        emf = Main.abrirBaseDatos("jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        Main.cargarConfiguracion(emf);
        actual = this;
        PVentas[] p = new PVentas[1];
        SwingUtilities.invokeAndWait(() -> {
            p[0] = new PVentas();
            p[0].setEntityManagerFactory(emf);
            JFrame frame = new JFrame();
            frame.add(p[0]);
            frame.pack();
        });
        panel = p[0];
    }

    private void atender(Dialog w) {
        java.util.function.Consumer<Window> r = respuestas.get(w.getClass());
        if (r != null) {
            cuandoEspere(w, () -> r.accept(w));
        } else {
            mensajes.add(texto(w));
            cuandoEspere(w, w::dispose);
        }
    }

    /**
     * Runs an answer on the event thread once no thread is between showing a modal dialog and
     * waiting in it: a dialog closed in between leaves the thread that showed it waiting for good.
     * A dialog closed meanwhile is not answered.
     */
    private static void cuandoEspere(Window w, Runnable respuesta) {
        javax.swing.Timer t = new javax.swing.Timer(20, null);
        t.addActionListener(a -> {
            if (!w.isShowing()) {
                t.stop();
            } else if (Thread.getAllStackTraces().values().stream().noneMatch(EscenarioVenta::entrando)) {
                t.stop();
                respuesta.run();
            }
        });
        t.start();
    }

    private static boolean entrando(StackTraceElement[] pila) {
        for (StackTraceElement s : pila) {
            if (s.getClassName().equals("java.awt.WaitDispatchSupport")) {
                return false;
            }
            if (s.getClassName().equals("java.awt.Dialog") && s.getMethodName().equals("show")) {
                return true;
            }
        }
        return false;
    }

    private static String texto(Window w) {
        StringBuilder sb = new StringBuilder();
        for (JOptionPane op : componentes(w, JOptionPane.class)) {
            sb.append(op.getMessage());
        }
        for (JLabel l : componentes(w, JLabel.class)) {
            sb.append(' ').append(l.getText());
        }
        return sb.toString().trim();
    }

    private static <T> List<T> componentes(java.awt.Container c, Class<T> tipo) {
        List<T> lista = new java.util.ArrayList<>();
        for (java.awt.Component h : c.getComponents()) {
            if (tipo.isInstance(h)) {
                lista.add(tipo.cast(h));
            }
            if (h instanceof java.awt.Container) {
                lista.addAll(componentes((java.awt.Container) h, tipo));
            }
        }
        return lista;
    }

    /** Whether a dialog said {@code texto}. */
    boolean dijo(String texto) {
        return mensajes.stream().anyMatch(m -> m.contains(texto));
    }

    /** Runs a step on the event thread, as the panel's own events do, and waits for it. */
    void enSwing(Runnable paso) throws Exception {
        SwingUtilities.invokeAndWait(paso);
    }
}
