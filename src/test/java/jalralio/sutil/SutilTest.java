/*
 * Unit tests, with no database, for three utilities. Moneda.monedaEnLetra writes amounts in
 * Spanish words, Variacion.sinRepetir lists index combinations, and MonedaConverter formats and
 * parses currency text.
 */
package jalralio.sutil;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.sutil.converter.MonedaConverter;
import java.math.BigDecimal;
import org.junit.jupiter.api.Test;

class SutilTest {

    private static String letra(String importe) {
        // The helper fixes the singular and plural currency names and the suffix, so each case
        // shows only the amount.
        return Moneda.monedaEnLetra(importe, "peso", "pesos", "MN");
    }

    @Test
    void monedaEnLetra() {
        assertEquals("CERO PESOS 00/100 MN", letra("0"));
        assertEquals("UN PESO 00/100 MN", letra("1"));
        assertEquals("DIECISÉIS PESOS 50/100 MN", letra("16.5"));
        assertEquals("VEINTIÚN PESOS 00/100 MN", letra("21"));
        assertEquals("CIEN PESOS 00/100 MN", letra("100"));
        assertEquals("CIENTO VEINTITRÉS PESOS 45/100 MN", letra("123.45"));
        // Cents are rounded to two places with a half going up: 599.005 reads as 599.01, and
        // 2500300.999 below reads as 2500301.00.
        assertEquals("QUINIENTOS NOVENTA Y NUEVE PESOS 01/100 MN", letra("599.005"));
        assertEquals("VEINTIÚN MIL CIENTO UN PESOS 00/100 MN", letra("21101"));
        assertEquals("UN MILLÓN DE PESOS 00/100 MN", letra("1000000"));
        assertEquals("DOS MILLONES QUINIENTOS MIL TRESCIENTOS UN PESOS 00/100 MN", letra("2500300.999"));
        assertEquals("DIEZ DÓLARES 00/100 USD", Moneda.monedaEnLetra("10.00", "dólar", "dólares", "USD"));
    }

    @Test
    void sinRepetir() {
        // Combinations of n indices taken k at a time, each one ascending and listed in
        // lexicographic order. C(10,5) = 252, and k greater than n gives an empty array.
        assertArrayEquals(new int[][]{{0, 1}, {0, 2}, {0, 3}, {1, 2}, {1, 3}, {2, 3}}, Variacion.sinRepetir(4, 2));
        assertArrayEquals(new int[][]{{0, 1, 2}}, Variacion.sinRepetir(3, 3));
        assertEquals(252, Variacion.sinRepetir(10, 5).length);
        assertEquals(0, Variacion.sinRepetir(2, 3).length);
    }

    @Test
    void monedaConverter() {
        MonedaConverter mc = new MonedaConverter("$", "MXN");
        // Going forward rounds 1234.565 to 1234.57 and puts the symbol and code around the grouped
        // number. Going back accepts either that full form or a bare number.
        assertEquals("$ 1,234.57 MXN", mc.convertForward(new BigDecimal("1234.565")));
        assertEquals(new BigDecimal("1234.50"), mc.convertReverse("$ 1,234.50 MXN"));
        assertEquals(new BigDecimal("-7.5"), mc.convertReverse("-7.5"));
        mc.setFormato("#,##0.0000");
        assertEquals("#,##0.0000", mc.getFormato());
        // After setFormato the pattern gives four decimals, and the symbol and code no longer
        // appear.
        assertEquals("19.8765", mc.convertForward(new BigDecimal("19.87654")));
    }
}
