/*
 * Checks ClienteController on an H2 in-memory database kept open for the whole class. A customer's
 * debt is what was charged minus what was paid. Lookup by key returns null for an unknown key.
 * Lookup by fingerprint finds the customer whose stored HUELLA bytes equal the sample's.
 */
package jalralio.smodulos.controller;

import static org.junit.jupiter.api.Assertions.*;

import com.digitalpersona.onetouch.DPFPSample;
import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.CreditoCliente;
import jalralio.system.Main;
import java.math.BigDecimal;
import java.util.Date;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ClienteControllerTest {

    static EntityManagerFactory emf;
    static ClienteController cc = new ClienteController();

    @BeforeAll
    static void abrir() throws Exception {
        emf = Main.abrirBaseDatos("jdbc:h2:mem:clienteControllerTest;DB_CLOSE_DELAY=-1");
        cc.setEntityManagerFactory(emf);
    }

    @AfterAll
    static void cerrar() {
        emf.close();
    }

    @Test
    void laDeudaEsLoCargadoMenosLoAbonado() {
        Cliente c = cc.find(2);
        // compareTo is used rather than equals, so a debt of 500.00 still matches 500 whatever its
        // scale.
        assertEquals(0, new BigDecimal("500").compareTo(cc.getClienteDeuda(c)));
        // A payment of 120.50 saved for customer 2 through its own controller on the same factory
        // drops the debt from 500 to 500 - 120.50 = 379.50.
        CreditoCliente abono = new CreditoCliente(null, new Date(), new BigDecimal("120.50"), "ABONO", 2);
        abono.setCliente(c);
        CreditoClienteController ccc = new CreditoClienteController();
        ccc.setEntityManagerFactory(emf);
        ccc.create(abono);
        assertEquals(0, new BigDecimal("379.50").compareTo(cc.getClienteDeuda(c)));
        assertEquals(0, BigDecimal.ZERO.compareTo(cc.getClienteDeuda(cc.find(1))));
    }

    @Test
    void buscaPorClave() {
        assertEquals(2, cc.buscarCliente("C0002").getCliId());
        assertNull(cc.buscarCliente("C9999"));
    }

    @Test
    void buscaPorLaHuellaGuardada() {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        // The fingerprint is written by a native UPDATE in its own committed transaction, so the
        // controller's later query sees it; it stays on customer 2 for any test that runs
        // afterwards.
        em.createNativeQuery("UPDATE CLIENTE SET HUELLA = ? WHERE CLIID = 2").setParameter(1, new byte[] {1, 2, 3}).executeUpdate();
        em.getTransaction().commit();
        em.close();
        // A sample with the same three bytes finds customer 2, and one with different bytes finds
        // no one.
        assertEquals(2, cc.buscarCliente(new DPFPSample(new byte[] {1, 2, 3}), 1).getCliId());
        assertNull(cc.buscarCliente(new DPFPSample(new byte[] {9}), 1));
    }
}
