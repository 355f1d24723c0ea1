/*
 * Mirrors the request table for responses. It uses the same set of codes, and each code names the
 * response class matching the request class under that code in ReqTypeEnum: for example 3 gives
 * SignDataResp and 61 gives GetTSDetailResp. When an interface is added, both enums need the same
 * code so a request and its response stay paired.
 */
package com.alvavo.svs.enums;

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

import java.util.HashMap;
import java.util.Map;

/**
 * 序号小于100的接口类型，与 SD_ReqTypeEnum 中的序号相差100
 */
public enum RespTypeEnum {
	resp01(0,ExportCertResp.class.getName()),
	resp02(1,ParseCertResp.class.getName()),
	resp03(2,ValidateCertResp.class.getName()),
	resp04(3,SignDataResp.class.getName()),
	resp05(4,VerifySignedDataResp.class.getName()),
	resp06(5,SignDataInitResp.class.getName()),
	resp07(6,SignDataUpdateResp.class.getName()),
	resp08(7,SignDataFinalResp.class.getName()),
	resp09(8,VerifySignedDataInitResp.class.getName()),
	resp10(9,VerifySignedDataUpdateResp.class.getName()),
	resp11(10,VerifySignedDataFinalResp.class.getName()),
	resp12(11,SignMessageResp.class.getName()),
	resp13(12,VerifySignedMessageResp.class.getName()),
	resp14(13,SignMessageInitResp.class.getName()),
	resp15(14,SignMessageUpdateResp.class.getName()),
	resp16(15,SignMessageFinalResp.class.getName()),
	resp17(16,VerifySignedMessageInitResp.class.getName()),
	resp18(17,VerifySignedMessageUpdateResp.class.getName()),
	resp19(18,VerifySignedMessageFinalResp.class.getName()),
	/**
	 * Here too the codes skip from 18 to 57, matching the gap in the request table.
	 */
	resp20(57,CreateTSRequestResp.class.getName()),
	resp21(58,CreateTSReponseResp.class.getName()),
	resp22(59,VerifyTSValidityResp.class.getName()),
	resp23(60,GetTSInfoResp.class.getName()),
	resp24(61,GetTSDetailResp.class.getName())
	;

	private RespTypeEnum(int code,String methodClass) {
		this.code = code;
		this.methodClass = methodClass;
	}

	private int code;
	private String methodClass;
	/**
	 * The map is populated by the static block after all constants exist. Writing to it from the
	 * constructor would hit a null field, because enum constants initialise first.
	 */
	private static Map<Integer, RespTypeEnum> values = new HashMap<Integer, RespTypeEnum>();
	static {
		for (RespTypeEnum er : RespTypeEnum.values()) {
			// Keys must be unique. A repeated code would overwrite the earlier constant without
			// any error.
			values.put(er.code, er);
		}
	}

	/**
	 * 根据枚举code获取MethodClass
	 *
	 * @param codeNum
	 */
	public static String getRespMethodClass(int codeNum) throws Exception{
		// Example: 58 yields CreateTSReponseResp's full name. Codes outside 0–18 and 57–61 throw
		// an Exception with a fixed message.
		if (values.get(codeNum) == null) {
			throw new Exception("RespTypeEnum类型匹配错误");
		}
		return values.get(codeNum).methodClass;
	}
}
