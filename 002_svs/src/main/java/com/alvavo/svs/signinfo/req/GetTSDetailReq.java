/*
 * Holds a time-stamp response and the number of the item to read from it, encoded as a DER
 * SEQUENCE of an OCTET STRING then an INTEGER. setParam fills both fields from a string map and
 * must run before toASN1Primitive.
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
 * 获取时间戳明细请求
 */
public class GetTSDetailReq extends Request {

    /**
     * 时间戳响应
     */
    private ASN1OctetString tsResponse;

    /**
     * 待读取的项号
     */
    private ASN1Integer itemNumber;

    public GetTSDetailReq() {
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        v.add(this.tsResponse);
        v.add(this.itemNumber);
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> param) throws CertificateException, IOException, NoSuchProviderException {
        this.tsResponse = new DEROctetString(CertTools.base64ToBytes(param.get("tsResponse")));
        // itemNumber arrives as a decimal string, so "2" becomes INTEGER 2 with DER bytes 02 01
        // 02. A non-numeric or missing value makes parseInt throw NumberFormatException.
        this.itemNumber = new ASN1Integer(Integer.parseInt(param.get("itemNumber")));
    }
}
