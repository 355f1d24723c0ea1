/*
 * Adds an optional application entity to a certificate-validation request. setParam lets the
 * parent fill cert and ocsp first, then stores appentity as UTF-8 bytes. toASN1Primitive writes
 * cert and ocsp untagged and in that order, then appentity as implicit tag [0] only when it is
 * set.
 */
package com.alvavo.svs.signinfo.sd.req.cert;

import com.alvavo.svs.signinfo.req.ValidateCertReq;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Map;

/**
 * 验证证书请求
 */
@Data
@EqualsAndHashCode(callSuper=false)
@ToString
public class SD_ValidateCertReq extends ValidateCertReq {

    private ASN1OctetString appentity;
    
    @Override
    public ASN1Primitive toASN1Primitive() {
        final ASN1EncodableVector v = new ASN1EncodableVector(3);
        // Cert and ocsp have no tags, so a decoder tells them apart only by their position.
        v.add(getCert());
        v.add(getOcsp());
        if (appentity != null) {
            // Here appentity takes tag [0], not the [2] it takes in the export request.
            v.add(new DERTaggedObject(false, 0, appentity));
        }
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) throws CertificateException, IOException, NoSuchProviderException {
        // If the parent throws, the method exits before appentity is read.
        super.setParam(map);
        if (map.get("appentity") != null) {
            setAppentity(new DEROctetString(map.get("appentity").getBytes(Charset.forName("UTF-8"))));
        }
    }
    
}
