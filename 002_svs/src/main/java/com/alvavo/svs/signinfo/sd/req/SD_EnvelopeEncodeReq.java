/*
 * Builds the request for sealing data in a digital envelope under a recipient's encryption
 * certificate. setParam turns string parameters into ASN.1 fields, and toASN1Primitive then emits
 * them as one DER SEQUENCE in a fixed order. setParam must be called before encoding, because
 * toASN1Primitive only reads the fields. Lombok's @Data adds accessors for direct setting.
 */
package com.alvavo.svs.signinfo.sd.req;

import com.alvavo.svs.signinterface.Request;

import common.org.bouncycastle.asn1.ASN1EncodableVector;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.DERTaggedObject;
import common.org.bouncycastle.asn1.x509.Certificate;
import common.utils.CertTools;
import lombok.Data;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Map;

/**
 * 加密数字信封
 *
 */
@Data
public class SD_EnvelopeEncodeReq extends Request {

    /**
     * 对称算法标识
     */
    private ASN1Integer symMethod;

    /**
     *加密证书
     */
    private Certificate cert;

    /**
     *初始向量
     */
    private ASN1Integer iVLen;

    private ASN1OctetString iv;
    /**
     * 填充方式
     */
    private ASN1Integer padding;
    /**
     * 要加密的数据长度
     */
    private ASN1Integer srcDataLen;
    /**
     * 要加密的数据
     */
    private ASN1OctetString srcData;
    /**
     * 客户端标识
     */
    private ASN1OctetString appentity;


    /**
     * 设置具体字段参数
     */
    @Override
    public void setParam(Map<String, String> param) throws CertificateException, IOException, NoSuchProviderException {
        this.symMethod = new ASN1Integer(Integer.parseInt(param.get("symMethod")));
        // CertTools turns the cert parameter into an X509Certificate. Its DER encoding is then
        // parsed again as an ASN.1 Certificate, so it nests inside the sequence as a structure
        // rather than as raw bytes.
        X509Certificate cert = CertTools.generateCertificate(param.get("cert"));
        this.cert = Certificate.getInstance(cert.getEncoded());
		// The IV is optional; when iv is present, iVLen must be present too, or parseInt(null)
		// throws NumberFormatException.
		if(param.get("iv") != null) {
			this.iv = new DEROctetString(CertTools.base64ToBytes(param.get("iv")));
			this.iVLen = new ASN1Integer(Integer.parseInt(param.get("iVLen")));
		}
        this.padding = new ASN1Integer(Integer.parseInt(param.get("padding")));
        // srcDataLen is taken as given and is never checked against the length of the decoded
        // srcData.
        this.srcDataLen = new ASN1Integer(Integer.parseInt(param.get("srcDataLen")));
        this.srcData = new DEROctetString(CertTools.base64ToBytes(param.get("srcData")));
        if(param.get("appentity") != null) {
            // getBytes("UTF-8") can throw UnsupportedEncodingException, which the declared
            // IOException covers.
            this.appentity = new DEROctetString(param.get("appentity").getBytes("UTF-8"));
        }
    }

    /**
     * 生成 ANS1编码
     */
    @Override
    public ASN1Primitive toASN1Primitive() {
        ASN1EncodableVector v = new ASN1EncodableVector(8);
        v.add(symMethod);
        v.add(cert);
		// Optional members carry implicit context tags [0], [1] and [3]. The sequence therefore
		// holds five elements without iv and appentity, and eight with both.
		if(iv!=null) {
			v.add(new DERTaggedObject(false, 0, iVLen));
			v.add(new DERTaggedObject(false, 1, iv));
		}
        v.add(padding);
        v.add(srcDataLen);
        v.add(srcData);
        if(appentity != null) {
            v.add(new DERTaggedObject(false, 3, appentity));
        }
        return new DERSequence(v);
    }
}
