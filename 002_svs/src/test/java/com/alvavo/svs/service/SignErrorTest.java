/*
 * Each test gets a client from the shared cfg.xml. The tests check that error codes from the
 * server come back unchanged in respValue: for a different app code, a wrong key password, and
 * changed data for both raw signatures and detached signed messages.
 */
package com.alvavo.svs.service;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.properties.ErrCode;
import com.alvavo.svs.properties.SingDefine;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 服务端返回的错误码经SDK原样带回
 */
public class SignErrorTest {

    private static final int SM2 = 0x00020201;

    private IAlvavoCSPAPI api;

    /**
     * Package-private so other tests in this package can reuse it. It gives the base64 text of the
     * UTF-8 bytes.
     */
    static String b64(String text) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    @Before
    public void before() {
        api = AlvavoCSPAPIBeanFactory.getCSPAPIBean();
        api.init("../001_svs/config/cfg.xml");
    }

    @Test
    public void wrongAppCodeAndKeyPassword() throws Exception {
        // The third argument overrides the app code for this one call.
        Assert.assertEquals(ErrCode.APPCODE_FAILURE, api.signData(SM2, b64("data"), "other-app").getRespValue());
        // The key password is sent as base64.
        Assert.assertEquals(ErrCode.GM_ERROR_KEY_VALUE, api.signData(SM2, 1, b64("wrong-password"), b64("data")).getRespValue());
    }

    @Test
    public void changedDataFailsVerification() throws Exception {
        // The same checks run for SM2 and for SHA256 with RSA.
        for (int signMethod : new int[]{SM2, SingDefine.SGD_SHA256_RSA}) {
            LeeResult signed = api.signData(signMethod, b64("data"));
            Assert.assertEquals(0L, api.verifySigned(signMethod, b64("data"), signed.getSignature(), -1).getRespValue());
            // "date" differs from "data" by one letter, and the exact GM_INVALID_SIGNATURE code is
            // required.
            Assert.assertEquals(ErrCode.GM_INVALID_SIGNATURE, api.verifySigned(signMethod, b64("date"), signed.getSignature(), -1).getRespValue());

            LeeResult message = api.signMessage(true, signMethod, b64("data"));
            Assert.assertEquals(0L, api.verifyDetachedSignedMessage(message.getSignedMessage(), b64("data")).getRespValue());
            // Detached messages only need some non-zero code on mismatch, unlike the raw signature
            // check above.
            Assert.assertNotEquals(0L, api.verifyDetachedSignedMessage(message.getSignedMessage(), b64("date")).getRespValue());
        }
    }
}
