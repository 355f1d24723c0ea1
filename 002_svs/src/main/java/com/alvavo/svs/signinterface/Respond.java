/*
 * Base of the response messages and the shared helpers they use to fill a LeeResult. getRespond
 * picks a concrete response class by numeric code and creates it reflectively. The caller then
 * passes the decoded SEQUENCE to setParam, which in the subclasses reads element 0 as the response
 * code and routes any further elements through buildLeeResult. buildLeeResult relies on getOctets
 * and getOctetString to pull raw bytes out of plain or tagged octet strings.
 */
package com.alvavo.svs.signinterface;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.enums.RespTypeEnum;
import com.alvavo.svs.enums.SD_ReqTypeEnum;

import common.org.bouncycastle.asn1.ASN1Choice;
import common.org.bouncycastle.asn1.ASN1Encodable;
import common.org.bouncycastle.asn1.ASN1Object;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.ASN1Sequence;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DLTaggedObject;
import common.org.bouncycastle.util.encoders.Base64;
import common.utils.CertTools;

import lombok.Data;

import java.io.IOException;
import java.security.NoSuchProviderException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

@Data
public abstract class Respond extends ASN1Object implements ASN1Choice {
    /**
     * 根据序号返回对应业务响应对象
     */
    public static Respond getRespond(int codeNum) throws Exception {
        // Codes above 99 take their response class from the same SD_ReqTypeEnum that supplies
        // request classes, while lower codes use RespTypeEnum; for example, 100 goes to the first
        // and 99 to the second.
        if(codeNum>99){//序号大于99的接口类型由 SD_ReqTypeEnum 定义
            String respTypeMethod = SD_ReqTypeEnum.getRespMethodClass(codeNum);
            // 通过反射生成 Class
            Class<?> aClass = Class.forName(respTypeMethod);
            // Class.forName throws ClassNotFoundException for a name with no class, and the class
            // must have an accessible no-argument constructor.
            return (Respond) aClass.newInstance();
        }else{
            String respTypeMethod = RespTypeEnum.getRespMethodClass(codeNum);
            // 通过反射生成 Class
            Class<?> aClass = Class.forName(respTypeMethod);
            return (Respond) aClass.newInstance();
        }

    }
    /**
     * Implementations return the LeeResult built from the sequence and keep the parsed values for
     * toASN1Primitive.
     */
    public abstract LeeResult setParam(ASN1Sequence asn1Sequence) throws CertificateException, IOException, NoSuchProviderException;



    /**
     * 如果入参本身就是 DEROctetString 类型,则直接返回本身;
     * 如果其是 DLTaggedObject 类型且内部对象为 DEROctetString,则返回该内部对象,该方法隐藏了显示编码细节;
     * 否则返回 null
     * @param obj 待转换的对象
     */
    protected static ASN1OctetString getOctetString(ASN1Encodable obj)
    {
        //如果是 DEROctetString,则返回本身
        if (obj instanceof DEROctetString)
        {
            return (DEROctetString)obj;
        }

        if (obj instanceof DLTaggedObject)
        {
            DLTaggedObject dlTaggedObject = (DLTaggedObject) obj;

            //获取显示序列
            ASN1Primitive primitive = dlTaggedObject.getObject();

            if(primitive instanceof DEROctetString)
            {
                return (DEROctetString) primitive;
            }
        }
        return null;
    }

    /**
     * Returns the raw contents of the octet string found by getOctetString, or null when none is
     * found.
     */
    protected static byte[] getOctets(ASN1Encodable obj)
    {
        ASN1OctetString asn1Octet = getOctetString(obj);
        if(asn1Octet != null)
        {
            return asn1Octet.getOctets();
        }
        return null;
    }

    /**
     * Fills the one LeeResult property selected by filedName from parm and returns the same
     * instance it was given; a null parm or a name matching no branch leaves it unchanged.
     */
    protected static LeeResult buildLeeResult(LeeResult leeResult, ASN1Encodable parm, String filedName) throws IOException, CertificateException, NoSuchProviderException {
        if(parm!=null){
            String parmStr = "";
            // The bytes are extracted before the name is checked, so they are null whenever parm
            // is not an octet string; the state and cert branches do not use them.
            byte[] parmBytes =getOctets(parm);
            if ("state".equals(filedName)) {
               // State is taken from the element's toString text, not from its octets.
               leeResult.setState(String.valueOf(parm));
            }else if("cert".equals(filedName)){
                // The element's full DER encoding is parsed as an X.509 certificate, and the
                // certificate's own encoding is stored Base64-encoded.
                X509Certificate cert = CertTools.generateCertificate(parm.toASN1Primitive().getEncoded());
                String certp7Base64 = Base64.toBase64String(cert.getEncoded());
                leeResult.setCert(certp7Base64);
            }else if("signature".equals(filedName)){
               parmStr = CertTools.encodeToString(parmBytes);
                leeResult.setSignature(parmStr);
            }
            else if("hashValue".equals(filedName)){
                parmStr = CertTools.encodeToString(parmBytes);
                leeResult.setHashValue(parmStr);
            }else if("signedMessage".equals(filedName)){
                parmStr = CertTools.encodeToString(parmBytes);
                leeResult.setSignedMessage(parmStr);
            }
            else if("info".equals(filedName)){
                parmStr = CertTools.encodeToString(parmBytes);
                leeResult.setInfo(parmStr);
            }
            else if("data".equals(filedName)){
                parmStr = CertTools.encodeToString(parmBytes);
                leeResult.setData(parmStr);
            }
            else if("srcData".equals(filedName)){
                parmStr = CertTools.encodeToString(parmBytes);
                leeResult.setSrcData(parmStr);
            }
            else if("xmlSignedMessage".equals(filedName)){
                // The XML and PDF branches store the raw octets without any string encoding.
                leeResult.setXmlSignedMessage(parmBytes);
            }
            else if("pdfSignedMessage".equals(filedName)){
                leeResult.setPdfSignedMessage(parmBytes);
            }
        }
        return leeResult;

    }
}
