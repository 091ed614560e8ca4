package jalralio.selemento;

import java.awt.Frame;
import javax.persistence.EntityManagerFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * A module's panel shown in the program's main window.
 */
public abstract class PanelElement extends JPanel {

    private final int tipo;
    private EntityManagerFactory entityManagerFactory;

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

    /** Called by the host once: keeps the factory and hands it to {@link #initEntityManagerFactory}. */
    public void setEntityManagerFactory(EntityManagerFactory entityManagerFactory) {
        this.entityManagerFactory = entityManagerFactory;
        initEntityManagerFactory(entityManagerFactory);
    }

    /** Hook: the module hands the factory to its controllers. */
    public void initEntityManagerFactory(EntityManagerFactory emf) {
    }

    /** Hook: the panel has been selected in the main window. */
    public void onSelected() {
    }

    /** Hook: gives the focus back to the panel's main field. */
    public void recuperarFocus() {
    }

    /** The element's name, as the main window titles it. */
    public String getNombreElemento() {
        return getClass().getSimpleName();
    }
}
