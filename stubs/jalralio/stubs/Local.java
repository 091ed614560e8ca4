/*
 * Not a stand-in itself: the folder where the stand-ins of stubs/ keep their state and output,
 * named by the system property jalralio.stubs (default ~/.jalralio/stubs).
 */
package jalralio.stubs;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.Properties;

public final class Local {

    private Local() {
    }

    public static File archivo(String nombre) {
        File dir = new File(System.getProperty("jalralio.stubs", System.getProperty("user.home") + "/.jalralio/stubs"));
        dir.mkdirs();
        return new File(dir, nombre);
    }

    public static Properties leer(String nombre) {
        Properties p = new Properties();
        File f = archivo(nombre);
        if (f.exists()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return p;
    }

    public static void guardar(String nombre, Properties p) {
        try (OutputStream out = new FileOutputStream(archivo(nombre))) {
            p.store(out, null);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
