/*
 * Maps a catalog item. Its scalar columns cover codes, costs, four price levels with their margins
 * and wholesale thresholds, stock, and tax flags. It also links many-to-one to units, category and
 * servicioRpm, and holds collections of taxes, package components and images. The full constructor
 * fills only the scalar columns, and the links are attached afterwards through setters; identity
 * rests on artId alone.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import javax.persistence.*;

@Entity
public class Articulo implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer artId;
    /**
     * Neither clave nor claveAlterna has a setter, and only clave has a getter, so claveAlterna is
     * reached only through the constructor and persistence.
     */
    private String clave;
    private String claveAlterna;
    private String descripcion;
    /** Se vende por peso o fracciones. */
    private Boolean granel;
    private String comentario;
    private Integer minimo;
    private Integer maximo;
    /** Unidades de venta (unidad1) que trae una unidad de compra (unidad). */
    private BigDecimal factor;
    /**
     * precioCompra and preCompraProm each have a setter, but among the sale prices only precio1
     * does, so the other levels change only through the constructor or the database.
     */
    private BigDecimal precioCompra;
    private BigDecimal preCompraProm;
    /**
     * Only margen1 has a getter; margen2 to margen4 are set only through the constructor or loaded
     * from the database.
     */
    private BigDecimal margen1;
    private BigDecimal margen2;
    private BigDecimal margen3;
    private BigDecimal margen4;
    /** Precios de lista sin impuestos. */
    private BigDecimal precio1;
    private BigDecimal precio2;
    private BigDecimal precio3;
    private BigDecimal precio4;
    /** Cantidades a partir de las que rige cada precio de mayoreo. */
    private BigDecimal mayoreo1;
    private BigDecimal mayoreo2;
    private BigDecimal mayoreo3;
    private BigDecimal mayoreo4;
    /**
     * BigDecimal so fractional stock can be held; setExistencia replaces the value outright rather
     * than adding to it.
     */
    private BigDecimal existencia;
    private String caracteristicas;
    /**
     * iepsActivo is a Boolean and may be null, and unboxing a null in a condition throws
     * NullPointerException; cuotaIeps may be null as well.
     */
    private Boolean iepsActivo;
    private BigDecimal cuotaIeps;
    private String cuentaPredial;
    /**
     * lote, receta, servicio and granel are also Boolean wrappers, so the same null rule applies
     * to them.
     */
    private Boolean lote;
    private Boolean receta;
    /** Servicio: no lleva inventario. */
    private Boolean servicio;
    /** 0 normal, otro valor recarga o pago de servicio. */
    private Integer tipo;
    private BigDecimal peso;
    /** 1 activo, -1 eliminado. */
    private Integer status;
    /**
     * unidad has a setter but no getter here, while unidad1 has both.
     */
    @JoinColumn(name = "unidad", referencedColumnName = "uniId")
    @ManyToOne
    private Unidad unidad;
    @JoinColumn(name = "unidad1", referencedColumnName = "uniId")
    @ManyToOne
    private Unidad unidad1;
    @JoinColumn(name = "categoria", referencedColumnName = "catId")
    @ManyToOne
    private Categoria categoria;
    /**
     * This is the owning side of the many-to-many through articulo_impuesto. It is null on a new
     * instance, so callers must set a list before adding taxes.
     */
    @JoinTable(name = "articulo_impuesto", joinColumns = @JoinColumn(name = "artId", referencedColumnName = "artId"),
            inverseJoinColumns = @JoinColumn(name = "impId", referencedColumnName = "impId"))
    @ManyToMany
    private List<Impuesto> impuestoList;
    /** Los componentes, cuando el artículo es un paquete. */
    @OneToMany(mappedBy = "articulo")
    private List<Paquete> paqueteList1 = new ArrayList<>();
    /**
     * This is the inverse side mapped by Imagen.articulo. Unlike paqueteList1, it is null on a new
     * instance until JPA loads it.
     */
    @OneToMany(mappedBy = "articulo")
    private List<Imagen> imagenList;
    /**
     * Only a getter is provided, so this link comes from the database.
     */
    @JoinColumn(name = "servicioRpm", referencedColumnName = "srpId")
    @ManyToOne
    private ServicioRpm servicioRpm;

    public Articulo() {
    }

    /**
     * Parameters follow the field declaration order, and many adjacent ones share the BigDecimal
     * type, so swapped arguments still compile. unidad, unidad1, categoria, impuestoList,
     * imagenList and servicioRpm stay null, and paqueteList1 stays empty.
     */
    public Articulo(Integer artId, String clave, String claveAlterna, String descripcion, Boolean granel, String comentario,
            Integer minimo, Integer maximo, BigDecimal factor, BigDecimal precioCompra, BigDecimal preCompraProm,
            BigDecimal margen1, BigDecimal margen2, BigDecimal margen3, BigDecimal margen4, BigDecimal precio1,
            BigDecimal precio2, BigDecimal precio3, BigDecimal precio4, BigDecimal mayoreo1, BigDecimal mayoreo2,
            BigDecimal mayoreo3, BigDecimal mayoreo4, BigDecimal existencia, String caracteristicas, Boolean iepsActivo,
            BigDecimal cuotaIeps, String cuentaPredial, Boolean lote, Boolean receta, Boolean servicio, Integer tipo,
            BigDecimal peso, Integer status) {
        this.artId = artId;
        this.clave = clave;
        this.claveAlterna = claveAlterna;
        this.descripcion = descripcion;
        this.granel = granel;
        this.comentario = comentario;
        this.minimo = minimo;
        this.maximo = maximo;
        this.factor = factor;
        this.precioCompra = precioCompra;
        this.preCompraProm = preCompraProm;
        this.margen1 = margen1;
        this.margen2 = margen2;
        this.margen3 = margen3;
        this.margen4 = margen4;
        this.precio1 = precio1;
        this.precio2 = precio2;
        this.precio3 = precio3;
        this.precio4 = precio4;
        this.mayoreo1 = mayoreo1;
        this.mayoreo2 = mayoreo2;
        this.mayoreo3 = mayoreo3;
        this.mayoreo4 = mayoreo4;
        this.existencia = existencia;
        this.caracteristicas = caracteristicas;
        this.iepsActivo = iepsActivo;
        this.cuotaIeps = cuotaIeps;
        this.cuentaPredial = cuentaPredial;
        this.lote = lote;
        this.receta = receta;
        this.servicio = servicio;
        this.tipo = tipo;
        this.peso = peso;
        this.status = status;
    }

    public Integer getArtId() {
        return artId;
    }

    public String getClave() {
        return clave;
    }

    public String getDescripcion() {
        return descripcion;
    }

    public void setDescripcion(String descripcion) {
        this.descripcion = descripcion;
    }

    public Boolean getGranel() {
        return granel;
    }

    /**
     * Example: with factor 12, one unidad of purchase equals 12 of unidad1, so 3 purchase units
     * equal 36 sale units.
     */
    public BigDecimal getFactor() {
        return factor;
    }

    public BigDecimal getPrecioCompra() {
        return precioCompra;
    }

    public void setPrecioCompra(BigDecimal precioCompra) {
        this.precioCompra = precioCompra;
    }

    public BigDecimal getPreCompraProm() {
        return preCompraProm;
    }

    public void setPreCompraProm(BigDecimal preCompraProm) {
        this.preCompraProm = preCompraProm;
    }

    public BigDecimal getMargen1() {
        return margen1;
    }

    public BigDecimal getPrecio1() {
        return precio1;
    }

    public void setPrecio1(BigDecimal precio1) {
        this.precio1 = precio1;
    }

    public BigDecimal getPrecio2() {
        return precio2;
    }

    public BigDecimal getPrecio3() {
        return precio3;
    }

    public BigDecimal getPrecio4() {
        return precio4;
    }

    public BigDecimal getMayoreo1() {
        return mayoreo1;
    }

    public BigDecimal getMayoreo2() {
        return mayoreo2;
    }

    public BigDecimal getMayoreo3() {
        return mayoreo3;
    }

    public BigDecimal getMayoreo4() {
        return mayoreo4;
    }

    public BigDecimal getExistencia() {
        return existencia;
    }

    public void setExistencia(BigDecimal existencia) {
        this.existencia = existencia;
    }

    public String getCaracteristicas() {
        return caracteristicas;
    }

    public Boolean getIepsActivo() {
        return iepsActivo;
    }

    public BigDecimal getCuotaIeps() {
        return cuotaIeps;
    }

    public String getCuentaPredial() {
        return cuentaPredial;
    }

    public Boolean getLote() {
        return lote;
    }

    public Boolean getReceta() {
        return receta;
    }

    public Boolean getServicio() {
        return servicio;
    }

    public Integer getTipo() {
        return tipo;
    }

    public BigDecimal getPeso() {
        return peso;
    }

    /**
     * On an instance built with the no-argument constructor, status is null, which is neither 1
     * nor -1.
     */
    public Integer getStatus() {
        return status;
    }

    public void setUnidad(Unidad unidad) {
        this.unidad = unidad;
    }

    public Unidad getUnidad1() {
        return unidad1;
    }

    public void setUnidad1(Unidad unidad1) {
        this.unidad1 = unidad1;
    }

    public Categoria getCategoria() {
        return categoria;
    }

    public void setCategoria(Categoria categoria) {
        this.categoria = categoria;
    }

    public List<Impuesto> getImpuestoList() {
        return impuestoList;
    }

    public void setImpuestoList(List<Impuesto> impuestoList) {
        this.impuestoList = impuestoList;
    }

    /**
     * This is the inverse side mapped by Paquete.articulo, so adding to this list alone stores
     * nothing; each Paquete must point at this article. The list starts empty rather than null.
     */
    public List<Paquete> getPaqueteList1() {
        return paqueteList1;
    }

    public List<Imagen> getImagenList() {
        return imagenList;
    }

    public ServicioRpm getServicioRpm() {
        return servicioRpm;
    }

    @Override
    public int hashCode() {
        return artId != null ? artId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Equality rests only on artId, so two unsaved articles are equal only when identical. The
        // hash is 0 until the database assigns the id and then changes.
        return this == object || object instanceof Articulo && artId != null && artId.equals(((Articulo) object).artId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Articulo[ artId=" + artId + " ]";
    }
}
