package jalralio.sutil.converter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import org.jdesktop.beansbinding.Converter;

/**
 * Dates to text and back. Type 1 is the date alone (dd/MM/yyyy); any other type adds the time.
 */
public class FechaConverter extends Converter<Date, String> {

    private final int tipo;

    public FechaConverter(int tipo) {
        this.tipo = tipo;
    }

    public static SimpleDateFormat formato(int tipo) {
        return new SimpleDateFormat(tipo == 1 ? "dd/MM/yyyy" : "dd/MM/yyyy HH:mm");
    }

    @Override
    public String convertForward(Date value) {
        return formato(tipo).format(value);
    }

    @Override
    public Date convertReverse(String value) {
        try {
            return formato(tipo).parse(value);
        } catch (ParseException ex) {
            throw new IllegalArgumentException(ex);
        }
    }
}
