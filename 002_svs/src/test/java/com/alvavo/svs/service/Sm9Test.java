/*
 * Encrypts, decrypts, signs and verifies "sm9 data" for the identity "alice", requiring respValue
 * 0 and an exact round trip.
 */
package com.alvavo.svs.service;

import com.alvavo.svs.entity.LeeResult;
import org.junit.Assert;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * SM9（服务器为替身）：加解密与签名验签往返
 */
public class Sm9Test {

    @Test
    public void encryptDecryptSignVerify() throws Exception {
        IAlvavoCSPAPI api = AlvavoCSPAPIBeanFactory.getCSPAPIBean();
        api.init("../001_svs/config/cfg.xml");
        String data = Base64.getEncoder().encodeToString("sm9 data".getBytes(StandardCharsets.UTF_8));

        LeeResult cipher = api.sm9Encrypt("alice", 1, 0, null, data);
        Assert.assertEquals(0L, cipher.getRespValue());
        // Only the decrypted data is compared. A failed decrypt therefore shows up as a mismatch
        // rather than as a response code.
        Assert.assertEquals(data, api.sm9Decrypt("alice", 1, 0, null, cipher.getData()).getData());

        LeeResult signed = api.sm9Sign("alice", 1, data);
        Assert.assertEquals(0L, signed.getRespValue());
        Assert.assertEquals(0L, api.sm9Verify("alice", 1, data, signed.getSignature()).getRespValue());
    }
}
