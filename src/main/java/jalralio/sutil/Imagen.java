package jalralio.sutil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.imageio.ImageIO;
import jalralio.sutil.com.JPanelB;

/**
 * Loads images kept as bytes (database blobs) into image panels.
 */
public final class Imagen {

    private Imagen() {
    }

    /** Shows the image in the panel; null or unreadable bytes clear it. */
    public static void loadByteImageToPanel(byte[] bytes, JPanelB panel) {
        java.awt.Image img = null;
        if (bytes != null) {
            try {
                img = ImageIO.read(new ByteArrayInputStream(bytes));
            } catch (IOException ex) {
                Logger.getLogger(Imagen.class.getName()).log(Level.WARNING, null, ex);
            }
        }
        panel.setImagen(img);
    }
}
