// Stand-in for the vendor's signature verification server (SVS), written from the SDK's calls
// (AlvavoCSPAPI and the acceptance suite); it is not the vendor's server.
package com.alvavo.svs.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import common.org.bouncycastle.asn1.x500.X500Name;
import common.org.bouncycastle.asn1.x509.Extension;
import common.org.bouncycastle.asn1.x509.GeneralName;
import common.org.bouncycastle.asn1.x509.GeneralNames;
import common.org.bouncycastle.cert.X509CertificateHolder;
import common.org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import common.org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import javax.net.ServerSocketFactory;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.Security;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.ECGenParameterSpec;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 替身签名验签服务器：只监听 127.0.0.1。启动时生成自己的 CA 与密钥（{@link Keys}），
 * HTTP 前端把 /api/v1.0/&lt;操作名&gt; 的表单请求交给 {@link Operations}。
 */
public final class StandInServer {
    private static final String PREFIX = "/api/v1.0/";

    /** 设置：默认值与 001_svs/config/cfg.xml 一致 */
    public static final class Settings {
        public int httpPort = 18080;
        public int tcpPort = 18081;
        public String appCode = "svs-test-app";
        public String keyPassword = "your-key-password";
        /** 为 true 时两个前端都走 JDK 的 TLS（供 SDK 的 sslType SM2） */
        public boolean ssl;
        /** TLS 证书写成的 PKCS#12 信任库（无口令）路径 */
        public String trustStore;

        /** 读 key=value 参数 */
        public static Settings load(String... args) {
            Properties props = new Properties();
            for (String arg : args) {
                int eq = arg.indexOf('=');
                if (eq > 0) {
                    props.setProperty(arg.substring(0, eq).trim(), arg.substring(eq + 1).trim());
                }
            }
            Settings settings = new Settings();
            settings.httpPort = Integer.parseInt(props.getProperty("httpPort", "" + settings.httpPort));
            settings.tcpPort = Integer.parseInt(props.getProperty("tcpPort", "" + settings.tcpPort));
            settings.appCode = props.getProperty("appCode", settings.appCode);
            settings.keyPassword = props.getProperty("keyPassword", settings.keyPassword);
            settings.ssl = Boolean.parseBoolean(props.getProperty("ssl", "false"));
            settings.trustStore = props.getProperty("trustStore");
            return settings;
        }
    }

    private static Settings settings;
    private static Keys keys;
    private static HttpServer http;
    private static ExecutorService executor;
    private static TcpFrontEnd tcp;

    private StandInServer() {
    }

    public static Settings settings() {
        return settings;
    }

    public static Keys keys() {
        return keys;
    }

    /** 生成密钥与证书并开始监听 */
    public static synchronized void start(Settings s) throws Exception {
        if (http != null) {
            return;
        }
        settings = s;
        keys = new Keys(s.keyPassword);
        executor = Executors.newCachedThreadPool();
        // 不开 TCP_NODELAY 时，每个小应答要等约 40ms（Nagle 与延迟 ACK）
        System.setProperty("sun.net.httpserver.nodelay", "true");
        InetSocketAddress address = new InetSocketAddress("127.0.0.1", s.httpPort);
        SSLContext tls = s.ssl ? tlsContext(s.trustStore) : null;
        if (tls == null) {
            http = HttpServer.create(address, 0);
        } else {
            HttpsServer https = HttpsServer.create(address, 0);
            https.setHttpsConfigurator(new HttpsConfigurator(tls));
            http = https;
        }
        http.createContext(PREFIX, StandInServer::handle);
        http.setExecutor(executor);
        http.start();
        tcp = new TcpFrontEnd(s.tcpPort, executor,
                tls == null ? ServerSocketFactory.getDefault() : tls.getServerSocketFactory());
    }

    /**
     * TLS 上下文：启动时生成的 EC 密钥与自签证书（SAN 为 IP 127.0.0.1），证书另写成无口令的 PKCS#12 信任库
     */
    private static SSLContext tlsContext(String trustStore) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=127.0.0.1,OU=SVS Stand-in TLS,O=Alvavo Test,C=CN");
        long now = System.currentTimeMillis();
        X509CertificateHolder holder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now), new Date(now - 86_400_000L),
                new Date(now + 365 * 86_400_000L), name, pair.getPublic())
                .addExtension(Extension.subjectAlternativeName, false,
                        new GeneralNames(new GeneralName(GeneralName.iPAddress, "127.0.0.1")))
                .build(new JcaContentSignerBuilder("SHA256withECDSA").build(pair.getPrivate()));
        X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(holder.getEncoded()));
        char[] password = "stand-in".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(null, null);
        keyStore.setKeyEntry("tls", pair.getPrivate(), password, new X509Certificate[]{cert});
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        if (trustStore != null) {
            // 信任库只有证书，不加密也不加 MAC，JVM 只凭 javax.net.ssl.trustStore 即可读
            Security.setProperty("keystore.pkcs12.certProtectionAlgorithm", "NONE");
            Security.setProperty("keystore.pkcs12.macAlgorithm", "NONE");
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("svs-stand-in", cert);
            try (OutputStream out = Files.newOutputStream(Paths.get(trustStore))) {
                trust.store(out, null);
            }
        }
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keyManagers.getKeyManagers(), null, null);
        return context;
    }

    public static synchronized void stop() {
        if (http != null) {
            http.stop(0);
            tcp.stop();
            executor.shutdownNow();
            http = null;
        }
    }

    public static void main(String[] args) throws Exception {
        Settings s = Settings.load(args);
        start(s);
        System.out.println("SVS stand-in listening on " + (s.ssl ? "https" : "http") + "://127.0.0.1:" + s.httpPort + PREFIX
                + " and " + (s.ssl ? "tls" : "tcp") + " 127.0.0.1:" + s.tcpPort + " (app " + s.appCode + ")");
    }

    private static void handle(HttpExchange exchange) throws IOException {
        try (exchange) {
            String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
            if (!Operations.exists(name)) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            Map<String, String> params = new HashMap<>();
            try (InputStream in = exchange.getRequestBody()) {
                decodeForm(new String(in.readAllBytes(), StandardCharsets.UTF_8), params);
            }
            decodeForm(exchange.getRequestURI().getRawQuery(), params);
            byte[] body = Operations.call(name, params).toForm().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain;charset=UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    /** application/x-www-form-urlencoded（及 URL 上的 ?requestid=） */
    private static void decodeForm(String form, Map<String, String> params) {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }
}
