/*
 * Carries the two inputs for creating a time-stamp response. setParam fills both fields from a
 * string map, and toASN1Primitive then writes them as a DER SEQUENCE of an OCTET STRING followed
 * by an INTEGER. The constructor sets nothing, so setParam must run before encoding.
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
 * 创建时间戳响应
 */
public class CreateTSReponseReq extends Request {

    /**
     * 时间戳请求
     */
    private ASN1OctetString tsRequest;

    /**
     * 签名算法标识
     */
    private ASN1Integer signAtureAlgID;

    public CreateTSReponseReq() {}

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        // The order of these adds fixes the field order in the encoded SEQUENCE, and swapping them
        // changes the bytes that a positional decoder reads.
        v.add(this.tsRequest);
        v.add(this.signAtureAlgID);
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> param) throws CertificateException, IOException, NoSuchProviderException {
        this.tsRequest = new DEROctetString(CertTools.base64ToBytes(param.get("tsRequest")));
        this.signAtureAlgID = new ASN1Integer(Integer.parseInt(param.get("signAtureAlgID")));
    }
}
