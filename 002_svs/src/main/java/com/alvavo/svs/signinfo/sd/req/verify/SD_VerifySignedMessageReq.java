/*
 * Builds the one-shot signature verification request as a DER SEQUENCE, adding an optional
 * application-entity octet string to the inherited fields. setParam runs the inherited parsing and
 * then takes appentity from the map as UTF-8 bytes. toASN1Primitive writes the data length, data,
 * signed message and hash flag untagged, then four implicitly tagged elements [0] to [3], and [4]
 * for appentity when it is set.
 */
package com.alvavo.svs.signinfo.sd.req.verify;

import com.alvavo.svs.signinfo.req.VerifySignedMessageReq;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;

import java.nio.charset.Charset;
import java.util.Map;

public class SD_VerifySignedMessageReq extends VerifySignedMessageReq {

    /**
     * Null means the [4] element is omitted.
     */
    private ASN1OctetString appentity; //应用主体

    @Override
    public ASN1Primitive toASN1Primitive() {
        // Capacity 9 equals the four plain elements, the four tagged ones and appentity.
        ASN1EncodableVector v = new ASN1EncodableVector(9);
        v.add(this.getInDataLen());
        v.add(this.getInData());
        v.add(this.getSignedMessage());
        v.add(this.getHashFlag());
        // Implicit tagging (first argument false) replaces each inner type tag with its context
        // tag number, so a reader recognises each element by position and tag.
        v.add(new DERTaggedObject(false,0, this.getOriginalText()));
        v.add(new DERTaggedObject(false,1, this.getCertificateChain()));
        v.add(new DERTaggedObject(false,2, this.getCrl()));
        v.add(new DERTaggedObject(false,3, this.getAuthenticationAttributes()));
        if (this.appentity != null){
            v.add(new DERTaggedObject(false,4,this.appentity));
        }
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {
        super.setParam(map);
        // A null or absent appentity entry leaves the field as it was.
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
        if (!(o instanceof SD_VerifySignedMessageReq)) return false;
        final SD_VerifySignedMessageReq other = (SD_VerifySignedMessageReq) o;
        // Only appentity is compared; canEqual lets subclasses reject the match symmetrically.
        if (!other.canEqual(this)) return false;
        final Object this$appentity = this.getAppentity();
        final Object other$appentity = other.getAppentity();
        if (this$appentity == null ? other$appentity != null : !this$appentity.equals(other$appentity)) return false;
        return true;
    }

    @Override
    protected boolean canEqual(final Object other) {
        return other instanceof SD_VerifySignedMessageReq;
    }

    @Override
    public int hashCode() {
        int result = 1;
        final Object $appentity = this.getAppentity();
        result = result * 59 + ($appentity == null ? 43 : $appentity.hashCode());
        return result;
    }

    @Override
    public String toString() {
        return "SD_VerifySignedMessageReq(appentity=" + this.getAppentity() + ")";
    }
}
