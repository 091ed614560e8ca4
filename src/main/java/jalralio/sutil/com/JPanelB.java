/*
 * Holds one image and paints it scaled to fit the panel and centred; setImagen swaps the image and
 * requests a repaint.
 */
package jalralio.sutil.com;

import java.awt.Graphics;
import java.awt.Image;
import javax.swing.JPanel;

/**
 * Panel that paints its image scaled to fit, keeping the proportions, centred.
 */
public class JPanelB extends JPanel {

    private Image imagen;

    public void setImagen(Image imagen) {
        this.imagen = imagen;
        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (imagen == null) {
            return;
        }
        int iw = imagen.getWidth(this), ih = imagen.getHeight(this);
        // A width or height not known yet comes back negative, so nothing is drawn; the panel, as
        // image observer, is repainted when it is known.
        if (iw <= 0 || ih <= 0) {
            return;
        }
        // A 200x100 image in a 300x300 panel gives f = min(1.5, 3) = 1.5, so it is drawn 300x150
        // at (0, 75).
        double f = Math.min((double) getWidth() / iw, (double) getHeight() / ih);
        int w = (int) (iw * f), h = (int) (ih * f);
        g.drawImage(imagen, (getWidth() - w) / 2, (getHeight() - h) / 2, w, h, this);
    }
}
