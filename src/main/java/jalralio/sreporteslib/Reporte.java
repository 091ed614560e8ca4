package jalralio.sreporteslib;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JasperCompileManager;

/**
 * Un reporte listo para llenarse: el reporte compilado (.jasper) como flujo y sus parámetros,
 * para JasperFillManager.fillReport(getIsRep(), getHashMap(), conexion).
 */
public class Reporte {

    /** Plantillas ya compiladas, por recurso: se compilan una vez por ejecución. */
    private static final Map<String, byte[]> COMPILADOS = new ConcurrentHashMap<>();
    private final InputStream isRep;
    private final Map<String, Object> hashMap;

    public Reporte(InputStream isRep, Map<String, Object> hashMap) {
        this.isRep = isRep;
        this.hashMap = hashMap;
    }

    /** El reporte de la plantilla .jrxml del recurso dado (p. ej. "/jalralio/seimpresoras/reportes/venta.jrxml"). */
    public Reporte(String plantilla, Map<String, Object> hashMap) {
        this(new ByteArrayInputStream(COMPILADOS.computeIfAbsent(plantilla, Reporte::compilar)), hashMap);
    }

    private static byte[] compilar(String plantilla) {
        try (InputStream in = Reporte.class.getResourceAsStream(plantilla)) {
            if (in == null) {
                throw new IllegalArgumentException("No existe la plantilla " + plantilla);
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            JasperCompileManager.compileReportToStream(in, out);
            return out.toByteArray();
        } catch (JRException | java.io.IOException ex) {
            throw new IllegalStateException("No se pudo compilar " + plantilla, ex);
        }
    }

    public InputStream getIsRep() {
        return isRep;
    }

    public Map<String, Object> getHashMap() {
        return hashMap;
    }
}
