package jalralio.sreporteslib;

import java.awt.BorderLayout;
import java.awt.Frame;
import javax.swing.JDialog;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.swing.JRViewer;

/** Ventana que muestra un reporte lleno (vista previa con la barra de JasperReports). */
public class DReporte extends JDialog {

    public DReporte(Frame parent, boolean modal) {
        super(parent, "Reporte", modal);
        getContentPane().setLayout(new BorderLayout());
        setSize(800, 600);
        setLocationRelativeTo(parent);
    }

    /** Muestra el reporte; si la ventana es modal, regresa al cerrarla. */
    public void mostrar(JasperPrint jasperPrint) {
        getContentPane().removeAll();
        getContentPane().add(new JRViewer(jasperPrint), BorderLayout.CENTER);
        validate();
        setVisible(true);
    }
}
