/*
 * Holds a quoted item kept apart from the catalogue, with its own key and description, plus a
 * nullable link to the Articulo later created for it. Only that link can be changed after loading.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** Un artículo cotizado que aún no está en el catálogo; articulo es el que se dio de alta por él. */
@Entity
public class Prearticulo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer preId;
    private String clave;
    private String descripcion;
    /**
     * Not marked optional = false, so the link stays null until setArticulo attaches an article.
     */
    @JoinColumn(name = "articulo", referencedColumnName = "artId")
    @ManyToOne
    private Articulo articulo;

    public Prearticulo() {
    }

    public String getClave() {
        return clave;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public Articulo getArticulo() {
        return articulo;
    }

    /**
     * Changes only this side of the relation; when the entity is managed, the new article id is
     * written to the articulo column on flush.
     */
    public void setArticulo(Articulo articulo) {
        this.articulo = articulo;
    }

    @Override
    public int hashCode() {
        // Unsaved instances hash to 0 until the database assigns preId.
        return preId != null ? preId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof Prearticulo && preId != null && preId.equals(((Prearticulo) object).preId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Prearticulo[ preId=" + preId + " ]";
    }
}
