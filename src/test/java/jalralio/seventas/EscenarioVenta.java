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
 * a frame. Modal dialogs that the code opens are closed at once, and what they said is kept in
 * {@link #mensajes}, so a job runs without anyone at the keyboard.
 */
final class EscenarioVenta {

    final EntityManagerFactory emf;
    final PVentas panel;
    final List<String> mensajes = new CopyOnWriteArrayList<>();

    EscenarioVenta() throws Exception {
        if (System.getProperty("jalralio.stubs") == null) {
            System.setProperty("jalralio.stubs", Files.createTempDirectory("stubs").toString());
        }
        emf = Main.abrirBaseDatos("jdbc:h2:mem:" + UUID.randomUUID() + ";DB_CLOSE_DELAY=-1");
        Main.cargarConfiguracion(emf);
        Thread cerrar = new Thread(() -> {
            while (true) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof Dialog && ((Dialog) w).isModal() && w.isShowing()) {
                        mensajes.add(texto(w));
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

    /** Runs a step on the event thread, as the panel's own events do, and waits for it. */
    void enSwing(Runnable paso) throws Exception {
        SwingUtilities.invokeAndWait(paso);
    }
}
