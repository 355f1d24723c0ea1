/*
 * Builds the request to generate a symmetric key. setParam parses the algorithm identifier and the
 * client identifier from string parameters. toASN1Primitive then encodes them, in that order, as a
 * two-element DER SEQUENCE. setParam must run first, since this class has no accessors to set the
 * fields otherwise.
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
import java.nio.charset.Charset;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Map;

/**
 * 产生对称密钥
 *
 */
public class SD_GenerateSymKeyReq extends Request {

    /**
     * 对称算法标识
     */
    private ASN1Integer symMethod;
    /**
     * 客户端标识
     */
    private ASN1OctetString appentity;

    /**
     * 设置具体字段参数
     */
    @Override
    public void setParam(Map<String, String> param) throws CertificateException, IOException, NoSuchProviderException {
        // A missing or non-numeric symMethod makes Integer.parseInt throw NumberFormatException.
        this.symMethod = new ASN1Integer(Integer.parseInt(param.get("symMethod")));
        // appentity is mandatory and untagged here; a missing key throws NullPointerException.
        // Charset.forName avoids the checked encoding exception of getBytes(String).
        this.appentity = new DEROctetString(param.get("appentity").getBytes(Charset.forName("UTF-8")));
    }

    /**
     * 生成 ANS1编码
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        // For example, symMethod "4" with appentity "ab" encodes as SEQUENCE { INTEGER 4, OCTET
        // STRING of 2 bytes }.
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        v.add(symMethod);
        v.add(appentity);
        return new DERSequence(v);
    }
}
