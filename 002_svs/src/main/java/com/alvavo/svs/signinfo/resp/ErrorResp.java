/*
 * Decodes an error reply whose first element is a numeric result code and whose optional second
 * element is a message, and can re-encode both as a DER SEQUENCE. setParam fills the fields and
 * returns a LeeResult carrying only the code.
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

public class ErrorResp extends Respond {

    private ASN1Integer respValue;
    private ASN1OctetString msg;

    /**
     * SEQUENCE {
     *      respValue   INTEGER,
     *      msg     OCTET STRING
     * }
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        v.add(respValue);
        v.add(msg);
        return new DERSequence(v);
    }


    @Override
    public LeeResult setParam(ASN1Sequence sequence) throws CertificateException, IOException, NoSuchProviderException {

        ASN1Encodable respValue = sequence.getObjectAt(0);
        // toString of an ASN1Integer gives its decimal value, which is parsed twice: as an int
        // here, so a code outside int range throws, and as a long for the result.
        this.respValue = new ASN1Integer(Integer.parseInt(respValue.toString()));
        LeeResult leeResult = new LeeResult();
        leeResult.setRespValue(Long.parseLong(respValue.toString()));
        if(sequence.size()>1){
            // msg keeps the full DER encoding of element 1, tag and length included, and stays
            // null when the sequence has one element.
            this.msg = new DEROctetString(sequence.getObjectAt(1).toASN1Primitive().getEncoded());
        }
        return leeResult;
    }
}
