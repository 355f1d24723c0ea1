/*
 * Maps each request operation to a numeric code and to the fully qualified names of its request
 * and response classes, so a caller can go from an operation name to a code and from a code to
 * those classes. When the class initialises, a static block copies every constant into two
 * HashMaps, one keyed by code and one by operation name. The three static lookups read only these
 * maps and throw a checked Exception when a key is absent. A typical path is
 * getCodeByMethodName("signData") giving 103, then getReqMethodClass(103) and
 * getRespMethodClass(103) giving the matching class names.
 */
package com.alvavo.svs.enums;

import com.alvavo.svs.signinfo.req.CreateTSReponseReq;
import com.alvavo.svs.signinfo.req.CreateTSRequestReq;
import com.alvavo.svs.signinfo.req.GetTSDetailReq;
import com.alvavo.svs.signinfo.req.GetTSInfoReq;
import com.alvavo.svs.signinfo.req.VerifyTSValidityReq;
import com.alvavo.svs.signinfo.resp.CreateTSReponseResp;
import com.alvavo.svs.signinfo.resp.CreateTSRequestResp;
import com.alvavo.svs.signinfo.resp.ExportCertResp;
import com.alvavo.svs.signinfo.resp.GetTSDetailResp;
import com.alvavo.svs.signinfo.resp.GetTSInfoResp;
import com.alvavo.svs.signinfo.resp.ParseCertResp;
import com.alvavo.svs.signinfo.resp.SignDataFinalResp;
import com.alvavo.svs.signinfo.resp.SignDataInitResp;
import com.alvavo.svs.signinfo.resp.SignDataResp;
import com.alvavo.svs.signinfo.resp.SignDataUpdateResp;
import com.alvavo.svs.signinfo.resp.SignMessageFinalResp;
import com.alvavo.svs.signinfo.resp.SignMessageInitResp;
import com.alvavo.svs.signinfo.resp.SignMessageResp;
import com.alvavo.svs.signinfo.resp.SignMessageUpdateResp;
import com.alvavo.svs.signinfo.resp.ValidateCertResp;
import com.alvavo.svs.signinfo.resp.VerifySignedDataFinalResp;
import com.alvavo.svs.signinfo.resp.VerifySignedDataInitResp;
import com.alvavo.svs.signinfo.resp.VerifySignedDataResp;
import com.alvavo.svs.signinfo.resp.VerifySignedDataUpdateResp;
import com.alvavo.svs.signinfo.resp.VerifySignedMessageFinalResp;
import com.alvavo.svs.signinfo.resp.VerifySignedMessageInitResp;
import com.alvavo.svs.signinfo.resp.VerifySignedMessageResp;
import com.alvavo.svs.signinfo.resp.VerifySignedMessageUpdateResp;
import com.alvavo.svs.signinfo.resp.VerifyTSValidityResp;
import com.alvavo.svs.signinfo.sd.req.SD_AsymDecryptReq;
import com.alvavo.svs.signinfo.sd.req.SD_AsymEncryptReq;
import com.alvavo.svs.signinfo.sd.req.SD_DigestReq;
import com.alvavo.svs.signinfo.sd.req.SD_EnvelopeDecodeReq;
import com.alvavo.svs.signinfo.sd.req.SD_EnvelopeEncodeReq;
import com.alvavo.svs.signinfo.sd.req.SD_GenerateAsymKeyReq;
import com.alvavo.svs.signinfo.sd.req.SD_GenerateSymKeyReq;
import com.alvavo.svs.signinfo.sd.req.SD_SymDecryptReq;
import com.alvavo.svs.signinfo.sd.req.SD_SymEncryptReq;
import com.alvavo.svs.signinfo.sd.req.cert.SD_ExportCertReq;
import com.alvavo.svs.signinfo.sd.req.cert.SD_ParseCertReq;
import com.alvavo.svs.signinfo.sd.req.cert.SD_ValidateCertReq;
import com.alvavo.svs.signinfo.sd.req.sign.SD_PDF_SignMessageReq;
import com.alvavo.svs.signinfo.sd.req.sign.SD_SignDataFinalReq;
import com.alvavo.svs.signinfo.sd.req.sign.SD_SignDataInitReq;
import com.alvavo.svs.signinfo.sd.req.sign.SD_SignDataReq;
import com.alvavo.svs.signinfo.sd.req.sign.SD_SignDataUpdateReq;
import com.alvavo.svs.signinfo.sd.req.sign.SD_SignMessageFinalReq;
import com.alvavo.svs.signinfo.sd.req.sign.SD_SignMessageInitReq;
import com.alvavo.svs.signinfo.sd.req.sign.SD_SignMessageReq;
import com.alvavo.svs.signinfo.sd.req.sign.SD_SignMessageUpdateReq;
import com.alvavo.svs.signinfo.sd.req.sign.SD_XML_SignMessageReq;
import com.alvavo.svs.signinfo.sd.req.verify.SD_PDF_VerifySignedMessageReq;
import com.alvavo.svs.signinfo.sd.req.verify.SD_VerifySignedDataFinalReq;
import com.alvavo.svs.signinfo.sd.req.verify.SD_VerifySignedDataInitReq;
import com.alvavo.svs.signinfo.sd.req.verify.SD_VerifySignedDataReq;
import com.alvavo.svs.signinfo.sd.req.verify.SD_VerifySignedDataUpdateReq;
import com.alvavo.svs.signinfo.sd.req.verify.SD_VerifySignedMessageFinalReq;
import com.alvavo.svs.signinfo.sd.req.verify.SD_VerifySignedMessageInitReq;
import com.alvavo.svs.signinfo.sd.req.verify.SD_VerifySignedMessageReq;
import com.alvavo.svs.signinfo.sd.req.verify.SD_VerifySignedMessageUpdateReq;
import com.alvavo.svs.signinfo.sd.req.verify.SD_XML_VerifySignedMessageReq;
import com.alvavo.svs.signinfo.sd.resp.SD_AsymDecryptResq;
import com.alvavo.svs.signinfo.sd.resp.SD_AsymEncryptResq;
import com.alvavo.svs.signinfo.sd.resp.SD_DigestResp;
import com.alvavo.svs.signinfo.sd.resp.SD_EnvelopeDecodeResp;
import com.alvavo.svs.signinfo.sd.resp.SD_EnvelopeEncodeResp;
import com.alvavo.svs.signinfo.sd.resp.SD_GenerateAsymKeyResp;
import com.alvavo.svs.signinfo.sd.resp.SD_GenerateSymKeyResp;
import com.alvavo.svs.signinfo.sd.resp.SD_PDF_SignMessageResp;
import com.alvavo.svs.signinfo.sd.resp.SD_PDF_VerifySignedMessageResp;
import com.alvavo.svs.signinfo.sd.resp.SD_SymDecryptResq;
import com.alvavo.svs.signinfo.sd.resp.SD_SymEncryptResq;
import com.alvavo.svs.signinfo.sd.resp.SD_XML_SignMessageResp;
import com.alvavo.svs.signinfo.sd.resp.SD_XML_VerifySignedMessageResp;

