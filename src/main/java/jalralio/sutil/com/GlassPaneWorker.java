package jalralio.sutil.com;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagLayout;
import java.awt.Window;
import java.awt.event.KeyAdapter;
import java.awt.event.MouseAdapter;
import java.util.concurrent.ExecutionException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingWorker;

/**
 * SwingWorker that covers its window with a translucent glass pane showing a message while
 * doInBackground runs; the pane takes the mouse and keys, and is removed when the work ends.
 */
public abstract class GlassPaneWorker extends SwingWorker<Object, Object> {

    private Window ventana;
    private RootPaneContainer contenedor;
    private Component glassAnterior;

    /**
     * Shows the pane over ventana (a JFrame or JDialog) in the color given, with the message and
     * an optional icon, and starts the work.
     */
    public void execute(Color color, Window ventana, String mensaje, Icon icono) {
        this.ventana = ventana;
        if (ventana instanceof RootPaneContainer) {
            contenedor = (RootPaneContainer) ventana;
            glassAnterior = contenedor.getGlassPane();
            JPanel glass = new JPanel(new GridBagLayout()) {
                @Override
                protected void paintComponent(Graphics g) {
                    g.setColor(getBackground());
                    g.fillRect(0, 0, getWidth(), getHeight());
                }
            };
            glass.setOpaque(false);
            glass.setBackground(color);
            glass.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            glass.addMouseListener(new MouseAdapter() {
            });
            glass.addKeyListener(new KeyAdapter() {
            });
            glass.setFocusTraversalKeysEnabled(false);
            JLabel l = new JLabel(mensaje, icono, JLabel.CENTER);
            l.setFont(new Font("Lucida Sans", Font.BOLD, 18));
            l.setForeground(new Color(0, 0, 102));
            glass.add(l);
            contenedor.setGlassPane(glass);
            glass.setVisible(true);
            glass.requestFocusInWindow();
        }
        // The work starts after the focus change just queued, so the focus-lost handlers of the
        // window's fields do not run while it works.
        javax.swing.SwingUtilities.invokeLater(this::execute);
    }

    @Override
    protected void done() {
        if (contenedor != null) {
            contenedor.getGlassPane().setVisible(false);
            contenedor.setGlassPane(glassAnterior);
        }
        try {
            get();
        } catch (InterruptedException | ExecutionException ex) {
            Logger.getLogger(GlassPaneWorker.class.getName()).log(Level.SEVERE, null, ex);
            JOptionPane.showMessageDialog(ventana, "Error: " + (ex.getCause() != null ? ex.getCause() : ex), "Mensaje", JOptionPane.ERROR_MESSAGE);
        }
    }
}
