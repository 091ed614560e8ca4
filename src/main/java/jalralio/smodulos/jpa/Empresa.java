/*
 * Persistent record of the business's own data: fiscal identifiers, a fiscal address, a second
 * address set with the Ubi suffix, contact numbers, an online-service account and a logo image.
 * Every field except empId has a getter. rfc is the only field with a setter, so everything else
 * stays as the persistence provider loaded it. Equality and hashing rest on empId alone.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** Los datos de la empresa (el renglón 1): fiscales, del lugar de expedición y de acceso a los servicios en línea. */
@Entity
public class Empresa implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * There is no generated value and no setter, so empId is filled only when a stored row is
     * loaded. A new Empresa() keeps a null id.
     */
    @Id
    private Integer empId;
    private String nombreFiscal;
    private String rfc;
    private String curp;
    /** Regímenes fiscales separados por comas. */
    private String regimen;
    private String domicilioFiscal;
    private String noExt;
    private String noInt;
    private String coloniaFiscal;
    private String localidad;
    private String ciudadFiscal;
    private String estadoFiscal;
    private String paisFiscal;
    private String codigoPostalFiscal;
    private String domicilioUbi;
    private String noExtUbi;
    private String noIntUbi;
    private String coloniaUbi;
    private String localidadUbi;
    private String ciudadUbi;
    private String estadoUbi;
    private String paisUbi;
    private String codigoPostalUbi;
    private String telefono;
    private String celular;
    private String mail;
    private String cuenta;
    /** Cuenta en los servicios en línea; password cifrado con jasypt usando el usuario como clave. */
    private String usuario;
    private String password;
    private String claveApi;
    @Lob
    private byte[] logo;

    public Empresa() {
    }

    public String getNombreFiscal() {
        return nombreFiscal;
    }

    public String getRfc() {
        return rfc;
    }

    /**
     * This is the class's only mutator. Changing the RFC leaves every other field as it was
     * loaded.
     */
    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getCurp() {
        return curp;
    }

    public String getRegimen() {
        return regimen;
    }

    public String getDomicilioFiscal() {
        return domicilioFiscal;
    }

    public String getNoExt() {
        return noExt;
    }

    public String getNoInt() {
        return noInt;
    }

    public String getColoniaFiscal() {
        return coloniaFiscal;
    }

    public String getLocalidad() {
        return localidad;
    }

    public String getCiudadFiscal() {
        return ciudadFiscal;
    }

    public String getEstadoFiscal() {
        return estadoFiscal;
    }

    public String getPaisFiscal() {
        return paisFiscal;
    }

    public String getCodigoPostalFiscal() {
        return codigoPostalFiscal;
    }

    public String getDomicilioUbi() {
        return domicilioUbi;
    }

    public String getNoExtUbi() {
        return noExtUbi;
    }

    public String getNoIntUbi() {
        return noIntUbi;
    }

    public String getColoniaUbi() {
        return coloniaUbi;
    }

    public String getLocalidadUbi() {
        return localidadUbi;
    }

    public String getCiudadUbi() {
        return ciudadUbi;
    }

    public String getEstadoUbi() {
        return estadoUbi;
    }

    public String getPaisUbi() {
        return paisUbi;
    }

    public String getCodigoPostalUbi() {
        return codigoPostalUbi;
    }

    public String getTelefono() {
        return telefono;
    }

    public String getCelular() {
        return celular;
    }

    public String getMail() {
        return mail;
    }

    public String getCuenta() {
        return cuenta;
    }

    public String getUsuario() {
        return usuario;
    }

    public String getPassword() {
        return password;
    }

    public String getClaveApi() {
        return claveApi;
    }

    /**
     * Returns the stored array itself, so writing into the returned bytes changes the entity's
     * logo.
     */
    public byte[] getLogo() {
        return logo;
    }

    @Override
    public int hashCode() {
        // With a null id the hash is 0 and equals falls back to identity. Two unsaved Empresa
        // objects therefore never compare equal.
        return empId != null ? empId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof Empresa && empId != null && empId.equals(((Empresa) object).empId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Empresa[ empId=" + empId + " ]";
    }
}
