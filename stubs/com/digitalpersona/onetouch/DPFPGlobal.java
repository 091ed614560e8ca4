/*
 * Stand-in for the fingerprint reader SDK (One Touch for Java), a device SDK that no registry
 * serves; only the members this program calls. The reader is the file huella.dat of the
 * stand-ins' folder (jalralio.stubs.Local): while capture runs, writing a fingerprint there (its
 * bytes, e.g. a client's stored template) puts that finger on the reader once. A sample matches a
 * template made from the same bytes.
 */
package com.digitalpersona.onetouch;

import com.digitalpersona.onetouch.capture.DPFPCapture;
import com.digitalpersona.onetouch.processing.DPFPFeatureExtraction;
import com.digitalpersona.onetouch.verification.DPFPVerification;

public final class DPFPGlobal {

    public interface CaptureFactory {
        DPFPCapture createCapture();
    }

    public interface FeatureExtractionFactory {
        DPFPFeatureExtraction createFeatureExtraction();
    }

    public interface TemplateFactory {
        DPFPTemplate createTemplate(byte[] datos);
    }

    public interface VerificationFactory {
        DPFPVerification createVerification();
    }

    private DPFPGlobal() {
    }

    public static CaptureFactory getCaptureFactory() {
        return DPFPCapture::new;
    }

    public static FeatureExtractionFactory getFeatureExtractionFactory() {
        return DPFPFeatureExtraction::new;
    }

    public static TemplateFactory getTemplateFactory() {
        return DPFPTemplate::new;
    }

    public static VerificationFactory getVerificationFactory() {
        return DPFPVerification::new;
    }
}
