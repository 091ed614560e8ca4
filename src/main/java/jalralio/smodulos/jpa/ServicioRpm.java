package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import javax.persistence.*;

/** Un producto del proveedor de recargas y pago de servicios; srpId es el id del producto con el proveedor. */
@Entity
public class ServicioRpm implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    private Integer srpId;
    private String productName;
    /** Monto fijo de una recarga. */
    private BigDecimal amount;
    /** Comisión fija del proveedor incluida en el monto de un pago de servicio. */
    private BigDecimal fixedClientCommission;
    /** Cargo extra al cliente, que se cobra con el artículo ARTCOMRPS. */
    private BigDecimal extraChargeEndClient;
    /** Nombre de cada referencia ("Telefono" en las recargas) y su longitud (0 si no se usa). */
    private String reference1;
    private String reference2;
    private String reference3;
    private int lengthRef1;
    private int lengthRef2;
    private int lengthRef3;
    @JoinColumn(name = "rpm", referencedColumnName = "rpmId")
    @ManyToOne(optional = false)
    private Rpm rpm;

    public ServicioRpm() {
    }

    public Integer getSrpId() {
        return srpId;
    }

    public String getProductName() {
        return productName;
    }

    public BigDecimal getAmount() {
        return amount;
    }

    public BigDecimal getFixedClientCommission() {
        return fixedClientCommission;
    }

    public BigDecimal getExtraChargeEndClient() {
        return extraChargeEndClient;
    }

    public String getReference1() {
        return reference1;
    }

    public String getReference2() {
        return reference2;
    }

    public String getReference3() {
        return reference3;
    }

    public int getLengthRef1() {
        return lengthRef1;
    }

    public int getLengthRef2() {
        return lengthRef2;
    }

    public int getLengthRef3() {
        return lengthRef3;
    }

    public Rpm getRpm() {
        return rpm;
    }

    @Override
    public int hashCode() {
        return srpId != null ? srpId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof ServicioRpm && srpId != null && srpId.equals(((ServicioRpm) object).srpId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.ServicioRpm[ srpId=" + srpId + " ]";
    }
}
