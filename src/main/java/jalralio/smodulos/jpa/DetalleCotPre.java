/*
 * Maps one line of a quotation that refers to a pre-article, with its description, quantity, list
 * and charged prices and amounts with and without taxes, discount and position. Each line needs a
 * quotation and a pre-article, and it links to any number of taxes through a join table. The class
 * has getters and no setters, so its values come from what JPA loads into the fields.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import javax.persistence.*;

/** Un renglón de una cotización con un prearticulo. */
@Entity
public class DetalleCotPre implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer dcpId;
    private String descripcion;
    private BigDecimal cantidad;
    private BigDecimal precioNorSin;
    private BigDecimal precioNorCon;
    private BigDecimal precioSin;
    private BigDecimal precioCon;
    private BigDecimal importeNorSin;
    private BigDecimal importeNorCon;
    private BigDecimal importeSin;
    private BigDecimal importeCon;
    private BigDecimal descPorcentaje;
    private BigDecimal descTotal;
    private String caracteristicas;
    private int orden;
    @JoinColumn(name = "cotizacion", referencedColumnName = "cotId")
    @ManyToOne(optional = false)
    private Cotizacion cotizacion;
    @JoinColumn(name = "preArticulo", referencedColumnName = "preId")
    @ManyToOne(optional = false)
    private Prearticulo preArticulo;
    /**
     * Only the rows of the join table are written for this list; with no cascade, each Impuesto in
     * it must already be persistent.
     */
    @JoinTable(name = "detalle_cot_pre_impuesto", joinColumns = @JoinColumn(name = "dcpId", referencedColumnName = "dcpId"),
            inverseJoinColumns = @JoinColumn(name = "impId", referencedColumnName = "impId"))
    @ManyToMany
    private List<Impuesto> impuestoList;

    public DetalleCotPre() {
    }

    public String getDescripcion() {
        return descripcion;
    }

    public BigDecimal getCantidad() {
        return cantidad;
    }

    public BigDecimal getPrecioNorSin() {
        return precioNorSin;
    }

    public BigDecimal getPrecioNorCon() {
        return precioNorCon;
    }

    public BigDecimal getPrecioSin() {
        return precioSin;
    }

    public BigDecimal getPrecioCon() {
        return precioCon;
    }

    public BigDecimal getImporteNorSin() {
        return importeNorSin;
    }

    public BigDecimal getImporteNorCon() {
        return importeNorCon;
    }

    public BigDecimal getImporteSin() {
        return importeSin;
    }

    public BigDecimal getImporteCon() {
        return importeCon;
    }

    public BigDecimal getDescPorcentaje() {
        return descPorcentaje;
    }

    public BigDecimal getDescTotal() {
        return descTotal;
    }

    public String getCaracteristicas() {
        return caracteristicas;
    }

    public int getOrden() {
        return orden;
    }

    public Cotizacion getCotizacion() {
        return cotizacion;
    }

    public Prearticulo getPreArticulo() {
        return preArticulo;
    }

    public List<Impuesto> getImpuestoList() {
        return impuestoList;
    }

    @Override
    public int hashCode() {
        // The hash is 0 while dcpId is null and the id's hash afterwards, so one instance's hash
        // changes when its row is first inserted.
        return dcpId != null ? dcpId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // Matches only the same object or a line with the same non-null dcpId, so two distinct
        // unsaved lines are never equal.
        return this == object || object instanceof DetalleCotPre && dcpId != null && dcpId.equals(((DetalleCotPre) object).dcpId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.DetalleCotPre[ dcpId=" + dcpId + " ]";
    }
}
