/*
 * Runs a second JVM with the server class in TLS mode on ports 18443 (HTTPS) and 18444 (TCP), and
 * has it write its trust store into a temporary folder. The test waits for the server's first
 * output line, which must announce the HTTPS address. Signing over HTTPS must fail until the JVM
 * trust store property points at that file. After that, signing must succeed through a TCP config
 * read from a stream, fail when the TCP host is given as localhost, and succeed with signing and
 * verification over both HTTPS and a TCP config read from a file. The static sslType fields and
 * the trust store property are global, so `restore` puts them back and stops the child process
 * after the test.
 */
package com.alvavo.svs.service;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.netty.Client;
import com.alvavo.svs.standin.StandInServer;
import com.alvavo.svs.utils.HttpUtil;
import common.org.bouncycastle.asn1.ASN1Object;
import org.junit.After;
import org.junit.Assert;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;

/**
 * 国密SSL（sslType SM2，KonaSSL 为替身）：经 HTTPS 与 TLS TCP 签名验签并校验主机名，服务器为以 ssl=true 启动的替身
 */
public class GmSslTest {
    /**
     * The path is relative to the working directory, so the test only finds the config when run
     * from the 002_svs module folder.
     */
    private static final String CFG = "../001_svs/config/cfg-sm2.xml";
    private static final int SM2 = 0x00020201;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * These three values are read when JUnit builds the test instance, before the test body
     * changes them, so `restore` can put the original values back.
     */
    private final String httpSslType = HttpUtil.sslType;
    private final String clientSslType = Client.sslType;
    private final String trustStore = System.getProperty("javax.net.ssl.trustStore");
    /**
     * Stays null if the test fails before the process starts, which is why `restore` checks it.
     */
    private Process server;

    @After
    public void restore() {
        HttpUtil.sslType = httpSslType;
        Client.sslType = clientSslType;
        // `System.setProperty` throws on a null value, so an originally absent property has to be
        // cleared instead.
        if (trustStore == null) {
            System.clearProperty("javax.net.ssl.trustStore");
        } else {
            System.setProperty("javax.net.ssl.trustStore", trustStore);
        }
        if (server != null) {
            server.destroy();
        }
    }

    @Test
    public void signAndVerifyOverHttpsAndTlsTcp() throws Exception {
        File store = new File(tmp.getRoot(), "trust.p12");
        // The classpath is the code locations of the server class and of the ASN.1 library class,
        // so the child JVM can load both; it runs the same JDK's java launcher. Merging stderr
        // into stdout means a startup exception becomes the first line read below and appears in
        // the assertion message.
        server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
                codeSource(StandInServer.class) + File.pathSeparator + codeSource(ASN1Object.class),
                StandInServer.class.getName(), "ssl=true", "httpPort=18443", "tcpPort=18444", "trustStore=" + store)
                .redirectErrorStream(true).start();
        // `readLine` blocks until the child prints its first line, which serves as the readiness
        // signal before any connection. If the process exits first, the result is null and the
        // assertion fails.
        String line = new BufferedReader(new InputStreamReader(server.getInputStream(), StandardCharsets.UTF_8)).readLine();
        Assert.assertTrue(line, line != null && line.contains("https://127.0.0.1:18443"));
        String data = Base64.getEncoder().encodeToString("hello gm ssl".getBytes(StandardCharsets.UTF_8));
        IAlvavoCSPAPI https = bean(CFG);
        // 服务器证书尚不受信任
        Assert.assertNotEquals(0L, https.signData(SM2, data).getRespValue());
        // This is set only after the untrusted call has failed. The `https` client created before
        // it is reused in the final loop and is expected to succeed there.
        System.setProperty("javax.net.ssl.trustStore", store.getPath());

        File tcpCfg = tmp.newFile("cfg-sm2-tcp.xml");
        // Changing switchCode from 1 to 0 moves the client to TCP. This depends on that exact text
        // being in cfg-sm2.xml; if it is missing, the copy is left unchanged.
        String tcp = new String(Files.readAllBytes(Paths.get(CFG)), StandardCharsets.UTF_8)
                .replace("<switchCode>1</switchCode>", "<switchCode>0</switchCode>");
        Files.write(tcpCfg.toPath(), tcp.getBytes(StandardCharsets.UTF_8));
        // 从输入流初始化同样走 TLS TCP
        Client.sslType = null;
        IAlvavoCSPAPI fromStream = NonSingletonCSPAPIBeanFactory.getCSPAPIBean();
        fromStream.init(new ByteArrayInputStream(tcp.getBytes(StandardCharsets.UTF_8)));
        Assert.assertEquals(0L, fromStream.signData(SM2, data).getRespValue());
        // 证书签发给 127.0.0.1，经 localhost 连接时主机名不符
        File otherHost = tmp.newFile("cfg-sm2-localhost.xml");
        Files.write(otherHost.toPath(), tcp.replace("<tcpIp>127.0.0.1</tcpIp>", "<tcpIp>localhost</tcpIp>")
                .getBytes(StandardCharsets.UTF_8));
        Assert.assertNotEquals(0L, bean(otherHost.getPath()).signData(SM2, data).getRespValue());
        // The HTTPS client and the file-configured TCP client must each pass a full
        // sign-then-verify round trip.
        for (IAlvavoCSPAPI api : new IAlvavoCSPAPI[]{https, bean(tcpCfg.getPath())}) {
            LeeResult signed = api.signData(SM2, data);
            Assert.assertEquals(0L, signed.getRespValue());
            Assert.assertEquals(0L, api.verifySigned(SM2, data, signed.getSignature(), -1).getRespValue());
        }
    }

    /**
     * Each call returns a separate instance, so clients with different configs can exist side by
     * side in one test.
     */
    private static IAlvavoCSPAPI bean(String cfg) {
        IAlvavoCSPAPI api = NonSingletonCSPAPIBeanFactory.getCSPAPIBean();
        api.init(cfg);
        return api;
    }

    /**
     * Going from URL through URI to File turns escaped characters such as %20 back into a usable
     * filesystem path for the jar or classes folder.
     */
    private static String codeSource(Class<?> type) throws Exception {
        return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
    }
}
