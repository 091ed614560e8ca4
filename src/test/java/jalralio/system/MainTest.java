package jalralio.system;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Usuario;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void abrirBaseDatosCreaYLlenaUnaBaseNuevaSoloUnaVez() throws Exception {
        String url = "jdbc:h2:mem:mainTest;DB_CLOSE_DELAY=-1";
        EntityManagerFactory emf = Main.abrirBaseDatos(url);
        Main.abrirBaseDatos(url).close();
        EntityManager em = emf.createEntityManager();
        try {
            assertNotNull(em.find(Empresa.class, 1).getLogo());
            assertTrue(em.find(Usuario.class, 1).getPermisos().contains("jalralio.seventas.PVentas.cerrar"));
            assertFalse(em.find(Usuario.class, 2).getPermisos().contains("jalralio.seventas.PVentas.descuentox"));
            assertEquals(6L, em.createQuery("SELECT COUNT(t) FROM TipoPago t").getSingleResult());
        } finally {
            em.close();
            emf.close();
        }
    }
}
