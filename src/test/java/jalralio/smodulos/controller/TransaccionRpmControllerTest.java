/*
 * Exercises TransaccionRpmController's anti-fraud checks on recharges and service payments, each
 * test on its own named in-memory database. The guardar helper stores a transaction for product
 * 101 with an amount of 100.00, a response code, and a date some minutes before the controller's
 * clock. The checks below count only successful rows, those with code "000", that fall inside the
 * time window passed in.
 */
package jalralio.smodulos.controller;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.smodulos.jpa.TransaccionRpm;
import jalralio.system.Main;
import java.math.BigDecimal;
import java.util.Date;
import javax.persistence.EntityManagerFactory;
import org.junit.jupiter.api.Test;

/** Las reglas antifraude de recargas y pagos de servicio sobre las transacciones exitosas recientes. */
class TransaccionRpmControllerTest {

    static TransaccionRpmController abrir(String nombre) throws Exception {
        EntityManagerFactory emf = Main.abrirBaseDatos("jdbc:h2:mem:" + nombre + ";DB_CLOSE_DELAY=-1");
        TransaccionRpmController tc = new TransaccionRpmController();
        tc.setEntityManagerFactory(emf);
        return tc;
    }

    /**
     * The date is taken back from the controller's own getSystemDate, so the windows below are
     * measured against the same clock. The L suffix keeps minutes × 60000 in long arithmetic.
     */
    static void guardar(TransaccionRpmController tc, String referencia, String codigo, int minutosAtras) {
        TransaccionRpm t = new TransaccionRpm(null, 101, "RECARGA TELCEL 100", "JALRALIO", "1", "1", "CAJA1", new BigDecimal("100.00"), referencia,
                "", "", new Date(tc.getSystemDate().getTime() - minutosAtras * 60_000L));
        t.setResponseCode(codigo);
        tc.crearConHis(t);
    }

    @Test
    void esDuplicadaLaMismaRecargaExitosaDentroDelPeriodo() throws Exception {
        TransaccionRpmController tc = abrir("rpmDuplicadaTest");
        guardar(tc, "3311111111", "011", 1);
        guardar(tc, "3322222222", "000", 30);
        // The first reference has only a failed "011" answer, and the second has a success 30
        // minutes back, outside the 5-minute window, so neither counts as a duplicate.
        assertFalse(tc.existeTransaccionDuplicada(101, "3311111111", 5));
        assertFalse(tc.existeTransaccionDuplicada(101, "3322222222", 5));
        guardar(tc, "3311111111", "000", 1);
        assertTrue(tc.existeTransaccionDuplicada(101, "3311111111", 5));
        // The same reference under product 201 is not a duplicate, so the match is on the product
        // as well as the reference.
        assertFalse(tc.existeTransaccionDuplicada(201, "3311111111", 5));
    }

    @Test
    void seRestringenLaReferenciaPorNumeroDeTransaccionesYElPeriodoPorMonto() throws Exception {
        TransaccionRpmController tc = abrir("rpmLimitesTest");
        guardar(tc, "3311111111", "000", 2);
        guardar(tc, "3311111111", "000", 90);
        guardar(tc, "3322222222", "000", 3);
        // Within 10 minutes, reference 3311111111 has one success (2 minutes back), below the
        // limit of 2. Over 24 hours it has two (2 and 90 minutes back), which reaches the limit
        // and restricts it.
        assertFalse(tc.restringirMismaReferencia("3311111111", 10, 2));
        assertTrue(tc.restringirMismaReferencia24Horas("3311111111", 2));
        // The last 10 minutes hold two transactions of 100.00 (2 and 3 minutes back), 200 in all.
        // That total is restricted at a limit of 200 but not at 200.01, so reaching the limit is
        // enough.
        assertTrue(tc.restringirPorMonto(10, new BigDecimal("200")));
        assertFalse(tc.restringirPorMonto(10, new BigDecimal("200.01")));
        assertTrue(tc.restringirPorMontoMismaReferencia24Horas("3311111111", new BigDecimal("200")));
    }
}
