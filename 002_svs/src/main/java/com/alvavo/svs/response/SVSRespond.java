/*
 * Response counterpart of the request wrapper: it stores version, reqType, a Respond body and a
 * time. On toASN1Primitive it writes them as a DER SEQUENCE in that order, and the stored objects
 * are encoded only at that point.
 */
package com.alvavo.svs.response;

import com.alvavo.svs.signinterface.Respond;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1GeneralizedTime;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1Object;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DERSequence;

import lombok.Data;

/**
 * SVS 响应的ASN1Object
 */
@Data
public class SVSRespond  extends ASN1Object{
	
	private ASN1Integer version;
	private ASN1Integer reqType;
	private Respond respond;
	private ASN1GeneralizedTime reqTime;

	public SVSRespond(ASN1Integer version,ASN1Integer reqType,Respond respond,ASN1GeneralizedTime reqTime) {
       this.version = version;
       this.reqType = reqType;
       this.respond = respond;
       this.reqTime = reqTime;
	}

	/**
	 * Builds a new object from the four given parts; unlike a parsing factory, it decodes nothing.
	 */
	public static SVSRespond getInstance(ASN1Integer version,ASN1Integer reqType,
			Respond respond, ASN1GeneralizedTime reqTime) {
		return new SVSRespond(version, reqType, respond, reqTime);
	}
	
	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector asn1EncodableVector = new ASN1EncodableVector();
		asn1EncodableVector.add(version);
		asn1EncodableVector.add(reqType);
		// Respond is passed where an ASN1Encodable is required, so its own encoding becomes the
		// third element of the sequence.
		asn1EncodableVector.add(respond);
		asn1EncodableVector.add(reqTime);
		return new DERSequence(asn1EncodableVector);
	}

}
