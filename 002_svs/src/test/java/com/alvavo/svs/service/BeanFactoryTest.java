package com.alvavo.svs.service;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.exception.ErrorCode;
import com.alvavo.svs.properties.SingDefine;
import com.sun.net.httpserver.HttpServer;
import org.junit.Assert;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 代理工厂的错误映射与重试、非单例实例、从输入流初始化、日志文件
 */
public class BeanFactoryTest {

    private static final String DATA = Base64.getEncoder().encodeToString("hello".getBytes(StandardCharsets.UTF_8));

    static IAlvavoCSPAPI bean(String ip, int retry, boolean log) {
        // switchCode 1 selects HTTP; logging goes to target/sdk-logs with one file of at most
        // 100000 bytes, at level ALL.
        String cfg = "<config><ip>" + ip + "</ip><appCode>svs-test-app</appCode><switchCode>1</switchCode>"
                + "<connTimeout>2000</connTimeout><readTimeout>5000</readTimeout><retry>" + retry + "</retry>"
                + "<enable>" + log + "</enable><logPath>target/sdk-logs</logPath><limit>100000</limit>"
                + "<fileCount>1</fileCount><level>ALL</level></config>";
        IAlvavoCSPAPI api = NonSingletonCSPAPIBeanFactory.getCSPAPIBean();
        Assert.assertEquals(0L, api.init(new ByteArrayInputStream(cfg.getBytes(StandardCharsets.UTF_8))).getRespValue());
        return api;
    }

    @Test
    public void serverDownAnswersNetworkErrorWhileAnotherBeanWorks() throws Exception {
        int freePort;
        // Binding port 0 and closing again gives a port with, most likely, nothing listening, so
        // connections are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        IAlvavoCSPAPI down = bean("http://127.0.0.1:" + freePort, 2, false);
        IAlvavoCSPAPI up = bean("http://127.0.0.1:18080", 1, false);
        // The failing bean does not affect the working one, which still signs.
        Assert.assertEquals(ErrorCode.NETWORK_ERROR, down.signData(SingDefine.SGD_SM3_SM2, DATA).getRespValue());
        LeeResult signed = up.signData(SingDefine.SGD_SM3_SM2, DATA);
        Assert.assertEquals(0L, signed.getRespValue());
        Assert.assertNotNull(signed.getSignature());
    }

    @Test
    public void httpErrorIsRetriedThenAnswersNetworkError() throws Exception {
        AtomicInteger calls = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            calls.incrementAndGet();
            // Length -1 sends the 500 with no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            IAlvavoCSPAPI api = bean("http://127.0.0.1:" + server.getAddress().getPort(), 3, false);
            Assert.assertEquals(ErrorCode.NETWORK_ERROR, api.signData(SingDefine.SGD_SM3_SM2, DATA).getRespValue());
            // retry 3 gives exactly 3 requests, so retry counts total attempts, not extra ones.
            Assert.assertEquals(3, calls.get());
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void otherFailureAnswersSdkError() throws Exception {
        IAlvavoCSPAPI api = bean("http://127.0.0.1:18080", 1, false);
        // Input that is not base64 gives SDK_ERROR, not a network error.
        Assert.assertEquals(ErrorCode.SDK_ERROR, api.signData(SingDefine.SGD_SM3_SM2, "not base64!").getRespValue());
    }

    @Test
    public void enabledLogWritesFile() throws Exception {
        IAlvavoCSPAPI api = bean("http://127.0.0.1:18080", 1, true);
        api.signData(SingDefine.SGD_SM3_SM2, "not base64!");
        // After the failed call, the log file must exist and contain "signData error".
        File log = new File("target/sdk-logs/SD-SVS-SDK0.log");
        Assert.assertTrue(log.exists());
        Assert.assertTrue(new String(Files.readAllBytes(log.toPath()), StandardCharsets.UTF_8).contains("signData error"));
    }
}
