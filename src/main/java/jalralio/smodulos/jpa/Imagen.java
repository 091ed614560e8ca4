/*
 * Stores one picture as raw bytes, with a flag marking whether it is the selected one and an
 * optional link to an Articulo. The bytes go in a large-object column.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

@Entity
public class Imagen implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer imgId;
    @Lob
    private byte[] imagen;
    private boolean seleccionada;
    /**
     * Many images may point to the same article; the link is optional, so an image can be stored
     * without one.
     */
    @JoinColumn(name = "articulo", referencedColumnName = "artId")
    @ManyToOne
    private Articulo articulo;

    public Imagen() {
    }

    public Imagen(Integer imgId, byte[] imagen, boolean seleccionada) {
        this.imgId = imgId;
        this.imagen = imagen;
        this.seleccionada = seleccionada;
    }

    /**
     * Returns the stored array itself, so writing into it changes the entity's bytes; copy it
     * before editing.
     */
    public byte[] getImagen() {
        return imagen;
    }

    public boolean getSeleccionada() {
        return seleccionada;
    }

    public Articulo getArticulo() {
        return articulo;
    }

    @Override
    public int hashCode() {
        return imgId != null ? imgId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof Imagen && imgId != null && imgId.equals(((Imagen) object).imgId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Imagen[ imgId=" + imgId + " ]";
    }
}
