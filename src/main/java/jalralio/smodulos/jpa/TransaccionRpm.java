/*
 * Logs one recharge or bill payment in two phases. The constructor captures the request: product,
 * the four provider identifiers, amount, references and local time. Setters then fill the
 * provider's response: code, message, transaction id and date, authorization, legal text and six
 * info slots. The database generates trrId on insert. The entity can therefore be persisted before
 * the call and updated after it, or saved once both phases are filled.
 */
package jalralio.smodulos.jpa;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.Date;
import javax.persistence.*;

/** Una recarga o pago de servicio hecho con el proveedor, con su respuesta. */
@Entity
public class TransaccionRpm implements Serializable {

    private static final long serialVersionUID = 1L;
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer trrId;
    /**
     * Copied from the product at request time, so the log keeps the values used even if the
     * product changes later.
     */
    private Integer productId;
    private String productName;
    /**
     * These four values repeat the Rpm settings that were sent, stored as plain text instead of a
     * relation.
     */
    private String clientId;
    private String storeId;
    private String posId;
    private String clerkCode;
    /**
     * The charged amount as sent in the request.
     */
    private BigDecimal amount;
    private String reference1;
    private String reference2;
    private String reference3;
    @Temporal(TemporalType.TIMESTAMP)
    private Date fecha;
    private String responseCode;
    private String responseMessage;
    /**
     * BigInteger allows transaction ids wider than a long.
     */
    private BigInteger transactionId;
    @Temporal(TemporalType.TIMESTAMP)
    private Date transactionDate;
    private String providerAuthorization;
    /**
     * The column is sized for up to 4000 characters, longer than the provider's other text fields.
     */
    @Column(length = 4000)
    private String legalInformation;
    /**
     * info1 to info6 are write-only in this class: each has a setter and no getter.
     */
    private String info1;
    private String info2;
    private String info3;
    private String info4;
    private String info5;
    private String info6;

    public TransaccionRpm() {
    }

    /**
     * Fills only the request-side columns; all response fields stay null until their setters run.
     */
    public TransaccionRpm(Integer trrId, Integer productId, String productName, String clientId, String storeId, String posId, String clerkCode,
            BigDecimal amount, String reference1, String reference2, String reference3, Date fecha) {
        this.trrId = trrId;
        this.productId = productId;
        this.productName = productName;
        this.clientId = clientId;
        this.storeId = storeId;
        this.posId = posId;
        this.clerkCode = clerkCode;
        this.amount = amount;
        this.reference1 = reference1;
        this.reference2 = reference2;
        this.reference3 = reference3;
        this.fecha = fecha;
    }

    public Integer getTrrId() {
        return trrId;
    }

    public Integer getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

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

    public BigDecimal getAmount() {
        return amount;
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

    public Date getFecha() {
        return fecha;
    }

    /**
     * setFecha allows the request time to be corrected after construction, for example to the
     * moment just before sending.
     */
    public void setFecha(Date fecha) {
        this.fecha = fecha;
    }

    public String getResponseCode() {
        return responseCode;
    }

    /**
     * The response setters only store what they are given; no check ties responseCode to the other
     * response fields.
     */
    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public void setResponseMessage(String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public BigInteger getTransactionId() {
        return transactionId;
    }

    /**
     * Pass null when the provider returned no transaction id, so the column stays empty.
     */
    public void setTransactionId(BigInteger transactionId) {
        this.transactionId = transactionId;
    }

    public Date getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(Date transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getProviderAuthorization() {
        return providerAuthorization;
    }

    public void setProviderAuthorization(String providerAuthorization) {
        this.providerAuthorization = providerAuthorization;
    }

    /**
     * legalInformation beyond 4000 characters exceeds the column length given above.
     */
    public void setLegalInformation(String legalInformation) {
        this.legalInformation = legalInformation;
    }

    public void setInfo1(String info1) {
        this.info1 = info1;
    }

    public void setInfo2(String info2) {
        this.info2 = info2;
    }

    public void setInfo3(String info3) {
        this.info3 = info3;
    }

    public void setInfo4(String info4) {
        this.info4 = info4;
    }

    public void setInfo5(String info5) {
        this.info5 = info5;
    }

    public void setInfo6(String info6) {
        this.info6 = info6;
    }

    @Override
    public int hashCode() {
        // Unsaved transactions hash to 0 until trrId is generated.
        return trrId != null ? trrId.hashCode() : 0;
    }

    @Override
    public boolean equals(Object object) {
        // With trrId null, an instance equals only itself.
        return this == object || object instanceof TransaccionRpm && trrId != null
                && trrId.equals(((TransaccionRpm) object).trrId);
    }

    @Override
    public String toString() {
        return "jalralio.smodulos.jpa.TransaccionRpm[ trrId=" + trrId + " ]";
    }
}
