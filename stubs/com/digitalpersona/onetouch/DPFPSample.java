/* Stand-in for the fingerprint reader SDK: see com.digitalpersona.onetouch.DPFPGlobal. */
package com.digitalpersona.onetouch;

public class DPFPSample {

    private final byte[] datos;

    public DPFPSample(byte[] datos) {
        this.datos = datos.clone();
    }

    public byte[] serialize() {
        return datos.clone();
    }
}
