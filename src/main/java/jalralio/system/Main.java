package jalralio.system;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;
import jalralio.selemento.LazyElement;
import jalralio.selemento.PanelElement;
import org.apache.felix.framework.Felix;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleException;
import org.osgi.framework.Constants;
import org.osgi.framework.ServiceReference;

/**
 * The host's part: opens the database, starts an embedded OSGi framework, installs this project
 * as a bundle so that its activator registers its panels, and shows them in the main window.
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
        Map<String, String> props = new HashMap<>();
        props.put("javax.persistence.jdbc.url", "jdbc:h2:" + new File(db).getAbsolutePath());
        EntityManagerFactory emf = Persistence.createEntityManagerFactory("jalralioPU", props);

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
        ServiceReference<?>[] refs = felix.getBundleContext().getAllServiceReferences(LazyElement.class.getName(), null);
        for (ServiceReference<?> ref : refs == null ? new ServiceReference<?>[0] : refs) {
            PanelElement panel = ((LazyElement) felix.getBundleContext().getService(ref)).getPanelElement();
            panel.setEntityManagerFactory(emf);
            tabs.addTab(panel.getNombreElemento(), panel);
        }
        SwingUtilities.invokeLater(() -> {
            JFrame frame = new JFrame("Punto de venta");
            frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
            frame.getContentPane().add(tabs, BorderLayout.CENTER);
            frame.setSize(1024, 700);
            frame.setLocationRelativeTo(null);
            frame.setVisible(true);
        });
    }
}
