/*
 * Gathers five inputs for creating a time-stamp request and encodes them as a DER SEQUENCE in this
 * order: data bytes, data length, request type, extension bytes and hash algorithm id, typed OCTET
 * STRING, INTEGER, INTEGER, OCTET STRING, INTEGER. setParam is the only place the fields are
 * filled, so it must run before toASN1Primitive.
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

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Map;

/**
 * 创建时间戳请求
 */
public class CreateTSRequestReq extends Request {

    /**
     * 待获取时间戳数据
     */
    private ASN1OctetString inData;

    /**
     * 待获取时间戳数据长度
     */
    private ASN1Integer inDataLen;

    /**
     * 请求类型
     */
    private ASN1Integer reqType;

    /**
     * 扩展项
     */
    private ASN1OctetString tsExt;

    /**
     * 摘要算法标识
     */
    private ASN1Integer hashAlgID;

    public CreateTSRequestReq() {}

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(5);
        v.add(this.inData);
        v.add(this.inDataLen);
        v.add(this.reqType);
        v.add(this.tsExt);
        v.add(this.hashAlgID);
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> param) throws CertificateException, IOException, NoSuchProviderException {
        this.inData = new DEROctetString(CertTools.base64ToBytes(param.get("inData")));
        // inDataLen is parsed from its own parameter rather than computed from inData, so callers
        // must send a matching pair. A value outside int range, or a missing key, makes parseInt
        // throw NumberFormatException.
        this.inDataLen = new ASN1Integer(Integer.parseInt(param.get("inDataLen")));
        this.reqType = new ASN1Integer(Integer.parseInt(param.get("reqType")));
        this.tsExt = new DEROctetString(CertTools.base64ToBytes(param.get("tsExt")));
        this.hashAlgID = new ASN1Integer(Integer.parseInt(param.get("hashAlgID")));
    }
}
