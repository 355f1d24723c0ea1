/*
 * Builds the DER encoding of a server-side sign-initialization request, adding an optional
 * application-entity octet string to the fields the parent request holds. setParam fills that
 * field from a string map, and toASN1Primitive writes it last as implicit tag [3].
 */
package com.alvavo.svs.signinfo.sd.req.sign;

import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.signinfo.req.SignMessageInitReq;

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
 * 1. 服务端签名初始化请求
 *
 */
@Data
public class SD_SignMessageInitReq extends SignMessageInitReq {

	// 应用实体
	private ASN1OctetString appentity;

	@Override
	public ASN1Primitive toASN1Primitive() {

		ASN1EncodableVector v = new ASN1EncodableVector(7);

		v.add(this.getSignMethod());

		// Signer public key, ID length and ID go in only for SM3 with RSA or SM3 with SM2, as
		// implicit tags [0] to [2]; any other method skips all three.
		if (this.getSignMethod().intValueExact() == SingDefine.SGD_SM3_RSA || this.getSignMethod().intValueExact() == SingDefine.SGD_SM3_SM2) {
			v.add(new DERTaggedObject(false, 0, this.getSignerPublicKey()));
			v.add(new DERTaggedObject(false, 1, this.getSignerIDLen()));
			v.add(new DERTaggedObject(false, 2, this.getSignerID()));
		}

		v.add(this.getInDataLen());
		v.add(this.getInData());
		// When appentity is absent, tag [3] is left out of the sequence.
		if (appentity != null) {
			v.add(new DERTaggedObject(false, 3, appentity));
		}

		return new DERSequence(v);
	}

	@Override
	public void setParam(Map<String, String> map) {
		// The parent fills the shared fields first; only appentity is handled here.
		super.setParam(map);
		if (map.get("appentity") != null) {
			// Stored as the UTF-8 bytes of the map value.
			this.setAppentity(new DEROctetString(map.get("appentity").getBytes(Charset.forName("UTF-8"))));
		}
	}
}
