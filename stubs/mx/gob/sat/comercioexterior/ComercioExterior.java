/*
 * Stands in for mx.gob.sat.comercioexterior.ComercioExterior, the JAXB class of the SAT's foreign
 * trade complement (its generated package is not served). It holds the part of the complement that
 * the program fills: the operation's attributes, the issuer's CURP, the receiver's tax id and the
 * goods; ComercioExterior.xsd beside it is the schema of that part.
 */
package mx.gob.sat.comercioexterior;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElementWrapper;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name = "ComercioExterior", namespace = ComercioExterior.NS)
@XmlAccessorType(XmlAccessType.FIELD)
public class ComercioExterior {

    public static final String NS = "http://www.sat.gob.mx/ComercioExterior";

    @XmlElement(name = "Emisor", namespace = NS)
    private Persona emisor;
    @XmlElement(name = "Receptor", namespace = NS, required = true)
    private Persona receptor = new Persona();
    @XmlElementWrapper(name = "Mercancias", namespace = NS)
    @XmlElement(name = "Mercancia", namespace = NS)
    private List<Mercancia> mercancias = new ArrayList<>();
    @XmlAttribute(name = "Version", required = true)
    private String version = "1.0";
    /**
     * The operation type, the customs request key, the certificate-of-origin flag and the
     * subdivision start with fixed values in this stub, whereas a JAXB-generated class leaves its
     * fields null until a setter or unmarshalling fills them.
     */
    @XmlAttribute(name = "TipoOperacion", required = true)
    private String tipoOperacion = "2";
    @XmlAttribute(name = "ClaveDePedimento")
    private String claveDePedimento = "A1";
    @XmlAttribute(name = "CertificadoOrigen")
    private Integer certificadoOrigen = 0;
    @XmlAttribute(name = "Incoterm")
    private String incoterm;
    @XmlAttribute(name = "Subdivision")
    private Integer subdivision = 0;
    @XmlAttribute(name = "TipoCambioUSD")
    private BigDecimal tipoCambioUSD;

    public void setEmisorCurp(String curp) {
        emisor = new Persona();
        emisor.curp = curp;
    }

    public void setReceptorNumRegIdTrib(String numRegIdTrib) {
        receptor.numRegIdTrib = numRegIdTrib;
    }

    public List<Mercancia> getMercancias() {
        return mercancias;
    }

    public void setIncoterm(String incoterm) {
        this.incoterm = incoterm;
    }

    public void setTipoCambioUSD(BigDecimal tipoCambioUSD) {
        this.tipoCambioUSD = tipoCambioUSD;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Persona {
        @XmlAttribute(name = "Curp")
        private String curp;
        @XmlAttribute(name = "NumRegIdTrib")
        private String numRegIdTrib;
    }

    @XmlAccessorType(XmlAccessType.FIELD)
    public static class Mercancia {
        @XmlAttribute(name = "NoIdentificacion", required = true)
        private String noIdentificacion;
        @XmlAttribute(name = "CantidadAduana")
        private BigDecimal cantidadAduana;

        public Mercancia() {
        }

        public Mercancia(String noIdentificacion, BigDecimal cantidadAduana) {
            this.noIdentificacion = noIdentificacion;
            this.cantidadAduana = cantidadAduana;
        }
    }
}
