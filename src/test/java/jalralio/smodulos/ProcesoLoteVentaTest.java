/*
 * Exercises ProcesoLoteVenta's lot bookkeeping on a sale line built in memory, without a database.
 * Adding a quantity fills the read lot's row and then another lot, drawing down their existence.
 * Removing what has no label keeps only the labeled read, and what the lots cannot cover comes
 * back as the result.
 */
package jalralio.smodulos;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.smodulos.jpa.DetalleV;
import jalralio.smodulos.jpa.DetalleVLote;
import jalralio.smodulos.jpa.Lote;
import java.math.BigDecimal;
import java.util.List;
import org.junit.jupiter.api.Test;

class ProcesoLoteVentaTest {

    /**
     * Only the current existence is set, as it is the one field these steps read.
     */
    static Lote lote(int exis) {
        Lote l = new Lote();
        l.setExisActual(BigDecimal.valueOf(exis));
        return l;
    }

    @Test
    void lotesAutomaticosRespetanLasEtiquetas() {
        Lote a = lote(3), b = lote(10);
        DetalleV dv = new DetalleV();
        DetalleVLote leido = new DetalleVLote();
        leido.setLote(a);
        leido.setCantidad(BigDecimal.valueOf(2));
        leido.getListaSalida().add(new LoteSalida(BigDecimal.valueOf(2), true));
        dv.getDetalleVLoteList().add(leido);

        // 6 mas: 3 del lote a (en su mismo renglon) y 3 del b
        assertEquals(0, ProcesoLoteVenta.agregarArticulos(dv, List.of(a, b), BigDecimal.valueOf(6)).signum());
        // Lot a gets no second row: its 3 join the read row (2 + 3 = 5), while b's 3 go in a new
        // row, leaving b with 10 - 3 = 7.
        assertEquals(2, dv.getDetalleVLoteList().size());
        assertEquals(BigDecimal.valueOf(5), leido.getCantidad());
        assertEquals(0, a.getExisActual().signum());
        assertEquals(BigDecimal.valueOf(7), b.getExisActual());

        // Se quitan las asignadas; queda lo leido con etiqueta
        assertEquals(BigDecimal.valueOf(2), ProcesoLoteVenta.removerArticulosNoEtiquetados(dv));
        // The b row is dropped and the read row falls back to the 2 on its labeled salida.
        assertEquals(List.of(leido), dv.getDetalleVLoteList());
        assertEquals(BigDecimal.valueOf(2), leido.getCantidad());

        // One of the row's 2 is taken, leaving 1, with nothing left over.
        assertEquals(0, ProcesoLoteVenta.removerArticulos(dv, BigDecimal.ONE).signum());
        assertEquals(BigDecimal.ONE, leido.getCantidad());
        // Lo que los lotes no cubren se regresa
        assertEquals(BigDecimal.valueOf(3), ProcesoLoteVenta.agregarArticulos(dv, List.of(lote(2)), BigDecimal.valueOf(5)));
    }
}
