/*
 * Builds an asymmetric-decryption request. setParam turns string parameters into octet strings,
 * and toASN1Primitive then encodes them as a DER sequence of private key, ciphertext and client
 * identifier, so setParam must run first.
 */
package com.alvavo.svs.signinfo.sd.req;

import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.utils.CertTools;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Map;

/**
 * 非对称解密请求
 *
 */
public class SD_AsymDecryptReq extends Request {

    /**
     * 要解密的密文
     */
    private ASN1OctetString cypherData;

    /**
     * 解密的私钥
     */
    private DEROctetString privatekey;

    /**
     * 客户端标识
     */
    private ASN1OctetString appentity;

    /**
     * 设置具体字段参数
     */
    @Override
    public void setParam(Map<String, String> param) throws CertificateException, IOException, NoSuchProviderException {
        String cypherData = param.get("cypherData");
        String privatekey = param.get("privatekey");

        // cypherData and privatekey arrive Base64-encoded and are stored as their decoded bytes,
        // not as text.
        this.cypherData = new DEROctetString(CertTools.base64ToBytes(cypherData));
        this.privatekey = new DEROctetString(CertTools.base64ToBytes(privatekey));
        // appentity is plain text kept as its UTF-8 bytes; this entry is required, since a missing
        // key makes getBytes throw NullPointerException.
        this.appentity = new DEROctetString(param.get("appentity").getBytes(Charset.forName("UTF-8")));

    }

    /**
     * 生成 ANS1编码
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        try {
            ASN1EncodableVector v = new ASN1EncodableVector(4);
            // The add order sets the encoded layout: the private key comes before the ciphertext,
            // the reverse of the order setParam reads them.
            v.add(privatekey);
            v.add(cypherData);
            v.add(appentity);
            return new DERSequence(v);
        } catch (Throwable e) {
            throw e;
        }
    }
}
