/*
 * Pairs an info-type number with a certificate and encodes them as a DER SEQUENCE whose second
 * element is the certificate's own nested ASN.1 structure, not an OCTET STRING. Lombok's @Data
 * adds accessors, equals, hashCode and toString.
 */
package com.alvavo.svs.signinfo.req;

import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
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

/**
 * 解析证书请求
 */
@Data
public class ParseCertReq extends Request {

    /**
     * 待解析的信息类型
     */
    private ASN1Integer infoType;

    /**
     * 待解析的证书 经base64编码
     */
    private Certificate cert;

    public ParseCertReq() {
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        v.add(infoType);
        v.add(cert);
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> param) throws CertificateException, IOException, NoSuchProviderException {
        this.infoType = new ASN1Integer(Integer.parseInt(param.get("infoType")));

        // The local cert shadows the field, hence this.cert below. The certificate is re-encoded
        // to DER and parsed into a Certificate so it can join the vector, and getEncoded may throw
        // a CertificateException.
        X509Certificate cert = CertTools.generateCertificate(param.get("cert"));
        this.cert = Certificate.getInstance(cert.getEncoded());
    }
}
