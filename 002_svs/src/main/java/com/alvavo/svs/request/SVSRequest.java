/*
 * Holds the four parts of a request and encodes them as one DER SEQUENCE. The constructor and
 * getInstance only store the given objects, and encoding happens only when toASN1Primitive runs,
 * for example through getEncoded on the inherited ASN1Object.
 */
package com.alvavo.svs.request;

import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1GeneralizedTime;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1Object;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DERSequence;

import lombok.Data;

/**
 * SVS请求 ASN1Object
 */
@Data
public class SVSRequest extends ASN1Object{

	private ASN1Integer version;
	private ASN1Integer reqType;
	private Request request;
	private ASN1GeneralizedTime reqTime;

	public SVSRequest(ASN1Integer version, ASN1Integer reqType, Request request, ASN1GeneralizedTime reqTime){
		this.version = version;
		this.reqType = reqType;
		this.reqTime = reqTime;
		this.request = request;
	}
	
	public static SVSRequest getInstance(ASN1Integer version, ASN1Integer reqType, Request request, ASN1GeneralizedTime reqTime){
		return new SVSRequest(version,reqType,request,reqTime);
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		// Element order is fixed as version, reqType, request, reqTime regardless of field or
		// constructor order; a reader that decodes by position relies on this order.
		ASN1EncodableVector asn1EncodableVector = new ASN1EncodableVector();
		asn1EncodableVector.add(version);
		asn1EncodableVector.add(reqType);
		asn1EncodableVector.add(request);
		asn1EncodableVector.add(reqTime);
		return new DERSequence(asn1EncodableVector);
	}

}
