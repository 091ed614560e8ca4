/*
 * Maps one component row of a package article: the embedded PaquetePK holds the two article ids
 * that form the key, and the two Articulo relations read the same columns as objects. Rows are
 * only read through this class; no setters exist, so cantidad and the key come from the database.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** Un componente de un artículo paquete: cuántas piezas de articulo1 lleva el paquete articulo. */
@Entity
public class Paquete implements Serializable {

    private static final long serialVersionUID = 1L;
    @EmbeddedId
    protected PaquetePK paquetePK;
    private BigDecimal cantidad;
    /**
     * Both join columns reuse the columns of the embedded key, so they are marked read-only; the
     * key's ints decide what is written, and articulo and articulo1 only follow them.
     */
    @JoinColumn(name = "paquete", referencedColumnName = "artId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Articulo articulo;
    @JoinColumn(name = "articulo", referencedColumnName = "artId", insertable = false, updatable = false)
    @ManyToOne(optional = false)
    private Articulo articulo1;

    public Paquete() {
    }

    public PaquetePK getPaquetePK() {
        return paquetePK;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public Articulo getArticulo() {
        return articulo;
    }

    public Articulo getArticulo1() {
        return articulo1;
    }

    @Override
    public int hashCode() {
        // A key of null hashes to 0; with a key, the hash is whatever PaquetePK computes from its
        // two ints.
        return paquetePK != null ? paquetePK.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Two instances without a key are equal only when they are the same object; otherwise the
        // pair of article ids decides.
        return this == object || object instanceof Paquete && paquetePK != null && paquetePK.equals(((Paquete) object).paquetePK);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Paquete[ paquetePK=" + paquetePK + " ]";
    }
}
