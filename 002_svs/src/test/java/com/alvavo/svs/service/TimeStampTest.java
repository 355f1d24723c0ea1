/*
 * Builds a timestamp request for some data and has the server answer it. It verifies the token
 * first with the hash and signature algorithms, then with the certificate read from the token. It
 * checks the token info, the time and the hash algorithm details, then flips one bit in the
 * message imprint inside the token and expects verification to fail.
 */
package com.alvavo.svs.service;

import com.alvavo.svs.entity.LeeResult;
import org.junit.Assert;
import org.junit.Test;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * 时间戳：请求、响应、验证、信息与详细项；改动响应后验证失败
 */
public class TimeStampTest {

    @Test
    public void createVerifyAndReadTimeStamp() throws Exception {
        IAlvavoCSPAPI api = AlvavoCSPAPIBeanFactory.getCSPAPIBean();
        api.init("../001_svs/config/cfg.xml");
        String data = Base64.getEncoder().encodeToString("time stamped".getBytes(StandardCharsets.UTF_8));
        int hashAlg = 0x00000001;
        int signAlg = 0x00020201;
        LeeResult request = api.createTSRequest(data, 0, null, hashAlg);
        Assert.assertEquals(0L, request.getRespValue());
        LeeResult response = api.createTSReponse(request.getData(), signAlg);
        Assert.assertEquals(0L, response.getRespValue());
        String ts = response.getData();
        Assert.assertEquals(0L, api.verifyTSValidity(ts, hashAlg, signAlg, null).getRespValue());
        // Detail 9 gives the certificate that the next call verifies against, with both algorithm
        // arguments null.
        String cert = api.getTSDetail(ts, 9).getData();
        Assert.assertEquals(0L, api.verifyTSValidity(ts, null, null, cert).getRespValue());

        Assert.assertEquals(0L, api.getTSInfo(ts).getRespValue());
        // Detail 2 is base64 of decimal seconds. The 600-second window fails if the server clock
        // and the local clock differ by ten minutes or more.
        long seconds = Long.parseLong(text(api.getTSDetail(ts, 2).getData()));
        Assert.assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 600);
        // Detail 7 must return the requested hash algorithm as decimal text.
        Assert.assertEquals(String.valueOf(hashAlg), text(api.getTSDetail(ts, 7).getData()));

        // 改动消息摘要的一个字节
        byte[] imprint = Base64.getDecoder().decode(api.getTSDetail(ts, 6).getData());
        byte[] changed = Base64.getDecoder().decode(ts);
        // Finds the first place where the imprint bytes occur in the DER token and flips the low
        // bit of the first of them. If the imprint is not present, `indexOf` throws.
        int at = indexOf(changed, imprint);
        changed[at] ^= 1;
        Assert.assertNotEquals(0L, api.verifyTSValidity(Base64.getEncoder().encodeToString(changed), null, null, null)
                .getRespValue());
    }

    private static String text(String base64) {
        return new String(Base64.getDecoder().decode(base64), StandardCharsets.UTF_8);
    }

    /**
     * A plain nested-loop search that returns the first match. For example, data {1,2,3} and part
     * {2,3}: i=0 fails at j=0, and i=1 matches, so it returns 1. An empty part returns 0.
     */
    private static int indexOf(byte[] data, byte[] part) {
        outer:
        for (int i = 0; i + part.length <= data.length; i++) {
            for (int j = 0; j < part.length; j++) {
                if (data[i + j] != part[j]) {
                    continue outer;
                }
            }
            return i;
        }
        throw new AssertionError("imprint not found");
    }
}
