/*
 * Builds a PDF digest-signing request. setParam turns a map of string values into ASN.1 fields,
 * and toASN1Primitive then writes those fields into a DER SEQUENCE, so setParam must run first.
 * The key fields and the extension field are optional and are written as implicitly tagged
 * elements.
 */
package com.alvavo.svs.signinfo.sd.req.sign;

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
import java.nio.charset.StandardCharsets;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Map;

/**
 * SD_PDF_SignMessage	PDF 类型摘要签名
 */
@Data
public class SD_PDF_SignMessageReq extends Request{

    //SignMethod	整型	签名方法	参见签名常量
    private ASN1Integer signMethod;

    //KeyIndex	整型	密钥索引	SVS 划分的密钥分区索引号，被授权密钥的索引号
    private ASN1Integer keyIndex;

    //KeyValue	字节串	密钥口令/密钥保护密钥密文
    private ASN1OctetString keyValue;

    //InDataLen	整型	待签名数据长度	待签名数据长度
    private ASN1Integer inDataLen;

    //InData	字节串	待签名数据	待签名数据内容
    private ASN1OctetString inData;


    //Appentity	字节串	扩展字段	该字段为扩展字段，JSON 格式(UTF-8 字符集)
    private ASN1OctetString appentity;

    @Override
    public void setParam(Map<String, String> map) throws CertificateException, IOException, NoSuchProviderException {
        // signMethod and inDataLen are required: Integer.parseInt throws NumberFormatException
        // when the entry is absent or is not a decimal number.
        this.setSignMethod(new ASN1Integer(Integer.parseInt(map.get("signMethod"))));
        // keyIndex controls both key fields: keyValue is read, and base64-decoded, only when
        // keyIndex is present.
        if (map.get("keyIndex") != null) {
            this.setKeyIndex(new ASN1Integer(Integer.parseInt(map.get("keyIndex"))));
            this.setKeyValue(new DEROctetString(CertTools.base64ToBytes(map.get("keyValue"))));
        }
        this.setInDataLen(new ASN1Integer(Integer.parseInt(map.get("inDataLen"))));
        this.setInData(new DEROctetString(CertTools.base64ToBytes(map.get("inData"))));
        if (map.get("appentity") != null){
            // The extension JSON is stored as its raw UTF-8 bytes, not base64-decoded like the
            // other byte fields.
            this.setAppentity(new DEROctetString(map.get("appentity").getBytes(StandardCharsets.UTF_8)));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(6);
        v.add(getSignMethod());
        if (getKeyIndex() != null) {
            // false selects implicit tagging, so tag [0] or [1] replaces the INTEGER or OCTET
            // STRING tag. With a key the sequence is signMethod, [0], [1], inDataLen, inData;
            // without one it is signMethod, inDataLen, inData.
            v.add(new DERTaggedObject(false, 0, getKeyIndex()));
            v.add(new DERTaggedObject(false, 1, getKeyValue()));
        }

        v.add(getInDataLen());
        v.add(getInData());
        if (appentity!=null){
            v.add(new DERTaggedObject(false,2,appentity));
        }
        return new DERSequence(v);
    }
}
