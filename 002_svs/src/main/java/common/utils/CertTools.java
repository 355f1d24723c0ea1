/*
 * Converts base64 with the JDK basic codec and parses X.509 certificates through one BouncyCastle
 * provider instance. Decoding errors become Base64FormatException. The String overload of
 * generateCertificate decodes first, then parses the DER.
 */
package common.utils;

import com.alvavo.svs.exception.Base64FormatException;

import common.org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayInputStream;
import java.security.Provider;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Base64;

/**
 * 证书与base64工具
 */
public class CertTools {

    /**
     * The provider object is passed to getInstance directly, so it never needs to be registered
     * with Security.
     */
    private static final Provider PROVIDER = new BouncyCastleProvider();

    public static byte[] base64ToBytes(String data) {
        try {
            // The basic decoder rejects line breaks and URL-safe characters as well as other
            // non-alphabet input.
            return Base64.getDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new Base64FormatException(e);
        }
    }

    public static String encodeToString(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    public static X509Certificate generateCertificate(String base64) throws CertificateException {
        return generateCertificate(base64ToBytes(base64));
    }

    public static X509Certificate generateCertificate(byte[] der) throws CertificateException {
        CertificateFactory factory = CertificateFactory.getInstance("X.509", PROVIDER);
        // Malformed DER throws CertificateException.
        return (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(der));
    }
}
