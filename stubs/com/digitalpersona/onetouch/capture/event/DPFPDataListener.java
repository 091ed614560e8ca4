/* Stand-in for the fingerprint reader SDK: see com.digitalpersona.onetouch.DPFPGlobal. */
package com.digitalpersona.onetouch.capture.event;

public interface DPFPDataListener {

    void dataAcquired(DPFPDataEvent e);
}
