package jalralio.sreporteslib;

/** Ventana de vista previa de un reporte; la venta sólo declara un campo de este tipo. */
public class DReporte extends javax.swing.JDialog {
}
