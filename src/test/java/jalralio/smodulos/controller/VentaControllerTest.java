/*
 * Tests VentaController on one in-memory database shared by the whole class: it is opened once in
 * @BeforeAll, closed in @AfterAll, and the static controller is bound to it. The venta helper
 * persists and flushes a sale with fixed totals inside the caller's transaction. One test checks
 * which sale counts as the latest for a cash register; the other checks that totals set through
 * the caller's entity manager survive the commit.
 */
package jalralio.smodulos.controller;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.smodulos.jpa.Caja;
import jalralio.smodulos.jpa.Venta;
import jalralio.system.Main;
import java.math.BigDecimal;
import java.util.Date;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class VentaControllerTest {

    static EntityManagerFactory emf;
    static VentaController vc = new VentaController();

    @BeforeAll
    static void abrir() throws Exception {
        emf = Main.abrirBaseDatos("jdbc:h2:mem:ventaControllerTest;DB_CLOSE_DELAY=-1");
        vc.setEntityManagerFactory(emf);
    }

    @AfterAll
    static void cerrar() {
        emf.close();
    }

    static Venta venta(EntityManager em, Caja caja) {
        Venta v = new Venta(null, new Date(), BigDecimal.ZERO, BigDecimal.TEN, BigDecimal.ZERO, BigDecimal.TEN, BigDecimal.ZERO, "", "MXN",
                BigDecimal.ONE, "", 2, false, false, 1);
        v.setCaja(caja);
        em.persist(v);
        // Flushing writes the sale before returning, so the controller's updates through the same
        // entity manager find the stored row.
        em.flush();
        return v;
    }

    @Test
    void laUltimaVentaEsLaDeMayorIdDeEsaCaja() {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        // Registers 2 and 3 are added beside seeded register 1. Register 3 gets no sale, so
        // obtenerUltimaVenta returns null for it.
        em.createNativeQuery("INSERT INTO CAJA (CAJID, NOMBRE) VALUES (2, 'CAJA 2'), (3, 'CAJA 3')").executeUpdate();
        Caja c1 = em.find(Caja.class, 1);
        Caja c2 = em.find(Caja.class, 2);
        Caja c3 = em.find(Caja.class, 3);
        venta(em, c1);
        Venta ultima = venta(em, c1);
        venta(em, c2);
        em.getTransaction().commit();
        em.close();
        // Register 1 has two sales and register 2 a later one. The latest for register 1 is its
        // second sale, not the newest sale overall.
        assertEquals(ultima.getVenId(), vc.obtenerUltimaVenta(c1).getVenId());
        assertNull(vc.obtenerUltimaVenta(c3));
    }

    @Test
    void losTotalesAsignadosEnLaTransaccionDelLlamadorQuedanAlConfirmar() {
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        Venta v = venta(em, null);
        vc.actualizarSubtotal(v.getVenId(), new BigDecimal("8.62"), em);
        vc.actualizarSubtotal0(v.getVenId(), new BigDecimal("1.50"), BigDecimal.ZERO, em);
        // The managed sale already shows the new subtotal0 before the commit, since the update
        // went through the same entity manager.
        assertEquals(new BigDecimal("1.50"), v.getSubtotal0());
        em.getTransaction().commit();
        em.close();
        Venta leida = vc.find(v.getVenId());
        // compareTo ignores scale, which can differ once the value has been through the database.
        assertEquals(0, new BigDecimal("8.62").compareTo(leida.getSubtotal()));
        assertEquals(0, new BigDecimal("1.50").compareTo(leida.getSubtotal0()));
    }
}
