/*
 * Maps a product category and its department link, which Articulo reaches through getCategoria and
 * then getDepartamento; only the department has a getter.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

@Entity
public class Categoria implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer catId;
    private String nombre;
    /**
     * The join column references Departamento.depId and is optional by default, so getDepartamento
     * may return null.
     */
    @JoinColumn(name = "departamento", referencedColumnName = "depId")
    @ManyToOne
    private Departamento departamento;

    public Categoria() {
    }

    public Departamento getDepartamento() {
        return departamento;
    }

    @Override
    public int hashCode() {
        return catId != null ? catId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equality uses catId only, and the hash is 0 while it is null.
        return this == object || object instanceof Categoria && catId != null && catId.equals(((Categoria) object).catId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Categoria[ catId=" + catId + " ]";
    }
}
