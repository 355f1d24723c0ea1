/*
 * Holds a single time-stamp response and encodes it as a one-element DER SEQUENCE containing an
 * OCTET STRING. setParam fills the field and must be called first, because the constructor leaves
 * it null.
 */
package com.alvavo.svs.signinfo.req;

import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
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
 * 获取时间戳信息请求
 */
public class GetTSInfoReq extends Request {

    /**
     * 时间戳响应
     */
    private ASN1OctetString tsResponse;

    public GetTSInfoReq() {
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(1);
        v.add(this.tsResponse);
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> param) throws CertificateException, IOException, NoSuchProviderException {
        // The decoded bytes are wrapped as raw octets, and their content is not parsed or checked
        // here.
        this.tsResponse = new DEROctetString(CertTools.base64ToBytes(param.get("tsResponse")));
    }
}
