package jalralio.seselloscfdi;

import jalralio.secodigosbb.CBB;
import jalralio.smodulos.jpa.Facturacfdi;
import jalralio.smodulos.jpa.VentaConf;
import jalralio.smodulos.print.Impresora;
import jalralio.sreporteslib.Reporte;
import java.util.Map;

/** El reporte impreso de una factura CFDI: sus datos, los sellos, el folio fiscal y su código QR. */
public class CFDI {

    static final String PLANTILLA = "/jalralio/seselloscfdi/reportes/facturacfdi.jrxml";

    public static Reporte obtenerFacturaCFDI(Facturacfdi fcfdi, Impresora imp, VentaConf vc) {
        Map<String, Object> p = CBB.parametros(imp, vc, fcfdi.getMoneda1());
        p.put("FCFID", fcfdi.getFcfId());
        return new Reporte(PLANTILLA, p);
    }
}
