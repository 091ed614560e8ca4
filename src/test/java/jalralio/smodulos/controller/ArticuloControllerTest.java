/*
 * Checks ArticuloController on an H2 in-memory database opened once for the class. Key lookup
 * depends on the search mode, and a deleted article is found only by buscarArticuloEliminado.
 * Selling a package lowers the stock of its component articles, while a service keeps zero stock.
 */
package jalralio.smodulos.controller;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.smodulos.jpa.Articulo;
import jalralio.system.Main;
import java.math.BigDecimal;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class ArticuloControllerTest {

    /**
     * DB_CLOSE_DELAY=-1 keeps the named database alive until the factory closes in cerrar. Both
     * tests share it, so stock changed by one test is seen by the other.
     */
    static EntityManagerFactory emf;
    static ArticuloController ac = new ArticuloController();

    @BeforeAll
    static void abrir() throws Exception {
        emf = Main.abrirBaseDatos("jdbc:h2:mem:articuloControllerTest;DB_CLOSE_DELAY=-1");
        ac.setEntityManagerFactory(emf);
    }

    @AfterAll
    static void cerrar() {
        emf.close();
    }

    @Test
    void buscaPorClaveSegunElModoYSoloLosEliminadosConBuscarArticuloEliminado() {
        // The same key gives different answers per mode: PAQ001 is found with modes 2 and 3 but
        // not 1, and the barcode only with mode 1.
        assertNull(ac.buscarArticulo("PAQ001", 1));
        assertEquals(6, ac.buscarArticulo("PAQ001", 2).getArtId());
        assertEquals(6, ac.buscarArticulo("PAQ001", 3).getArtId());
        assertNull(ac.buscarArticulo("7501000000011", 2));
        assertEquals(1, ac.buscarArticulo("7501000000011", 1).getArtId());
        // ARTCOMRPS is missed by the normal search and returned by the deleted-article search for
        // the same mode.
        assertNull(ac.buscarArticulo("ARTCOMRPS", 3));
        assertEquals(9, ac.buscarArticuloEliminado("ARTCOMRPS", 3).getArtId());
    }

    @Test
    void laVentaDeUnPaqueteDescuentaSusComponentesYLosServiciosNoLlevanExistencia() {
        // updateExistencia runs on the EntityManager it is given, so the transaction is opened,
        // committed and closed here before the stock is read back.
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        ac.updateExistencia(ac.find(6), new BigDecimal("2"), null, em);
        ac.updateExistencia(ac.find(7), BigDecimal.ONE, null, em);
        em.getTransaction().commit();
        em.close();
        // The totals are compared with compareTo, so the scale of the returned BigDecimal does not
        // matter.
        assertEquals(0, new BigDecimal("96").compareTo(ac.obtenerExistencia(1)));
        assertEquals(0, new BigDecimal("28").compareTo(((Articulo) ac.find(5)).getExistencia()));
        assertEquals(0, new BigDecimal("10").compareTo(ac.obtenerExistencia(6)));
        assertEquals(0, BigDecimal.ZERO.compareTo(ac.obtenerExistencia(7)));
    }
}
