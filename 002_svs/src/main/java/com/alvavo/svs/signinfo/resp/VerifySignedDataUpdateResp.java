/*
 * Maps an update-step reply, an integer response code with an optional hash, between a DER
 * SEQUENCE and two fields. setParam reads the received sequence into the fields and returns a
 * separate LeeResult holding the code as a long. toASN1Primitive emits the code followed by the
 * hash. The hash field stores the received element's complete DER encoding rather than only its
 * contents.
 */
package com.alvavo.svs.signinfo.resp;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.signinterface.Respond;

import common.org.bouncycastle.asn1.ASN1Encodable;
import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.ASN1Sequence;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

public class VerifySignedDataUpdateResp extends Respond {
    private ASN1Integer respValue;

    /**
     * Assigned only if the reply has a second element; otherwise it retains whatever it held
     * before.
     */
    private ASN1OctetString hashValue;


    @Override
    public ASN1Primitive toASN1Primitive() {
        // The code is at index 0 and the hash at index 1, the same layout setParam expects.
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        v.add(respValue);
        v.add(hashValue);
        return new DERSequence(v);
    }

    @Override
    public LeeResult setParam(ASN1Sequence sequence) throws CertificateException, IOException, NoSuchProviderException {
        ASN1Encodable derRespValue = sequence.getObjectAt(0);
        // The element's decimal text is parsed as an int, so a code above 2147483647 throws
        // NumberFormatException before this field is touched.
        this.respValue = new ASN1Integer(Integer.parseInt(derRespValue.toString()));
        LeeResult leeResult = new LeeResult();
        // The returned LeeResult is a new object whose code is the same text parsed as a long.
        leeResult.setRespValue(Long.parseLong(derRespValue.toString()));

        // When the reply holds only the code, the hash and buildLeeResult are both skipped.
        if (sequence.size() > 1) {
            ASN1Encodable derHashValue = sequence.getObjectAt(1);
            // getEncoded includes the element's header bytes. An OCTET STRING 04 02 0A 0B is
            // stored as a four-byte octet string, so re-encoding wraps it once more.
            this.hashValue = new DEROctetString(derHashValue.toASN1Primitive().getEncoded());
            // The raw element and the label hashValue are passed to buildLeeResult.
            Respond.buildLeeResult(leeResult, derHashValue, "hashValue");
        }

        return leeResult;
    }

    public ASN1Integer getRespValue() {
        return this.respValue;
    }

    public ASN1OctetString getHashValue() {
        return this.hashValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public void setHashValue(ASN1OctetString hashValue) {
        this.hashValue = hashValue;
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof VerifySignedDataUpdateResp))
            return false;
        VerifySignedDataUpdateResp other = (VerifySignedDataUpdateResp)o;
        // Checking the other side's canEqual keeps equality symmetric when subclasses override it.
        if (!other.canEqual(this))
            return false;
        Object this$respValue = getRespValue(), other$respValue = other.getRespValue();
        if ((this$respValue == null) ? (other$respValue != null) : !this$respValue.equals(other$respValue))
            return false;
        Object this$hashValue = getHashValue(), other$hashValue = other.getHashValue();
        return !((this$hashValue == null) ? (other$hashValue != null) : !this$hashValue.equals(other$hashValue));
    }

    protected boolean canEqual(Object other) {
        return other instanceof VerifySignedDataUpdateResp;
    }

    public int hashCode() {
        int result = 1;
        Object $respValue = getRespValue();
        // 43 marks a null field and 59 mixes the fields. Both fields null give (1*59+43)*59+43 =
        // 6061.
        result = result * 59 + (($respValue == null) ? 43 : $respValue.hashCode());
        Object $hashValue = getHashValue();
        return result * 59 + (($hashValue == null) ? 43 : $hashValue.hashCode());
    }

    public String toString() {
        return "VerifySignedDataUpdateResp(respValue=" + getRespValue() + ", hashValue=" + getHashValue() + ")";
    }
}