import java.util.HashMap;
import java.util.Map;

/**
 * Codes fall into three bands: 100–118 for certificate and data/message signing, 150–161 for
 * digest, key, cipher and timestamp operations, and 200–205 for envelope, XML and PDF work; the
 * listing order does not follow the codes, and lookups depend only on the code and name values.
 */
public enum SD_ReqTypeEnum {
	//证书信息
	req01("exportCert", 100,SD_ExportCertReq.class.getName(),ExportCertResp.class.getName()),
	req02("parseCert", 101,SD_ParseCertReq.class.getName(),ParseCertResp.class.getName()),
	req03("validateCert", 102,SD_ValidateCertReq.class.getName(),ValidateCertResp.class.getName()),
	//数据/消息签名
	req04("signData", 103,SD_SignDataReq.class.getName(),SignDataResp.class.getName()),
	/**
	 * Signing and verifying come in a one-shot form and in Init/Update/Final forms, each with its
	 * own code and classes, e.g. signData 103 then signDataInit 105, signDataUpdate 106 and
	 * signDataFinal 107.
	 */
	req05("verifySignedData", 104,SD_VerifySignedDataReq.class.getName(),VerifySignedDataResp.class.getName()),
	req06("signDataInit", 105,SD_SignDataInitReq.class.getName(),SignDataInitResp.class.getName()),
	req07("signDataUpdate", 106,SD_SignDataUpdateReq.class.getName(),SignDataUpdateResp.class.getName()),
	req08("signDataFinal", 107,SD_SignDataFinalReq.class.getName(),SignDataFinalResp.class.getName()),
	req09("verifySignedDataInit", 108,SD_VerifySignedDataInitReq.class.getName(),VerifySignedDataInitResp.class.getName()),
	req10("verifySignedDataUpdate", 109,SD_VerifySignedDataUpdateReq.class.getName(),VerifySignedDataUpdateResp.class.getName()),
	req11("verifySignedDataFinal", 110,SD_VerifySignedDataFinalReq.class.getName(),VerifySignedDataFinalResp.class.getName()),
	req12("signMessage", 111,SD_SignMessageReq.class.getName(),SignMessageResp.class.getName()),
	req13("verifySignedMessage", 112,SD_VerifySignedMessageReq.class.getName(),VerifySignedMessageResp.class.getName()),
	req14("signMessageInit", 113,SD_SignMessageInitReq.class.getName(),SignMessageInitResp.class.getName()),
	req15("signMessageUpdate", 114,SD_SignMessageUpdateReq.class.getName(),SignMessageUpdateResp.class.getName()),
	req16("signMessageFinal", 115,SD_SignMessageFinalReq.class.getName(),SignMessageFinalResp.class.getName()),
	req17("verifySignedMessageInit", 116,SD_VerifySignedMessageInitReq.class.getName(),VerifySignedMessageInitResp.class.getName()),
	req18("verifySignedMessageUpdate", 117,SD_VerifySignedMessageUpdateReq.class.getName(),VerifySignedMessageUpdateResp.class.getName()),
	req19("verifySignedMessageFinal", 118,SD_VerifySignedMessageFinalReq.class.getName(),VerifySignedMessageFinalResp.class.getName()),
	//复杂签名 - 数字信封
	req20("envelopeEncode", 200,SD_EnvelopeEncodeReq.class.getName(),SD_EnvelopeEncodeResp.class.getName()),
	/**
	 * Envelope, XML and PDF entries take their response classes from the sd.resp package, while
	 * the certificate and signing entries above pair SD_ request classes with response classes
	 * from the signinfo.resp package.
	 */
	req21("envelopeDecode", 201,SD_EnvelopeDecodeReq.class.getName(),SD_EnvelopeDecodeResp.class.getName()),
	//复杂签名 - XML
	req22("xmlSignMessage", 202,SD_XML_SignMessageReq.class.getName(),SD_XML_SignMessageResp.class.getName()),
	req23("xmlVerifySignedMessage", 203,SD_XML_VerifySignedMessageReq.class.getName(),SD_XML_VerifySignedMessageResp.class.getName()),
	//复杂签名 - PDF
	req24("pdfSignMessage", 204,SD_PDF_SignMessageReq.class.getName(),SD_PDF_SignMessageResp.class.getName()),
	req25("pdfVerifySignedMessage", 205,SD_PDF_VerifySignedMessageReq.class.getName(),SD_PDF_VerifySignedMessageResp.class.getName()),
	//密钥运算
	req26("digest", 150,SD_DigestReq.class.getName(),SD_DigestResp.class.getName()),
	/**
	 * Key and cipher operations use codes 151–156 although they are listed after the 200-band
	 * entries; the timestamp entries continue the run at 157–161.
	 */
	req27("generateAsymKey", 151,SD_GenerateAsymKeyReq.class.getName(),SD_GenerateAsymKeyResp.class.getName()),
	req28("asymEncrypt", 152,SD_AsymEncryptReq.class.getName(),SD_AsymEncryptResq.class.getName()),
	req29("asymDecrypt", 153,SD_AsymDecryptReq.class.getName(),SD_AsymDecryptResq.class.getName()),
	req30("generateSymKey", 154,SD_GenerateSymKeyReq.class.getName(),SD_GenerateSymKeyResp.class.getName()),
	req31("symEncrypt", 155,SD_SymEncryptReq.class.getName(),SD_SymEncryptResq.class.getName()),
	req32("symDecrypt", 156,SD_SymDecryptReq.class.getName(),SD_SymDecryptResq.class.getName()),
	//增强服务 - 时间戳
	req33("createTSRequest", 157,CreateTSRequestReq.class.getName(),CreateTSRequestResp.class.getName()),
	/**
	 * Names are matched exactly and case-sensitively, so a caller must pass "createTSReponse" as
	 * written here to get 158.
	 */
	req34("createTSReponse", 158,CreateTSReponseReq.class.getName(),CreateTSReponseResp.class.getName()),
	req35("verifyTSValidity", 159,VerifyTSValidityReq.class.getName(),VerifyTSValidityResp.class.getName()),
	req36("getTSInfo", 160,GetTSInfoReq.class.getName(),GetTSInfoResp.class.getName()),
	req37("getTSDetail", 161,GetTSDetailReq.class.getName(),GetTSDetailResp.class.getName())
	;

