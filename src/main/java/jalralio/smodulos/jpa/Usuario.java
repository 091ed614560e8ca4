/*
 * Holds a login account: display name, login name, password digest, an optional Vendedor and a set
 * of permission strings. The permissions are stored in the usuario_permiso table keyed by usuId
 * and loaded eagerly. Because of that, the set is filled whenever the Usuario itself is loaded.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.util.HashSet;
import java.util.Set;
import javax.persistence.*;

@Entity
public class Usuario implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer usuId;
    private String nombre;
    /** Nombre con el que se identifica. */
    private String usuario;
    /** Resumen de la contraseña (jasypt StrongPasswordEncryptor). */
    private String password;
    /**
     * Not marked optional = false, so getVendedor can return null for accounts that do not sell.
     */
    @JoinColumn(name = "vendedor", referencedColumnName = "vndId")
    @ManyToOne
    private Vendedor vendedor;
    /** Las acciones que puede realizar, cada una como "paquete.Clase.accion". */
    @ElementCollection(fetch = FetchType.EAGER)
    @CollectionTable(name = "usuario_permiso", joinColumns = @JoinColumn(name = "usuId"))
    @Column(name = "permiso")
    private Set<String> permisos = new HashSet<>();

    /**
     * The permission set starts empty, never null, even before the entity is loaded or saved.
     */
    public Usuario() {
    }

    public Integer getUsuId() {
        return usuId;
    }

    public String getNombre() {
        return nombre;
    }

    /**
     * Returns the stored digest; checking a login means comparing the typed password against this
     * digest with the same encryptor.
     */
    public String getPassword() {
        return password;
    }

    public Vendedor getVendedor() {
        return vendedor;
    }

    /**
     * Returns the field itself, not a copy; adding or removing strings on a managed Usuario
     * changes the usuario_permiso rows on flush.
     */
    public Set<String> getPermisos() {
        return permisos;
    }

    @Override
    public int hashCode() {
        // Unsaved accounts hash to 0 until usuId is generated.
        return usuId != null ? usuId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof Usuario && usuId != null && usuId.equals(((Usuario) object).usuId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Usuario[ usuId=" + usuId + " ]";
    }
}
