/*
 * Stand-in for the scale on its serial port: what the scale answers to a weight request is the
 * text of the file bascula.txt of the stand-ins' folder (see Local), e.g. "1.250 kg". No file or
 * an empty one is a scale that does not answer.
 */
package jalralio.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class PuertoBascula {

    private PuertoBascula() {
    }

    /** Sends the weight request to the scale on the given port and returns its answer. */
    public static String leer(String puerto) throws IOException {
        File f = Local.archivo("bascula.txt");
        String r = f.exists() ? Files.readString(f.toPath(), StandardCharsets.UTF_8) : "";
        if (r.isBlank()) {
            throw new IOException("La báscula no responde en el puerto " + puerto);
        }
        return r;
    }
}