	/**
	 * The name becomes the key in methodNames and the code the key in values; the class names come
	 * from Class.getName(), so they are fully qualified, e.g.
	 * com.alvavo.svs.signinfo.sd.req.sign.SD_SignDataReq for req04.
	 */
	private SD_ReqTypeEnum(String methodName,int code,String reqMethodClass,String respMethodClass) {
		this.methodName = methodName;
		this.code = code;
		this.reqMethodClass = reqMethodClass;
		this.respMethodClass = respMethodClass;
	}
	
	private String methodName;
	private int code;
	private String reqMethodClass;
	private String respMethodClass;
	/**
	 * Both maps are declared above the static block because static initialisers run in textual
	 * order; if the block came first, the maps would still be null during the loop.
	 */
	private static Map<Integer, SD_ReqTypeEnum> values = new HashMap<Integer, SD_ReqTypeEnum>();
	private static Map<String, SD_ReqTypeEnum> methodNames = new HashMap<String, SD_ReqTypeEnum>();
	static {
		// Enum constants are built before any later static initialiser in the body runs, so
		// values() already returns all 37 constants here. A repeated code or name would let the
		// later constant overwrite the earlier one in its map; the codes and names listed are all
		// distinct.
		for (SD_ReqTypeEnum er : SD_ReqTypeEnum.values()) { //将每个枚举加入map
			values.put(er.code, er);
			methodNames.put(er.methodName, er);
		}
    }
	
