/*
 * Stores a prescriber's licence number, name and address parts. The database generates prsId on
 * insert. Every other column has a setter, so a loaded instance can be edited and then merged.
 * Equality and hashing use only prsId, so editing the address never changes whether two instances
 * are equal.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** El médico que extiende recetas. */
@Entity
public class Prescribe implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer prsId;
    private String cedula;
    private String nombre;
    private String domicilio;
    private String localidad;
    private String ciudad;
    private String estado;
    private String pais;

    public Prescribe() {
    }

    /**
     * Fills every column, including the id. Passing null for prsId leaves it to the identity
     * column. Passing a value makes the instance stand for that existing row, as equals and
     * hashCode show.
     */
    public Prescribe(Integer prsId, String cedula, String nombre, String domicilio, String localidad, String ciudad, String estado, String pais) {
        this.prsId = prsId;
        this.cedula = cedula;
        this.nombre = nombre;
        this.domicilio = domicilio;
        this.localidad = localidad;
        this.ciudad = ciudad;
        this.estado = estado;
        this.pais = pais;
    }

    public Integer getPrsId() {
        return prsId;
    }

    public String getCedula() {
        return cedula;
    }

    /**
     * Each setter only changes the field; when the instance is managed, the change reaches the
     * database on the next flush or commit.
     */
    public void setCedula(String cedula) {
        this.cedula = cedula;
    }

    public String getNombre() {
        return nombre;
    }

    public void setNombre(String nombre) {
        this.nombre = nombre;
    }

    public String getDomicilio() {
        return domicilio;
    }

    public void setDomicilio(String domicilio) {
        this.domicilio = domicilio;
    }

    public String getLocalidad() {
        return localidad;
    }

    public void setLocalidad(String localidad) {
        this.localidad = localidad;
    }

    public String getCiudad() {
        return ciudad;
    }

    public void setCiudad(String ciudad) {
        this.ciudad = ciudad;
    }

    public String getEstado() {
        return estado;
    }

    public void setEstado(String estado) {
        this.estado = estado;
    }

    public String getPais() {
        return pais;
    }

    public void setPais(String pais) {
        this.pais = pais;
    }

    @Override
    public int hashCode() {
        // Returns 0 while prsId is null, so every unsaved Prescribe falls in the same hash bucket.
        return prsId != null ? prsId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Two unsaved instances with the same data are not equal unless they are the same object.
        return this == object || object instanceof Prescribe && prsId != null && prsId.equals(((Prescribe) object).prsId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Prescribe[ prsId=" + prsId + " ]";
    }
}
