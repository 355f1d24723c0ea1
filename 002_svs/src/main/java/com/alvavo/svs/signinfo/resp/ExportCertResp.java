/*
 * Decodes a certificate-export reply made of a numeric result code and an optional certificate.
 * setParam stores both for toASN1Primitive and returns a LeeResult holding the code and, when
 * present, the certificate element. Lombok @Data adds accessors, equals, hashCode and toString.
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
import common.org.bouncycastle.asn1.x509.Certificate;
import common.utils.CertTools;
import lombok.Data;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

@Data
public class ExportCertResp extends Respond {
    private ASN1Integer respValue;
    private Certificate cert;
    /**
     * SEQUENCE {
     *      respValue   INTEGER,
     *      cert     Certificate
     * }
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(2);
        v.add(respValue);
        v.add(cert);
        return new DERSequence(v);
    }

    @Override
    public LeeResult setParam(ASN1Sequence sequence) throws CertificateException, IOException, NoSuchProviderException {
        ASN1Encodable respValue = sequence.getObjectAt(0);
        // The code is read from its decimal text, as an int for this field and as a long for the
        // result.
        this.respValue = new ASN1Integer(Integer.parseInt(respValue.toString()));
        LeeResult leeResult = new LeeResult();
        leeResult.setRespValue(Long.parseLong(respValue.toString()));
        if(sequence.size()>1){
            ASN1Encodable certInfo = sequence.getObjectAt(1);
            // Element 1 is re-encoded to DER and turned into an X509Certificate by CertTools. That
            // certificate's encoding is then parsed into the ASN.1 Certificate kept here.
            X509Certificate cert = CertTools.generateCertificate(certInfo.toASN1Primitive().getEncoded());
            this.cert = Certificate.getInstance(cert.getEncoded());
            // The raw element, not the parsed certificate, goes to Respond.buildLeeResult under
            // the name "cert".
            Respond.buildLeeResult(leeResult,certInfo,"cert");
        }
        return leeResult;
    }
}
