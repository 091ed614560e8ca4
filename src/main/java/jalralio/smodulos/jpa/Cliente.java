/*
 * Maps a customer: contact and tax data, price list, credit terms, photo and fingerprint, and the
 * complements added to the customer's invoices. Cotizacion and CreditoCliente both reference it as
 * a required link, and identity rests on cliId. Only name, RFC, street, postal code, phone, mail,
 * credit days and limit have setters; the other fields come from the database.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;

@Entity
public class Cliente implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer cliId;
    private String clave;
    private String nombre;
    private String representante;
    private String rfc;
    private String curp;
    private String domicilio;
    private String noExt;
    private String noInt;
    private String colonia;
    private String localidad;
    private String ciudad;
    private String estado;
    private String pais;
    private String codigoPostal;
    private String telefono;
    private String celular;
    private String mail;
    private String comentario;
    /** Lista de precios (1 a 4) que se le aplica. */
    private int precio;
    /**
     * diasCredito and limite are the credit settings that can be changed through setters. limite
     * is a BigDecimal and may be null, while diasCredito defaults to 0.
     */
    private int diasCredito;
    /** Límite de crédito en moneda nacional. */
    private BigDecimal limite;
    /**
     * retener and desglosarIEPS are primitive booleans with getters only, so they read false until
     * loaded.
     */
    private boolean retener;
    private boolean desglosarIEPS;
    /** 1 activo, -1 eliminado. */
    private int status;
    /**
     * A large binary column. getFoto and getHuella return the stored arrays themselves, so writing
     * into them changes the entity's data.
     */
    @Lob
    private byte[] foto;
    /** Plantilla de la huella digital. */
    @Lob
    private byte[] huella;
    /**
     * This is the owning side of the many-to-many through cliente_complemento. It starts empty, so
     * complements added to it are linked when the customer is saved.
     */
    @JoinTable(name = "cliente_complemento", joinColumns = @JoinColumn(name = "cliId", referencedColumnName = "cliId"),
            inverseJoinColumns = @JoinColumn(name = "comId", referencedColumnName = "comId"))
    @ManyToMany
    private List<Complemento> complementoList = new ArrayList<>();

    public Cliente() {
    }

    public Integer getCliId() {
        return cliId;
    }

    public String getClave() {
        return clave;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getRepresentante() {
        return representante;
    }

    public String getRfc() {
        return rfc;
    }

    public void setRfc(String rfc) {
        this.rfc = rfc;
    }

    public String getCurp() {
        return curp;
    }

    public String getDomicilio() {
        return domicilio;
    }

    public void setDomicilio(String domicilio) {
        this.domicilio = domicilio;
    }

    public String getNoExt() {
        return noExt;
    }

    public String getNoInt() {
        return noInt;
    }

    public String getColonia() {
        return colonia;
    }

    public String getLocalidad() {
        return localidad;
    }

    public String getCiudad() {
        return ciudad;
    }

    public String getEstado() {
        return estado;
    }

    public String getPais() {
        return pais;
    }

    public String getCodigoPostal() {
        return codigoPostal;
    }

    public void setCodigoPostal(String codigoPostal) {
        this.codigoPostal = codigoPostal;
    }

    public String getTelefono() {
        return telefono;
    }

    public void setTelefono(String telefono) {
        this.telefono = telefono;
    }

    public String getCelular() {
        return celular;
    }

    public String getMail() {
        return mail;
    }

    public void setMail(String mail) {
        this.mail = mail;
    }

    public String getComentario() {
        return comentario;
    }

    /**
     * A primitive int, so a customer built with the no-argument constructor reports 0, which is
     * outside the 1-to-4 range.
     */
    public int getPrecio() {
        return precio;
    }

    public int getDiasCredito() {
        return diasCredito;
    }

    public void setDiasCredito(int diasCredito) {
        this.diasCredito = diasCredito;
    }

    public BigDecimal getLimite() {
        return limite;
    }

    public void setLimite(BigDecimal limite) {
        this.limite = limite;
    }

    public boolean getRetener() {
        return retener;
    }

    public boolean getDesglosarIEPS() {
        return desglosarIEPS;
    }

    /**
     * A primitive int, so a new instance reads 0, which is neither the active nor the deleted
     * value.
     */
    public int getStatus() {
        return status;
    }

    public byte[] getFoto() {
        return foto;
    }

    public byte[] getHuella() {
        return huella;
    }

    public List<Complemento> getComplementoList() {
        return complementoList;
    }

    @Override
    public int hashCode() {
        return cliId != null ? cliId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equal only by cliId; unsaved customers match only themselves.
        return this == object || object instanceof Cliente && cliId != null && cliId.equals(((Cliente) object).cliId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Cliente[ cliId=" + cliId + " ]";
    }
}
