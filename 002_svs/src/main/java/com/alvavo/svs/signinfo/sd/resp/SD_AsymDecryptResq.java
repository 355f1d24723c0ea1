/*
 * Turns an asymmetric-decryption reply into a LeeResult and keeps both of its parts for
 * re-encoding: an ASN.1 sequence of an error code, then an optional output. setParam must run
 * before toASN1Primitive.
 */
package com.alvavo.svs.signinfo.sd.resp;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.signinterface.Respond;

import common.org.bouncycastle.asn1.ASN1Encodable;
import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.ASN1Sequence;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;

public class SD_AsymDecryptResq extends Respond {
	private ASN1Integer respValue;
	private ASN1OctetString data;

	@Override
	public LeeResult setParam(ASN1Sequence objects)
			throws CertificateException, IOException, NoSuchProviderException {

		ASN1Encodable respValue = objects.getObjectAt(0); // 错误码

		// The code is parsed from text as an int here and as a long below, so a code beyond the
		// int range throws NumberFormatException.
		this.respValue = new ASN1Integer(Integer.parseInt(respValue.toString()));
		LeeResult leeResult  = new LeeResult();
		leeResult.setRespValue(Long.parseLong(respValue.toString()));
		
		/**
		 * objects.size() > 1表明不报错
		 */
		if (objects.size() > 1) {
			ASN1Encodable srcData = objects.getObjectAt(1);
			// Stores the full DER encoding of element 1, not just its contents: a 3-byte OCTET
			// STRING yields 5 stored octets, tag and length included.
			data = new DEROctetString(srcData.toASN1Primitive().getEncoded());
			buildLeeResult(leeResult,srcData,"data");
		}
		return leeResult;
		
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector(2);

		v.add(respValue);
		if (data != null) {
			v.add(data);
		}

		return new DERSequence(v);
	}
}
