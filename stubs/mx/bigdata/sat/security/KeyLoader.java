/*
 * Stands in for mx.bigdata.sat.security.KeyLoader as the code was written against it: an earlier
 * cfdi-base whose KeyLoader also loaded keys through static methods. That release is not served;
 * cfdi-base 0.2.5 has KeyLoader as this interface alone, so this file keeps the interface the
 * library's own classes implement and adds the two static loaders over the library's loaders.
 */
package mx.bigdata.sat.security;

import java.io.InputStream;
import java.security.PrivateKey;
import java.security.cert.X509Certificate;

public interface KeyLoader {

    <T> T getKey();

    /** Reads a PKCS#8 private key (DER) encrypted with the given password. */
    static PrivateKey loadPKCS8PrivateKey(InputStream in, String passwd) throws Exception {
        return new PrivateKeyLoader(in, passwd).getKey();
    }

    /** Reads an X.509 certificate (DER or PEM). */
    static X509Certificate loadX509Certificate(InputStream in) throws Exception {
        return new PublicKeyLoader(in).getKey();
    }
}
