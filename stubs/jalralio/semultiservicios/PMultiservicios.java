/*
 * Stand-in for the multiservices module, of which the sale calls only recargarSaldos(): it shows,
 * in the log, the account balances the provider stand-in MultiWS keeps, as that module's view of
 * them would be refreshed.
 */
package jalralio.semultiservicios;

import jalralio.stubs.Local;
import java.util.Properties;
import java.util.logging.Logger;

public final class PMultiservicios {

    private PMultiservicios() {
    }

    public static void recargarSaldos() {
        Properties p = Local.leer(MultiWS.ARCHIVO);
        for (String k : p.stringPropertyNames()) {
            if (k.startsWith("saldo.")) {
                Logger.getLogger(PMultiservicios.class.getName()).info("Saldo con el proveedor, cuenta " + k.substring(6) + ": " + p.getProperty(k));
            }
        }
    }
}
