package com.alvavo.svs.jar;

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
import java.nio.file.Paths;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Jar签名（.SF的PKCS#7由服务端计算）与本地验签
 */
public class JarSignTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private IAlvavoCSPAPI api;

    @Before
    public void before() {
        api = AlvavoCSPAPIBeanFactory.getCSPAPIBean();
        api.init("../001_svs/config/cfg.xml");
    }

    @Test
    public void signedJarVerifiesAndChangedEntryFails() throws Exception {
        for (int signMethod : new int[]{SingDefine.SGD_SM3_SM2, SingDefine.SGD_SHA256_RSA}) {
            File jar = new File(tmp.getRoot(), signMethod + ".jar");
            Files.copy(Paths.get("../001_svs/data/FineAgent2.jar"), jar.toPath());
            Assert.assertEquals(0L, api.signJarData(signMethod, jar.getPath()).getRespValue());
            Assert.assertEquals(0L, api.verifySignedJarData(jar.getPath()).getRespValue());

            File changed = new File(tmp.getRoot(), signMethod + "-changed.jar");
            try (ZipFile zip = new ZipFile(jar); ZipOutputStream out = new ZipOutputStream(Files.newOutputStream(changed.toPath()))) {
                for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                    ZipEntry entry = e.nextElement();
                    byte[] data = zip.getInputStream(entry).readAllBytes();
                    if ("readme.txt".equals(entry.getName())) {
                        data[0] ^= 1;
                    }
                    out.putNextEntry(new ZipEntry(entry.getName()));
                    out.write(data);
                }
            }
            Assert.assertEquals(67108982L, api.verifySignedJarData(changed.getPath()).getRespValue());
        }
    }

    @Test
    public void unsupportedMethodAndUnsignedJarAreRefused() throws Exception {
        Assert.assertEquals(67108868L, api.signJarData(SingDefine.SGD_SM3_RSA, tmp.newFile("a.jar").getPath()).getRespValue());
        Assert.assertEquals(67108982L, api.verifySignedJarData("../001_svs/data/FineAgent2.jar").getRespValue());
    }
}
