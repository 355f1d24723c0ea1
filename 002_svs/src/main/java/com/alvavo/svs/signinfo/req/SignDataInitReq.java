/*
 * Builds the first request of a data-signing exchange: setParam fills the ASN.1 fields from a
 * string map, and toASN1Primitive encodes them as a DER SEQUENCE. The signer public key, ID length
 * and ID are read and encoded only when the sign method equals SingDefine.SGD_SM3_SM2 or
 * SGD_SM3_RSA. setParam must run first, or signMethod is null when encoding.
 */
package com.alvavo.svs.signinfo.req;

import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;
import common.utils.CertTools;

import lombok.Data;

import java.util.Map;

/**
 * 对数据进行签名第一步请求
 */
@Data
public class SignDataInitReq extends Request {

    /**
     * 签名方法
     */
    private ASN1Integer signMethod;

    /**
     * 签名者公钥，仅当signMethod为0x00020201或0x00010001时有效
     */
    private ASN1OctetString signerPublicKey;

    /**
     * 签名者标识长度，仅当signMethod为0x00020201或0x00010001时有效
     */
    private ASN1Integer signerIDLen;

    /**
     * 签名者标识，仅当signMethod为0x00020201或0x00010001时有效
     */
    private ASN1OctetString signerID;

    /**
     * 明文长度
     */
    private ASN1Integer inDataLen;

    /**
     * 待签名数据
     */
    private ASN1OctetString inData;

    public SignDataInitReq() {
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Capacity 6 is the largest element count: the method, three tagged signer fields, the
        // length and the data.
        ASN1EncodableVector v = new ASN1EncodableVector(6);
        v.add(this.signMethod);

        if (this.signMethod.intValueExact() == SingDefine.SGD_SM3_SM2 || this.signMethod.intValueExact() == SingDefine.SGD_SM3_RSA) {
            // The false flag makes the context tags 0, 1 and 2 implicit, so each tag replaces the
            // inner value's own tag.
            v.add(new DERTaggedObject(false, 0, this.signerPublicKey));
            v.add(new DERTaggedObject(false, 1, this.signerIDLen));
            v.add(new DERTaggedObject(false, 2, this.signerID));
        }

        v.add(this.inDataLen);
        v.add(this.inData);
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> param) {
        // Integer.parseInt throws NumberFormatException if the key is missing (null) or not
        // decimal text.
        this.signMethod = new ASN1Integer(Integer.parseInt(param.get("signMethod")));

        if (this.signMethod.intValueExact() == SingDefine.SGD_SM3_SM2 || this.signMethod.intValueExact() == SingDefine.SGD_SM3_RSA) {
            // Map values are text that CertTools.base64ToBytes turns into bytes.
            this.signerPublicKey = new DEROctetString(CertTools.base64ToBytes(param.get("signerPublicKey")));
            this.signerIDLen = new ASN1Integer(Integer.parseInt(param.get("signerIDLen")));
            this.signerID = new DEROctetString(CertTools.base64ToBytes(param.get("signerID")));
        }

        // The length is taken as given and is not compared with the size of the decoded inData.
        this.inDataLen = new ASN1Integer(Integer.parseInt(param.get("inDataLen")));
        this.inData = new DEROctetString(CertTools.base64ToBytes(param.get("inData")));
    }
}
