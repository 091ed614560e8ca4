/*
 * Stores a stamped CFDI's XML bytes and QR image as a JPA entity with a database-generated key;
 * only the XML has a setter.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** El XML de un CFDI y la imagen de su código QR, una vez timbrado. */
@Entity
public class XmlCfdi implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer xcfId;
    @Lob
    private byte[] cfdi;
    /** PNG del código QR del comprobante timbrado. */
    @Lob
    private byte[] cbb;
    private boolean timbrado;

    public XmlCfdi() {
    }

    public XmlCfdi(Integer xcfId, boolean timbrado) {
        this.xcfId = xcfId;
        this.timbrado = timbrado;
    }

    public Integer getXcfId() {
        return xcfId;
    }

    public byte[] getCfdi() {
        return cfdi;
    }

    public void setCfdi(byte[] cfdi) {
        this.cfdi = cfdi;
    }

    @Override
    public int hashCode() {
        // A row not yet inserted has a null id, hashes to 0 and equals only itself.
        return xcfId != null ? xcfId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof XmlCfdi && xcfId != null && xcfId.equals(((XmlCfdi) object).xcfId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.XmlCfdi[ xcfId=" + xcfId + " ]";
    }
}
