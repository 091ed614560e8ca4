/*
 * Tests the program's start. One test opens the same in-memory URL twice through
 * Main.abrirBaseDatos and checks the seeded company, user permissions and six payment types. The
 * window tests start Main.main through arrancar once per class, on a temporary database folder.
 * They find the frame titled "Punto de venta" and drive its first tab, a PVentas panel, through
 * the menu of the panel's actions. An AWT listener collects option-pane messages, esperar polls
 * conditions, and dialogs and the frame are disposed after each test and after the class.
 */
package jalralio.system;

import static jalralio.seventas.CierreVentaTest.campo;
import static org.junit.jupiter.api.Assertions.*;

import jalralio.seventas.PVentas;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Usuario;
import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.AWTEventListener;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

class MainTest {

    @Test
    void abrirBaseDatosCreaYLlenaUnaBaseNuevaSoloUnaVez() throws Exception {
        String url = "jdbc:h2:mem:mainTest;DB_CLOSE_DELAY=-1";
        EntityManagerFactory emf = Main.abrirBaseDatos(url);
        // Opening and closing a second factory on the same URL must not seed again. The first
        // factory keeps working, and a count of exactly 6 payment types shows there are no
        // duplicates.
        Main.abrirBaseDatos(url).close();
        EntityManager em = emf.createEntityManager();
        try {
            assertNotNull(em.find(Empresa.class, 1).getLogo());
            assertTrue(em.find(Usuario.class, 1).getPermisos().contains("jalralio.seventas.PVentas.cerrar"));
            // Seeding gives users different permissions: user 1 may close a sale, and user 2 lacks
            // descuentox.
            assertFalse(em.find(Usuario.class, 2).getPermisos().contains("jalralio.seventas.PVentas.descuentox"));
            assertEquals(6L, em.createQuery("SELECT COUNT(t) FROM TipoPago t").getSingleResult());
        } finally {
            em.close();
            emf.close();
        }
    }

    /**
     * The start as the README runs it, on a database of its own: the framework starts the bundle's
     * activator, the window shows the sales panel, and its menu runs the panel's actions.
     */
    @Test
    @Timeout(180)
    void elArranqueMuestraElPanelDeVentasYSuMenuDeAcciones() throws Exception {
        List<Object> mensajes = new CopyOnWriteArrayList<>();
        // Runs for each component event in the program. When a JDialog is shown, the message of
        // each JOptionPane in it is kept, so the test can check text shown in a dialog without
        // waiting on the dialog itself.
        AWTEventListener oyente = ev -> {
            if (ev.getID() == ComponentEvent.COMPONENT_SHOWN && ev.getSource() instanceof JDialog) {
                for (Component c : ((JDialog) ev.getSource()).getContentPane().getComponents()) {
                    if (c instanceof JOptionPane) {
                        mensajes.add(((JOptionPane) c).getMessage());
                    }
                }
            }
        };
        // COMPONENT_EVENT_MASK is what delivers the COMPONENT_SHOWN events the listener filters
        // for.
        Toolkit.getDefaultToolkit().addAWTEventListener(oyente, AWTEvent.COMPONENT_EVENT_MASK);
        JFrame frame = arrancar();
        Component panel = ((JTabbedPane) frame.getContentPane().getComponent(0)).getComponentAt(0);
        assertTrue(panel instanceof PVentas);
        JMenu menu = frame.getJMenuBar().getMenu(0);
        assertEquals(((PVentas) panel).getNombreElemento(), menu.getText());
        List<String> acciones = Arrays.stream(menu.getMenuComponents()).map(c -> ((JMenuItem) c).getText()).toList();
        // The menu lists the panel's actions by name: cerrar must be there and editarCarac must
        // not. The full list is printed on failure.
        assertTrue(acciones.contains("cerrar") && !acciones.contains("editarCarac"), acciones.toString());
        // invokeLater, not invokeAndWait: recuperar shows a dialog that would hold the call until
        // it closed, so the test waits for the dialog's message instead.
        SwingUtilities.invokeLater(((JMenuItem) menu.getMenuComponent(acciones.indexOf("recuperar")))::doClick);
        esperar(() -> mensajes.contains("No hay ventas en espera"));
        Toolkit.getDefaultToolkit().removeAWTEventListener(oyente);
    }

