package jalralio.smodulos.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * Nombres configurables del programa (documentos y claves fiscales). Se leen del archivo de
 * propiedades PROPIEDADES (clave = nombre del campo, por ejemplo TICKET=Boleta); sin archivo o
 * sin la clave quedan los nombres de fabrica. Se leen como campos (properties.TICKET) y por EL
 * de beansbinding (${TICKET.singular}).
 */
public class Propiedades {

    /** Archivo de propiedades del programa: propiedad del sistema jalralio.propiedades, o ~/.jalralio/jalralio.properties. */
    public static final String PROPIEDADES = System.getProperty("jalralio.propiedades",
            System.getProperty("user.home") + File.separator + ".jalralio" + File.separator + "jalralio.properties");

    public static final Propiedades properties = new Propiedades(leer(PROPIEDADES));

    public final Nombre TICKET;
    public final Nombre NOTA_VENTA;
    public final Nombre REMISION;
    public final Nombre FACTURA;
    public final Nombre RFC;
    public final Nombre CURP;

    private Propiedades(Properties p) {
        TICKET = new Nombre(p.getProperty("TICKET", "Ticket"));
        NOTA_VENTA = new Nombre(p.getProperty("NOTA_VENTA", "Nota de Venta"));
        REMISION = new Nombre(p.getProperty("REMISION", "Remisión"));
        FACTURA = new Nombre(p.getProperty("FACTURA", "Factura"));
        RFC = new Nombre(p.getProperty("RFC", "RFC"));
        CURP = new Nombre(p.getProperty("CURP", "CURP"));
    }

    /** Lee un archivo de propiedades; vacio si no existe o no se puede leer. */
    public static Properties leer(String archivo) {
        Properties p = new Properties();
        File f = new File(archivo);
        if (f.isFile()) {
            try (InputStream in = new FileInputStream(f)) {
                p.load(in);
            } catch (IOException ex) {
                System.err.println("No se pudo leer " + archivo + ": " + ex);
            }
        }
        return p;
    }

    public Nombre getTICKET() {
        return TICKET;
    }

    public Nombre getNOTA_VENTA() {
        return NOTA_VENTA;
    }

    public Nombre getREMISION() {
        return REMISION;
    }

    public Nombre getFACTURA() {
        return FACTURA;
    }

    public Nombre getRFC() {
        return RFC;
    }

    public Nombre getCURP() {
        return CURP;
    }

    public static class Nombre {

        private final String singular;

        public Nombre(String singular) {
            this.singular = singular;
        }

        public String getSingular() {
            return singular;
        }
    }
}
