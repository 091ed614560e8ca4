/*
 * Stand-in for the recharge and bill-payment provider's response bean (web-service client code
 * that no registry serves); filled by the provider stand-in jalralio.semultiservicios.MultiWS.
 */
package com.productsandServices;

import java.util.Calendar;

public class TransactionResponse {

    private final String responseCode;
    private final String responseMessage;
    private final long transactionId;
    private final Calendar transactionDate;
    private final String providerAuthorization;
    private final String legalInformation;
    private final String[] aditionalInfo;

    public TransactionResponse(String responseCode, String responseMessage, long transactionId, Calendar transactionDate,
            String providerAuthorization, String legalInformation, String... aditionalInfo) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.transactionId = transactionId;
        this.transactionDate = transactionDate;
        this.providerAuthorization = providerAuthorization;
        this.legalInformation = legalInformation;
        this.aditionalInfo = java.util.Arrays.copyOf(aditionalInfo, 6);
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }

    public long getTransactionId() {
        return transactionId;
    }

    public Calendar getTransactionDate() {
        return transactionDate;
    }

    public String getProviderAuthorization() {
        return providerAuthorization;
    }

    public String getLegalInformation() {
        return legalInformation;
    }

    public String getAditionalInfo1() {
        return aditionalInfo[0];
    }

    public String getAditionalInfo2() {
        return aditionalInfo[1];
    }

    public String getAditionalInfo3() {
        return aditionalInfo[2];
    }

    public String getAditionalInfo4() {
        return aditionalInfo[3];
    }

    public String getAditionalInfo5() {
        return aditionalInfo[4];
    }

    public String getAditionalInfo6() {
        return aditionalInfo[5];
    }
}
