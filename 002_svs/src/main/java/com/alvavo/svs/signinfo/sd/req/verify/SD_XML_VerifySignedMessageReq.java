/*
 * Carries a request to verify an XML signature, built from a string map and serialized as a DER
 * SEQUENCE. setParam, or the setters, must run before toASN1Primitive, because encoding reads
 * xmlType's value and throws a NullPointerException while it is unset. The xmlType value 3
 * controls both steps: only then are the original data and its length read from the map and
 * written as implicitly tagged [0] and [1] elements. equals, hashCode and toString cover all six
 * fields.
 */
package com.alvavo.svs.signinfo.sd.req.verify;

import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;
import common.utils.CertTools;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Map;

public class SD_XML_VerifySignedMessageReq extends Request {
	private ASN1Integer signMethod; //签名算法标识
	private ASN1Integer inDataLen; //原始数据长度
	private ASN1OctetString inData; //原始数据
	private ASN1OctetString xmlSignedMessage; //XMLDsig签名值
	private ASN1Integer xmlType; //xml签名类型
	private ASN1OctetString appentity; //应用主体

	@Override
	public void setParam(Map<String, String> map) throws CertificateException, IOException, NoSuchProviderException {
		// Integer.parseInt throws NumberFormatException when signMethod is absent or not a decimal
		// integer. The same holds for xmlType and, when it is read, inDataLen.
		this.setSignMethod(new ASN1Integer(Integer.parseInt(map.get("signMethod"))));
		// For xmlType "3" the original data travels with the request, so its length and Base64
		// text are read. For any other type, both fields are not set here.
		if ("3".equals(map.get("xmlType"))) {
			this.setInDataLen(new ASN1Integer(Integer.parseInt(map.get("inDataLen"))));
			this.setInData(new DEROctetString(CertTools.base64ToBytes(map.get("inData"))));
		}
		this.setXmlSignedMessage(new DEROctetString(CertTools.base64ToBytes(map.get("xmlSignedMessage"))));
		this.setXmlType(new ASN1Integer(Integer.parseInt(map.get("xmlType"))));
		// appentity is optional: a missing key leaves the field unchanged, otherwise its UTF-8
		// bytes become an octet string.
		if (map.get("appentity") != null) {
			this.setAppentity(new DEROctetString(map.get("appentity").getBytes(Charset.forName("UTF-8"))));
		}
	}

	@Override
	public ASN1Primitive toASN1Primitive() {
		// Capacity 6 fits the largest layout: sign method, data length, data, signed message, type
		// and appentity.
		ASN1EncodableVector v = new ASN1EncodableVector(6);
		v.add(this.getSignMethod());
		// Uses the same value 3 that setParam tested, so the data fields are written only in the
		// case where they were read. Elements [0] and [1] use implicit tagging.
		if (this.getXmlType().getValue().intValue() == 3) {
			v.add(new DERTaggedObject(false, 0, this.getInDataLen()));
			v.add(new DERTaggedObject(false, 1, this.getInData()));
		}
		// The signed message and type follow untagged in fixed positions, so a reader locates them
		// by order.
		v.add(this.getXmlSignedMessage());
		v.add(this.getXmlType());
		// Tag 2 keeps appentity distinct from the optional data tags 0 and 1.
		if (this.appentity != null) {
			v.add(new DERTaggedObject(false, 2, this.appentity));
		}
		return new DERSequence(v);
	}

	public ASN1Integer getSignMethod() {
		return signMethod;
	}

	public ASN1Integer getInDataLen() {
		return inDataLen;
	}

	public ASN1OctetString getInData() {
		return inData;
	}

	public ASN1OctetString getXmlSignedMessage() {
		return xmlSignedMessage;
	}

	public ASN1Integer getXmlType() {
		return xmlType;
	}

	public ASN1OctetString getAppentity() {
		return appentity;
	}

	public void setSignMethod(ASN1Integer signMethod) {
		this.signMethod = signMethod;
	}

	public void setInDataLen(ASN1Integer inDataLen) {
		this.inDataLen = inDataLen;
	}

