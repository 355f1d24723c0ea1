/*
 * Opens a symmetric session with a fixed key and a zero IV, then encrypts and decrypts through its
 * handle. It checks the session list and two parameters, closes the session, and expects a later
 * encrypt on the same handle to be rejected with GM_INVALID_HANDLE.
 */
package com.alvavo.svs.service;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.properties.ErrCode;
import org.junit.Assert;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

/**
 * 对称会话：打开、加密、解密、列表、参数、关闭；关闭后不能再加密
 */
public class SymSessionTest {

    @Test
    public void sessionRoundTripAndClose() throws Exception {
        IAlvavoCSPAPI api = AlvavoCSPAPIBeanFactory.getCSPAPIBean();
        api.init("../001_svs/config/cfg.xml");
        String key = Base64.getEncoder().encodeToString(new byte[]{1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16});
        // The IV is 16 zero bytes.
        String iv = Base64.getEncoder().encodeToString(new byte[16]);
        String data = Base64.getEncoder().encodeToString("session data".getBytes(StandardCharsets.UTF_8));

        LeeResult open = api.openSymSession(0x00000402, null, key, iv, 1);
        Assert.assertEquals(0L, open.getRespValue());
        // The session handle is the data field, used as an opaque string in every later call.
        String session = open.getData();
        LeeResult cipher = api.symSessionEncrypt(session, data);
        Assert.assertEquals(0L, cipher.getRespValue());
        Assert.assertEquals(data, api.symSessionDecrypt(session, cipher.getData()).getData());
        // The list data is base64 of newline-separated handles, so it is decoded and split before
        // the membership check.
        Assert.assertTrue(Arrays.asList(text(api.getSymSessionList().getData()).split("\n")).contains(session));
        // Parameter 2 returns the key in the same base64 form that was passed in, so it is
        // compared without decoding.
        Assert.assertEquals(key, api.getSymSessionArgs(2, session).getData());
        // Parameter 8 is the base64 of decimal text; 0x400 is "1024".
        Assert.assertEquals(String.valueOf(0x400), text(api.getSymSessionArgs(8, session).getData()));

        Assert.assertEquals(0L, api.closeSymSession(session).getRespValue());
        Assert.assertEquals(ErrCode.GM_INVALID_HANDLE, api.symSessionEncrypt(session, data).getRespValue());
    }

    private static String text(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }
}
