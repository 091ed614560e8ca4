/* Stand-in for the fingerprint reader SDK: see com.digitalpersona.onetouch.DPFPGlobal. */
package com.digitalpersona.onetouch.processing;

import com.digitalpersona.onetouch.DPFPDataPurpose;
import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPSample;

public class DPFPFeatureExtraction {

    public DPFPFeatureSet createFeatureSet(DPFPSample sample, DPFPDataPurpose purpose) {
        // Unlike the SDK's minutiae extraction, this copies the sample's bytes and ignores the
        // purpose.
        return new DPFPFeatureSet(sample.serialize());
    }
}