	public void setInData(ASN1OctetString inData) {
		this.inData = inData;
	}

	public void setXmlSignedMessage(ASN1OctetString xmlSignedMessage) {
		this.xmlSignedMessage = xmlSignedMessage;
	}

	public void setXmlType(ASN1Integer xmlType) {
		this.xmlType = xmlType;
	}

	public void setAppentity(ASN1OctetString appentity) {
		this.appentity = appentity;
	}

	@Override
	public boolean equals(final Object o) {
		if (o == this)
			return true;
		if (!(o instanceof SD_XML_VerifySignedMessageReq))
			return false;
		final SD_XML_VerifySignedMessageReq other = (SD_XML_VerifySignedMessageReq) o;
		if (!other.canEqual(this))
			return false;
		// Each field is compared null-safely: two nulls match, a null and a non-null do not, and
		// otherwise the ASN.1 objects' own equals decides.
		final Object this$signMethod = this.getSignMethod();
		final Object other$signMethod = other.getSignMethod();
		if (this$signMethod == null ? other$signMethod != null : !this$signMethod.equals(other$signMethod))
			return false;
		final Object this$inDataLen = this.getInDataLen();
		final Object other$inDataLen = other.getInDataLen();
		if (this$inDataLen == null ? other$inDataLen != null : !this$inDataLen.equals(other$inDataLen))
			return false;
		final Object this$inData = this.getInData();
		final Object other$inData = other.getInData();
		if (this$inData == null ? other$inData != null : !this$inData.equals(other$inData))
			return false;
		final Object this$xmlSignedMessage = this.getXmlSignedMessage();
		final Object other$xmlSignedMessage = other.getXmlSignedMessage();
		if (this$xmlSignedMessage == null ? other$xmlSignedMessage != null
				: !this$xmlSignedMessage.equals(other$xmlSignedMessage))
			return false;
		final Object this$xmlType = this.getXmlType();
		final Object other$xmlType = other.getXmlType();
		if (this$xmlType == null ? other$xmlType != null : !this$xmlType.equals(other$xmlType))
			return false;
		final Object this$appentity = this.getAppentity();
		final Object other$appentity = other.getAppentity();
		if (this$appentity == null ? other$appentity != null : !this$appentity.equals(other$appentity))
			return false;
		return true;
	}

	/**
	 * Lets a subclass that overrides it refuse equality, which keeps equals symmetric.
	 */
	protected boolean canEqual(final Object other) {
		return other instanceof SD_XML_VerifySignedMessageReq;
	}

	@Override
	public int hashCode() {
		// Folds each field in order with multiplier 59, using 43 for null. With signMethod and
		// inDataLen both null, the first two steps give 1 * 59 + 43 = 102 and then 102 * 59 + 43 =
		// 6061.
		int result = 1;
		final Object $signMethod = this.getSignMethod();
		result = result * 59 + ($signMethod == null ? 43 : $signMethod.hashCode());
		final Object $inDataLen = this.getInDataLen();
		result = result * 59 + ($inDataLen == null ? 43 : $inDataLen.hashCode());
		final Object $inData = this.getInData();
		result = result * 59 + ($inData == null ? 43 : $inData.hashCode());
		final Object $xmlSignedMessage = this.getXmlSignedMessage();
		result = result * 59 + ($xmlSignedMessage == null ? 43 : $xmlSignedMessage.hashCode());
		final Object $xmlType = this.getXmlType();
		result = result * 59 + ($xmlType == null ? 43 : $xmlType.hashCode());
		final Object $appentity = this.getAppentity();
		result = result * 59 + ($appentity == null ? 43 : $appentity.hashCode());
		return result;
	}

	@Override
	public String toString() {
		// Includes every field, with unset ones printed as null.
		return "SD_XML_VerifySignedMessageReq(signMethod=" + this.getSignMethod() + ", inDataLen="
				+ this.getInDataLen() + ", inData=" + this.getInData() + ", xmlSignedMessage="
				+ this.getXmlSignedMessage() + ", xmlType=" + this.getXmlType() + ", appentity=" + this.getAppentity()
				+ ")";
	}
}
