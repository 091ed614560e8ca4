package jalralio.selemento;

import java.awt.Frame;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import jalralio.smodulos.jpa.Elemento;

/**
 * A module's panel shown in the program's main window.
 */
public abstract class PanelElement extends JPanel {

    private final int tipo;
    private EntityManagerFactory entityManagerFactory;
    private Elemento elemento;

    /**
     * @param tipo kind of element, as the module numbers it
     */
    public PanelElement(int tipo) {
        this.tipo = tipo;
    }

    /** The window that holds this panel; the owner of its dialogs. */
    public Frame getMainFrame() {
        return JOptionPane.getFrameForComponent(this);
    }

    public EntityManagerFactory getEntityManagerFactory() {
        return entityManagerFactory;
    }

    /**
     * Called by the host once: keeps the factory, reads where the panel stands in the menus and
     * hands the factory to {@link #initEntityManagerFactory}.
     */
    public void setEntityManagerFactory(EntityManagerFactory entityManagerFactory) {
        this.entityManagerFactory = entityManagerFactory;
        EntityManager em = entityManagerFactory.createEntityManager();
        try {
            elemento = em.find(Elemento.class, getClass().getName());
        } finally {
            em.close();
        }
        initEntityManagerFactory(entityManagerFactory);
    }

    /** Hook: the module hands the factory to its controllers. */
    public void initEntityManagerFactory(EntityManagerFactory emf) {
    }

    public String getNombreMenu() {
        return elemento == null ? "" : elemento.getMenu();
    }

    public String getNombreSubmenu() {
        return elemento == null ? "" : elemento.getSubmenu();
    }

    /** The element's name, as the main window titles it. */
    public String getNombreElemento() {
        return elemento == null ? getClass().getSimpleName() : elemento.getNombre();
    }
}
