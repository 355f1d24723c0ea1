/*
 * Holds a response code and an optional precomputed result value; setParam reads them from an
 * ASN.1 sequence and fills a LeeResult, and toASN1Primitive rebuilds the sequence in DER.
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

import lombok.Data;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

/**
 * The type Sign data update resp.
 */
@Data
public class SignDataUpdateResp extends Respond {
    /**
     * 响应码
     */
    private ASN1Integer respValue;

    /**
     *预运算结果数据
     */
    private ASN1OctetString hashValue;

    /**
     * Output order equals the input order setParam assumes, so a decoded object encodes back to
     * the same two-element layout.
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector( 2);
        v.add( respValue);
        v.add( hashValue);
        return new DERSequence( v);
    }

    @Override
    public LeeResult setParam(ASN1Sequence sequence) throws CertificateException, IOException, NoSuchProviderException {
        ASN1Encodable derRespValue = sequence.getObjectAt(0);
        // An ASN1Integer of 0 prints as 0 and parses to 0 for both this field and the LeeResult.
        respValue = new ASN1Integer(Integer.parseInt(derRespValue.toString()));
        LeeResult leeResult = new LeeResult();
        leeResult.setRespValue(Long.parseLong(derRespValue.toString()));
        if(sequence.size()>1){
        	ASN1Encodable derHashValue = sequence.getObjectAt(1);
        	// A 32-byte OCTET STRING element (04 20 plus content) is stored as 34 bytes, since the
        	// whole encoding is wrapped.
        	hashValue =new DEROctetString(derHashValue.toASN1Primitive().getEncoded());
        	buildLeeResult(leeResult,derHashValue,"hashValue");
        }
        return leeResult;
    }
}
