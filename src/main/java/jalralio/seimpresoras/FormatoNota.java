/*
 * Builds the sale-note report. parametros fills the parameters shared with FormatoRemision, and
 * obtenerNotaVenta adds the note id under NOTA before wrapping them, with the shared template, in
 * a Reporte.
 */
package jalralio.seimpresoras;

import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.util.Propiedades;
import jalralio.sreporteslib.Reporte;
import java.util.HashMap;
import java.util.Map;

/** La nota de venta sin formato del usuario: el reporte de la venta por el id de su nota. */
public class FormatoNota {

    /**
     * Package-private so FormatoRemision prints with the same template; the two differ only in the
     * title and in the id key, NOTA here and REMISION there.
     */
    static final String PLANTILLA = "/jalralio/seimpresoras/reportes/venta.jrxml";

    private FormatoNota() {
    }

    public static Reporte obtenerNotaVenta(Integer notId, boolean detalle, boolean caracteristicas, boolean clave, boolean descuento,
            boolean peso, boolean representante, boolean vendedor, boolean lote, boolean mostrarLogo, Moneda moneda, int decimales,
            boolean barras) {
        Map<String, Object> p = parametros(Propiedades.properties.NOTA_VENTA.getSingular(), notId, detalle, caracteristicas, clave,
                descuento, peso, representante, vendedor, lote, mostrarLogo, moneda, decimales, barras);
        // notId goes in twice: FOLIO is set in the shared map, and NOTA is the key only the note
        // sets.
        p.put("NOTA", notId);
        return new Reporte(PLANTILLA, p);
    }

    /** Los parámetros comunes de la nota y la remisión. */
    static Map<String, Object> parametros(String titulo, Integer folio, boolean detalle, boolean caracteristicas, boolean clave,
            boolean descuento, boolean peso, boolean representante, boolean vendedor, boolean lote, boolean mostrarLogo, Moneda moneda,
            int decimales, boolean barras) {
        Map<String, Object> p = new HashMap<>();
        // titulo must not be null; it is passed upper-cased.
        p.put("TITULO", titulo.toUpperCase());
        p.put("FOLIO", folio);
        p.put("DETALLE", detalle);
        p.put("CARACTERISTICAS", caracteristicas);
        p.put("CLAVE", clave);
        p.put("DESCUENTO", descuento);
        p.put("PESO", peso);
        p.put("REPRESENTANTE", representante);
        p.put("VENDEDOR", vendedor);
        p.put("LOTE", lote);
        p.put("LOGO", mostrarLogo);
        p.put("BARRAS", barras);
        // A null moneda counts as national currency, so MN is true and MONEDA is empty; otherwise
        // both values come from the Moneda.
        p.put("MN", moneda == null || moneda.getMn());
        p.put("MONEDA", moneda == null ? "" : moneda.getAbr());
        p.put("DECIMALES", decimales);
        return p;
    }
}
