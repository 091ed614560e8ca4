/*
 * Builds sale tickets with ImprimirTicket on a seeded in-memory database and checks the returned
 * lines. The sale totals 115.50 with 4.50 change and carries two lines from the linea helper, one
 * of them with a lot. The ticket is built twice: once with client, user and detail lines, and once
 * without them and with the brand line added. Amounts are right-aligned to one width, and the
 * total is also written out in words.
 */
package jalralio.smodulos.print;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.smodulos.jpa.Cliente;
import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.DetalleVLote;
import jalralio.smodulos.jpa.Empresa;
import jalralio.smodulos.jpa.Formato;
import jalralio.smodulos.jpa.Lote;
import jalralio.smodulos.jpa.Moneda;
import jalralio.smodulos.jpa.Ticket;
import jalralio.smodulos.jpa.Usuario;
import jalralio.smodulos.jpa.Venta;
import jalralio.system.Main;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import org.junit.jupiter.api.Test;

class ImprimirTicketTest {

    static DetalleV linea(String clave, String descripcion, String cantidad, String precio, String importe) {
        // Every price column gets the one price and every amount column the one amount, and the
        // rest are zero or empty, so only the key, description, quantity, price and amount vary
        // between lines.
        BigDecimal p = new BigDecimal(precio), i = new BigDecimal(importe), z = BigDecimal.ZERO;
        return new DetalleV(null, clave, descripcion, new BigDecimal(cantidad), "PZA", p, p, p, p, i, i, i, i, z, z, z, z, false, "", 0,
                true, false, z, "", 0, 0, false, false, 0);
    }

    @Test
    void elTicketDeVentaLlevaSusLineasLotesTotalesYElImporteConLetra() throws Exception {
        EntityManagerFactory emf = Main.abrirBaseDatos("jdbc:h2:mem:imprimirTicketTest;DB_CLOSE_DELAY=-1");
        EntityManager em = emf.createEntityManager();
        Venta v = new Venta(null, new Date(), BigDecimal.ZERO, new BigDecimal("99.57"), BigDecimal.ZERO, new BigDecimal("115.50"),
                new BigDecimal("4.50"), null, "MXN", BigDecimal.ONE, "", 2, false, false, 1);
        v.setMoneda(em.find(Moneda.class, 1));
        DetalleV refresco = linea("REF600", "REFRESCO 600 ML", "3", "18.50", "55.50");
        // The quantity 2.000 is printed as 2 on the ticket, as the second line check shows.
        DetalleV arroz = linea("ARROZ1", "ARROZ 1 KG", "2.000", "30.00", "60.00");
        DetalleVLote dl = new DetalleVLote();
        dl.setLote(em.find(Lote.class, 1));
        dl.setCantidad(new BigDecimal("2"));
        arroz.setDetalleVLoteList(List.of(dl));
        ImprimirTicket it = new ImprimirTicket(emf);
        Formato f = em.find(Formato.class, 1);

        List<Object> t = it.ticketVenta(f, em.find(Empresa.class, 1), v, em.find(Cliente.class, 1), em.find(Usuario.class, 1), null,
                new Ticket(7), true, true, List.of(), List.of(refresco, arroz), false, 58, false, false);
        assertTrue(t.contains("REFRESCO 600 ML"));
        // All checked lines are 32 characters wide: "  3 PZA x 18.50" is 15, plus 12 spaces and
        // "55.50". Likewise "TOTAL" + 21 spaces + "115.50" and "Cambio" + 22 spaces + "4.50" also
        // come to 32.
        assertTrue(t.contains("  3 PZA x 18.50" + " ".repeat(12) + "55.50"));
        assertTrue(t.contains("  2 PZA x 30.00" + " ".repeat(12) + "60.00"));
        assertTrue(t.contains("  Lote L2401 cad. 31/03/2027: 2"));
        assertTrue(t.contains("TOTAL" + " ".repeat(21) + "115.50"));
        assertTrue(t.contains("Cambio" + " ".repeat(22) + "4.50"));
        // 115.50 is written as CIENTO QUINCE PESOS 50/100 MN, with a leading space.
        assertTrue(t.contains(" CIENTO QUINCE PESOS 50/100 MN"));
        assertFalse(t.stream().anyMatch(o -> o.toString().contains("Sistema de punto de venta")), "sin marca");

        // Here client and user are null, the flag after the ticket is false and the next-to-last
        // flag is true. The article lines drop out, the total stays, and the brand line appears.
        List<Object> sinDetalle = it.ticketVenta(f, em.find(Empresa.class, 1), v, null, null, null, new Ticket(7), false, true,
                List.of(), List.of(refresco, arroz), false, 58, true, false);
        assertFalse(sinDetalle.contains("REFRESCO 600 ML"), "sin detalle");
        assertTrue(sinDetalle.contains("TOTAL" + " ".repeat(21) + "115.50"));
        assertTrue(sinDetalle.stream().anyMatch(o -> o.toString().contains("Sistema de punto de venta")));
        em.close();
        emf.close();
    }
}
