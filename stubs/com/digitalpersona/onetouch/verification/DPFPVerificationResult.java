/* Stand-in for the fingerprint reader SDK: see com.digitalpersona.onetouch.DPFPGlobal. */
package com.digitalpersona.onetouch.verification;

public interface DPFPVerificationResult {

    boolean isVerified();
}
