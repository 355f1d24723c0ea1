/*
 * Turns a string map of signing parameters into a DER-encoded request: setParam parses each map
 * entry into an ASN.1 field, and toASN1Primitive then writes those fields out as one sequence.
 * setParam fills the fields that toASN1Primitive reads, so it has to run first; only hashFlag has
 * a starting value.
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
public class SignMessageReq extends Request {

    private ASN1Integer signMethod;
    private ASN1Integer keyIndex;
    private ASN1OctetString keyValue;
    private ASN1Integer inDataLen;
    private ASN1OctetString inData;
    /**
     * Defaults to false until setParam replaces it with the map's value.
     */
    private ASN1Boolean hashFlag = ASN1Boolean.getInstance(false);
    private ASN1Boolean originalText;
    private ASN1Boolean certificateChain;//证书链
    private ASN1Boolean crl;
    private ASN1Boolean authenticationAttributes;

    @Override
    public ASN1Primitive toASN1Primitive() {
        // The sequence order is fixed: six untagged fields, then four booleans under context tags
        // [0] to [3].
        ASN1EncodableVector v = new ASN1EncodableVector(10);
        v.add(signMethod);
        v.add(keyIndex);
        v.add(keyValue);
        v.add(inDataLen);
        v.add(inData);
        v.add(hashFlag);
        // The false argument selects implicit tagging, so each boolean's universal tag is replaced
        // by its context tag rather than wrapped inside it.
        v.add(new DERTaggedObject(false, 0, originalText));
        v.add(new DERTaggedObject(false, 1, certificateChain));
        v.add(new DERTaggedObject(false, 2, crl));
        v.add(new DERTaggedObject(false, 3, authenticationAttributes));
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {

        // Integer.parseInt throws NumberFormatException when a key is missing (null) or not a
        // decimal number, so every integer field must be present in the map.
        this.signMethod = new ASN1Integer(Integer.parseInt(map.get("signMethod")));
        this.keyIndex = new ASN1Integer(Integer.parseInt(map.get("keyIndex")));
        // The map holds the byte fields as text, which CertTools.base64ToBytes turns into the
        // octet string contents.
        this.keyValue = new DEROctetString(CertTools.base64ToBytes(map.get("keyValue")));
        // inDataLen is taken as given and is not compared with the decoded length of inData.
        this.inDataLen = new ASN1Integer(Integer.parseInt(map.get("inDataLen")));
        this.inData = new DEROctetString(CertTools.base64ToBytes(map.get("inData")));
        // Boolean.parseBoolean yields true only for "true" in any letter case; a missing key or a
        // value such as "yes" or "1" gives false.
        this.hashFlag = ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("hashFlag")));
        this.originalText = ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("originalText")));
        this.certificateChain = ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("certificateChain")));
        this.crl = ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("crl")));
        this.authenticationAttributes = ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("authenticationAttributes")));
    }



}
