/*
 * Maps, as a JPA entity, how one document type is printed: the printer's service name, print
 * flags, a count and an optional template. buscarServicio turns a service name into a javax.print
 * PrintService by scanning every service the platform reports. getPrintService runs that lookup
 * afresh on each call with the stored name. Nothing is cached, so a printer that is renamed or
 * removed shows up as null.
 */
package jalralio.smodulos.print;

import jalralio.smodulos.jpa.Formato;
import java.io.Serializable;
import javax.persistence.*;
import javax.print.PrintService;
import javax.print.PrintServiceLookup;

/**
 * La impresora de un documento (1 nota de venta, 2 remisión, 3 factura, 4 factura CBB, 5 factura
 * CFDI) y cómo se imprime: con un formato del usuario, o sin él con el reporte del documento.
 */
@Entity
public class Impresora implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    private Integer impId;
    private String nombre;
    /** El nombre del servicio de impresión (javax.print). */
    private String impresora;
    private boolean imprimir;
    /**
     * A plain int read through getTantos; 0 on a new instance.
     */
    private int tantos;
    private boolean imprimirDetalle;
    private boolean imprimirCaracteristicas;
    private boolean imprimirClave;
    private boolean imprimirDescuento;
    private boolean imprimirPeso;
    private boolean imprimirRepresentante;
    private boolean imprimirVendedor;
    private boolean imprimirLote;
    private boolean imprimirBarras;
    /**
     * Joined through the formato column to the template's forId; the association is not marked
     * mandatory, so getFormato can return null.
     */
    @JoinColumn(name = "formato", referencedColumnName = "forId")
    @ManyToOne
    private Formato formato;

    public Impresora() {
    }

    /** El servicio de impresión con ese nombre, o null si no hay ninguno. */
    public static PrintService buscarServicio(String nombre) {
        // A null or empty name returns null without querying the platform.
        if (nombre != null && !nombre.isEmpty()) {
            // Passing a null flavor and null attributes asks for every installed service; the
            // first whose name matches exactly, including case, is returned.
            for (PrintService ps : PrintServiceLookup.lookupPrintServices(null, null)) {
                if (ps.getName().equals(nombre)) {
                    return ps;
                }
            }
        }
        return null;
    }

    public PrintService getPrintService() {
        return buscarServicio(impresora);
    }

    public boolean isImprimir() {
        return imprimir;
    }

    public int getTantos() {
        return tantos;
    }

    public boolean isImprimirDetalle() {
        return imprimirDetalle;
    }

    public boolean isImprimirCaracteristicas() {
        return imprimirCaracteristicas;
    }

    public boolean isImprimirClave() {
        return imprimirClave;
    }

    public boolean isImprimirDescuento() {
        return imprimirDescuento;
    }

    public boolean isImprimirPeso() {
        return imprimirPeso;
    }

    public boolean isImprimirRepresentante() {
        return imprimirRepresentante;
    }

    public boolean isImprimirVendedor() {
        return imprimirVendedor;
    }

    public boolean isImprimirLote() {
        return imprimirLote;
    }

    public boolean isImprimirBarras() {
        return imprimirBarras;
    }

    public Formato getFormato() {
        return formato;
    }

    @Override
    public int hashCode() {
        return impId != null ? impId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // An instance with a null impId equals only itself.
        return this == object || object instanceof Impresora && impId != null && impId.equals(((Impresora) object).impId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.print.Impresora[ impId=" + impId + " ]";
    }
}
