package jalralio.sutil;

import java.awt.event.KeyEvent;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.KeyStroke;

/**
 * Helpers shared by the dialogs.
 */
public final class Dialogo {

    private Dialogo() {
    }

    /** Escape hides and disposes the dialog. */
    public static void addEscapeListener(JDialog dialog) {
        addEscapeListener(dialog, true);
    }

    /**
     * Escape hides the dialog, which ends a modal setVisible(true). With liberar false the dialog
     * is only hidden, for dialogs that are kept and shown again.
     */
    public static void addEscapeListener(final JDialog dialog, final boolean liberar) {
        dialog.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), "cerrar");
        dialog.getRootPane().getActionMap().put("cerrar", new AbstractAction() {
            @Override
            public void actionPerformed(java.awt.event.ActionEvent e) {
                dialog.setVisible(false);
                if (liberar) {
                    dialog.dispose();
                }
            }
        });
    }
}
