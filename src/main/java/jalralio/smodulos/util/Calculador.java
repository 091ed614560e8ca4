package jalralio.smodulos.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.List;
import jalralio.smodulos.jpa.Impuesto;

/**
 * Precios con y sin impuestos. Solo los impuestos trasladados forman el precio; los retenidos se
 * restan aparte (calcularImpuestosRet). El IEPS por tasa va antes del IVA: la base del IVA es el
 * precio mas el IEPS. Los demas trasladados (locales, etc.) se calculan sobre el precio sin
 * impuestos. La cuota de IEPS (iepsActivo) es un importe por unidad que se suma al precio con
 * impuestos fuera de la base del IVA, igual que al guardar la venta, donde la base del IVA es el
 * importe sin impuestos (calcularSubtotalDeIVA) y la cuota pasa al subtotal.
 * Los impuestos se reconocen por las letras de su nombre ("IVA", "IEPS"); la tasa es un porcentaje.
 */
public class Calculador {

    public BigDecimal calcularPrecioConImpuestos(BigDecimal precioSin, List<Impuesto> li, boolean iepsActivo, BigDecimal cuotaIeps, int dec) {
        BigDecimal con = precioSin.multiply(factor(li));
        if (iepsActivo) {
            con = con.add(cuotaIeps);
        }
        return con.setScale(dec, RoundingMode.HALF_UP);
    }

    public BigDecimal calcularPrecioSinImpuestos(BigDecimal precioCon, List<Impuesto> li, boolean iepsActivo, BigDecimal cuotaIeps, int dec) {
        if (iepsActivo) {
            precioCon = precioCon.subtract(cuotaIeps);
        }
        return precioCon.divide(factor(li), dec, RoundingMode.HALF_UP);
    }

    /** Base del IVA de un importe sin impuestos: el importe mas su IEPS por tasa. */
    public BigDecimal calcularSubtotalDeIVA(BigDecimal importeSin, List<Impuesto> li, boolean iepsActivo, BigDecimal cuotaIeps, int dec) {
        return importeSin.add(importeSin.multiply(tasa(li, "IEPS"))).setScale(dec, RoundingMode.HALF_UP);
    }

    /** El impuesto de una base sin impuestos, a 2 decimales. */
    public BigDecimal calcularImpuestoSin(BigDecimal base, Impuesto imp) {
        return base.multiply(imp.getImpuesto().movePointLeft(2)).setScale(2, RoundingMode.HALF_UP);
    }

    /**
     * Impuestos retenidos de un importe con impuestos. La base es el importe sin impuestos; si el
     * cliente no desglosa el IEPS, el IEPS queda dentro de la base. La cuota de IEPS se descuenta
     * una vez, como si el importe fuera de una unidad.
     */
    public BigDecimal calcularImpuestosRet(BigDecimal importeCon, List<Impuesto> li, boolean iepsActivo, BigDecimal cuotaIeps, int dec, boolean desglosarIEPS) {
        BigDecimal base = calcularPrecioSinImpuestos(importeCon, li, iepsActivo, cuotaIeps, 6);
        if (!desglosarIEPS) {
            base = calcularSubtotalDeIVA(base, li, iepsActivo, cuotaIeps, 6);
        }
        BigDecimal ret = BigDecimal.ZERO;
        for (Impuesto imp : li) {
            if (!imp.getTras()) {
                ret = ret.add(base.multiply(imp.getImpuesto().movePointLeft(2)));
            }
        }
        return ret.setScale(dec, RoundingMode.HALF_UP);
    }

    /** Si algun impuesto trasladado con tasa mayor a cero grava el precio. */
    public boolean gravaImpuesto(List<Impuesto> li) {
        for (Impuesto imp : li) {
            if (imp.getTras() && imp.getImpuesto().signum() > 0) {
                return true;
            }
        }
        return false;
    }

    /** precioCon = precioSin * factor: 1 + IEPS + IVA * (1 + IEPS) + otros trasladados. */
    private static BigDecimal factor(List<Impuesto> li) {
        BigDecimal ieps = tasa(li, "IEPS");
        BigDecimal iva = tasa(li, "IVA");
        BigDecimal otros = BigDecimal.ZERO;
        for (Impuesto imp : li) {
            String n = nombre(imp);
            if (imp.getTras() && !n.equals("IEPS") && !n.equals("IVA")) {
                otros = otros.add(imp.getImpuesto().movePointLeft(2));
            }
        }
        return BigDecimal.ONE.add(ieps).add(iva.multiply(BigDecimal.ONE.add(ieps))).add(otros);
    }

    /** Suma de las tasas (como fraccion) de los trasladados con ese nombre. */
    private static BigDecimal tasa(List<Impuesto> li, String nombre) {
        BigDecimal t = BigDecimal.ZERO;
        for (Impuesto imp : li) {
            if (imp.getTras() && nombre(imp).equals(nombre)) {
                t = t.add(imp.getImpuesto().movePointLeft(2));
            }
        }
        return t;
    }

    private static String nombre(Impuesto imp) {
        return imp.getNombre().replaceAll("[^A-Za-z]+", "").toUpperCase();
    }
}
