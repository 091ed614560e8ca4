package jalralio.sutil;

import java.awt.Color;
import java.awt.event.FocusEvent;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

/**
 * Focus handlers of the text fields: the field with the focus is highlighted and its text
 * selected, so typing replaces it.
 */
public final class Focus {

    private static final Color RESALTE = new Color(255, 255, 204);
    private static final String FONDO = "Focus.fondo";

    private Focus() {
    }

    public static void gainFocus(FocusEvent evt) {
        if (evt.getSource() instanceof JTextComponent) {
            final JTextComponent tc = (JTextComponent) evt.getSource();
            if (tc.getClientProperty(FONDO) == null) {
                tc.putClientProperty(FONDO, tc.getBackground());
            }
            tc.setBackground(RESALTE);
            // Later, so a mouse click that gave the focus does not undo the selection.
            SwingUtilities.invokeLater(tc::selectAll);
        }
    }

    public static void looseFocus(FocusEvent evt) {
        if (evt.getSource() instanceof JTextComponent) {
            JTextComponent tc = (JTextComponent) evt.getSource();
            Color fondo = (Color) tc.getClientProperty(FONDO);
            if (fondo != null) {
                tc.setBackground(fondo);
                tc.putClientProperty(FONDO, null);
            }
        }
    }
}
