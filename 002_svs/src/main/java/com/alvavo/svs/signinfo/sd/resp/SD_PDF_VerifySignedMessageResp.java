/*
 * Holds a PDF verification response whose only content is a result code. setParam reads element 0
 * of a decoded sequence into the field and into a new LeeResult, ignoring any further elements.
 * toASN1Primitive writes the code back as a one-element DER sequence.
 */
package com.alvavo.svs.signinfo.sd.resp;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.signinterface.Respond;

import common.org.bouncycastle.asn1.ASN1Encodable;
import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.ASN1Sequence;
import common.org.bouncycastle.asn1.DERSequence;

import java.io.IOException;
import java.security.cert.CertificateException;

import lombok.Data;

/**  
* @Description: PDF验签结果
*/

@Data
public class SD_PDF_VerifySignedMessageResp extends Respond {
	
	private ASN1Integer respValue;
	
	@Override
	public ASN1Primitive toASN1Primitive() {
		ASN1EncodableVector v = new ASN1EncodableVector(1);
		
		v.add(respValue);
		
		return new DERSequence(v);
	}

	@Override
	public LeeResult setParam(ASN1Sequence objects)
			throws CertificateException, IOException{
		
		ASN1Encodable respValue = objects.getObjectAt(0);
		
		// The code is parsed as an int here and as a long below, so it must fit in an int.
		this.respValue = new ASN1Integer(Integer.parseInt(respValue.toString()));
		LeeResult leeResult = new LeeResult();
		leeResult.setRespValue(Long.parseLong(respValue.toString()));
		
		return leeResult;
	}
}
