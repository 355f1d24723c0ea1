/*
 * Builds a plain data-signing request, with a flag for hashing before signing and an optional JSON
 * extension. setParam converts the map's string entries to ASN.1 values, and toASN1Primitive reads
 * them to emit a DER SEQUENCE.
 */
package com.alvavo.svs.signinfo.sd.req.sign;

import com.alvavo.svs.signinfo.req.SignDataReq;

import common.org.bouncycastle.asn1.ASN1Boolean;
import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;
import common.utils.CertTools;
import lombok.Data;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * SD_SignData	数据签名
 */
@Data
public class SD_SignDataReq extends SignDataReq {

    //    HashFlag	布尔型	是否先做摘要处理	True:先做摘要处理，False:不做
    private ASN1Boolean hashFlag;

    //    Appentity	字节串	扩展字段	该字段为扩展字段，JSON 格式(UTF-8 字符集)
    private ASN1OctetString appentity;

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(7);
        v.add(getSignMethod());
        if (getKeyIndex()!=null) {
            v.add(new DERTaggedObject(false, 0, getKeyIndex()));
            v.add(new DERTaggedObject(false, 1, getKeyValue()));
        }
        v.add(getInDataLen());
        v.add(getInData());
        // hashFlag is added untagged on every call, between inData and the optional [2] extension,
        // so setParam must have run first.
        v.add(hashFlag);
        if (appentity!=null){
            v.add(new DERTaggedObject(false,2,appentity));
        }
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {
        this.setSignMethod(new ASN1Integer(Integer.parseInt(map.get("signMethod"))));
        // Without keyIndex neither key field is set, and the encoded sequence then leaves out both
        // tagged key elements.
        if (map.get("keyIndex") != null) {
            this.setKeyIndex(new ASN1Integer(Integer.parseInt(map.get("keyIndex"))));
            this.setKeyValue(new DEROctetString(CertTools.base64ToBytes(map.get("keyValue"))));
        }
        this.setInDataLen(new ASN1Integer(Integer.parseInt(map.get("inDataLen"))));
        this.setInData(new DEROctetString(CertTools.base64ToBytes(map.get("inData"))));
        // Boolean.parseBoolean gives true only for "true" in any letter case. A missing entry, or
        // a value such as "1" or "yes", yields false rather than an error.
        this.setHashFlag(ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("hashFlag"))));
        if (map.get("appentity") != null){
            this.setAppentity(new DEROctetString(map.get("appentity").getBytes(StandardCharsets.UTF_8)));
        }
    }
}
