/*
 * Carries a signed-message verification request. setParam turns a string map into ASN.1 values,
 * filling defaults for the optional input data and for the flags, and toASN1Primitive writes them
 * as an eight-element DER SEQUENCE. The first four elements are untagged, while the four flags
 * after hashFlag are implicitly tagged [0] to [3]. The setters can replace any value between these
 * two steps.
 */
package com.alvavo.svs.signinfo.req;

import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1Boolean;
import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;
import common.utils.CertTools;
import lombok.Data;

import java.util.Map;

@Data
public class VerifySignedMessageReq extends Request {
    //可选
    private ASN1Integer inDataLen;
    private ASN1OctetString inData;
    private ASN1OctetString signedMessage;
    /**
     * setParam always overwrites this default of false, so the default only shows when the object
     * is encoded without setParam having been called.
     */
    private ASN1Boolean hashFlag= ASN1Boolean.getInstance(false); //可选
    private ASN1Boolean originalText;
    private ASN1Boolean certificateChain;
    private ASN1Boolean crl;
    private ASN1Boolean authenticationAttributes;
    @Override
    public ASN1Primitive toASN1Primitive() {
        // The capacity 8 matches the eight elements added below. inDataLen, inData and
        // signedMessage come first, then hashFlag, then the four tagged flags.
        ASN1EncodableVector v=new ASN1EncodableVector(8);
        v.add(inDataLen);
        v.add(inData);
        v.add(signedMessage);
        v.add(hashFlag);
        // explicit=false makes the tag implicit, so the context tag replaces the BOOLEAN tag
        // rather than wrapping it. Tag numbers 0 to 3 are what let a decoder tell originalText,
        // certificateChain, crl and authenticationAttributes apart.
        v.add(new DERTaggedObject(false,0, originalText));
        v.add(new DERTaggedObject(false,1, certificateChain));
        v.add(new DERTaggedObject(false,2, crl));
        v.add(new DERTaggedObject(false,3, authenticationAttributes));
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {
        this.signedMessage=new DEROctetString(CertTools.base64ToBytes(map.get("signedMessage")));
        // Boolean.parseBoolean yields true only for "true" in any letter case, so a missing or
        // misspelled key gives false. The same holds for each flag parsed below.
        this.originalText= ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("originalText")));
        // inDataLen and inData are used only as a pair. If either key is absent, for example
        // inDataLen "5" without inData, both fall back to length 0 and an empty octet string,
        // which keeps the pair consistent.
        if(map.get("inDataLen")==null||map.get("inData")==null){
            inDataLen=new ASN1Integer(0);
            inData=new DEROctetString(new byte[0]);
        }else {
            // Integer.parseInt throws NumberFormatException for a non-numeric inDataLen. The
            // parsed value is not compared with the length of the decoded inData bytes.
            inDataLen=new ASN1Integer(Integer.parseInt(map.get("inDataLen")));
            inData=new DEROctetString(CertTools.base64ToBytes(map.get("inData")));
        }
        hashFlag= ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("hashFlag")));
        certificateChain= ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("certificateChain")));
        crl=ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("crl")));
        authenticationAttributes=ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("authenticationAttributes")));
    }

    public ASN1Integer getInDataLen() {
        return inDataLen;
    }

    public ASN1OctetString getInData() {
        return inData;
    }

    public ASN1OctetString getSignedMessage() {
        return signedMessage;
    }

    public ASN1Boolean getHashFlag() {
        return hashFlag;
    }

    public ASN1Boolean getOriginalText() {
        return originalText;
    }

    public ASN1Boolean getCertificateChain() {
        return certificateChain;
    }

    public ASN1Boolean getCrl() {
        return crl;
    }

    public ASN1Boolean getAuthenticationAttributes() {
        return authenticationAttributes;
    }

    public void setInDataLen(ASN1Integer inDataLen) {
        this.inDataLen = inDataLen;
    }

    public void setInData(ASN1OctetString inData) {
        this.inData = inData;
    }

    public void setSignedMessage(ASN1OctetString signedMessage) {
        this.signedMessage = signedMessage;
    }

    public void setHashFlag(ASN1Boolean hashFlag) {
        this.hashFlag = hashFlag;
    }

    public void setOriginalText(ASN1Boolean originalText) {
        this.originalText = originalText;
    }

    public void setCertificateChain(ASN1Boolean certificateChain) {
        this.certificateChain = certificateChain;
    }

    public void setCrl(ASN1Boolean crl) {
        this.crl = crl;
    }

    public void setAuthenticationAttributes(ASN1Boolean authenticationAttributes) {
        this.authenticationAttributes = authenticationAttributes;
    }
}
