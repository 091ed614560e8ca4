/* Stand-in for the fingerprint reader SDK: see com.digitalpersona.onetouch.DPFPGlobal. */
package com.digitalpersona.onetouch;

public class DPFPFeatureSet {

    private final byte[] datos;

    public DPFPFeatureSet(byte[] datos) {
        this.datos = datos.clone();
    }

    public byte[] serialize() {
        return datos.clone();
    }
}
