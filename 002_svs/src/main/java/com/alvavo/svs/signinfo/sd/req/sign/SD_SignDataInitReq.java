/*
 * Encodes a signing-initialisation request as a DER SEQUENCE and fills it from a string map.
 * setParam must run before toASN1Primitive, because the encoder reads the fields back in a fixed
 * order and adds the signer key/ID and the extension only when they apply.
 */
package com.alvavo.svs.signinfo.sd.req.sign;

import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.signinfo.req.SignDataInitReq;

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
 * SD_SignDataInit	数据签名初始化
 */
@Data
public class SD_SignDataInitReq extends SignDataInitReq{

    //Appentity	字节串	扩展字段	该字段为扩展字段，JSON 格式(UTF-8 字符集)
    private ASN1OctetString appentity;

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(7);
        v.add(getSignMethod());
        // only these sign methods carry the signer public key and ID
        if (getSignMethod().intValueExact()==SingDefine.SGD_SM3_SM2||getSignMethod().intValueExact()==SingDefine.SGD_SM3_RSA){
            // The tags are implicit (false), so the context tags 0, 1 and 2 replace each element's
            // universal tag.
            v.add(new DERTaggedObject(false,0, getSignerPublicKey()));
            v.add(new DERTaggedObject(false,1,getSignerIDLen()));
            v.add(new DERTaggedObject(false,2,getSignerID()));
        }

        v.add(getInDataLen());
        v.add(getInData());
        // The extension is optional and takes tag 3, so a decoder can tell it apart from the
        // signer tags even when those are absent.
        if (appentity!=null){
            v.add(new DERTaggedObject(false,3,appentity));
        }
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {
        super.setParam(map);
        if (map.get("appentity") != null){
            this.setAppentity(new DEROctetString(map.get("appentity").getBytes(StandardCharsets.UTF_8)));
        }
    }
}
