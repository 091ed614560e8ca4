package jalralio.sutil.converter;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParsePosition;
import java.util.Locale;
import org.jdesktop.beansbinding.Converter;

/**
 * Amounts to money text and back, through a DecimalFormat pattern that carries the currency
 * symbol and abbreviation, e.g. "$ #,##0.00 MXN" gives "$ 1,234.50 MXN".
 */
public class MonedaConverter extends Converter<BigDecimal, String> {

    private String formato;
    private DecimalFormat df;

    public MonedaConverter() {
        setFormato("$ #,##0.00");
    }

    public MonedaConverter(String caracter, String abr) {
        setFormato(caracter + " #,##0.00 " + abr);
    }

    public String getFormato() {
        return formato;
    }

    public void setFormato(String formato) {
        DecimalFormat nuevo = new DecimalFormat(formato, DecimalFormatSymbols.getInstance(Locale.US));
        nuevo.setRoundingMode(RoundingMode.HALF_UP);
        nuevo.setParseBigDecimal(true);
        this.formato = formato;
        this.df = nuevo;
    }

    @Override
    public String convertForward(BigDecimal value) {
        return df.format(value);
    }

    /**
     * Reads text in the format; other text (a plain number, or one missing the symbol) is read
     * from its digits, point and sign alone.
     */
    @Override
    public BigDecimal convertReverse(String value) {
        BigDecimal n = (BigDecimal) df.parse(value.trim(), new ParsePosition(0));
        return n != null ? n : new BigDecimal(value.replaceAll("[^0-9.\\-]", ""));
    }
}
