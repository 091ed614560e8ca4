package jalralio.seusuario.mail;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.sql.Connection;
import java.util.Map;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperExportManager;
import net.sf.jasperreports.engine.JasperFillManager;

/** Un archivo adjunto de un correo: datos con su tipo, o un reporte que se envía en PDF. */
public class ArchivoAdjunto {

    private final String nombre;
    private final String mimeType;
    private InputStream isRep;
    private Map<String, Object> params;
    private byte[] datos;

    /** Un reporte compilado y sus parámetros; se llena y exporta a PDF al enviarse. */
    public ArchivoAdjunto(String nombre, InputStream isRep, Map<String, Object> params) {
        this.nombre = nombre;
        this.mimeType = "application/pdf";
        this.isRep = isRep;
        this.params = params;
    }

    public ArchivoAdjunto(String nombre, ByteArrayOutputStream datos, String mimeType) {
        this.nombre = nombre;
        this.mimeType = mimeType;
        this.datos = datos.toByteArray();
    }

    /** Llena el reporte sobre la conexión y lo exporta a PDF, si aún no tiene datos. */
    public void generar(Connection conexion) throws JRException {
        if (datos == null) {
            datos = JasperExportManager.exportReportToPdf(JasperFillManager.fillReport(isRep, params, conexion));
            isRep = null;
            params = null;
        }
    }

    public String getNombre() {
        return nombre;
    }

    public String getMimeType() {
        return mimeType;
    }

    public byte[] getDatos() {
        return datos;
    }

    @Override
    public String toString() {
        return nombre;
    }
}
