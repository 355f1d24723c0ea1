/*
 * Builds the request that starts an incremental signature verification, adding an optional
 * application-entity octet string to the inherited fields. setParam runs the inherited parameter
 * handling and then reads appentity from the map. toASN1Primitive lays the fields out as a DER
 * SEQUENCE: the signer public key, ID length and ID appear only for two sign methods, and
 * appentity is appended last when set. Equality and hashing look only at appentity.
 */
package com.alvavo.svs.signinfo.sd.req.verify;

import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.signinfo.req.VerifySignedMessageInitReq;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * 验证签名数据初始化
 */

public class SD_VerifySignedMessageInitReq extends VerifySignedMessageInitReq {
    /**
     * Optional; while null, the [3] element is left out of the encoding.
     */
    private ASN1OctetString appentity; //应用主体
    @Override
    public ASN1Primitive toASN1Primitive() {
        // Capacity 7 covers the longest layout: sign method, three signer fields, data length,
        // data and appentity.
        ASN1EncodableVector v = new ASN1EncodableVector(7);
        v.add(this.getSignMethod());
        // intValueExact throws ArithmeticException if the sign method does not fit in an int.
        if (this.getSignMethod().intValueExact() == SingDefine.SGD_SM3_RSA || this.getSignMethod().intValueExact() == SingDefine.SGD_SM3_SM2) {
            //此选项是第三方证书验签的时候需要输入，其他方式不需要
            v.add(new DERTaggedObject(false,0,this.getSignerPublicKey()));
            v.add(new DERTaggedObject(false,1,this.getSignerIDLen()));
            v.add(new DERTaggedObject(false,2,this.getSignerID()));
        }
        v.add(this.getInDataLen());
        v.add(this.getInData());
        // Tag 3 stays distinct from the signer tags 0 to 2, so a reader can tell the field apart
        // whether or not the signer block was written.
        if (this.appentity != null){
            v.add(new DERTaggedObject(false,3,this.appentity));
        }
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {
        // Inherited parameters are handled first. A missing appentity key leaves any earlier value
        // in place; otherwise the text is stored as its UTF-8 bytes.
        super.setParam(map);
        if (map.get("appentity") != null) {
            this.setAppentity(new DEROctetString(map.get("appentity").getBytes(Charset.forName("UTF-8"))));
        }
    }

    public ASN1OctetString getAppentity() {
        return appentity;
    }

    public void setAppentity(ASN1OctetString appentity) {
        this.appentity = appentity;
    }


    @Override
    public boolean equals(final Object o) {
        if (o == this) return true;
        if (!(o instanceof SD_VerifySignedMessageInitReq)) return false;
        final SD_VerifySignedMessageInitReq other = (SD_VerifySignedMessageInitReq) o;
        if (!other.canEqual(this)) return false;
        final Object this$appentity = this.getAppentity();
        final Object other$appentity = other.getAppentity();
        if (this$appentity == null ? other$appentity != null : !this$appentity.equals(other$appentity)) return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof SD_VerifySignedMessageInitReq;
    }

    @Override
    public int hashCode() {
        int result = 1;
        final Object $appentity = this.getAppentity();
        // With appentity null the result is 1 * 59 + 43 = 102.
        result = result * 59 + ($appentity == null ? 43 : $appentity.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SD_VerifySignedMessageInitReq(appentity=" + this.getAppentity() + ")";
    }
}
