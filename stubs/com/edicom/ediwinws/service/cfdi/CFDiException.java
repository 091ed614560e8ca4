/*
 * Stands in for com.edicom.ediwinws.service.cfdi.CFDiException, the fault that the stamping
 * provider's client library raises when the provider rejects a CFDI (that library is not
 * served). getText() carries the provider's code and reason.
 */
package com.edicom.ediwinws.service.cfdi;

public class CFDiException extends Exception {

    private final String text;

    public CFDiException(String text) {
        super(text);
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
