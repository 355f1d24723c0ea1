/*
 * Carries the result code of a final signature-verification response as an ASN.1 integer, encoding
 * it as a one-element DER sequence and decoding it from a received sequence into both this field
 * and a new LeeResult.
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

import lombok.Data;

import java.io.IOException;
import java.security.cert.CertificateException;

/**
 * 验证签名值响应数据
 */
@Data
public class VerifySignedMessageFinalResp extends Respond {

    /**
     * 结果码
     */
    private ASN1Integer respValue;

    /**
     * 构造方法
     */
    public VerifySignedMessageFinalResp() {

    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The sequence holds only the result code, so a capacity of one is enough.
        ASN1EncodableVector v = new ASN1EncodableVector(1);

        v.add(this.respValue);

        return new DERSequence(v);
    }

    @Override
    public LeeResult setParam(ASN1Sequence sequence) throws CertificateException, IOException {
        // The result code is expected as the first element of the sequence.
        ASN1Encodable respValue = sequence.getObjectAt(0);
        // The element's text form is parsed as an int, so a code outside int range throws
        // NumberFormatException here.
        this.respValue = new ASN1Integer(Integer.parseInt(respValue.toString()));
        LeeResult leeResult = new LeeResult();
        // The same text is parsed again as a long for the returned result.
        leeResult.setRespValue(Long.parseLong(respValue.toString()));
        return leeResult;
    }

}
