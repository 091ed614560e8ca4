/*
 * Holds the printer settings in shared static fields that the rest of the program reads directly.
 * Each call to cargar replaces every field with the row read by its fixed id, or with a new empty
 * object when that row is missing. It then derives tipoFacturaCFDI.
 */
package jalralio.seimpresoras;

import jalralio.smodulos.print.Impresora;
import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;

/**
 * Las impresoras del programa como las lee la venta, cargadas de la base de datos al arrancar
 * (cargar). Sin cargar, o sin su fila, cada ajuste queda vacío: no se imprime nada.
 */
public class PImpresoras {

    /**
     * Starts as an empty object, so reads before cargar get false, 0 or null values rather than a
     * null field.
     */
    public static ImpresoraTicket tImpresora = new ImpresoraTicket();
    public static TicketConf tVenta = new TicketConf();
    public static TicketConf tMovimiento = new TicketConf();
    public static TicketConf tCajon = new TicketConf();
    public static TicketConf tFacturaCFDI = new TicketConf();
    public static Impresora nota = new Impresora();
    public static Impresora remision = new Impresora();
    public static Impresora factura = new Impresora();
    public static Impresora facturacbb = new Impresora();
    public static Impresora facturacfdi = new Impresora();
    /** Cómo sale la factura CFDI: 0 tamaño carta, 1 ticket. */
    public static int tipoFacturaCFDI;

    private PImpresoras() {
    }

    public static void cargar(EntityManagerFactory emf) {
        EntityManager em = emf.createEntityManager();
        try {
            tImpresora = leer(em, ImpresoraTicket.class, 1, new ImpresoraTicket());
            tVenta = leer(em, TicketConf.class, 1, new TicketConf());
            tMovimiento = leer(em, TicketConf.class, 2, new TicketConf());
            tCajon = leer(em, TicketConf.class, 3, new TicketConf());
            tFacturaCFDI = leer(em, TicketConf.class, 4, new TicketConf());
            nota = leer(em, Impresora.class, 1, new Impresora());
            remision = leer(em, Impresora.class, 2, new Impresora());
            factura = leer(em, Impresora.class, 3, new Impresora());
            facturacbb = leer(em, Impresora.class, 4, new Impresora());
            facturacfdi = leer(em, Impresora.class, 5, new Impresora());
            // Derived after tFacturaCFDI is loaded: 1 when TicketConf row 4 has imprimir set,
            // otherwise 0, which also covers a missing row.
            tipoFacturaCFDI = tFacturaCFDI.isImprimir() ? 1 : 0;
        } finally {
            em.close();
        }
    }

    /**
     * em.find returns null for a missing id, and vacio is returned in its place, so cargar never
     * leaves a field null.
     */
    private static <T> T leer(EntityManager em, Class<T> clase, int id, T vacio) {
        T t = em.find(clase, id);
        return t != null ? t : vacio;
    }
}
