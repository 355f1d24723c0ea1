/*
 * Turns a string map of request parameters into ASN.1 fields for verifying a signed PDF message,
 * then encodes them as a DER SEQUENCE. setParam has to run before toASN1Primitive, because the
 * encoder reads the fields that setParam fills. The sequence holds signMethod, then the signed PDF
 * bytes, and then appentity only when one was given.
 */
package com.alvavo.svs.signinfo.sd.req.verify;

import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;
import common.utils.CertTools;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Map;

/**
 * SD_PDF 验证PDF签名请求体（SD_PDF_VerifySignedMessage）
 *
 */
@ToString
@Setter
@Getter
@EqualsAndHashCode(callSuper = false)
public class SD_PDF_VerifySignedMessageReq extends Request {

    private ASN1Integer signMethod;

    private ASN1OctetString pdfSignedMessage;

    private ASN1OctetString appentity;

    @Override
    public void setParam(Map<String, String> map) throws CertificateException, IOException, NoSuchProviderException {
        // A missing or non-numeric signMethod makes Integer.parseInt throw NumberFormatException,
        // so the request cannot be built without it.
        setSignMethod(new ASN1Integer(Integer.parseInt(map.get("signMethod"))));
        setPdfSignedMessage(new DEROctetString(CertTools.base64ToBytes(map.get("pdfSignedMessage"))));
        if(map.get("appentity") != null){
            // appentity is stored as its UTF-8 bytes, so "app1" becomes a 4-byte octet string.
            setAppentity(new DEROctetString(map.get("appentity").getBytes(Charset.forName("UTF-8"))));
        }
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(3);
        v.add(getSignMethod());
        v.add(getPdfSignedMessage());
        if (appentity != null) {
            // appentity is implicitly tagged [2] so a decoder can tell the optional element apart
            // from the two fixed ones; when it is absent the sequence has just two elements.
            v.add(new DERTaggedObject(false, 2, appentity));
        }
        return new DERSequence(v);
    }
}
