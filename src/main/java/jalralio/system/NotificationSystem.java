package jalralio.system;

import jalralio.ssicarws.JalralioWS;
import java.awt.GraphicsEnvironment;
import java.util.logging.Logger;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/** Avisa al usuario cuando le quedan pocos timbres para CFDI o pocos folios del código CBB. */
public class NotificationSystem {

    /** A partir de cuántos timbres o folios restantes se avisa. */
    private static final int LIMITE = 10;

    public static void tryShowStampMsg() {
        int timbres = JalralioWS.jalralioWS.getTimbres();
        if (timbres <= LIMITE) {
            mostrar("Te quedan " + timbres + " timbres para facturar CFDI, adquiere más en www.timbres.example");
        }
    }

    public static void tryShowCBBMsg(long foliosDisponibles) {
        if (foliosDisponibles <= LIMITE) {
            mostrar("Te quedan " + foliosDisponibles + " folios del código de barras bidimensional predeterminado");
        }
    }

    /** Muestra el aviso sin detener a quien llama; sin pantalla sólo queda en la bitácora. */
    private static void mostrar(String mensaje) {
        Logger.getLogger(NotificationSystem.class.getName()).warning(mensaje);
        if (!GraphicsEnvironment.isHeadless()) {
            SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(null, mensaje, "Aviso", JOptionPane.WARNING_MESSAGE));
        }
    }
}
