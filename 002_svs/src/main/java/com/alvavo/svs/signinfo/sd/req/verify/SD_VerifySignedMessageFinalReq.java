/*
 * Extends the final-step signed-message verify request with an optional appentity. setParam lets
 * the parent fill the inherited fields and then adds appentity. toASN1Primitive encodes
 * signMethod, hashValueLen, hashValue and signature, followed by appentity, as a DER SEQUENCE.
 */
package com.alvavo.svs.signinfo.sd.req.verify;

import com.alvavo.svs.signinfo.req.VerifySignedMessageFinalReq;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * SD 验证结束请求体(SD_VerifySignedMessageFinal)
 *
 */
@ToString
@Setter
@Getter
@EqualsAndHashCode(callSuper = false)
public class SD_VerifySignedMessageFinalReq extends VerifySignedMessageFinalReq {

    private ASN1OctetString appentity;

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(5);
        v.add(getSignMethod());
        v.add(getHashValueLen());
        v.add(getHashValue());
        v.add(getSignature());
        if (appentity != null) {
            // appentity is the only optional element, so implicit tag [0] is enough to mark it
            // after the four untagged ones.
            v.add(new DERTaggedObject(false, 0, appentity));
        }
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {
        // The parent runs first so that the inherited values read by toASN1Primitive are filled
        // before appentity is added.
        super.setParam(map);
        if (map.get("appentity") != null) {
            // appentity is stored as UTF-8 bytes, so "app1" becomes a 4-byte octet string.
            setAppentity(new DEROctetString(map.get("appentity").getBytes(Charset.forName("UTF-8"))));
        }
    }
}
