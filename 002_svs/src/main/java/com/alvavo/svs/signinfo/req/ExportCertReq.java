/*
 * Wraps one identification value for a certificate export as a one-element DER SEQUENCE holding an
 * OCTET STRING. The value comes either from the setter or from setParam, which passes the
 * identification entry through CertTools.base64ToBytes. One of them must run before
 * toASN1Primitive, since the constructor leaves the field null.
 */
package com.alvavo.svs.signinfo.req;

import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.utils.CertTools;

import java.util.Map;

/**
 * 导出证书请求
 */
public class ExportCertReq extends Request {

    private ASN1OctetString identification;

    public ASN1OctetString getIdentification() {
        return this.identification;
    }

    public void setIdentification(ASN1OctetString identification) {
        this.identification = identification;
    }

    public ExportCertReq() {
    }

    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(1);
        v.add(identification);
        return new DERSequence(v);
    }
    @Override
    public void setParam(Map<String, String> param) {
        // Unlike the other setParam overrides here, this one declares no checked exceptions.
        this.identification = new DEROctetString(CertTools.base64ToBytes(param.get("identification")));
    }
}
