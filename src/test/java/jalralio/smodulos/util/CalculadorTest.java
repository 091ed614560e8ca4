/*
 * Checks Calculador's price and tax arithmetic with three taxes: seeded taxes 1 and 2 loaded from
 * a new in-memory database, and a 10% ISR inserted as tax 90 with TRAS false. The cases cover an
 * IEPS charged as a rate that enters the IVA base, a per-unit IEPS fee added outside that base,
 * and withholdings computed on the amount without taxes.
 */
package jalralio.smodulos.util;

import static org.junit.jupiter.api.Assertions.*;

import jalralio.smodulos.jpa.Impuesto;
import jalralio.system.Main;
import java.math.BigDecimal;
import java.util.List;
import javax.persistence.EntityManager;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class CalculadorTest {

    static Impuesto iva, ieps, isrRet;
    final Calculador calc = new Calculador();

    @BeforeAll
    static void impuestos() throws Exception {
        EntityManager em = Main.abrirBaseDatos("jdbc:h2:mem:ctrlbCalculador;DB_CLOSE_DELAY=-1").createEntityManager();
        em.getTransaction().begin();
        // With TRAS false this tax is withheld rather than charged, so gravaImpuesto is false for
        // it and it is left out of the price.
        em.createNativeQuery("INSERT INTO IMPUESTO (IMPID, NOMBRE, IMPUESTO, TRAS, ORDEN, LOCAL, STATUS) VALUES (?, ?, ?, ?, ?, ?, ?)")
                .setParameter(1, 90).setParameter(2, "ISR").setParameter(3, new BigDecimal("10.00")).setParameter(4, false)
                .setParameter(5, 3).setParameter(6, false).setParameter(7, 1).executeUpdate();
        em.getTransaction().commit();
        iva = em.find(Impuesto.class, 1);
        ieps = em.find(Impuesto.class, 2);
        isrRet = em.find(Impuesto.class, 90);
    }

    static BigDecimal bd(String s) {
        return new BigDecimal(s);
    }

    @Test
    void iepsPorTasaVaEnLaBaseDelIva() {
        List<Impuesto> li = List.of(iva, ieps);
        // 100 + 8 IEPS + 16% de 108 = 125.28
        assertEquals(bd("125.28"), calc.calcularPrecioConImpuestos(bd("100"), li, false, BigDecimal.ZERO, 2));
        // Going back divides out both taxes in turn: 125.28 / 1.16 = 108, then 108 / 1.08 = 100.
        assertEquals(bd("100.00"), calc.calcularPrecioSinImpuestos(bd("125.28"), li, false, BigDecimal.ZERO, 2));
        // The IVA base includes the 8 of IEPS: 100.00 becomes 108.00.
        assertEquals(bd("108.00"), calc.calcularSubtotalDeIVA(bd("100.00"), li, false, BigDecimal.ZERO, 2));
        // 16% of the given base: 108 × 0.16 = 17.28.
        assertEquals(bd("17.28"), calc.calcularImpuestoSin(bd("108.00"), iva));
        assertTrue(calc.gravaImpuesto(li));
        assertFalse(calc.gravaImpuesto(List.of(isrRet)));
    }

    @Test
    void cuotaDeIepsPorUnidadFueraDeLaBaseDelIva() {
        List<Impuesto> li = List.of(iva);
        // 10 + 16% = 11.60, mas la cuota 1.50
        assertEquals(bd("13.10"), calc.calcularPrecioConImpuestos(bd("10"), li, true, bd("1.50"), 2));
        // Going back: 13.10 − 1.50 = 11.60, and 11.60 / 1.16 = 10, kept at the six decimals
        // requested by the last argument.
        assertEquals(bd("10.000000"), calc.calcularPrecioSinImpuestos(bd("13.10"), li, true, bd("1.50"), 6));
        // With a per-unit fee, the IVA base stays the bare 10.00.
        assertEquals(bd("10.00"), calc.calcularSubtotalDeIVA(bd("10.00"), li, true, bd("1.50"), 2));
    }

    @Test
    void retencionesSobreElImporteSinImpuestos() {
        List<Impuesto> li = List.of(iva, ieps, isrRet);
        // El retenido no entra al precio
        assertEquals(bd("125.28"), calc.calcularPrecioConImpuestos(bd("100"), li, false, BigDecimal.ZERO, 2));
        // 10% de 100 si se desglosa el IEPS; de 108 si el IEPS queda en el precio
        assertEquals(bd("10.00"), calc.calcularImpuestosRet(bd("125.28"), li, false, BigDecimal.ZERO, 2, true));
        assertEquals(bd("10.80"), calc.calcularImpuestosRet(bd("125.28"), li, false, BigDecimal.ZERO, 2, false));
        // With no withheld tax in the list the result is 0.00, still at scale 2.
        assertEquals(bd("0.00"), calc.calcularImpuestosRet(bd("125.28"), List.of(iva, ieps), false, BigDecimal.ZERO, 2, true));
    }
}
