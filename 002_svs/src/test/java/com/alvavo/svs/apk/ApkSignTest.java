/*
 * Checks that the sample APK fails verification while unsigned, that a server-signed copy fails
 * after one changed bit, and that SM3/SM2 is refused for APK signing.
 */
package com.alvavo.svs.apk;

import com.alvavo.svs.properties.ErrCode;
import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.service.AlvavoCSPAPIBeanFactory;
import com.alvavo.svs.service.IAlvavoCSPAPI;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.file.Files;

/**
 * APK签名（签名值由服务端计算）与验签
 */
public class ApkSignTest {

    private static final String APK = "../001_svs/data/app-debug.apk";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private IAlvavoCSPAPI api;

    @Before
    public void before() {
        api = AlvavoCSPAPIBeanFactory.getCSPAPIBean();
        api.init("../001_svs/config/cfg.xml");
    }

    @Test
    public void unsignedOrAlteredApkFails() throws Exception {
        // A non-zero code only is asserted, not a specific error.
        Assert.assertNotEquals(0L, api.verifySignedApkData(APK).getRespValue());
        File out = new File(tmp.getRoot(), "out.apk");
        Assert.assertEquals(0L, api.signApkData(SingDefine.SGD_SHA256_RSA, APK, out.getPath()).getRespValue());
        byte[] apk = Files.readAllBytes(out.toPath());
        // Any change after signing must make verification fail.
        apk[10] ^= 1;
        Files.write(out.toPath(), apk);
        Assert.assertNotEquals(0L, api.verifySignedApkData(out.getPath()).getRespValue());
        // The refusal is expected as a method error even though the output path already exists.
        Assert.assertEquals(ErrCode.GM_ERROR_SIGN_METHOD, api.signApkData(SingDefine.SGD_SM3_SM2, APK, out.getPath()).getRespValue());
    }
}
