/*
 * Checks the sales panel that EscenarioVenta builds on its own fresh database. On opening it must
 * take the customer, seller, document and currency from the configuration, and it must still do so
 * when no user is signed in. Closing a sale with no articles must open no dialog and store no
 * Venta.
 */
package jalralio.seventas;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.smodulos.HistorialAuxiliar;
import jalralio.smodulos.jpa.Usuario;
import org.junit.jupiter.api.Test;

class PVentasTest {

    @Test
    void elPanelAbreConElClienteElVendedorElDocumentoYLaMonedaDeLaConfiguracion() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        assertEquals(1, e.panel.getCliente().getCliId());
        assertEquals("JUAN PÉREZ", e.panel.getVendedor().getNombre());
        assertEquals("Ticket", e.panel.getDocumento());
        assertEquals("MXN", e.panel.getMonedaVen().getAbr());
    }

    @Test
    void sinUsuarioFirmadoElPanelTambienTomaLaConfiguracion() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        Usuario u = HistorialAuxiliar.getUsuario();
        // The signed-in user is shared static state, so the finally block restores it even when an
        // assertion fails, and later tests keep their user.
        HistorialAuxiliar.setUsuario(null);
        try {
            PVentas[] p = new PVentas[1];
            // The second panel is built on the event thread as the scene's own is, and
            // invokeAndWait lets the asserts read p[0] afterwards.
            e.enSwing(() -> {
                p[0] = new PVentas();
                p[0].setEntityManagerFactory(e.emf);
            });
            assertEquals("Ticket", p[0].getDocumento());
            assertEquals("MXN", p[0].getMonedaVen().getAbr());
        } finally {
            HistorialAuxiliar.setUsuario(u);
        }
    }

    @Test
    void unaVentaSinArticulosNoSeCierra() throws Exception {
        EscenarioVenta e = new EscenarioVenta();
        e.enSwing(e.panel::cerrar);
        assertTrue(e.mensajes.isEmpty(), e.mensajes::toString); // no closing dialog opened
        // Each scene opens a database under a random name, so a count of 0 can only come from this
        // test.
        assertEquals(0, CierreVentaTest.cuenta(e, "SELECT COUNT(v) FROM Venta v"));
    }
}
