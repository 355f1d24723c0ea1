/*
 * Turns the "cert" and "ocsp" string parameters into a certificate and a flag, and encodes them as
 * a DER sequence in that order.
 */
package com.alvavo.svs.signinfo.req;

import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1Boolean;
import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.x509.Certificate;
import common.utils.CertTools;
import lombok.Data;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

@Data
public class ValidateCertReq extends Request {

    private Certificate cert;
    /**
     * Defaults to false, so the flag is encoded even if setParam never runs.
     */
    private ASN1Boolean ocsp = ASN1Boolean.getInstance(false);

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        v.add(cert);
        v.add(ocsp);
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) throws CertificateException, IOException, NoSuchProviderException {
        X509Certificate cert = CertTools.generateCertificate(map.get("cert"));
        // Re-parses the DER bytes of the JCA certificate into the BouncyCastle form added to the
        // sequence.
        this.cert = Certificate.getInstance(cert.getEncoded());
        // parseBoolean gives true only for "true" in any letter case, so a missing "ocsp" entry
        // gives false.
        this.ocsp = ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("ocsp")));
    }
}
