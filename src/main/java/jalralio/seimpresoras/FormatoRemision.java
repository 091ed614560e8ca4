/*
 * Builds the delivery-note report with the same parameters and template as FormatoNota, under the
 * remision title.
 */
package jalralio.seimpresoras;

import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.util.Propiedades;
import jalralio.sreporteslib.Reporte;
import java.util.Map;

/** La remisión sin formato del usuario: el reporte de la venta por el id de su remisión. */
public class FormatoRemision {

    private FormatoRemision() {
    }

    public static Reporte obtenerRemision(Integer remId, boolean detalle, boolean caracteristicas, boolean clave, boolean descuento,
            boolean peso, boolean representante, boolean vendedor, boolean lote, boolean mostrarLogo, Moneda moneda, int decimales,
            boolean barras) {
        Map<String, Object> p = FormatoNota.parametros(Propiedades.properties.REMISION.getSingular(), remId, detalle, caracteristicas,
                clave, descuento, peso, representante, vendedor, lote, mostrarLogo, moneda, decimales, barras);
        // REMISION in place of NOTA is the only key that sets this report apart from the sale
        // note; remId also fills FOLIO.
        p.put("REMISION", remId);
        return new Reporte(FormatoNota.PLANTILLA, p);
    }
}
