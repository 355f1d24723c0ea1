/*
 * Turns a decoded symmetric-encryption response SEQUENCE into a LeeResult and keeps the parsed
 * values as ASN.1 fields so that toASN1Primitive can emit them again. setParam reads element 0 as
 * the response code. When a second element is present, it stores that element and passes it to the
 * shared buildLeeResult under the name "data".
 */
package com.alvavo.svs.signinfo.sd.resp;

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

/**
 * 对称加密响应
 * <p>
 * SymEncryptResp ::= SEQUENCE {
 * respValue   INTEGER,
 * data  OCTET STRING OPTIONAL }
 */
public class SD_SymEncryptResq extends Respond {

    private ASN1Integer respValue;
    private ASN1OctetString data;

    @Override
    public LeeResult setParam(ASN1Sequence asn1Sequence) throws CertificateException, IOException, NoSuchProviderException {
        ASN1Encodable asn1Encodable = asn1Sequence.getObjectAt(0);
        // Element 0 is read through its decimal toString text, so a non-integer element or a value
        // beyond int range makes parseInt throw before any result exists.
        respValue = new ASN1Integer(Integer.parseInt(asn1Encodable.toString()));
        LeeResult result = new LeeResult();
        result.setRespValue(Long.parseLong(asn1Encodable.toString()));
        if (asn1Sequence.size() > 1) {
            ASN1Encodable cipherData = asn1Sequence.getObjectAt(1);
            // The field holds the complete DER encoding of element 1, tag and length included,
            // wrapped as the contents of a new octet string.
            data=new DEROctetString(cipherData.toASN1Primitive().getEncoded());
            result =  buildLeeResult(result,cipherData,"data");
        }
        return result;
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        v.add(respValue);
        v.add(data);
        return new DERSequence(v);
    }
}
