/*
 * Builds the first message of a signed-message verification, with optional signer details that
 * depend on the sign method. setParam reads the map and toASN1Primitive writes the DER SEQUENCE.
 * Both test the same two sign-method constants, so the two checks must change together to keep the
 * fields that are read in step with the fields that are encoded. Fields stay null until setParam
 * or the setters assign them.
 */
package com.alvavo.svs.signinfo.req;

import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.signinterface.Request;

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
public class VerifySignedMessageInitReq extends Request {
    private ASN1Integer signMethod;
    //可选
    private ASN1OctetString signerPublicKey;
    private ASN1Integer signerIDLen;    //可选
    private ASN1OctetString signerID;   //可选
    private ASN1Integer inDataLen;
    private ASN1OctetString inData;
    @Override
    public ASN1Primitive toASN1Primitive() {
        // Capacity 6 is the largest element count. With one of the two methods below, the sequence
        // is signMethod, [0], [1], [2], inDataLen, inData. With any other method it is only
        // signMethod, inDataLen, inData.
        ASN1EncodableVector v=new ASN1EncodableVector(6);
        v.add(signMethod);
        // Passing false makes each tag implicit, so tags 0, 1 and 2 replace the inner type's own
        // tag, and a decoder tells the three optional fields apart by tag number alone.
        if(signMethod.intValueExact()==SingDefine.SGD_SM3_RSA||signMethod.intValueExact()==SingDefine.SGD_SM3_SM2){
            //用户公钥/用户ID长度/用户ID
            v.add(new DERTaggedObject(false,0,signerPublicKey));
            v.add(new DERTaggedObject(false,1,signerIDLen));
            v.add(new DERTaggedObject(false,2,signerID));
        }
        v.add(inDataLen);
        v.add(inData);
        return new DERSequence(v);
    }

    @Override
    public void setParam(Map<String, String> map) {
        this.signMethod=new ASN1Integer(Integer.parseInt(map.get("signMethod")));
        // Signer entries are read only for these two methods. For any other method they are
        // ignored even if present, and the three fields keep whatever they held before.
        if(signMethod.intValueExact()==SingDefine.SGD_SM3_RSA||signMethod.intValueExact()==SingDefine.SGD_SM3_SM2){
            this.signerPublicKey=new DEROctetString(CertTools.base64ToBytes(map.get("signerPublicKey")));
            this.signerIDLen=new ASN1Integer(Integer.parseInt(map.get("signerIDLen")));
            this.signerID=new DEROctetString(CertTools.base64ToBytes(map.get("signerID")));
        }
        // As with signMethod, an absent or non-numeric inDataLen throws NumberFormatException,
        // while inData is decoded from Base64.
        this.inDataLen=new ASN1Integer(Integer.parseInt(map.get("inDataLen")));
        this.inData=new DEROctetString(CertTools.base64ToBytes(map.get("inData")));
    }

    public ASN1Integer getSignMethod() {
        return signMethod;
    }

    public ASN1OctetString getSignerPublicKey() {
        return signerPublicKey;
    }

    public ASN1Integer getSignerIDLen() {
        return signerIDLen;
    }

    public ASN1OctetString getSignerID() {
        return signerID;
    }

    public ASN1Integer getInDataLen() {
        return inDataLen;
    }

    public ASN1OctetString getInData() {
        return inData;
    }

    public void setSignMethod(ASN1Integer signMethod) {
        this.signMethod = signMethod;
    }

    public void setSignerPublicKey(ASN1OctetString signerPublicKey) {
        this.signerPublicKey = signerPublicKey;
    }

    public void setSignerIDLen(ASN1Integer signerIDLen) {
        this.signerIDLen = signerIDLen;
    }

    public void setSignerID(ASN1OctetString signerID) {
        this.signerID = signerID;
    }

    public void setInDataLen(ASN1Integer inDataLen) {
        this.inDataLen = inDataLen;
    }

    public void setInData(ASN1OctetString inData) {
        this.inData = inData;
    }
}
