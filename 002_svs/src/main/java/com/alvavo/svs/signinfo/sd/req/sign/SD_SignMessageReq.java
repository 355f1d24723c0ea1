/*
 * Turns a string map of parameters into ASN.1 fields and encodes them as a DER SEQUENCE for a
 * server-side signing request. setParam must run before toASN1Primitive, because the encoder only
 * reads the fields that setParam fills.
 */
package com.alvavo.svs.signinfo.sd.req.sign;

import com.alvavo.svs.signinfo.req.SignMessageReq;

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

import java.nio.charset.Charset;
import java.util.Map;

/**
 * 1.服务端签名请求
 *
 */
@Data
public class SD_SignMessageReq extends SignMessageReq {

	// 应用实体
	private ASN1OctetString appentity;

	/**
	 * The element order is fixed: signMethod, the optional keyIndex and keyValue, inDataLen,
	 * inData and hashFlag. The four flags then follow under implicit tags 2 to 5, and appentity
	 * comes last under tag 6 when it is set.
	 */
	@Override
	public ASN1Primitive toASN1Primitive() {

		// Capacity 11 fits the largest case: signMethod, the 2 key fields, 3 plain fields, 4
		// tagged flags and appentity.
		ASN1EncodableVector v = new ASN1EncodableVector(11);
		v.add(this.getSignMethod());

		// The key fields go in only as a pair, so tags 0 and 1 are either both present or both
		// absent.
		if (this.getKeyIndex() != null) {
			v.add(new DERTaggedObject(false, 0, this.getKeyIndex()));
			v.add(new DERTaggedObject(false, 1, this.getKeyValue()));
		}

		v.add(this.getInDataLen());
		v.add(this.getInData());
		v.add(this.getHashFlag());
		v.add(new DERTaggedObject(false, 2, this.getOriginalText()));
		v.add(new DERTaggedObject(false, 3, this.getCertificateChain()));
		v.add(new DERTaggedObject(false, 4, this.getCrl()));
		v.add(new DERTaggedObject(false, 5, this.getAuthenticationAttributes()));
		if (appentity != null) {
			v.add(new DERTaggedObject(false, 6, appentity));
		}
		return new DERSequence(v);
	}

	/**
	 * A missing or non-numeric integer entry makes Integer.parseInt throw NumberFormatException. A
	 * missing flag becomes false, because Boolean.parseBoolean returns true only for "true",
	 * ignoring case.
	 */
	@Override
	public void setParam(Map<String, String> map) {

		this.setSignMethod(new ASN1Integer(Integer.parseInt(map.get("signMethod"))));
		if (map.get("keyIndex") != null) {
			this.setKeyIndex(new ASN1Integer(Integer.parseInt(map.get("keyIndex"))));
			this.setKeyValue(new DEROctetString(CertTools.base64ToBytes(map.get("keyValue"))));
		}

		this.setInDataLen(new ASN1Integer(Integer.parseInt(map.get("inDataLen"))));
		this.setInData(new DEROctetString(CertTools.base64ToBytes(map.get("inData"))));
		this.setHashFlag(ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("hashFlag"))));
		this.setOriginalText(ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("originalText"))));
		this.setCertificateChain(ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("certificateChain"))));
		this.setCrl(ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("crl"))));
		this.setAuthenticationAttributes(
				ASN1Boolean.getInstance(Boolean.parseBoolean(map.get("authenticationAttributes"))));
		// appentity is stored as raw UTF-8 bytes, not Base64. It stays null when absent, so tag 6
		// is left out.
		if (map.get("appentity") != null) {
			this.setAppentity(new DEROctetString(map.get("appentity").getBytes(Charset.forName("UTF-8"))));
		}
	}
}
