package jalralio.sutil.converter;

import java.math.BigDecimal;
import org.jdesktop.beansbinding.Converter;

/**
 * Shows an amount as a double, without trailing zeros: 2.500 gives "2.5" and 3 gives "3.0".
 */
public class BigDecimalDoubleConverter extends Converter<BigDecimal, String> {

    @Override
    public String convertForward(BigDecimal value) {
        return String.valueOf(value.doubleValue());
    }

    @Override
    public BigDecimal convertReverse(String value) {
        return new BigDecimal(value.trim());
    }
}
