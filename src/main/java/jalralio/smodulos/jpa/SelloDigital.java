package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** Los archivos del sello digital (CSD) con que se sellan los CFDI. */
@Entity
public class SelloDigital implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer sdiId;
    /** El certificado X.509 (DER). */
    @Lob
    private byte[] fCer;
    /** La llave privada en PKCS#8 cifrado (DER). */
    @Lob
    private byte[] fKey;
    /** La contraseña de la llave, cifrada con jasypt (contraseña "JALRALIO CERT"). */
    private String pwd;
    private boolean seleccionado;

    public SelloDigital() {
    }

    public byte[] getFCer() {
        return fCer;
    }

    public byte[] getFKey() {
        return fKey;
    }

    public String getPwd() {
        return pwd;
    }

    @Override
    public int hashCode() {
        return sdiId != null ? sdiId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof SelloDigital && sdiId != null && sdiId.equals(((SelloDigital) object).sdiId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.SelloDigital[ sdiId=" + sdiId + " ]";
    }
}
