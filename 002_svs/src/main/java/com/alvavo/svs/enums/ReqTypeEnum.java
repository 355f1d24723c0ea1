/*
 * Maps numeric request type codes to the fully qualified names of request classes. getMethodClass
 * looks codes up in a static map that is filled once, when the enum initialises. Codes run 0–18
 * and then 57–61, and any other code throws. The names come from Class.getName, so renaming or
 * moving a request class keeps these strings correct without edits.
 */
package com.alvavo.svs.enums;

import com.alvavo.svs.signinfo.req.CreateTSReponseReq;
import com.alvavo.svs.signinfo.req.CreateTSRequestReq;
import com.alvavo.svs.signinfo.req.ExportCertReq;
import com.alvavo.svs.signinfo.req.GetTSDetailReq;
import com.alvavo.svs.signinfo.req.GetTSInfoReq;
import com.alvavo.svs.signinfo.req.ParseCertReq;
import com.alvavo.svs.signinfo.req.SignDataFinalReq;
import com.alvavo.svs.signinfo.req.SignDataInitReq;
import com.alvavo.svs.signinfo.req.SignDataReq;
import com.alvavo.svs.signinfo.req.SignDataUpdateReq;
import com.alvavo.svs.signinfo.req.SignMessageFinalReq;
import com.alvavo.svs.signinfo.req.SignMessageInitReq;
import com.alvavo.svs.signinfo.req.SignMessageReq;
import com.alvavo.svs.signinfo.req.SignMessageUpdateReq;
import com.alvavo.svs.signinfo.req.ValidateCertReq;
import com.alvavo.svs.signinfo.req.VerifySignedDataFinalReq;
import com.alvavo.svs.signinfo.req.VerifySignedDataInitReq;
import com.alvavo.svs.signinfo.req.VerifySignedDataReq;
import com.alvavo.svs.signinfo.req.VerifySignedDataUpdateReq;
import com.alvavo.svs.signinfo.req.VerifySignedMessageFinalReq;
import com.alvavo.svs.signinfo.req.VerifySignedMessageInitReq;
import com.alvavo.svs.signinfo.req.VerifySignedMessageReq;
import com.alvavo.svs.signinfo.req.VerifySignedMessageUpdateReq;
import com.alvavo.svs.signinfo.req.VerifyTSValidityReq;

import java.util.HashMap;
import java.util.Map;

/**
 * 序号小于100的接口类型，与 SD_ReqTypeEnum 中的序号相差100
 */
public enum ReqTypeEnum {
	req01(0,ExportCertReq.class.getName()),
	req02(1,ParseCertReq.class.getName()),
	req03(2,ValidateCertReq.class.getName()),
	req04(3,SignDataReq.class.getName()),
	req05(4,VerifySignedDataReq.class.getName()),
	req06(5,SignDataInitReq.class.getName()),
	req07(6,SignDataUpdateReq.class.getName()),
	req08(7,SignDataFinalReq.class.getName()),
	req09(8,VerifySignedDataInitReq.class.getName()),
	req10(9,VerifySignedDataUpdateReq.class.getName()),
	req11(10,VerifySignedDataFinalReq.class.getName()),
	req12(11,SignMessageReq.class.getName()),
	req13(12,VerifySignedMessageReq.class.getName()),
	req14(13,SignMessageInitReq.class.getName()),
	req15(14,SignMessageUpdateReq.class.getName()),
	req16(15,SignMessageFinalReq.class.getName()),
	req17(16,VerifySignedMessageInitReq.class.getName()),
	req18(17,VerifySignedMessageUpdateReq.class.getName()),
	req19(18,VerifySignedMessageFinalReq.class.getName()),
	/**
	 * The codes jump from 18 to 57 here. There is no entry for 19–56, and getMethodClass rejects
	 * those codes.
	 */
	req20(57,CreateTSRequestReq.class.getName()),
	req21(58,CreateTSReponseReq.class.getName()),
	req22(59,VerifyTSValidityReq.class.getName()),
	req23(60,GetTSInfoReq.class.getName()),
	req24(61,GetTSDetailReq.class.getName())
	;

	private ReqTypeEnum(int code,String methodClass) {
		this.code = code;
		this.methodClass = methodClass;
	}

	private int code;
	private String methodClass;
	/**
	 * The map is filled in the static block, not the constructor. Enum constants are built before
	 * the other static fields are initialised, so this map would still be null inside the
	 * constructor.
	 */
	private static Map<Integer, ReqTypeEnum> values = new HashMap<Integer, ReqTypeEnum>();
	static {
		for (ReqTypeEnum er : ReqTypeEnum.values()) {
			// A duplicate code would silently replace the earlier constant, with the last one
			// declared winning, so codes must stay unique.
			values.put(er.code, er);
		}
	}

	/**
	 * 根据枚举code获取MethodClass
	 *
	 * @param codeNum
	 */
	public static String getMethodClass(int codeNum) throws Exception{
		// Example: code 3 returns SignDataReq's full name, while 19 or 100 throws an Exception
		// with a fixed message. Matches are exact, with no range or nearest-code fallback.
		if (values.get(codeNum) == null) {
			throw new Exception("ReqTypeEnum类型匹配错误");
		}
		return values.get(codeNum).methodClass;
	}
}
