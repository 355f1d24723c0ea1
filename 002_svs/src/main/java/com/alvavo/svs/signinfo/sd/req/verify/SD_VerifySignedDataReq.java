/*
 * Fills and encodes a request to verify a signature over data, with optional signer
 * identification, signMethod and appentity. setParam turns the string map into ASN.1 values, and
 * toASN1Primitive writes them into a DER SEQUENCE. The optional elements use context tags 0 to 4,
 * so a decoder can recognise them whichever are present. setParam must be called first, since the
 * encoder reads the fields it sets.
 */
package com.alvavo.svs.signinfo.sd.req.verify;

import com.alvavo.svs.signinfo.req.VerifySignedDataReq;

import common.org.bouncycastle.asn1.ASN1Boolean;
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
 * SD 验证签名数据请求体（SD_VerifySignedData）
 *
 */
@ToString
@Getter
@Setter
@EqualsAndHashCode(callSuper = false)
public class SD_VerifySignedDataReq extends VerifySignedDataReq {

    private ASN1Integer signMethod;

    private ASN1Boolean hashFlag;

    private ASN1OctetString appentity;
    @Override
    public ASN1Primitive toASN1Primitive() {
        // The sequence holds 5 to 9 elements: inDataLen, inData, signature, verifyLevel and
        // hashFlag always, plus up to two identifier elements, signMethod and appentity.
        ASN1EncodableVector v = new ASN1EncodableVector(9);
        if (getType() != null) {
            v.add(new DERTaggedObject(false, 0, getType()));
            if (getType().intValueExact() == 1) {
                v.add(new DERTaggedObject(false, 1, getCert()));
            } else if (getType().intValueExact() == 2) {
                v.add(new DERTaggedObject(false, 2, getCertSN()));
            }
        }
        v.add(getInDataLen());
        v.add(getInData());
        v.add(getSignature());
        v.add(getVerifyLevel());
        if(signMethod != null){
            v.add(new DERTaggedObject(false, 3, signMethod));
        }
        // hashFlag goes in untagged after the optional signMethod; setParam always assigns it, so
        // it is present whenever the object was filled through setParam.
        v.add(hashFlag);
        if (appentity != null) {
            v.add(new DERTaggedObject(false, 4, appentity));
        }
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) throws CertificateException, IOException, NoSuchProviderException {

        if (map.get("type") != null) {
            setType(new ASN1Integer(Integer.parseInt(map.get("type"))));
            if (getType().intValueExact() == 1) {
                X509Certificate cert = CertTools.generateCertificate(map.get("cert"));
                setCert(Certificate.getInstance(cert.getEncoded()));
            } else if (getType().intValueExact() == 2) {
                setCertSN(new DEROctetString(CertTools.base64ToBytes(map.get("certSN"))));
            }
        }
        // inDataLen is passed through as given and is not compared with the length of the decoded
        // inData.
        setInDataLen(new ASN1Integer(Integer.parseInt(map.get("inDataLen"))));
        setInData(new DEROctetString(CertTools.base64ToBytes(map.get("inData"))));
        setSignature(new DEROctetString(CertTools.base64ToBytes(map.get("signature"))));
        setVerifyLevel(new ASN1Integer(Integer.parseInt(map.get("verifyLevel"))));
        // Boolean.parseBoolean yields true only for "true" in any letter case; a missing value or
        // another value such as "1" gives false.
        setHashFlag(ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("hashFlag"))));
        // Here signMethod is optional, unlike in the final-step request, and it is written under
        // tag [3] only when present.
        if (map.get("signMethod") != null) {
            setSignMethod(new ASN1Integer(Integer.parseInt(map.get("signMethod"))));
        }
        // 不是必要参数
        if (map.get("appentity") != null) {
            setAppentity(new DEROctetString(map.get("appentity").getBytes(Charset.forName("UTF-8"))));
        }
    }

}
