/*
 * Holds the connection settings for the recharge and bill-payment provider. These are the address,
 * the timeout, and the four identifiers the provider expects for client, store, point of sale and
 * clerk. All fields are read-only here. ServicioRpm rows point to one Rpm, and TransaccionRpm
 * copies the four identifiers when it records a request.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import javax.persistence.*;

/** La cuenta con el proveedor de recargas y pago de servicios. */
@Entity
public class Rpm implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer rpmId;
    private String url;
    /** Milisegundos. */
    private int timeout;
    private String clientId;
    private String storeId;
    private String posId;
    private String clerkCode;

    public Rpm() {
    }

    public String getUrl() {
        return url;
    }

    public int getTimeout() {
        return timeout;
    }

    /**
     * The four identifier getters return the stored strings unchanged; TransaccionRpm has matching
     * fields with the same names.
     */
    public String getClientId() {
        return clientId;
    }

    public String getStoreId() {
        return storeId;
    }

    public String getPosId() {
        return posId;
    }

    public String getClerkCode() {
        return clerkCode;
    }

    @Override
    public int hashCode() {
        // Unsaved instances hash to 0 until rpmId is generated.
        return rpmId != null ? rpmId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        return this == object || object instanceof Rpm && rpmId != null && rpmId.equals(((Rpm) object).rpmId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.Rpm[ rpmId=" + rpmId + " ]";
    }
}
