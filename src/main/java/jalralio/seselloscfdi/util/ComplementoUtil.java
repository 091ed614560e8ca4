/*
 * Builds the Comercio Exterior complement for a client's CFDI. It asks the user, in one modal
 * dialog, for the Incoterm and the receiver's tax registration number, then adds one goods entry
 * per sale line. Any other complement name is rejected with ComplementoException before the dialog
 * opens. Cancelling yields null, while accepting with a blank registration number throws instead,
 * so the caller must call again to retry.
 */
package jalralio.seselloscfdi.util;

import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Complemento;
import jalralio.smodulos.jpa.DetalleV;
import java.awt.Frame;
import java.awt.GridLayout;
import java.math.BigDecimal;
import java.util.List;
import javax.persistence.EntityManagerFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import mx.gob.sat.comercioexterior.ComercioExterior;

/** Llena los complementos que un cliente lleva en sus facturas CFDI. */
public class ComplementoUtil {

    private static final String COMERCIO_EXTERIOR = "Comercio Exterior";
    private static final String[] INCOTERMS = {"EXW", "FCA", "FAS", "FOB", "CFR", "CIF", "CPT", "CIP", "DAT", "DAP", "DDP"};

    /**
     * Pide los datos del complemento y lo devuelve listo para el CFDI; null si el usuario no lo
     * llenó. factorAduana convierte la cantidad vendida a la unidad de aduana.
     */
    public static Object mostrarComplemento(Frame parent, Complemento cmp, List<DetalleV> detalle, BigDecimal factorAduana,
            String curp, Cliente cliente, EntityManagerFactory emf) throws ComplementoException {
        // The name is trimmed and compared ignoring case, so " comercio exterior " also passes.
        if (!COMERCIO_EXTERIOR.equalsIgnoreCase(cmp.getNombre().trim())) {
            throw new ComplementoException("El complemento " + cmp.getNombre() + " no está disponible para facturar");
        }
        // The combo starts on its first item, so EXW is sent if the user changes nothing.
        JComboBox<String> cbIncoterm = new JComboBox<>(INCOTERMS);
        JTextField tfNumRegIdTrib = new JTextField(20);
        JPanel panel = new JPanel(new GridLayout(0, 1, 4, 4));
        panel.add(new JLabel("Cliente: " + cliente.getNombre()));
        panel.add(new JLabel("Incoterm:"));
        panel.add(cbIncoterm);
        panel.add(new JLabel("Número de registro tributario del receptor:"));
        panel.add(tfNumRegIdTrib);
        if (JOptionPane.showConfirmDialog(parent, panel, "Complemento " + COMERCIO_EXTERIOR,
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE) != JOptionPane.OK_OPTION) {
            return null;
        }
        if (tfNumRegIdTrib.getText().trim().isEmpty()) {
            throw new ComplementoException("Debes capturar el número de registro tributario del receptor");
        }
        ComercioExterior ce = new ComercioExterior();
        ce.setIncoterm((String) cbIncoterm.getSelectedItem());
        ce.setReceptorNumRegIdTrib(tfNumRegIdTrib.getText().trim());
        // The CURP is set only when given; null or empty leaves the emitter field unset.
        if (curp != null && !curp.isEmpty()) {
            ce.setEmisorCurp(curp);
        }
        for (DetalleV dv : detalle) {
            // The quantity is converted to the customs unit by multiplying: 3 units with
            // factorAduana 0.5 give 1.5.
            ce.getMercancias().add(new ComercioExterior.Mercancia(dv.getClave(), dv.getCantidad().multiply(factorAduana)));
        }
        return ce;
    }
}
