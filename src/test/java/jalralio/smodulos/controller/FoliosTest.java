/*
 * Checks how the three invoice controllers find the next folio and tell whether a folio is already
 * used, all sharing one factory over a new in-memory H2 database opened through
 * Main.abrirBaseDatos. On the empty tables each controller must answer folio 1. After rows are
 * inserted by native SQL in the test's own committed transaction, each next folio must be the
 * highest used folio plus one, counted only within the given CBB code or CFDI series.
 */
package jalralio.smodulos.controller;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.smodulos.jpa.CodigoCbb;
import jalralio.smodulos.jpa.SerieCfdi;
import jalralio.system.Main;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import org.junit.jupiter.api.Test;

/** Los folios siguientes y los ya usados de las facturas, las CBB (por código) y las CFDI (por serie). */
class FoliosTest {

    @Test
    void elFolioSigueAlMayorUsadoYSeSabeSiYaExiste() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive after its last connection closes,
        // so the controllers' own entity managers still see the rows after em.close().
        EntityManagerFactory emf = Main.abrirBaseDatos("jdbc:h2:mem:foliosTest;DB_CLOSE_DELAY=-1");
        FacturaController fc = new FacturaController();
        FacturacbbController cbb = new FacturacbbController();
        FacturacfdiController cfdi = new FacturacfdiController();
        fc.setEntityManagerFactory(emf);
        cbb.setEntityManagerFactory(emf);
        cfdi.setEntityManagerFactory(emf);
        EntityManager em = emf.createEntityManager();
        CodigoCbb codigo = em.find(CodigoCbb.class, 1);
        SerieCfdi serie = em.find(SerieCfdi.class, 1);
        assertEquals(1, fc.getNextFolio());
        assertEquals(1, cbb.getNextFolio(codigo));
        assertEquals(1, cfdi.getNextFolio(serie));

        em.getTransaction().begin();
        // Plain invoice folio 7 gives next 8. CBB code 1 has folios 1 and 3, so its next folio is
        // 4 and two are counted as used. CFDI series 1 holds only folio 4, so its next is 5, while
        // folio 9 belongs to the new series Z: the maximum is taken per series.
        em.createNativeQuery("INSERT INTO FACTURA (FACID, FOLIO) VALUES (1, 7)").executeUpdate();
        em.createNativeQuery("INSERT INTO FACTURACBB (FCBID, FOLIO, CADENA, CODIGO) VALUES (1, 1, 'X1', 1), (2, 3, 'X3', 1)").executeUpdate();
        em.createNativeQuery("INSERT INTO SERIECFDI (SCFID, SERIE) VALUES (2, 'Z')").executeUpdate();
        em.createNativeQuery("INSERT INTO FACTURACFDI (FCFID, FOLIO, SERIEFOLIO, SERIECFDI) VALUES (1, 4, 'A4', 1), (2, 9, 'Z9', 2)").executeUpdate();
        em.getTransaction().commit();
        em.close();

        assertEquals(8, fc.getNextFolio());
        assertTrue(fc.existe(7));
        assertFalse(fc.existe(8));
        assertEquals(4, cbb.getNextFolio(codigo));
        assertEquals(2, cbb.facturasUsadas(codigo));
        assertTrue(cbb.existe("X3"));
        assertEquals(5, cfdi.getNextFolio(serie));
        assertTrue(cfdi.existe("Z9"));
        // The CFDI existe check matches the stored SERIEFOLIO text, so 'A9' is absent even though
        // folio 9 exists under series Z.
        assertFalse(cfdi.existe("A9"));
        emf.close();
    }
}
