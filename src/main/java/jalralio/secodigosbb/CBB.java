/*
 * Builds the printed report of a CBB invoice from a fixed template. parametros turns the printer's
 * print options, the logo setting and the currency into report parameters. obtenerFacturaCBB adds
 * the invoice id, the getImpEfectos value and a QR image of the invoice's cadena. A QR encoding
 * failure is rethrown unchecked with the cadena in its message.
 */
package jalralio.secodigosbb;

import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import jalralio.smodulos.jpa.Facturacbb;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.print.Impresora;
import jalralio.sreporteslib.Reporte;
import jalralio.sutil.QRCodeCBB;
import java.util.HashMap;
import java.util.Map;

/** El reporte impreso de una factura CBB, con el código QR de su cadena. */
public class CBB {

    /**
     * The classpath location of the template handed to Reporte.
     */
    static final String PLANTILLA = "/jalralio/secodigosbb/reportes/facturacbb.jrxml";

    public static Reporte obtenerFacturaCBB(Facturacbb fcbb, Impresora imp, VentaConf vc) {
        Map<String, Object> p = parametros(imp, vc, fcbb.getMoneda1());
        p.put("FCBID", fcbb.getFcbId());
        p.put("EFECTOS", fcbb.getImpEfectos());
        try {
            p.put("QR", QRCodeCBB.encode(fcbb.getCadena(), ErrorCorrectionLevel.Q, 217));
        } catch (WriterException ex) {
            // WriterException is checked, so wrapping it lets callers avoid a throws clause.
            throw new IllegalStateException("No se pudo generar el código de la factura " + fcbb.getCadena(), ex);
        }
        return new Reporte(PLANTILLA, p);
    }

    /** Los parámetros de las facturas CBB y CFDI que dan su impresora, la venta y su moneda. */
    public static Map<String, Object> parametros(Impresora imp, VentaConf vc, Moneda moneda) {
        Map<String, Object> p = new HashMap<>();
        p.put("DETALLE", imp.isImprimirDetalle());
        p.put("CARACTERISTICAS", imp.isImprimirCaracteristicas());
        p.put("CLAVE", imp.isImprimirClave());
        p.put("DESCUENTO", imp.isImprimirDescuento());
        p.put("PESO", imp.isImprimirPeso());
        p.put("LOGO", vc.getMostrarLogo());
        // True when no currency is given or its id is 1.
        p.put("MN", moneda == null || moneda.getMonId() == 1);
        return p;
    }
}
