package jalralio.seselloscfdi;

import jalralio.smodulos.jpa.Facturacfdi;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.print.Impresora;
import jalralio.sreporteslib.Reporte;
import java.util.HashMap;
import java.util.Map;

/** El reporte impreso de una factura CFDI: sus datos, los sellos, el folio fiscal y su código QR. */
public class CFDI {

    static final String PLANTILLA = "/jalralio/seselloscfdi/reportes/facturacfdi.jrxml";

    public static Reporte obtenerFacturaCFDI(Facturacfdi fcfdi, Impresora imp, VentaConf vc) {
        Map<String, Object> p = new HashMap<>();
        p.put("FCFID", fcfdi.getFcfId());
        p.put("DETALLE", imp.isImprimirDetalle());
        p.put("CARACTERISTICAS", imp.isImprimirCaracteristicas());
        p.put("CLAVE", imp.isImprimirClave());
        p.put("DESCUENTO", imp.isImprimirDescuento());
        p.put("PESO", imp.isImprimirPeso());
        p.put("LOGO", vc.getMostrarLogo());
        p.put("MN", fcfdi.getMoneda1() == null || fcfdi.getMoneda1().getMonId() == 1);
        return new Reporte(PLANTILLA, p);
    }
}
