package jalralio.seimpresoras;

import jalralio.smodulos.jpa.Formato;
import java.io.Serializable;
import javax.persistence.*;

/**
 * Qué se imprime en la impresora de tickets: 1 ticket de venta, 2 movimiento de caja, 3 apertura
 * del cajón, 4 factura CFDI (imprimir = la factura CFDI sale en ticket y no en tamaño carta).
 */
@Entity
public class TicketConf implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    private Integer tcoId;
    private boolean imprimir;
    private int copias;
    private boolean detalle;
    private boolean lotes;
    private boolean imprimirBarras;
    @JoinColumn(name = "formatoTicket", referencedColumnName = "forId")
    @ManyToOne
    private Formato formatoTicket;

    public TicketConf() {
    }

    public boolean isImprimir() {
        return imprimir;
    }

    public Formato getFormatoTicket() {
        return formatoTicket;
    }

    public int getCopias() {
        return copias;
    }

    public boolean isDetalle() {
        return detalle;
    }

    public boolean isLotes() {
        return lotes;
    }

    public boolean isImprimirBarras() {
        return imprimirBarras;
    }

    @Override
    public int hashCode() {
        return tcoId != null ? tcoId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof TicketConf && tcoId != null && tcoId.equals(((TicketConf) object).tcoId);
    }

    @Override
    public String toString() {
        return "jalralio.seimpresoras.TicketConf[ tcoId=" + tcoId + " ]";
    }
}
