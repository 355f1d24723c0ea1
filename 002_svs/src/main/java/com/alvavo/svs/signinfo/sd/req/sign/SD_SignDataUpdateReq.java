/*
 * Extends the signature-update request with an optional JSON extension. setParam lets the parent
 * read the shared fields and then adds appentity, and toASN1Primitive encodes everything as a DER
 * SEQUENCE.
 */
package com.alvavo.svs.signinfo.sd.req.sign;

import com.alvavo.svs.signinfo.req.SignDataUpdateReq;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;
import lombok.Data;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * SD_SignDataUpdate	数据签名更新
 */
@Data
public class SD_SignDataUpdateReq extends SignDataUpdateReq{
    //    Appentity	字节串	扩展字段	该字段为扩展字段，JSON 格式(UTF-8 字符集)
    private ASN1OctetString appentity;

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(6);
        // This request has no key fields, so the extension takes tag [0] rather than [2]. The
        // order is signMethod, hashValueLen, hashValue, inDataLen, inData, then the optional [0].
        v.add(getSignMethod());
        v.add(getHashValueLen());
        v.add(getHashValue());
        v.add(getInDataLen());
        v.add(getInData());
        if (appentity!=null){
            v.add(new DERTaggedObject(false,0,appentity));
        }
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {
        // The parent parses the shared entries first; only appentity is handled here, as raw UTF-8
        // bytes.
        super.setParam(map);
        if (map.get("appentity") != null){
            this.setAppentity(new DEROctetString(map.get("appentity").getBytes(StandardCharsets.UTF_8)));
        }
    }
}
