/*
 * Builds the opening request of a message-signing operation from a string map and encodes it as a
 * DER sequence. Both setParam and toASN1Primitive branch on the sign method. For SGD_SM3_RSA and
 * SGD_SM3_SM2, the signer public key, ID length and ID are read and encoded; for other methods
 * they are neither read nor written. setParam must run first, since encoding reads signMethod
 * without a null check.
 */
package com.alvavo.svs.signinfo.req;

import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;
import common.utils.CertTools;

import lombok.Data;

import java.util.Map;

@Data
public class SignMessageInitReq extends Request {
    private ASN1Integer signMethod;

    private ASN1OctetString signerPublicKey;    // 签名者公钥

    private ASN1Integer signerIDLen;    // 签名者ID长度

    private ASN1OctetString signerID;   // 签名者ID

    private ASN1Integer inDataLen;  // 待签名的数据长度

    private ASN1OctetString inData; // 待签名的数据

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(6);
        v.add(signMethod);
        // signer fields are only encoded, as tagged objects, for these two sign methods
        if (signMethod.intValueExact() == SingDefine.SGD_SM3_RSA || signMethod.intValueExact() == SingDefine.SGD_SM3_SM2) {
            // Implicit context tags [0], [1] and [2] mark the optional signer fields. With any
            // other method the sequence is just signMethod, inDataLen and inData: three elements
            // instead of six.
            v.add(new DERTaggedObject(false, 0, signerPublicKey));
            v.add(new DERTaggedObject(false, 1, signerIDLen));
            v.add(new DERTaggedObject(false, 2, signerID));
        }
        v.add(inDataLen);
        v.add(inData);
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {
        signMethod = new ASN1Integer(Integer.parseInt(map.get("signMethod")));
        // This is the same condition as in toASN1Primitive. The two must stay in step, or encoding
        // will meet unset signer fields.
        if (signMethod.intValueExact() == SingDefine.SGD_SM3_RSA || signMethod.intValueExact() == SingDefine.SGD_SM3_SM2) {
            signerIDLen = new ASN1Integer(Integer.parseInt(map.get("signerIDLen")));
            signerPublicKey = new DEROctetString(CertTools.base64ToBytes(map.get("signerPublicKey")));
            signerID = new DEROctetString(CertTools.base64ToBytes(map.get("signerID")));
        }
        inDataLen = new ASN1Integer(Integer.parseInt(map.get("inDataLen")));
        inData = new DEROctetString(CertTools.base64ToBytes(map.get("inData")));
    }
}
