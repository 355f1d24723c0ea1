/*
 * Builds an asymmetric-encryption request from string parameters and DER-encodes it. setParam
 * decodes the plaintext and public key from Base64, parses the declared length as an integer and
 * keeps the client identifier as UTF-8 bytes. toASN1Primitive then emits them as a sequence of
 * public key, length, data and identifier.
 */
package com.alvavo.svs.signinfo.sd.req;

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
 * 非对称加密请求
 *
 */
public class SD_AsymEncryptReq extends Request {

    /**
     * 要加密的数据
     */
    private ASN1OctetString srcData;

    /**
     * 要加密的数据长度
     */
    private ASN1Integer srcDataLen;

    /**
     * 加密的公钥
     */
    private DEROctetString publicKey;

    /**
     * 客户端标识
     */
    private ASN1OctetString appentity;

    /**
     * 设置具体字段参数
     */
    @Override
    public void setParam(Map<String, String> param) throws CertificateException, IOException, NoSuchProviderException {
        String srcData = param.get("srcData");
        String publicKey = param.get("publicKey");

        this.srcData = new DEROctetString(CertTools.base64ToBytes(srcData));
        // srcDataLen comes straight from the map, not from the decoded srcData length; a missing
        // or non-numeric value makes Integer.parseInt throw NumberFormatException.
        this.srcDataLen = new ASN1Integer(Integer.parseInt(param.get("srcDataLen")));
        this.publicKey = new DEROctetString(CertTools.base64ToBytes(publicKey));
        this.appentity = new DEROctetString(param.get("appentity").getBytes("UTF-8"));

    }

    /**
     * 生成 ANS1编码
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        try {
            ASN1EncodableVector v = new ASN1EncodableVector(4);
            // All four elements are untagged and required, so each is identified only by its
            // position in the sequence.
            v.add(publicKey);
            v.add(srcDataLen);
            v.add(srcData);
            v.add(appentity);
            return new DERSequence(v);
        } catch (Throwable e) {
            throw e;
        }
    }
}
