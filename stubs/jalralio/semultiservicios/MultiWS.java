/*
 * Stand-in for the recharge and bill-payment provider's web service (url and timeout are not
 * used). It keeps in multiservicios.properties of the stand-ins' folder (jalralio.stubs.Local)
 * the balance of each client account, "saldo.<clientId>" (1000.00 when first seen), and each
 * transaction under its request: client, store, POS and the program's transaction number. A
 * request is approved ("000") and charged to the balance, or refused as already made ("012") or
 * for want of balance ("013"); checkTransaction answers what was recorded for the request, or
 * "014" when there is none. Transaction ids count up; the authorization comes from the request.
 */
package jalralio.semultiservicios;

import com.productsandServices.TransactionResponse;
import jalralio.smodulos.jpa.TransaccionRpm;
import jalralio.stubs.Local;
import java.math.BigDecimal;
import java.util.Calendar;
import java.util.Objects;
import java.util.Properties;

public class MultiWS {

    public static MultiWS multiWS = new MultiWS();
    static final String ARCHIVO = "multiservicios.properties";

    public synchronized TransactionResponse doTransaction(String url, int timeout, TransaccionRpm t) {
        Properties p = Local.leer(ARCHIVO);
        String clave = solicitud(t);
        if (p.containsKey(clave)) {
            return new TransactionResponse("012", "Transacción duplicada", 0, Calendar.getInstance(), null, null);
        }
        String cuenta = "saldo." + t.getClientId();
        BigDecimal saldo = new BigDecimal(p.getProperty(cuenta, "1000.00"));
        long id = Long.parseLong(p.getProperty("siguiente", "1"));
        p.setProperty("siguiente", String.valueOf(id + 1));
        String codigo = t.getAmount().compareTo(saldo) > 0 ? "013" : "000";
        String aut = "";
        if (codigo.equals("000")) {
            p.setProperty(cuenta, saldo.subtract(t.getAmount()).toPlainString());
            aut = String.format("%06d", Math.floorMod(Objects.hash(id, t.getProductId(), t.getReference1(),
                    t.getReference2(), t.getReference3(), t.getAmount().toPlainString()), 1000000));
        } else {
            p.putIfAbsent(cuenta, saldo.toPlainString());
        }
        p.setProperty(clave, codigo + "|" + id + "|" + aut + "|" + System.currentTimeMillis());
        Local.guardar(ARCHIVO, p);
        return respuesta(p.getProperty(clave));
    }

    public synchronized TransactionResponse checkTransaction(String url, int timeout, TransaccionRpm t) {
        String r = Local.leer(ARCHIVO).getProperty(solicitud(t));
        return r != null ? respuesta(r) : new TransactionResponse("014", "Transacción no encontrada", 0, Calendar.getInstance(), null, null);
    }

    private static String solicitud(TransaccionRpm t) {
        return "t." + t.getClientId() + "." + t.getStoreId() + "." + t.getPosId() + "." + t.getTrrId();
    }

    private static TransactionResponse respuesta(String registro) {
        String[] r = registro.split("\\|");
        Calendar fecha = Calendar.getInstance();
        fecha.setTimeInMillis(Long.parseLong(r[3]));
        return new TransactionResponse(r[0], r[0].equals("000") ? "Transacción exitosa" : "Saldo insuficiente",
                Long.parseLong(r[1]), fecha, r[2], null);
    }
}
