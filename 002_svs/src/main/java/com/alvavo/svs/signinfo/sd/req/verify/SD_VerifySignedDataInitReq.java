/*
 * Builds the DER request body for starting a signed-data verification, adding an optional
 * appentity octet string to the fields of the base init request. setParam fills the inherited
 * fields and appentity from a string map, and toASN1Primitive then writes them as one sequence.
 */
package com.alvavo.svs.signinfo.sd.req.verify;

import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.signinfo.req.VerifySignedDataInitReq;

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
 * SD 验证初始化请求体（SD_VerifySignedDataInit）
 *
 */
@ToString
@Setter
@Getter
@EqualsAndHashCode(callSuper = false)
public class SD_VerifySignedDataInitReq extends VerifySignedDataInitReq {

    private ASN1OctetString appentity;

    @Override
    public ASN1Primitive toASN1Primitive() {

        // Seven is the largest possible element count: method, three signer fields, length, data
        // and appentity.
        ASN1EncodableVector v = new ASN1EncodableVector(7);

        v.add(getSignMethod());

        // Signer key, ID length and ID are written only for SGD_SM3_SM2 or SGD_SM3_RSA, as
        // implicit tags 0 to 2; intValueExact throws if the method value does not fit an int.
        if (getSignMethod().intValueExact() == SingDefine.SGD_SM3_SM2 || getSignMethod().intValueExact() == SingDefine.SGD_SM3_RSA) {
            v.add(new DERTaggedObject(false, 0, getSignerPublicKey()));
            v.add(new DERTaggedObject(false, 1, getSignerIDLen()));
            v.add(new DERTaggedObject(false, 2, getSignerID()));
        }
        v.add(getInDataLen());
        v.add(getInData());
        // Tag 3 keeps appentity apart from the signer tags 0 to 2; a null appentity is left out.
        if(appentity != null){
            v.add(new DERTaggedObject(false, 3, appentity));
        }
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {
        super.setParam(map);
        if (map.get("appentity") != null) {
            // The map string is stored as its UTF-8 bytes; a missing key leaves appentity
            // unchanged.
            setAppentity(new DEROctetString(map.get("appentity").getBytes(Charset.forName("UTF-8"))));
        }
    }
}
