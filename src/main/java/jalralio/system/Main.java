package jalralio.system;

import java.awt.BorderLayout;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import jalralio.secaja.PCajas;
import jalralio.secloud.PCloud;
import jalralio.secodigosbb.PCodigosBB;
import jalralio.seimpresoras.PImpresoras;
import jalralio.seperifericos.PPerifericos;
import jalralio.selemento.LazyElement;
import jalralio.seseriescfdi.PSeriesCFDI;
import jalralio.seusuario.PUsuarios;
import jalralio.selemento.PanelElement;
import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Usuario;
import org.apache.felix.framework.Felix;
import org.h2.tools.RunScript;
import org.jdesktop.application.Action;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

/**
 * The host's part: opens the database, starts an embedded OSGi framework, installs this project
 * as a bundle so that its activator registers its panels, and shows them in the main window.
 * The seeded user 1 (the administrator) is signed in; the program's login is not part of it.
 * The database file is {@code jalralio.db} (a path without the .mv.db ending), by default
 * {@code ~/.jalralio/jalralio}. The bundle's classes load once, from the class loader that loaded
 * the framework (the class path, under both {@code java} and {@code exec:java}), shared with this
 * start.
 */
public final class Main {

    private static final Logger LOG = Logger.getLogger(Main.class.getName());

    private Main() {
    }

    public static void main(String[] args) throws Exception {
        String db = System.getProperty("jalralio.db", System.getProperty("user.home") + "/.jalralio/jalralio");
        EntityManagerFactory emf = abrirBaseDatos("jdbc:h2:" + new File(db).getAbsolutePath());
        cargarConfiguracion(emf);

        Map<String, String> conf = new HashMap<>();
        conf.put(Constants.FRAMEWORK_STORAGE, Files.createTempDirectory("felix").toString());
        conf.put(Constants.FRAMEWORK_STORAGE_CLEAN, Constants.FRAMEWORK_STORAGE_CLEAN_ONFIRSTINIT);
        conf.put(Constants.FRAMEWORK_BOOTDELEGATION, "*");
        conf.put(Constants.FRAMEWORK_BUNDLE_PARENT, Constants.FRAMEWORK_BUNDLE_PARENT_FRAMEWORK);
        Felix felix = new Felix(conf);
        felix.start();
        String ubicacion = Main.class.getProtectionDomain().getCodeSource().getLocation().toString();
        Bundle bundle = felix.getBundleContext().installBundle("reference:" + ubicacion);
        try {
            bundle.start();
        } catch (BundleException e) {
            LOG.log(Level.WARNING, "No se pudo iniciar el activador del módulo", e);
        }

        JTabbedPane tabs = new JTabbedPane();
        JMenuBar menus = new JMenuBar();
        ServiceReference<?>[] refs = felix.getBundleContext().getAllServiceReferences(LazyElement.class.getName(), null);
        for (ServiceReference<?> ref : refs == null ? new ServiceReference<?>[0] : refs) {
            PanelElement panel = ((LazyElement) felix.getBundleContext().getService(ref)).getPanelElement();
            panel.setEntityManagerFactory(emf);
            tabs.addTab(panel.getNombreElemento(), panel);
            menus.add(menuAcciones(panel));
        }
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("Punto de venta");
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.setJMenuBar(menus);
            frame.getContentPane().add(tabs, BorderLayout.CENTER);
            frame.setSize(1024, 700);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }

    /**
     * The panel's actions, as the host offers them: one item per public {@code @Action} method
     * without arguments, by name, that runs the method (which asks its own permission) once the
     * closed menu has handed the focus back, so that it finds the panel's focused field.
     */
    private static JMenu menuAcciones(PanelElement panel) {
        JMenu menu = new JMenu(panel.getNombreElemento());
        Arrays.stream(panel.getClass().getMethods())
                .filter(m -> m.isAnnotationPresent(Action.class) && m.getParameterCount() == 0)
                .sorted(Comparator.comparing(Method::getName))
                .forEach(m -> menu.add(m.getName()).addActionListener(e -> SwingUtilities.invokeLater(() -> {
                    try {
                        m.invoke(panel);
                    } catch (ReflectiveOperationException ex) {
                        LOG.log(Level.WARNING, m.getName(), ex);
                    }
                })));
        return menu;
    }

    /**
     * Signs in the seeded administrator (a stand-in for the program's login) and loads the
     * station's settings that the modules read: printers, peripherals, till, wallet cloud, CBB
     * code, CFDI series and the mail window.
     */
    public static void cargarConfiguracion(EntityManagerFactory emf) throws Exception {
        EntityManager em = emf.createEntityManager();
        try {
            HistorialAuxiliar.setUsuario(em.find(Usuario.class, 1));
        } finally {
            em.close();
        }
        PImpresoras.cargar(emf);
        PPerifericos.cargar(emf);
        PCajas.cargar(emf);
        PCloud.cargar(emf);
        PCodigosBB.cargar(emf);
        PSeriesCFDI.cargar(emf);
        SwingUtilities.invokeAndWait(() -> PUsuarios.cargar(emf));
    }

    /**
     * Opens persistence unit jalralioPU on the H2 database at {@code url}, creating the tables the
     * entities need; a new database (no company 1) is filled with META-INF/datos.sql.
     */
    public static EntityManagerFactory abrirBaseDatos(String url) throws Exception {
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("jalralioPU",
                Map.of("javax.persistence.jdbc.url", url));
        EntityManager em = emf.createEntityManager();
        try {
            if (em.find(Empresa.class, 1) == null) {
                em.getTransaction().begin();
                try (Reader datos = new InputStreamReader(Main.class.getResourceAsStream("/META-INF/datos.sql"),
                        StandardCharsets.UTF_8)) {
                    RunScript.execute(em.unwrap(Connection.class), datos);
                }
                em.getTransaction().commit();
            }
        } finally {
            if (em.getTransaction().isActive()) {
                em.getTransaction().rollback();
            }
            em.close();
        }
        return emf;
    }
}
