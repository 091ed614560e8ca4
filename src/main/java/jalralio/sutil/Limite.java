package jalralio.sutil;

import java.awt.event.KeyEvent;
import javax.swing.JTextField;

/**
 * Key-typed filter that keeps a text field within its column count, the field's maximum length.
 */
public final class Limite {

    private Limite() {
    }

    public static void limitar(KeyEvent evt) {
        if (!(evt.getSource() instanceof JTextField) || Character.isISOControl(evt.getKeyChar())) {
            return;
        }
        JTextField tf = (JTextField) evt.getSource();
        // Selected text is replaced by the typed character, so it does not count.
        int largo = tf.getText().length() - (tf.getSelectionEnd() - tf.getSelectionStart());
        if (tf.getColumns() > 0 && largo >= tf.getColumns()) {
            evt.consume();
        }
    }
}
