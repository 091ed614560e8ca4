/*
 * Stand-in for the Banco de México (Banxico) exchange-rate web service: it answers the rate of
 * each currency, by its abbreviation ("USD=17.2345"), from a properties file named by the system
 * property jalralio.banxico (default banxico.properties in the stand-ins' folder,
 * jalralio.stubs.Local). A missing file is written with starting rates, so they can be edited
 * there; the file is read again on every query.
 */
package jalralio.semoneda.ws;

import jalralio.stubs.Local;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class BanxicoWS {

    private BanxicoWS() {
    }

    /** The published rate of each currency, in pesos per unit. */
    public static Map<String, BigDecimal> tiposDeCambio() throws IOException {
        String ruta = System.getProperty("jalralio.banxico");
        File f = ruta != null ? new File(ruta) : Local.archivo("banxico.properties");
        Properties p = new Properties();
        if (!f.exists()) {
            p.setProperty("USD", "17.2345");
            p.setProperty("EUR", "18.9012");
            p.setProperty("CAD", "12.6543");
            try (OutputStream out = new FileOutputStream(f)) {
                p.store(out, "Tipos de cambio del Banco de México (stand-in): ABR=pesos por unidad");
            }
        }
        try (InputStream in = new FileInputStream(f)) {
            p.load(in);
        }
        Map<String, BigDecimal> tipos = new HashMap<>();
        for (String abr : p.stringPropertyNames()) {
            tipos.put(abr.trim().toUpperCase(), new BigDecimal(p.getProperty(abr).trim()));
        }
        return tipos;
    }
}
