/*
 * Tests LoteAux's free-quantity arithmetic and DLoteManual.validar on lots built in memory, with
 * no database; validar returns null to accept a split and a message to reject it.
 */
package jalralio.selote;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.selote.util.LoteAux;
import jalralio.smodulos.jpa.Lote;
import java.math.BigDecimal;
import java.util.List;
import org.junit.jupiter.api.Test;

class DLoteManualTest {

    /**
     * Wraps a bare Lote whose current stock is exis; every argument must be valid BigDecimal text.
     */
    static LoteAux lote(String exis, String usada, String etiqueta) {
        Lote l = new Lote();
        l.setExisActual(new BigDecimal(exis));
        return new LoteAux(l, new BigDecimal(usada), new BigDecimal(etiqueta), BigDecimal.ZERO);
    }

    @Test
    void loLibreDeUnLoteDescuentaEtiquetasYOtrosRenglones() {
        LoteAux la = lote("10", "0", "0");
        // Como lo arma la venta: después de construir suma lo usado por paquetes y lo etiquetado.
        la.setCantUsada(la.getCantUsada().add(new BigDecimal("3")));
        la.setCantEtiqueta(new BigDecimal("2"));
        la.setCantDisponible(la.getCantDisponible().subtract(new BigDecimal("2")));
        la.setCantidad(new BigDecimal("4"));
        la.calcularDiferencia();
        // The maximum of 5 is 10 in stock minus 3 used minus 2 labeled; the difference of 1 is
        // that 5 minus the 4 asked for.
        assertEquals(new BigDecimal("5"), la.getMaximo());
        assertEquals(new BigDecimal("1"), la.getDiferencia());
    }

    @Test
    void elRepartoDebeCubrirLaCantidadSinPasarseDeNingunLote() {
        LoteAux a = lote("5", "0", "2"), b = lote("4", "1", "0");
        a.setCantidad(new BigDecimal("3"));
        b.setCantidad(new BigDecimal("2"));
        assertNull(DLoteManual.validar(List.of(a, b), new BigDecimal("7")));
        assertNotNull(DLoteManual.validar(List.of(a, b), new BigDecimal("6")));
        b.setCantidad(new BigDecimal("4"));
        // Lot b can give 3, its 4 in stock minus 1 used, so asking it for 4 is refused with that
        // number.
        assertTrue(DLoteManual.validar(List.of(a, b), new BigDecimal("9")).contains("sólo tiene 3"));
        b.setCantidad(new BigDecimal("-1"));
        assertNotNull(DLoteManual.validar(List.of(a, b), new BigDecimal("4")));
    }
}
