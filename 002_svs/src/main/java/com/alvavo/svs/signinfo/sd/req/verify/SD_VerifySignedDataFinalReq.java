/*
 * Fills and encodes the final-step verify request for signed data, adding an optional appentity to
 * the inherited fields. setParam parses the string map into ASN.1 values itself rather than
 * calling the parent's setParam. toASN1Primitive then writes them into a DER SEQUENCE in a fixed
 * order. The type value decides whether a certificate, a certificate serial number or neither
 * follows it.
 */
package com.alvavo.svs.signinfo.sd.req.verify;

import com.alvavo.svs.signinfo.req.VerifySignedDataFinalReq;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;
import common.org.bouncycastle.asn1.x509.Certificate;
import common.utils.CertTools;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * SD 验证结束请求体(SD_VerifySignedDataFinal)
 *
 */
@ToString
@Setter
@Getter
@EqualsAndHashCode(callSuper = false)
public class SD_VerifySignedDataFinalReq extends VerifySignedDataFinalReq {

    private ASN1OctetString appentity;

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Capacity 8 is only an initial size; the sequence ends up with 5 to 8 elements, depending
        // on type and appentity.
        ASN1EncodableVector v = new ASN1EncodableVector(8);
        v.add(getSignMethod());
        if (getType() != null) {
            v.add(new DERTaggedObject(false, 0, getType()));
            // Type 1 carries the whole certificate under tag [1] and type 2 the serial number
            // under tag [2]; any other type value is written alone under tag [0].
            if (getType().intValueExact() == 1) {
                v.add(new DERTaggedObject(false, 1, getCert()));
            } else if (getType().intValueExact() == 2) {
                v.add(new DERTaggedObject(false, 2, getCertSN()));
            }
        }
        v.add(getHashValueLen());
        v.add(getHashValue());
        v.add(getSignature());
        v.add(getVerifyLevel());
        if(appentity != null){
            // appentity uses tag [3], the next number after the three used for the signer
            // identifier, so the optional elements cannot be confused.
            v.add(new DERTaggedObject(false, 3, appentity));
        }
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) throws CertificateException, IOException, NoSuchProviderException {
        setSignMethod(new ASN1Integer(Integer.parseInt(map.get("signMethod"))));
        setHashValueLen(new ASN1Integer(Integer.parseInt(map.get("hashValueLen"))));
        setHashValue(new DEROctetString(CertTools.base64ToBytes(map.get("hashValue"))));
        setVerifyLevel(new ASN1Integer(Integer.parseInt(map.get("verifyLevel"))));
        if(map.get("type") != null){
            setType(new ASN1Integer(Integer.parseInt(map.get("type"))));
            // For type 1 the certificate from the map is converted to its DER encoding and re-read
            // as the ASN.1 Certificate structure that toASN1Primitive tags [1].
            if (getType().intValueExact() == 1) {
                X509Certificate cert = CertTools.generateCertificate(map.get("cert"));
                setCert(Certificate.getInstance(cert.getEncoded()));
            } else if (getType().intValueExact() == 2) {
                setCertSN(new DEROctetString(CertTools.base64ToBytes(map.get("certSN"))));
            }
        }
        setSignature(new DEROctetString(CertTools.base64ToBytes(map.get("signature"))));
        if (map.get("appentity") != null) {
            // appentity is kept as the UTF-8 bytes of the string, so "app1" becomes a 4-byte octet
            // string.
            setAppentity(new DEROctetString(map.get("appentity").getBytes(Charset.forName("UTF-8"))));
        }
    }
}
