/*
 * Checks that the Nota and Remision reports each fill from their own sale. The test opens a seeded
 * in-memory H2 database through Main.abrirBaseDatos. It persists a Nota for seed customer 2 and a
 * Remision for customer 1, and gives each one sale with a single detail line. It then fills each
 * report over the entity manager's JDBC connection and searches the text of every printed text
 * element.
 */
package jalralio.seimpresoras;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.DetalleVPK;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Nota;
import jalralio.smodulos.jpa.Remision;
import jalralio.smodulos.jpa.Venta;
import jalralio.sreporteslib.Reporte;
import jalralio.system.Main;
import java.math.BigDecimal;
import java.sql.Connection;
import java.util.Date;
import java.util.stream.Collectors;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JRPrintText;
import org.junit.jupiter.api.Test;

/** La plantilla de la nota y la remisión compila y se llena con la venta de cada documento. */
class FormatoNotaTest {

    /**
     * Builds a sale whose amounts all equal total, with the text "LETRA " + total as an easy
     * string to find in the filled report. flush writes the sale so its generated id is set before
     * the detail key is built from getVenId.
     */
    static Venta venta(EntityManager em, String descripcion, String total) {
        BigDecimal t = new BigDecimal(total), z = BigDecimal.ZERO;
        Venta v = new Venta(null, new Date(), z, t, z, t, z, "LETRA " + total, "MXN", BigDecimal.ONE, "", 2, false, false, 1);
        em.persist(v);
        em.flush();
        em.persist(new DetalleV(new DetalleVPK(v.getVenId(), 1), "A1", descripcion, BigDecimal.ONE, "PZA", t, t, t, t, t, t, t, t, z, z, z,
                z, false, "", 0, true, false, z, "", 0, 0, false, false, 0));
        return v;
    }

    static String llenar(EntityManager em, Reporte r) throws Exception {
        em.getTransaction().begin();
        // Filling runs inside a transaction on the entity manager's own connection, obtained
        // through unwrap.
        JasperPrint jp = JasperFillManager.fillReport(r.getIsRep(), r.getHashMap(), em.unwrap(Connection.class));
        em.getTransaction().commit();
        // Joins the full text of every text element on every page, one per line, so the assertions
        // can match any printed field.
        return jp.getPages().stream().flatMap(p -> p.getElements().stream()).filter(e -> e instanceof JRPrintText)
                .map(e -> ((JRPrintText) e).getFullText()).collect(Collectors.joining("\n"));
    }

    @Test
    void laNotaYLaRemisionSeLlenanConSuVenta() throws Exception {
        // DB_CLOSE_DELAY=-1 keeps the in-memory database alive between connections. The name is
        // new, so abrirBaseDatos finds no company 1 and loads datos.sql, which supplies the
        // customers and Moneda 1 read below.
        EntityManagerFactory emf = Main.abrirBaseDatos("jdbc:h2:mem:formatoNotaTest;DB_CLOSE_DELAY=-1");
        EntityManager em = emf.createEntityManager();
        em.getTransaction().begin();
        Nota n = new Nota();
        n.setCliente(em.find(Cliente.class, 2));
        em.persist(n);
        Remision r = new Remision();
        r.setCliente(em.find(Cliente.class, 1));
        em.persist(r);
        // setNota and setRemision change managed sales, so the links are written at the commit
        // below.
        venta(em, "JABÓN DE TOCADOR", "115.50").setNota(n);
        venta(em, "CLAVO 2 PULGADAS", "30.00").setRemision(r);
        em.getTransaction().commit();
        Moneda mxn = em.find(Moneda.class, 1);

        String nota = llenar(em, FormatoNota.obtenerNotaVenta(n.getNotId(), true, true, true, true, true, true, true, true, true, mxn, 2, true));
        assertTrue(nota.contains("NOTA DE VENTA " + n.getNotId()));
        assertTrue(nota.contains("Cliente: MARÍA LÓPEZ HERNÁNDEZ"));
        assertTrue(nota.contains("JABÓN DE TOCADOR"));
        assertTrue(nota.contains("115.50"));
        assertTrue(nota.contains("LETRA 115.50"));
        // The Remision's sale must not appear, which shows the Nota report is limited to its own
        // sale.
        assertFalse(nota.contains("CLAVO"));

        String remision = llenar(em, FormatoRemision.obtenerRemision(r.getRemId(), false, false, false, false, false, false, false, false,
                false, mxn, 2, false));
        assertTrue(remision.contains("REMISIÓN " + r.getRemId()));
        assertTrue(remision.contains("Cliente: PÚBLICO EN GENERAL"));
        // With every flag false, the Remision report prints no detail lines, yet the total text
        // checked below still appears.
        assertFalse(remision.contains("CLAVO"), "sin detalle");
        assertTrue(remision.contains("LETRA 30.00"));
        em.close();
        emf.close();
    }
}