	/**
	 * 根据枚举methodName获取code
	 * 
	 * @param methodName
	 */
	public static int getCodeByMethodName(String methodName) throws Exception{
		// An unknown name, null, or a name that differs only in case, such as "SignData", finds no
		// entry and raises the exception instead of returning a default.
		if (methodNames.get(methodName) == null) {
			throw new Exception("ReqType类型匹配错误");
		}
		return methodNames.get(methodName).code;
	}

	/**
	 * 根据枚举code获取MethodClass
	 * 
	 * @param codeNum
	 */
	public static String getReqMethodClass(int codeNum) throws Exception{
		// The int is autoboxed for the lookup; a code not in the table, such as 0 or 119, throws,
		// while 111 returns the SD_SignMessageReq class name.
		if (values.get(codeNum) == null) {
			throw new Exception("ReqMethodClass类型匹配错误");
		}
		return values.get(codeNum).reqMethodClass;
	}

	/**
	 * 根据枚举code获取RespMethodClass
	 * 
	 * @param codeNum
	 */
	public static String getRespMethodClass(int codeNum) throws Exception{
		// Reads the same values map as getReqMethodClass, so it accepts exactly the same codes,
		// e.g. 204 gives the SD_PDF_SignMessageResp class name; only the failure message differs.
		if (values.get(codeNum) == null) {
			throw new Exception("ReqType类型匹配错误");
		}
		return values.get(codeNum).respMethodClass;
	}
	
	
}
