/*
 * Builds and sends a plain-text email telling a client what a sale added to and took from their
 * electronic wallet, and the resulting balance. enviarMail composes the body on the calling
 * thread, then sends it without attachments on a new thread through FEnviarMail.enviar, where any
 * failure is only logged. mensaje decrypts the stored coin and point amounts with a text encryptor
 * keyed by the client id. importe formats each amount in the given currency.
 */
package jalralio.seusuario.mail;

import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Mail;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.MovimientoMon;
import jalralio.smodulos.jpa.VentaConf;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.logging.Level;
import java.util.logging.Logger;
import javax.persistence.EntityManagerFactory;
import org.jasypt.util.text.BasicTextEncryptor;

/** El correo al cliente con el estado de su monedero electrónico tras una venta. */
public class MonederoMail {

    /**
     * Envía, en segundo plano, las monedas ganadas (movMon) y usadas (movMonSal) en la venta y el
     * saldo del monedero; cualquiera de los dos movimientos puede ser null.
     */
    public static void enviarMail(Empresa e, Mail mail, Cliente cliente, VentaConf vc, BigDecimal saldoMon, MovimientoMon movMon,
            MovimientoMon movMonSal, Moneda moneda, EntityManagerFactory emf) {
        // The body is built before the thread starts, so a decryption or formatting error reaches
        // the caller instead of being lost in the thread.
        String cuerpo = mensaje(e, cliente, saldoMon, movMon, movMonSal, moneda);
        new Thread(() -> {
            try {
                FEnviarMail.enviar(mail, cliente.getMail(), "Tu monedero electrónico en " + e.getNombreFiscal(), cuerpo, "plain",
                        Collections.emptyList());
            } catch (Exception ex) {
                Logger.getLogger(MonederoMail.class.getName()).log(Level.SEVERE, null, ex);
            }
        }).start();
    }

    static String mensaje(Empresa e, Cliente cliente, BigDecimal saldoMon, MovimientoMon movMon, MovimientoMon movMonSal, Moneda moneda) {
        BasicTextEncryptor bte = new BasicTextEncryptor();
        bte.setPassword(cliente.getCliId() + "");
        StringBuilder sb = new StringBuilder("Hola ").append(cliente.getNombre()).append(",\n\n");
        // The purchase comment comes from the earned movement when there is one, otherwise from
        // the spent one; with neither, the line has no comment.
        MovimientoMon mov = movMon != null ? movMon : movMonSal;
        sb.append("Tu compra ").append(mov == null || mov.getComentario() == null ? "" : mov.getComentario() + " ")
                .append("en ").append(e.getNombreFiscal()).append(":\n");
        if (movMon != null) {
            sb.append("Monedas ganadas: ").append(importe(bte.decrypt(movMon.getMonedas()), moneda))
                    .append(" (").append(bte.decrypt(movMon.getPuntos())).append(" puntos)\n");
        }
        if (movMonSal != null) {
            sb.append("Monedas usadas: ").append(importe(bte.decrypt(movMonSal.getMonedas()), moneda)).append("\n");
        }
        // A null balance is formatted from "0", so it reads as 0.00 in the currency.
        sb.append("Saldo de tu monedero: ").append(importe(saldoMon == null ? "0" : saldoMon.toString(), moneda)).append("\n");
        return sb.toString();
    }

    private static String importe(String valor, Moneda moneda) {
        // The sign is dropped and two decimals are kept with half-up rounding: "-12.345" with
        // character "$" and abbreviation "MXN" gives "$12.35 MXN".
        return moneda.getCaracter() + new BigDecimal(valor).abs().setScale(2, RoundingMode.HALF_UP) + " " + moneda.getAbr();
    }
}
