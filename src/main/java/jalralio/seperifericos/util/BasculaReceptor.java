package jalralio.seperifericos.util;

import jalralio.smodulos.jpa.Bascula;
import jalralio.stubs.PuertoBascula;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Lee el peso de la báscula. */
public final class BasculaReceptor {

    private static final Pattern PESO = Pattern.compile("-?\\d+([.,]\\d+)?");

    private BasculaReceptor() {
    }

    /**
     * El peso que responde la báscula, sin unidad ni caracteres de control: "ST,GS,+001.250kg"
     * da "001.250". Una respuesta sin número se devuelve tal cual.
     */
    public static String obtenerDato(Bascula bascula) throws Exception {
        String r = PuertoBascula.leer(bascula.getPuerto());
        Matcher m = PESO.matcher(r);
        return m.find() ? m.group().replace(',', '.') : r.trim();
    }
}
