package jalralio.sutil;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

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

    /**
     * Search as you type: each change of the field's text runs buscar; Enter in the field or a
     * double click on the table runs seleccionar, and the arrows move the table's marked row
     * without leaving the field.
     */
    public static void buscarEnTabla(JTextField campo, final JTable tabla, final Runnable buscar, final Runnable seleccionar) {
        campo.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) {
                buscar.run();
            }

            public void removeUpdate(DocumentEvent e) {
                buscar.run();
            }

            public void changedUpdate(DocumentEvent e) {
            }
        });
        campo.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent evt) {
                int r = tabla.getSelectedRow();
                if (evt.getKeyCode() == KeyEvent.VK_ENTER) {
                    seleccionar.run();
                } else if (evt.getKeyCode() == KeyEvent.VK_DOWN && r + 1 < tabla.getRowCount()) {
                    tabla.setRowSelectionInterval(r + 1, r + 1);
                } else if (evt.getKeyCode() == KeyEvent.VK_UP && r > 0) {
                    tabla.setRowSelectionInterval(r - 1, r - 1);
                }
            }
        });
        tabla.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent evt) {
                if (evt.getClickCount() == 2) {
                    seleccionar.run();
                }
            }
        });
    }
}
