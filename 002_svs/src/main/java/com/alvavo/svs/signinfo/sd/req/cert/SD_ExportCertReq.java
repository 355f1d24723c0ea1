/*
 * Builds an export-certificate request as a DER SEQUENCE of up to three optional fields, each
 * implicitly tagged and filled from a string map. setParam decodes identification from Base64,
 * parses signMethod as a decimal int and encodes appentity as UTF-8. toASN1Primitive then writes
 * only the non-null fields, always in tag order 0, 1, 2.
 */
package com.alvavo.svs.signinfo.sd.req.cert;

import com.alvavo.svs.signinfo.req.ExportCertReq;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;
import common.utils.CertTools;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.ToString;

import java.nio.charset.Charset;
import java.util.Map;

@Data
@EqualsAndHashCode(callSuper=false)
@ToString
public class SD_ExportCertReq extends ExportCertReq {

    private ASN1Integer signMethod;    //可选	INTEGER [1]	签名算法。
    private ASN1OctetString appentity;   //可选	OCTET STRING [2]	应用实体（UTF-8 编码）

    /**
     * 根据自定义的方式将各个元素组装，返回自定义顺序的DERSequence
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        // Capacity 3 matches the most fields that can be added.
        final ASN1EncodableVector v = new ASN1EncodableVector(3);
        if (getIdentification() != null) {
            // The false flag means implicit tagging, so the context tag [0] replaces the OCTET
            // STRING's own tag.
            v.add(new DERTaggedObject(false, 0, getIdentification()));     //可选	OCTET STRING [0]	证书密钥索引值
        }
        if (signMethod != null) {
            v.add(new DERTaggedObject(false, 1, signMethod));     //可选	INTEGER [1]	签名算法。
        }
        if (appentity != null) {
            v.add(new DERTaggedObject(false, 2, appentity));   //可选	OCTET STRING [2]	应用实体
        }

        // If all three fields are null, the result is an empty SEQUENCE.
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {
        if (map.get("identification") != null) {
            setIdentification(new DEROctetString(CertTools.base64ToBytes(map.get("identification"))));
        }
        if (map.get("signMethod") != null) {
            // A non-numeric value such as "abc" makes parseInt throw NumberFormatException, and
            // identification, if present, has already been set by then.
            setSignMethod(new ASN1Integer(Integer.parseInt(map.get("signMethod"))));
        }
        if (map.get("appentity") != null) {
            // Map keys are matched exactly, so a key with a different case is ignored.
            setAppentity(new DEROctetString(map.get("appentity").getBytes(Charset.forName("UTF-8"))));
        }
    }

}
