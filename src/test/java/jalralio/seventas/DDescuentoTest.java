package jalralio.seventas;

import static org.junit.jupiter.api.Assertions.*;

import java.math.BigDecimal;
import org.junit.jupiter.api.Test;

class DDescuentoTest {

    @Test
    void descuentoEnImporteSeVuelvePorcentajeDelPrecioNormal() {
        // 15.00 off 200.00 is 7.50 %; 1/3 of the price rounds to 33.33 %.
        assertEquals(new BigDecimal("7.50"), DDescuento.porcentaje(new BigDecimal("200.00"), new BigDecimal("15.00")));
        assertEquals(new BigDecimal("33.33"), DDescuento.porcentaje(new BigDecimal("3.00"), new BigDecimal("1.00")));
        // More than the price, a negative discount or a line without price are refused.
        assertNull(DDescuento.porcentaje(new BigDecimal("200.00"), new BigDecimal("200.01")));
        assertNull(DDescuento.porcentaje(new BigDecimal("200.00"), new BigDecimal("-1")));
        assertNull(DDescuento.porcentaje(BigDecimal.ZERO, BigDecimal.ZERO));
    }
}