    /**
     * An action chosen from the menu acts on the line selected before the menu took the focus:
     * remover with the second of two lines selected removes that line only.
     */
    @Test
    @Timeout(180)
    void elMenuActuaSobreElRenglonSeleccionado() throws Exception {
        JFrame frame = arrancar();
        PVentas panel = (PVentas) ((JTabbedPane) frame.getContentPane().getComponent(0)).getComponentAt(0);
        // campo, imported from CierreVentaTest, fetches the panel's named field.
        JTable tabla = (JTable) campo(panel, "tVenta");
        JTextField clave = (JTextField) campo(panel, "tfClave");
        // Both barcodes are entered and searched on the event thread, adding two lines. Row 1, the
        // article 7501000000011, is then selected.
        SwingUtilities.invokeAndWait(() -> {
            for (String c : List.of("7501000000028", "7501000000011")) {
                clave.setText(c);
                panel.buscarArticulo();
            }
            tabla.requestFocus();
            tabla.setRowSelectionInterval(1, 1);
        });
        // Focus moves later on the event thread, so the table must own it before the menu opens.
        // Otherwise the menu would not take focus away from it, and the test would not show that
        // the selection carries over.
        esperar(tabla::isFocusOwner);
        JMenu menu = frame.getJMenuBar().getMenu(0);
        SwingUtilities.invokeAndWait(menu::doClick);
        // Opening the menu takes the focus from the table, and remover must still act on the row
        // selected before that.
        esperar(() -> !tabla.isFocusOwner());
        JMenuItem remover = (JMenuItem) Arrays.stream(menu.getMenuComponents())
                .filter(c -> "remover".equals(((JMenuItem) c).getText())).findFirst().orElseThrow();
        // A button-1 MOUSE_RELEASED is dispatched to the item, the event on which a Swing menu
        // item fires. It is posted with invokeLater so the test thread is not held by the action.
        SwingUtilities.invokeLater(() -> remover.dispatchEvent(new MouseEvent(remover, MouseEvent.MOUSE_RELEASED,
                System.currentTimeMillis(), 0, 1, 1, 1, false, MouseEvent.BUTTON1)));
        // One line is left, holding the first barcode, so only the selected row was removed.
        esperar(() -> panel.getListaDetalle().size() == 1);
        assertEquals("7501000000028", panel.getListaDetalle().get(0).getArticulo().getClave());
    }

    /** The start as the README runs it, once for the class, on a database of its own. */
    private static synchronized JFrame arrancar() throws Exception {
        // The frame is looked up by its title, so later tests reuse the one already started.
        // synchronized keeps two callers from starting it twice.
        if (ventana() == null) {
            Path dir = Files.createTempDirectory("arranque");
            // jalralio.db points the program at a database inside the new temporary folder.
            System.setProperty("jalralio.db", dir.resolve("jalralio").toString());
            // A jalralio.stubs value given beforehand is kept; otherwise it also points at the
            // temporary folder.
            if (System.getProperty("jalralio.stubs") == null) {
                System.setProperty("jalralio.stubs", dir.toString());
            }
            Main.main(new String[0]);
            // The frame appears some time after main returns, so the test polls for it.
            esperar(() -> ventana() != null);
        }
        return ventana();
    }

    @AfterEach
    void cerrarDialogos() throws Exception {
        // Any dialog still showing, such as the message from recuperar, is disposed on the event
        // thread so it cannot block the next test.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof JDialog && w.isShowing()) {
                    w.dispose();
                }
            }
        });
    }

    @AfterAll
    static void cerrar() throws Exception {
        JFrame frame = ventana();
        if (frame != null) {
            SwingUtilities.invokeAndWait(frame::dispose);
        }
    }

    private static JFrame ventana() {
        // Only a showing frame with this title counts, so after dispose arrancar would start the
        // program again.
        return (JFrame) Arrays.stream(Frame.getFrames()).filter(f -> f.isShowing() && "Punto de venta".equals(f.getTitle()))
                .findFirst().orElse(null);
    }

    private static void esperar(BooleanSupplier c) throws InterruptedException {
        // Polls every 100 ms up to 600 times, about 60 seconds, then checks the condition once
        // more so that running out of time fails with the message.
        for (int i = 0; i < 600 && !c.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        assertTrue(c.getAsBoolean(), "no se cumplió a tiempo");
    }
}
