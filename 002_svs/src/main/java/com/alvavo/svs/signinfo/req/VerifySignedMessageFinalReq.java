/*
 * Holds the four values of a final signed-message verification request. setParam fills them from a
 * string map, and toASN1Primitive writes them as a DER SEQUENCE. All four fields start null, and
 * only setParam or the setters assign them, so one of those must run before encoding.
 */
package com.alvavo.svs.signinfo.req;

import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.utils.CertTools;
import lombok.Data;

import java.util.Map;

@Data
public class VerifySignedMessageFinalReq extends Request {
    private ASN1Integer signMethod;
    private ASN1Integer hashValueLen;
    private ASN1OctetString hashValue;
    private ASN1OctetString signature;
    @Override
    public ASN1Primitive toASN1Primitive() {
        // The order of the adds fixes the element order of the encoded SEQUENCE: signMethod,
        // hashValueLen, hashValue, signature. A decoder must read them in that same order.
        ASN1EncodableVector v=new ASN1EncodableVector(4);
        v.add(signMethod);
        v.add(hashValueLen);
        v.add(hashValue);
        v.add(signature);
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {
        // Integer.parseInt throws NumberFormatException if signMethod is missing or not a decimal
        // number, so a bad map fails here before any field is assigned.
        this.signMethod=new ASN1Integer(Integer.parseInt(map.get("signMethod")));
        this.hashValue=new DEROctetString(CertTools.base64ToBytes(map.get("hashValue")));
        // hashValueLen is taken from the map as given and is not computed from the decoded
        // hashValue bytes. For example, "32" is encoded as 32 whatever length the Base64 value
        // decodes to.
        this.hashValueLen=new ASN1Integer(Integer.parseInt(map.get("hashValueLen")));
        this.signature=new DEROctetString(CertTools.base64ToBytes(map.get("signature")));
    }

    public ASN1Integer getSignMethod() {
        return signMethod;
    }

    public ASN1Integer getHashValueLen() {
        return hashValueLen;
    }

    public ASN1OctetString getHashValue() {
        return hashValue;
    }

    public ASN1OctetString getSignature() {
        return signature;
    }

    public void setSignMethod(ASN1Integer signMethod) {
        this.signMethod = signMethod;
    }

    public void setHashValueLen(ASN1Integer hashValueLen) {
        this.hashValueLen = hashValueLen;
    }

    public void setHashValue(ASN1OctetString hashValue) {
        this.hashValue = hashValue;
    }

    public void setSignature(ASN1OctetString signature) {
        this.signature = signature;
    }
}
