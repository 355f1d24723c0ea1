/*
 * Builds a signed-data verification request from string parameters and encodes it as a DER
 * SEQUENCE. setParam fills the ASN.1 fields from the map, and toASN1Primitive then writes them in
 * a fixed order. The type value decides whether the full certificate or only certSN goes into the
 * encoding. setParam must run first, because encoding reads type and the other fields it sets.
 */
package com.alvavo.svs.signinfo.req;

import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;
import common.org.bouncycastle.asn1.x509.Certificate;
import common.utils.CertTools;

import lombok.Data;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

@Data
public class VerifySignedDataFinalReq extends Request
{
    private ASN1Integer signMethod;
    private ASN1Integer type;
    private Certificate cert;
    private ASN1OctetString certSN;
    private ASN1Integer hashValueLen;
    private ASN1OctetString hashValue;
    private ASN1OctetString signature;
    private ASN1Integer verifyLevel;

    @Override
    public ASN1Primitive toASN1Primitive()
    {
        ASN1EncodableVector v = new ASN1EncodableVector(7);
        v.add(signMethod);
        v.add(type);
        // Type 1 adds the certificate as tag [0] and type 2 adds certSN as tag [1]; any other type
        // adds neither, giving six elements instead of seven.
        if(type.intValueExact() == 1)
        {
            // Passing false gives implicit tagging, so tag [0] replaces the certificate's own
            // SEQUENCE tag.
            v.add(new DERTaggedObject(false, 0, cert));
        }
        else if (type.intValueExact() == 2)
        {
            v.add(new DERTaggedObject(false, 1, certSN));
        }
        v.add(hashValueLen);
        v.add(hashValue);
        v.add(signature);
        v.add(verifyLevel);
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) throws CertificateException, IOException, NoSuchProviderException
    {
        // Integer.parseInt throws NumberFormatException when a key is missing or its value is not
        // a decimal integer.
        signMethod = new ASN1Integer(Integer.parseInt(map.get("signMethod")));
        type = new ASN1Integer(Integer.parseInt(map.get("type")));
        hashValueLen = new ASN1Integer(Integer.parseInt(map.get("hashValueLen")));
        hashValue = new DEROctetString(CertTools.base64ToBytes(map.get("hashValue")));
        verifyLevel = new ASN1Integer(Integer.parseInt(map.get("verifyLevel")));

        if(type.intValueExact() == 1)
        {
            X509Certificate cert = CertTools.generateCertificate(map.get("cert"));
            // Re-encodes the parsed certificate into the ASN.1 Certificate form that
            // toASN1Primitive writes.
            this.cert = Certificate.getInstance(cert.getEncoded());
        }
        else if(type.intValueExact() == 2){
            certSN = new DEROctetString(CertTools.base64ToBytes(map.get("certSN")));
        }
        // The signature is read for every type, so the map must hold it even when neither
        // certificate form is given.
        signature = new DEROctetString(CertTools.base64ToBytes(map.get("signature")));
    }
}
