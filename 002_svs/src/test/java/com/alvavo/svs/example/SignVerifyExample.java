/*
 * Initialises the API from the first argument or a default path, signs base64 "hello", verifies
 * it, then verifies a one-letter change with the same signature. Results are printed rather than
 * asserted.
 */
package com.alvavo.svs.example;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.service.AlvavoCSPAPIBeanFactory;
import com.alvavo.svs.service.IAlvavoCSPAPI;
import com.alvavo.svs.utils.CommonUtil;

import java.nio.charset.StandardCharsets;

/**
 * README示例：初始化、签名、验签（需先启动签名验签服务器或其替身）
 */
public class SignVerifyExample {

    public static void main(String[] args) throws Exception {
        IAlvavoCSPAPI api = AlvavoCSPAPIBeanFactory.getCSPAPIBean();
        api.init(args.length > 0 ? args[0] : "001_svs/config/cfg.xml");

        // Data is passed base64-encoded, and the verify calls reuse that same encoding.
        String data = CommonUtil.base64Encode("hello".getBytes(StandardCharsets.UTF_8));
        LeeResult signed = api.signData(SingDefine.SGD_SM3_SM2, data);
        System.out.println("signData respValue=" + signed.getRespValue() + " signature=" + signed.getSignature());

        LeeResult verified = api.verifySigned(SingDefine.SGD_SM3_SM2, data, signed.getSignature(), -1);
        System.out.println("verifySigned respValue=" + verified.getRespValue());

        String changed = CommonUtil.base64Encode("hellO".getBytes(StandardCharsets.UTF_8));
        // Only the case of one letter differs, so a non-zero respValue is expected here.
        LeeResult refused = api.verifySigned(SingDefine.SGD_SM3_SM2, changed, signed.getSignature(), -1);
        System.out.println("verifySigned of changed data respValue=" + refused.getRespValue());
    }
}
