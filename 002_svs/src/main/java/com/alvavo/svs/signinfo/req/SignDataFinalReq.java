/*
 * Collects the inputs for the final signing step (method, key pair index, key password, hash
 * length and hash bytes) and encodes them in that order as a DER SEQUENCE of INTEGER, INTEGER,
 * OCTET STRING, INTEGER, OCTET STRING. @Data adds setters, so the fields can also be filled
 * without setParam.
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
 * 对数据进行签名第三步请求
 */
@Data
public class SignDataFinalReq extends Request {

    /**
     * 签名方法
     */
    private ASN1Integer signMethod;

    /**
     * 签名密钥对索引
     */
    private ASN1Integer keyIndex;

    /**
     * 签名密钥对口令
     */
    private ASN1OctetString keyValue;

    /**
     * 杂凑值长度
     */
    private ASN1Integer hashValueLen;

    /**
     * 杂凑数据
     */
    private ASN1OctetString hashValue;

    public SignDataFinalReq() {
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(5);
        v.add(this.signMethod);
        v.add(this.keyIndex);
        v.add(this.keyValue);
        v.add(this.hashValueLen);
        v.add(this.hashValue);
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> param) {
        this.signMethod = new ASN1Integer(Integer.parseInt(param.get("signMethod")));
        this.keyIndex = new ASN1Integer(Integer.parseInt(param.get("keyIndex")));
        this.keyValue = new DEROctetString(CertTools.base64ToBytes(param.get("keyValue")));
        // hashValueLen comes from its own entry, not from the decoded hashValue, so the caller
        // must keep the two consistent. For example, a 32-byte hash needs "32", which is encoded
        // as 02 01 20.
        this.hashValueLen = new ASN1Integer(Integer.parseInt(param.get("hashValueLen")));
        this.hashValue = new DEROctetString(CertTools.base64ToBytes(param.get("hashValue")));
    }
}
