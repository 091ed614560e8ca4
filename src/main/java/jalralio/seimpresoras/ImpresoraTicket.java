package jalralio.seimpresoras;

import jalralio.smodulos.print.Impresora;
import java.io.Serializable;
import javax.persistence.*;
import javax.print.PrintService;

/**
 * La impresora de tickets (fila 1) y el cajón conectado a ella: secuencias de apertura del cajón y
 * de corte de papel como códigos decimales separados por comas (p. ej. "27,112,0,25,250"), ancho
 * del papel en mm. Con el protocolo tradicional el ticket va como texto ESC/POS; sin él se dibuja
 * con el controlador de la impresora.
 */
@Entity
public class ImpresoraTicket implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    private Integer itkId;
    private String impresora;
    private boolean abrirCajon;
    private String secuencia;
    private boolean cortarPapel;
    private String secuenciaC;
    private boolean protocoloTradicional;
    private boolean impLogo;
    private int mm;
    private boolean impMarca;

    public ImpresoraTicket() {
    }

    public PrintService getPrintService() {
        return Impresora.buscarServicio(impresora);
    }

    public String getImpresora() {
        return impresora;
    }

    public boolean isAbrirCajon() {
        return abrirCajon;
    }

    public String getSecuencia() {
        return secuencia;
    }

    public boolean isCortarPapel() {
        return cortarPapel;
    }

    public String getSecuenciaC() {
        return secuenciaC;
    }

    public boolean isProtocoloTradicional() {
        return protocoloTradicional;
    }

    public boolean isImpLogo() {
        return impLogo;
    }

    public int getMm() {
        return mm;
    }

    public boolean isImpMarca() {
        return impMarca;
    }

    @Override
    public int hashCode() {
        return itkId != null ? itkId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof ImpresoraTicket && itkId != null && itkId.equals(((ImpresoraTicket) object).itkId);
    }

    @Override
    public String toString() {
        return "jalralio.seimpresoras.ImpresoraTicket[ itkId=" + itkId + " ]";
    }
}
