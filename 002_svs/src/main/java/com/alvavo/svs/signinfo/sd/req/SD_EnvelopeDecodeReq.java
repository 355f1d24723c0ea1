/*
 * Builds the request for opening a digital envelope. setParam turns string parameters into ASN.1
 * fields, and toASN1Primitive then writes them as one DER SEQUENCE in a fixed order. setParam must
 * run first, because toASN1Primitive only reads the fields. Lombok's @Data also gives getters and
 * setters for the fields.
 */
package com.alvavo.svs.signinfo.sd.req;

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

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Map;

/**
 * 解密数字信封
 *
 */
@Data
public class SD_EnvelopeDecodeReq extends Request {

    /**
     * 密钥索引值
     */
    private ASN1Integer keyIndex;
    /**
     * 密钥值
     */
    private ASN1OctetString keyValue;
    /**
     * 初始向量
     */
    private ASN1Integer iVLen;
    private ASN1OctetString iv;
    /**
     * 填充方式
     */
    private ASN1Integer padding;
    /**
     * 要进行解密的数据
     */
    private ASN1OctetString encodeData;
    /**
     * 客户端标识
     */
    private ASN1OctetString appentity;

    /**
     * 设置具体字段参数
     */
    @Override
    public void setParam(Map<String, String> param) throws CertificateException, IOException, NoSuchProviderException {
        // keyIndex, padding and encodeData are not null-checked; a missing or non-numeric integer
        // value makes Integer.parseInt throw NumberFormatException.
        this.keyIndex = new ASN1Integer(Integer.parseInt(param.get("keyIndex")));
        this.keyValue = new DEROctetString(CertTools.base64ToBytes(param.get("keyValue")));
        // The IV is optional, and only its presence decides whether iVLen is read, so giving iv
        // without iVLen makes parseInt(null) throw.
        if(param.get("iv") != null) {
            this.iv = new DEROctetString(CertTools.base64ToBytes(param.get("iv")));
            this.iVLen = new ASN1Integer(Integer.parseInt(param.get("iVLen")));
        }
        this.padding = new ASN1Integer(Integer.parseInt(param.get("padding")));
        this.encodeData = new DEROctetString(CertTools.base64ToBytes(param.get("encodeData")));
        if(param.get("appentity") != null) {
            // The client identifier is stored as its UTF-8 bytes, while the other octet strings
            // are passed through CertTools.base64ToBytes.
            this.appentity = new DEROctetString(param.get("appentity").getBytes(Charset.forName("UTF-8")));
        }
    }

    /**
     * 生成 ANS1编码
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(7);
        v.add(keyIndex);
        v.add(keyValue);
        // Optional members get implicit context tags [0], [1] and [3] so a decoder can tell them
        // apart. With neither iv nor appentity the sequence has four elements; with both it has
        // seven.
        if(iv!=null){
            v.add(new DERTaggedObject(false,0,iVLen));
            v.add(new DERTaggedObject(false,1,iv));
        }
        v.add(padding);
        v.add(encodeData);
        if(appentity != null) {
            v.add(new DERTaggedObject(false, 3, appentity));
        }
        return new DERSequence(v);
    }
}
