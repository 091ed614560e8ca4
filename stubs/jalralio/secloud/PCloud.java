/*
 * Stand-in for the maker's cloud wallet service. The cloud's copy of each client's electronic
 * wallet balance is kept in monedero.properties of the stand-ins' folder (jalralio.stubs.Local),
 * by client id; sincronizarMonederoElectronico() uploads the balances of this database's wallets
 * to it (cargar keeps the database and uploads them once at start).
 */
package jalralio.secloud;

import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Monedero;
import jalralio.stubs.Local;
import java.math.BigDecimal;
import java.util.Properties;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import org.jasypt.util.text.BasicTextEncryptor;

public final class PCloud {

    private static final String ARCHIVO = "monedero.properties";
    private static EntityManagerFactory emf;

    private PCloud() {
    }

    public static void cargar(EntityManagerFactory emf) {
        PCloud.emf = emf;
        sincronizarMonederoElectronico();
    }

    /** The client's wallet balance in the cloud, or null when the cloud has no wallet for the client. */
    public static BigDecimal saldoMonedero(Cliente cliente) {
        String s = Local.leer(ARCHIVO).getProperty(String.valueOf(cliente.getCliId()));
        return s == null ? null : new BigDecimal(s);
    }

    public static synchronized void sincronizarMonederoElectronico() {
        if (emf == null) {
            return;
        }
        Properties p = Local.leer(ARCHIVO);
        EntityManager em = emf.createEntityManager();
        try {
            for (Monedero m : em.createQuery("SELECT m FROM Monedero m", Monedero.class).getResultList()) {
                BasicTextEncryptor bte = new BasicTextEncryptor();
                bte.setPassword(m.getCliente().getCliId() + "");
                p.setProperty(m.getCliente().getCliId() + "", bte.decrypt(m.getSaldo()));
            }
        } finally {
            em.close();
        }
        Local.guardar(ARCHIVO, p);
    }
}
