/* Stand-in for the fingerprint reader SDK: see com.digitalpersona.onetouch.DPFPGlobal. */
package com.digitalpersona.onetouch.capture.event;

import com.digitalpersona.onetouch.DPFPSample;
import java.util.EventObject;

public class DPFPDataEvent extends EventObject {

    private final transient DPFPSample sample;

    public DPFPDataEvent(Object source, DPFPSample sample) {
        super(source);
        this.sample = sample;
    }

    public DPFPSample getSample() {
        return sample;
    }
}
