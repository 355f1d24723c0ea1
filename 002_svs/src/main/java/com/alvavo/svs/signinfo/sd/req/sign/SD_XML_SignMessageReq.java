/*
 * Builds an XML signing request from a string map in setParam and encodes it as a DER SEQUENCE in
 * toASN1Primitive. It keeps its own fields instead of inheriting signing fields, and setParam must
 * run before encoding.
 */
package com.alvavo.svs.signinfo.sd.req.sign;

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

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Map;

/**
 * 1.服务器端XML签名请求
 * 
 */
@Data
public class SD_XML_SignMessageReq extends Request {

	private ASN1Integer signMethod;
	private ASN1Integer keyIndex;
	private ASN1OctetString keyValue;
	private ASN1Integer inDataLen;
	private ASN1OctetString inData;
	/**
	 * xmlType is an int parsed from the map and is encoded right after inData.
	 */
	private ASN1Integer xmlType;
	private ASN1OctetString appentity;

	@Override
	public void setParam(Map<String, String> map)
			throws CertificateException, IOException, NoSuchProviderException {
		// Integer.parseInt throws NumberFormatException if signMethod, inDataLen or xmlType is
		// missing or non-numeric, or if keyIndex is present but non-numeric.
		this.setSignMethod(new ASN1Integer(Integer.parseInt(map.get("signMethod"))));
		// keyValue is Base64-decoded only when keyIndex is present, so the two fields are set
		// together or not at all.
		if (map.get("keyIndex") != null) {
			this.setKeyIndex(new ASN1Integer(Integer.parseInt(map.get("keyIndex"))));
			this.setKeyValue(new DEROctetString(CertTools.base64ToBytes(map.get("keyValue"))));
		}

		this.setInDataLen(new ASN1Integer(Integer.parseInt(map.get("inDataLen"))));
		this.setInData(new DEROctetString(CertTools.base64ToBytes(map.get("inData"))));
		this.setXmlType(new ASN1Integer(Integer.parseInt(map.get("xmlType"))));
		if (map.get("appentity") != null) {
			this.setAppentity(new DEROctetString(map.get("appentity").getBytes(Charset.forName("UTF-8"))));
		}
	}

	@Override
	public ASN1Primitive toASN1Primitive() {

		// Capacity 7 fits the largest case: signMethod, 2 key fields, inDataLen, inData, xmlType
		// and appentity.
		ASN1EncodableVector v = new ASN1EncodableVector(7);
		v.add(this.getSignMethod());
		if (this.getKeyIndex() != null) {
			v.add(new DERTaggedObject(false, 0, this.getKeyIndex()));
			v.add(new DERTaggedObject(false, 1, this.getKeyValue()));
		}

		v.add(this.getInDataLen());
		v.add(this.getInData());
		v.add(this.getXmlType());
		// Here appentity uses implicit tag 2, right after the key tags 0 and 1, and it is left out
		// when the map had no appentity entry.
		if (appentity != null) {
			v.add(new DERTaggedObject(false, 2, appentity));
		}
		return new DERSequence(v);
	}
}
