package jalralio.sutil;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Amounts in words, as printed on tickets and invoices.
 */
public final class Moneda {

    private static final String[] UNIDADES = {"", "UNO", "DOS", "TRES", "CUATRO", "CINCO", "SEIS", "SIETE", "OCHO", "NUEVE",
        "DIEZ", "ONCE", "DOCE", "TRECE", "CATORCE", "QUINCE", "DIECISÉIS", "DIECISIETE", "DIECIOCHO", "DIECINUEVE",
        "VEINTE", "VEINTIUNO", "VEINTIDÓS", "VEINTITRÉS", "VEINTICUATRO", "VEINTICINCO", "VEINTISÉIS", "VEINTISIETE", "VEINTIOCHO", "VEINTINUEVE"};
    private static final String[] DECENAS = {"", "", "", "TREINTA", "CUARENTA", "CINCUENTA", "SESENTA", "SETENTA", "OCHENTA", "NOVENTA"};
    private static final String[] CENTENAS = {"", "CIENTO", "DOSCIENTOS", "TRESCIENTOS", "CUATROCIENTOS", "QUINIENTOS", "SEISCIENTOS",
        "SETECIENTOS", "OCHOCIENTOS", "NOVECIENTOS"};

    private Moneda() {
    }

    /**
     * The amount in words with the currency name and the cents over 100, e.g. "123.45", "peso",
     * "pesos", "MN" gives "CIENTO VEINTITRÉS PESOS 45/100 MN". The cents are rounded half up.
     */
    public static String monedaEnLetra(String importe, String singular, String plural, String abreviatura) {
        BigDecimal imp = new BigDecimal(importe.trim()).setScale(2, RoundingMode.HALF_UP);
        long entero = imp.abs().longValue();
        int centavos = imp.abs().remainder(BigDecimal.ONE).movePointRight(2).intValue();
        StringBuilder sb = new StringBuilder();
        if (imp.signum() < 0) {
            sb.append("MENOS ");
        }
        sb.append(entero == 0 ? "CERO" : letras(entero));
        // Whole millions take "DE": UN MILLÓN DE PESOS.
        if (entero >= 1000000 && entero % 1000000 == 0) {
            sb.append(" DE");
        }
        sb.append(' ').append(entero == 1 ? singular : plural);
        sb.append(String.format(" %02d/100 ", centavos)).append(abreviatura == null ? "" : abreviatura);
        return sb.toString().trim().toUpperCase();
    }

    /** Words for n > 0, with "UNO" shortened to "UN" as it stands before a noun. */
    private static String letras(long n) {
        if (n >= 1000000) {
            long m = n / 1000000, r = n % 1000000;
            return (m == 1 ? "UN MILLÓN" : letras(m) + " MILLONES") + (r > 0 ? " " + letras(r) : "");
        }
        if (n >= 1000) {
            int m = (int) (n / 1000), r = (int) (n % 1000);
            return (m == 1 ? "MIL" : centenas(m) + " MIL") + (r > 0 ? " " + centenas(r) : "");
        }
        return centenas((int) n);
    }

    private static String centenas(int n) {
        if (n == 100) {
            return "CIEN";
        }
        int d = n % 100;
        String s = CENTENAS[n / 100];
        if (d > 0) {
            String dec = d < 30 ? UNIDADES[d] : DECENAS[d / 10] + (d % 10 > 0 ? " Y " + UNIDADES[d % 10] : "");
            s = (s.isEmpty() ? "" : s + " ") + dec;
        }
        if (s.endsWith("VEINTIUNO")) {
            return s.substring(0, s.length() - 9) + "VEINTIÚN";
        }
        return s.endsWith("UNO") ? s.substring(0, s.length() - 1) : s;
    }
}
