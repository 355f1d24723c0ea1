/*
 * Builds a request carrying a timestamp response, two algorithm identifiers and a timestamp
 * certificate. The values come from a map of strings and are encoded as a four-field DER SEQUENCE.
 * setParam must run before toASN1Primitive, because it is what assigns all four fields.
 */
package com.alvavo.svs.signinfo.req;

import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.utils.CertTools;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Map;

public class VerifyTSValidityReq extends Request {
    private ASN1OctetString tsResponse;
    private ASN1Integer hashAlgID;
    private ASN1Integer signAtureAlgID;
    private ASN1OctetString tsCert;

    /**
     * SEQUENCE {
     *      tsResponse    OCTET STRING,
     *      hashAlgID     INTEGER,
     *      signAtureAlgID     INTEGER,
     *      tsCert    OCTET STRING
     * }
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        // The order of the adds fixes the field order in the encoding and must follow the SEQUENCE
        // layout above.
        ASN1EncodableVector v = new ASN1EncodableVector(4);
        v.add(tsResponse);
        v.add(hashAlgID);
        v.add(signAtureAlgID);
        v.add(tsCert);
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) throws CertificateException, IOException, NoSuchProviderException {
        // Binary values arrive as base64 text and are decoded to raw bytes before being wrapped.
        this.tsResponse = new DEROctetString(CertTools.base64ToBytes(map.get("tsResponse")));
        // A missing key or non-decimal text throws NumberFormatException, while "3" becomes
        // INTEGER 3.
        this.hashAlgID = new ASN1Integer(Integer.parseInt(map.get("hashAlgID")));
        this.signAtureAlgID = new ASN1Integer(Integer.parseInt(map.get("signAtureAlgID")));
        this.tsCert = new DEROctetString(CertTools.base64ToBytes(map.get("tsCert")));

    }
}
