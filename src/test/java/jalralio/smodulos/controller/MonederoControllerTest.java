/*
 * Checks that MonederoController finds a client's wallet: seeded client 1 has none, and client 2
 * has a balance stored encrypted with Jasypt's BasicTextEncryptor under the password "2". It also
 * checks that editarConHis, run inside a transaction the test opens and commits, saves a new
 * encrypted balance and returns a history record of type 1 that points at the wallet's id.
 */
package jalralio.smodulos.controller;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.Historial;
import jalralio.smodulos.jpa.Monedero;
import jalralio.system.Main;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import org.jasypt.util.text.BasicTextEncryptor;
import org.junit.jupiter.api.Test;

class MonederoControllerTest {

    @Test
    void elMonederoDelClienteSeEncuentraYSuEdicionQuedaConSuHistorial() throws Exception {
        EntityManagerFactory emf = Main.abrirBaseDatos("jdbc:h2:mem:monederoControllerTest;DB_CLOSE_DELAY=-1");
        MonederoController mc = new MonederoController();
        ClienteController cc = new ClienteController();
        mc.setEntityManagerFactory(emf);
        cc.setEntityManagerFactory(emf);
        assertNull(mc.buscarPorCliente(cc.find(1)));
        Cliente c = cc.find(2);
        Monedero m = mc.buscarPorCliente(c);
        BasicTextEncryptor bte = new BasicTextEncryptor();
        bte.setPassword("2");
        assertEquals("150.00", bte.decrypt(m.getSaldo()));

        m.setSaldo(bte.encrypt("175.00"));
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        // editarConHis works through the caller's entity manager, so the stored balance is only
        // read back after the test commits.
        Historial h = mc.editarConHis(m, em);
        em.getTransaction().commit();
        em.close();
        assertEquals(1, h.getTipo());
        assertEquals(m.getMneId().longValue(), h.getRegistro());
        assertEquals("175.00", bte.decrypt(mc.buscarPorCliente(c).getSaldo()));
        emf.close();
    }
}
