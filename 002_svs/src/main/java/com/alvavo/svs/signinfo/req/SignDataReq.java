/*
 * Builds a direct-sign request as a DER SEQUENCE of five fields. setParam fills the fields from a
 * string map, and toASN1Primitive encodes them, so setParam must run first.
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

/**
 * 功能描述：直接签名请求
 */
@Data
public class SignDataReq extends Request {

    private ASN1Integer signMethod;

    private ASN1Integer keyIndex;

    private ASN1OctetString keyValue;

    private ASN1Integer inDataLen;  // 待签名的数据长度

    private ASN1OctetString inData; // 待签名的数据

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The order of the adds fixes the field order in the encoded sequence, so a reader of this
        // message depends on it.
        ASN1EncodableVector v = new ASN1EncodableVector(5);
        v.add(signMethod);
        v.add(keyIndex);
        v.add(keyValue);
        v.add(inDataLen);
        v.add(inData);
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {
        // Integer.parseInt throws NumberFormatException if a key is absent or its value is not a
        // decimal integer.
        signMethod = new ASN1Integer(Integer.parseInt(map.get("signMethod")));
        keyIndex = new ASN1Integer(Integer.parseInt(map.get("keyIndex")));
        keyValue = new DEROctetString(CertTools.base64ToBytes(map.get("keyValue")));
        // The length is taken from the map as given, not computed from the decoded inData.
        inDataLen = new ASN1Integer(Integer.parseInt(map.get("inDataLen")));
        inData = new DEROctetString(CertTools.base64ToBytes(map.get("inData")));
    }
}
