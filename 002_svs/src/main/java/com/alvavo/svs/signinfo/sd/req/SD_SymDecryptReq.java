/*
 * Builds a symmetric-decryption request. setParam reads string parameters from a map, turning
 * base64 text into octet strings and decimal text into ASN.1 integers. toASN1Primitive then writes
 * the fields as one DER SEQUENCE, so setParam must run first. The optional IV pair and appentity
 * appear only when their map entries were given, as implicitly tagged [0], [1] and [2].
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
import common.utils.CertTools;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.util.Map;

/**
 * 对称解密请求
 */
public class SD_SymDecryptReq extends Request {

    private ASN1Integer       symMethod;
    private DEROctetString    symKey;
    private ASN1Integer       iVLen;
    private ASN1OctetString   iv;
    private ASN1Integer       padding;
    private ASN1Integer       cypherDataLen;
    private ASN1OctetString   cypherData;
    private ASN1OctetString   appentity;

    @Override
    public void setParam(Map<String, String> map) throws CertificateException, IOException, NoSuchProviderException {
        String symMethodStr = map.get("symMethod");
        String symKeyStr = map.get("symKey");
        String iVLenStr = map.get("ivLen");
        String ivStr = map.get("iv");
        String paddingStr = map.get("padding");
        String cypherDataLenStr = map.get("cypherDataLen");
        String cypherDataStr = map.get("cypherData");
 
        // Integer.valueOf throws NumberFormatException on null or non-numeric text, so symMethod,
        // padding and cypherDataLen are required entries.
        symMethod = new ASN1Integer(Integer.valueOf(symMethodStr));
        symKey = new DEROctetString(CertTools.base64ToBytes(symKeyStr));
        // iv 为可选项
        if (ivStr != null) {
            // Presence is decided by iv alone. When iv is given, ivLen must be present too or
            // parsing fails, and an ivLen without iv is ignored.
            iVLen = new ASN1Integer(Integer.valueOf(iVLenStr));
            iv = new DEROctetString(CertTools.base64ToBytes(ivStr));
        }
        padding = new ASN1Integer(Integer.valueOf(paddingStr));
        cypherDataLen = new ASN1Integer(Integer.valueOf(cypherDataLenStr));
        cypherData = new DEROctetString(CertTools.base64ToBytes(cypherDataStr));
        // appentity 为可选项
        String appentityStr = map.get("appentity");
        if (appentityStr != null) {
            // The stored bytes are the UTF-8 text itself, not base64-decoded like the other octet
            // strings.
            appentity = new DEROctetString(appentityStr.getBytes(Charset.forName("UTF-8")));
        }
    }

    @Override
    /**
     * 将对象中的数据依次编码，保存在 v 中。返回排好序（非自定义排序）的 DERSequence
     */
    public ASN1Primitive toASN1Primitive() {
        try {
            final ASN1EncodableVector v = new ASN1EncodableVector(8);
            v.add(symMethod);
            v.add(symKey);
            if (iv != null) {
                // With false the tagging is implicit, so [0] replaces the INTEGER tag rather than
                // wrapping it.
                v.add(new DERTaggedObject(false, 0, iVLen));
                v.add(new DERTaggedObject(false, 1, iv));
            }
            v.add(padding);
            v.add(cypherDataLen);
            v.add(cypherData);
            if (appentity != null) {
                v.add(new DERTaggedObject(false, 2, appentity));
            }

            // For example, with no iv and no appentity the sequence holds five elements:
            // symMethod, symKey, padding, cypherDataLen and cypherData.
            return new DERSequence(v);
        } catch (Throwable e) {
            throw e;
        }
    }
    
}
