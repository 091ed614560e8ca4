/* Stand-in for the fingerprint reader SDK: see com.digitalpersona.onetouch.DPFPGlobal. */
package com.digitalpersona.onetouch;

public enum DPFPDataPurpose {
    DATA_PURPOSE_VERIFICATION
}
