/*
 * Maps a certificate validation reply between a DER SEQUENCE and two integers: a response code and
 * a state. setParam reads both from a received sequence into the fields and also returns a new
 * LeeResult holding the code as a long. toASN1Primitive emits them in the same order. Unlike the
 * octet-string replies, both elements are parsed as numbers.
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
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

public class ValidateCertResp extends Respond {
    private ASN1Integer respValue;

    /**
     * Second integer in the reply; it stays unchanged when the sequence carries only the code.
     */
    private ASN1Integer state;

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The code goes at index 0 and the state at index 1, the positions setParam reads.
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        v.add(respValue);
        v.add(state);
        return new DERSequence(v);
    }

    @Override
    public LeeResult setParam(ASN1Sequence sequence) throws CertificateException, IOException, NoSuchProviderException {
        ASN1Encodable derRespValue = sequence.getObjectAt(0);
        // Decimal text from toString is parsed with Integer.parseInt, so a code past the int range
        // throws before respValue is assigned.
        this.respValue = new ASN1Integer(Integer.parseInt(derRespValue.toString()));
        LeeResult leeResult = new LeeResult();
        // The returned LeeResult gets the same code parsed as a long; it is a new object
        // independent of this instance.
        leeResult.setRespValue(Long.parseLong(derRespValue.toString()));

        // A one-element sequence yields a result with only the code and leaves state as it was.
        if (sequence.size() > 1) {
            ASN1Encodable derState = sequence.getObjectAt(1);
            // The state takes the same toString and parseInt path, so element 1 must be an integer
            // within int range. A state of 2147483648 throws here after respValue has already been
            // replaced.
            this.state = new ASN1Integer(Integer.parseInt(derState.toString()));
            // buildLeeResult receives the raw element with the label state.
            Respond.buildLeeResult(leeResult, derState, "state");
        }

        return leeResult;
    }

    public static void main(String[] args) {
    }

    public ASN1Integer getRespValue() {
        return this.respValue;
    }

    public ASN1Integer getState() {
        return this.state;
    }

    public void setRespValue(ASN1Integer respValue) {
        this.respValue = respValue;
    }

    public void setState(ASN1Integer state) {
        this.state = state;
    }

    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof ValidateCertResp))
            return false;
        ValidateCertResp other = (ValidateCertResp)o;
        // The reverse canEqual check keeps equality symmetric when subclasses narrow it.
        if (!other.canEqual(this))
            return false;
        Object this$respValue = getRespValue(), other$respValue = other.getRespValue();
        if ((this$respValue == null) ? (other$respValue != null) : !this$respValue.equals(other$respValue))
            return false;
        Object this$state = getState(), other$state = other.getState();
        return !((this$state == null) ? (other$state != null) : !this$state.equals(other$state));
    }

    protected boolean canEqual(Object other) {
        return other instanceof ValidateCertResp;
    }

    public int hashCode() {
        int result = 1;
        Object $respValue = getRespValue();
        // A null field contributes 43. A null respValue and null state give (1*59+43)*59+43 =
        // 6061.
        result = result * 59 + (($respValue == null) ? 43 : $respValue.hashCode());
        Object $state = getState();
        return result * 59 + (($state == null) ? 43 : $state.hashCode());
    }

    public String toString() {
        return "ValidateCertResp(respValue=" + getRespValue() + ", state=" + getState() + ")";
    }
}
