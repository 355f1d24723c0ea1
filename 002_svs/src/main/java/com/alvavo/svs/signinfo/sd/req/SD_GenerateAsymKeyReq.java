/*
 * Builds the request to generate an asymmetric key. setParam reads an algorithm identifier and a
 * client identifier from string parameters, and toASN1Primitive emits them as a two-element DER
 * SEQUENCE. The class declares no accessors, so setParam must fill the fields before encoding.
 */
package com.alvavo.svs.signinfo.sd.req;

import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Map;

/**
 * 产生非对称密钥
 *
 */
public class SD_GenerateAsymKeyReq extends Request {

    /**
     * 非对称加密算法标识
     */
    private ASN1Integer asymMethod;
    /**
     * 客户端标识
     */
    private ASN1OctetString appentity;

    /**
     * 设置具体字段参数
     */
    @Override
    public void setParam(Map<String, String> param) throws CertificateException, IOException, NoSuchProviderException {
        this.asymMethod = new ASN1Integer(Integer.parseInt(param.get("asymMethod")));
        // Unlike in the envelope requests, appentity is required here and encoded untagged; a
        // missing key makes getBytes throw NullPointerException.
        this.appentity = new DEROctetString(param.get("appentity").getBytes("UTF-8"));
    }

    /**
     * 生成 ANS1编码
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        // The order is fixed. For example, asymMethod "1" with appentity "app" gives SEQUENCE {
        // INTEGER 1, OCTET STRING of 3 bytes }.
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        v.add(asymMethod);
        v.add(appentity);
        return new DERSequence(v);
    }
}
