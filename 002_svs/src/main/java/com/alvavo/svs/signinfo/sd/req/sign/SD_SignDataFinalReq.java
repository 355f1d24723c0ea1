/*
 * Builds the final step of a digest signature request, adding an optional JSON extension to the
 * inherited fields. setParam fills the fields from a map of strings, and toASN1Primitive then
 * encodes them as a DER SEQUENCE.
 */
package com.alvavo.svs.signinfo.sd.req.sign;

import com.alvavo.svs.signinfo.req.SignDataFinalReq;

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
 * SD_SignDataFinal	数据摘要最终签名
 */
@Data
public class SD_SignDataFinalReq extends SignDataFinalReq{
    //    Appentity	字节串	扩展字段	该字段为扩展字段，JSON 格式(UTF-8 字符集)
    private ASN1OctetString appentity;

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(6);
        v.add(getSignMethod());
        // The key pair is written only when keyIndex was set, as implicit [0] and [1]. The hash
        // length and hash value follow it, and the extension comes last as [2].
        if (getKeyIndex()!=null) {
            v.add(new DERTaggedObject(false, 0, getKeyIndex()));
            v.add(new DERTaggedObject(false, 1, getKeyValue()));
        }
        v.add(getHashValueLen());
        v.add(getHashValue());
        if (appentity!=null){
            v.add(new DERTaggedObject(false,2,appentity));
        }

        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {
        this.setSignMethod(new ASN1Integer(Integer.parseInt(map.get("signMethod"))));
        if (map.get("keyIndex") != null) {
            this.setKeyIndex(new ASN1Integer(Integer.parseInt(map.get("keyIndex"))));
            this.setKeyValue(new DEROctetString(CertTools.base64ToBytes(map.get("keyValue"))));
        }
        // hashValueLen is taken as given; nothing here compares it with the length of the decoded
        // hashValue.
        this.setHashValueLen(new ASN1Integer(Integer.parseInt(map.get("hashValueLen"))));
        this.setHashValue(new DEROctetString(CertTools.base64ToBytes(map.get("hashValue"))));
        // When appentity is absent the field stays null, so no [2] element is written.
        if (map.get("appentity") != null){
            this.setAppentity(new DEROctetString(map.get("appentity").getBytes(StandardCharsets.UTF_8)));
        }
    }

}
