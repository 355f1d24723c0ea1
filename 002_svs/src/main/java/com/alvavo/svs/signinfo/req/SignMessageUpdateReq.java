/*
 * Holds a signing method, a hash value and a data block, each value paired with its length, and
 * encodes them as a five-element DER sequence. setParam parses these from a string map and must
 * run before toASN1Primitive.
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
public class SignMessageUpdateReq extends Request {
    private ASN1Integer signMethod;
    private ASN1Integer hashValueLen;
    private ASN1OctetString hashValue;
    private ASN1Integer inDataLen;
    private ASN1OctetString inData;

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The elements are untagged and their order is fixed, so the receiver reads them by
        // position.
        ASN1EncodableVector v = new ASN1EncodableVector(5);
        v.add(signMethod);
        v.add(hashValueLen);
        v.add(hashValue);
        v.add(inDataLen);
        v.add(inData);
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {
        // Every key must be present: a missing or non-numeric integer entry throws
        // NumberFormatException.
        this.signMethod = new ASN1Integer(Integer.parseInt(map.get("signMethod")));
        this.hashValueLen = new ASN1Integer(Integer.parseInt(map.get("hashValueLen")));
        this.hashValue = new DEROctetString(CertTools.base64ToBytes(map.get("hashValue")));
        this.inDataLen = new ASN1Integer(Integer.parseInt(map.get("inDataLen")));
        this.inData = new DEROctetString(CertTools.base64ToBytes(map.get("inData")));
    }

    /**
     * Leaves every field null; setParam supplies all of them.
     */
    public SignMessageUpdateReq(){

    }
}
