/*
 * Stand-in for the maker's web service: the stamp accounts and the register of recharges. Stamps
 * are bought from the maker and this stand-in sells none, so every account answers with no stamps
 * and a stamp request is refused; each recharge registered is kept in jalraliows.properties of
 * the stand-ins' folder (jalralio.stubs.Local) as "rps.<apiKey>.<transactionId>".
 */
package jalralio.ssicarws;

import jalralio.stubs.Local;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import java.util.Properties;

public class JalralioWS {

    public static JalralioWS jalralioWS = new JalralioWS();
    private static final String ARCHIVO = "jalraliows.properties";
    private int timbres;

    public synchronized void actualizarTimbres(String usuario, String password, String apiKey) {
        timbres = 0;
    }

    public int getTimbres() {
        return timbres;
    }

    public synchronized void timbrar(String usuario, String password, String qr, String apiKey, int cantidad) throws Exception {
        if (timbres < cantidad) {
            throw new Exception("Sin timbres disponibles");
        }
        timbres -= cantidad;
    }

    public synchronized void registraRPS(BigInteger productId, BigDecimal amount, String responseCode, BigInteger transactionId,
            Date transactionDate, String apiKey) {
        Properties p = Local.leer(ARCHIVO);
        p.setProperty("rps." + apiKey + "." + transactionId, productId + "|" + amount + "|" + responseCode + "|" + transactionDate.getTime());
        Local.guardar(ARCHIVO, p);
    }
}
