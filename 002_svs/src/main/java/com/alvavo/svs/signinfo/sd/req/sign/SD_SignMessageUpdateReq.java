/*
 * Builds a server-side sign-update request by reusing the parent's map parsing, then adds an
 * optional appentity field to the DER SEQUENCE it encodes.
 */
package com.alvavo.svs.signinfo.sd.req.sign;

import com.alvavo.svs.signinfo.req.SignMessageUpdateReq;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;

import lombok.Data;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * 1.服务端签名更新请求
 *
 */
@Data
public class SD_SignMessageUpdateReq extends SignMessageUpdateReq {

	// 应用实体
	private ASN1OctetString appentity;

	@Override
	public ASN1Primitive toASN1Primitive() {

		// The five parent fields go in a fixed order, then appentity under implicit tag 0 only
		// when it is set. Capacity 6 covers that largest case.
		ASN1EncodableVector v = new ASN1EncodableVector(6);
		v.add(this.getSignMethod());
		v.add(this.getHashValueLen());
		v.add(this.getHashValue());
		v.add(this.getInDataLen());
		v.add(this.getInData());
		if (appentity != null) {
			v.add(new DERTaggedObject(false, 0, appentity));
		}

		return new DERSequence(v);
	}

	@Override
	public void setParam(Map<String, String> map) {
		// The parent parsing runs first to fill the inherited fields. appentity is then taken as
		// raw UTF-8 bytes, not Base64.
		super.setParam(map);
		if (map.get("appentity") != null) {
			this.setAppentity(new DEROctetString(map.get("appentity").getBytes(Charset.forName("UTF-8"))));
		}
	}
}
