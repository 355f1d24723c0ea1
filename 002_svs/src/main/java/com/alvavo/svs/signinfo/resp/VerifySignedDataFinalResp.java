/*
 * Maps a one-field reply, an integer response code, between a DER SEQUENCE and an ASN1Integer.
 * setParam takes element 0 into the field and returns a new LeeResult with the same code as a
 * long. toASN1Primitive wraps the code in a one-element sequence.
 */
package com.alvavo.svs.signinfo.resp;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.signinterface.Respond;

import common.org.bouncycastle.asn1.ASN1Encodable;
import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.ASN1Sequence;
import common.org.bouncycastle.asn1.DERSequence;

import java.io.IOException;
import java.security.cert.CertificateException;

public class VerifySignedDataFinalResp extends Respond {
    private ASN1Integer respValue;

    @Override
    public ASN1Primitive toASN1Primitive() {
        // A single-element sequence that holds only the code.
        ASN1EncodableVector v = new ASN1EncodableVector(1);
        v.add(respValue);
        return new DERSequence(v);
    }

    @Override
    public LeeResult setParam(ASN1Sequence sequence) throws CertificateException, IOException {
        ASN1Encodable derRespValue = sequence.getObjectAt(0);
        // The value is parsed from ASN1Integer's decimal toString. A non-integer or
        // out-of-int-range element throws NumberFormatException, and an empty sequence fails at
        // getObjectAt(0).
        this.respValue = new ASN1Integer(Integer.parseInt(derRespValue.toString()));
        LeeResult leeResult = new LeeResult();
        // The code is parsed again as a long for the returned LeeResult, which is separate from
        // this object.
        leeResult.setRespValue(Long.parseLong(derRespValue.toString()));
        // Elements after index 0 are never read, so extra entries in the sequence are ignored.
        return leeResult;
    }

    public ASN1Integer getRespValue() {
        return this.respValue;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof VerifySignedDataFinalResp))
            return false;
        VerifySignedDataFinalResp other = (VerifySignedDataFinalResp)o;
        // The other side's canEqual is consulted so that equality stays symmetric with subclasses.
        if (!other.canEqual(this))
            return false;
        Object this$respValue = getRespValue(), other$respValue = other.getRespValue();
        return !((this$respValue == null) ? (other$respValue != null) : !this$respValue.equals(other$respValue));
    }

    protected boolean canEqual(Object other) {
        return other instanceof VerifySignedDataFinalResp;
    }

    public int hashCode() {
        int result = 1;
        Object $respValue = getRespValue();
        // With respValue null the hash is 1*59+43 = 102.
        return result * 59 + (($respValue == null) ? 43 : $respValue.hashCode());
    }

    public String toString() {
        return "VerifySignedDataFinalResp(respValue=" + getRespValue() + ")";
    }
}
