/*
 * Builds a digest request whose encoding varies with an optional signer-key block. setParam reads
 * the signer's public key, the signer ID and its length only when typeFlag is true.
 * toASN1Primitive emits that block with implicit context tags 0 to 2, and emits the client
 * identifier with tag 3 only when one was supplied.
 */
package com.alvavo.svs.signinfo.sd.req;

import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1Boolean;
import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;
import common.utils.CertTools;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Map;

/**
 * 摘要请求
 *
 */
public class SD_DigestReq extends Request {

    /**
     * 	杂凑算法标识
     */
    private ASN1Integer hashMethod;

    /**
     *补充标示，false 表示没有补充公钥，true 表示有补充公钥
     */
    private ASN1Boolean typeFlag;
    /**
     *签名者公钥
     */
    private ASN1OctetString signerPublicKey;

    /**
     * Declared length of signerID; set only when typeFlag is true, otherwise null.
     */
    private ASN1Integer signerIDLen;
    /**
     * 用户 ID
     */
    private ASN1OctetString signerID;

    private ASN1Integer indataLen;
    /**
     * 输入数据
     */
    private ASN1OctetString indata;

    /**
     * 客户端标识
     */
    private ASN1OctetString appentity;


    /**
     * 设置具体字段参数
     */
    @Override
    public void setParam(Map<String, String> param) throws CertificateException, IOException, NoSuchProviderException {
        this.hashMethod = new ASN1Integer(Integer.parseInt(param.get("hashMethod")));
        // Boolean.valueOf gives false for anything but a case-insensitive "true", null included,
        // so a missing flag skips the key block.
        boolean hasPublicKey = Boolean.valueOf(param.get("typeFlag")) ;
        typeFlag = ASN1Boolean.getInstance(hasPublicKey);
        if (hasPublicKey) {
            signerPublicKey = new DEROctetString(CertTools.base64ToBytes(param.get("publicKey")));
            signerIDLen = new ASN1Integer(Integer.parseInt(param.get("signerIDLen")));
            signerID = new DEROctetString(CertTools.base64ToBytes(param.get("signerID")));
        }
        indata = new DEROctetString(CertTools.base64ToBytes(param.get("inData")));
        indataLen = new ASN1Integer(Integer.parseInt(param.get("inDataLen")));
        // appentity is optional here: when it is absent the field stays null and no tag 3 element
        // is encoded.
        if (param.get("appentity") != null) {
            this.appentity = new DEROctetString(param.get("appentity").getBytes(Charset.forName("UTF-8")));
        }



    }

    /**
     * 生成 ANS1编码
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(8);
        v.add(hashMethod);
        v.add(typeFlag);
        if(typeFlag.isTrue()){
            // The tags are implicit (false), so each element's universal tag is replaced; for
            // example, signerIDLen is encoded as [1] rather than INTEGER.
            v.add(new DERTaggedObject(false,0,signerPublicKey));
            v.add(new DERTaggedObject(false,1,signerIDLen));
            v.add(new DERTaggedObject(false,2,signerID));
        }
        v.add(indataLen);
        v.add(indata);
        if(appentity != null) {
            v.add(new DERTaggedObject(false, 3, appentity));
        }
        return new DERSequence(v);
    }
}
