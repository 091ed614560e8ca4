package jalralio.seoperacion.util;

/** Los métodos de pago del catálogo del SAT con que se expiden las facturas. */
public final class MetodoPagoUtil {

    /**
     * Clave y descripción de cada método. Los primeros siguen el orden de las formas de pago de la
     * venta: efectivo, cheque, transferencia, vales, tarjeta; "99" cuando no se sabe.
     */
    public static final String[][] METODOS = {
        {"01", "Efectivo"}, {"02", "Cheque nominativo"}, {"03", "Transferencia electrónica de fondos"},
        {"08", "Vales de despensa"}, {"04", "Tarjeta de crédito"}, {"28", "Tarjeta de débito"}, {"99", "Otros"},
        {"05", "Monedero electrónico"}, {"06", "Dinero electrónico"}, {"29", "Tarjeta de servicios"}};

    private MetodoPagoUtil() {
    }

    /** "clave-descripción[-cuenta]" como se imprime en la factura: "clave descripción". */
    public static String metodoDePagoImpreso(String metodo) {
        String[] p = metodo.split("-");
        return p.length > 1 ? p[0] + " " + p[1] : metodo;
    }
}
