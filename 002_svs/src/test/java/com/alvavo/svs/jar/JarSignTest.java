/*
 * Signs a copy of the sample jar through the API with SM3/SM2 and SHA256/RSA, verifies it, then
 * checks that one changed entry is refused. A second test checks refusal of an unsupported method,
 * of the unsigned sample and of a jar signed with an untrusted self-signed certificate. Each case
 * works on files under a temporary folder.
 */
package com.alvavo.svs.jar;

import com.alvavo.svs.exception.ErrorCode;
import com.alvavo.svs.properties.ErrCode;
import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.service.AlvavoCSPAPIBeanFactory;
import com.alvavo.svs.service.IAlvavoCSPAPI;
import common.org.bouncycastle.asn1.x500.X500Name;
import common.org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import common.org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import common.org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import jdk.security.jarsigner.JarSigner;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

/**
 * Jar签名（.SF的PKCS#7由服务端计算）与验签（签名本地验，签名者证书由服务端验）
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
            // Each method signs its own copy, so the loop's runs do not share files; signing
            // without an output path rewrites the copy in place.
            File jar = new File(tmp.getRoot(), signMethod + ".jar");
            Files.copy(Paths.get("../001_svs/data/FineAgent2.jar"), jar.toPath());
            Assert.assertEquals(0L, api.signJarData(signMethod, jar.getPath()).getRespValue());
            Assert.assertEquals(0L, api.verifySignedJarData(jar.getPath()).getRespValue());

            File changed = new File(tmp.getRoot(), signMethod + "-changed.jar");
            // Every entry, META-INF signature files included, is copied unchanged except
            // readme.txt, so only the entry-digest check can fail; the sample must contain a
            // non-empty readme.txt.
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
            // The failed verification is expected as SDK_ERROR, not as a network or method error.
            Assert.assertEquals(ErrorCode.SDK_ERROR, api.verifySignedJarData(changed.getPath()).getRespValue());
        }
    }

    @Test
    public void unsupportedMethodUnsignedAndUntrustedJarsAreRefused() throws Exception {
        // An empty file is passed, yet a method error is expected, so the method is refused rather
        // than the file.
        Assert.assertEquals(ErrCode.GM_ERROR_SIGN_METHOD, api.signJarData(SingDefine.SGD_SM3_RSA, tmp.newFile("a.jar").getPath()).getRespValue());
        // The unsigned sample itself must be refused.
        Assert.assertEquals(ErrorCode.SDK_ERROR, api.verifySignedJarData("../001_svs/data/FineAgent2.jar").getRespValue());

        // 自签名证书签的jar：签名本身无误，证书不受服务端信任
        KeyPair pair = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        X500Name name = new X500Name("CN=self");
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name,
                BigInteger.ONE, new Date(System.currentTimeMillis() - 60000), new Date(System.currentTimeMillis() + 86400000),
                name, pair.getPublic()).build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        File self = tmp.newFile("self.jar");
        try (ZipFile zip = new ZipFile("../001_svs/data/FineAgent2.jar"); OutputStream out = Files.newOutputStream(self.toPath())) {
            // The JDK JarSigner writes its own .SF and block, so verification runs on files this
            // SDK did not produce; only a non-zero code is asserted.
            new JarSigner.Builder(pair.getPrivate(), CertificateFactory.getInstance("X.509").generateCertPath(List.of(cert)))
                    .build().sign(zip, out);
        }
        Assert.assertNotEquals(0L, api.verifySignedJarData(self.getPath()).getRespValue());
    }
}
