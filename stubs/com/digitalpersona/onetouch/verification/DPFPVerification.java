/* Stand-in for the fingerprint reader SDK: see com.digitalpersona.onetouch.DPFPGlobal. */
package com.digitalpersona.onetouch.verification;

import com.digitalpersona.onetouch.DPFPFeatureSet;
import com.digitalpersona.onetouch.DPFPTemplate;
import java.util.Arrays;

public class DPFPVerification {

    public DPFPVerificationResult verify(DPFPFeatureSet featureSet, DPFPTemplate template) {
        // This stub verifies only on exact byte equality, unlike the SDK's tolerant fingerprint
        // match.
        boolean v = Arrays.equals(featureSet.serialize(), template.serialize());
        return () -> v;
    }
}
