// Stand-in for Tencent Kona's SSL provider (relocated under the vendor's name), which no registry
// serves. It is NOT TLCP: its SSLContext "TLCP" hands every call on to the JDK's "TLS" context.
package com.alvavo.sdkona.ssl;

import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLContextSpi;
import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.SSLSessionContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.SecureRandom;

/**
 * 替身 JCA 提供者 "KonaSSL"：只有一个 SSLContext "TLCP"，由 JDK 的 TLS 实现。
 */
public class KonaSSLProvider extends Provider {

    public KonaSSLProvider() {
        super("KonaSSL", 1.0, "Stand-in for KonaSSL: SSLContext TLCP on the JDK's TLS");
        put("SSLContext.TLCP", TLCPContext.class.getName());
    }

    /** SSLContext "TLCP"：每个调用交给 JDK 的 TLS 上下文 */
    public static class TLCPContext extends SSLContextSpi {
        private final SSLContext tls;

        public TLCPContext() throws NoSuchAlgorithmException {
            tls = SSLContext.getInstance("TLS");
        }

        @Override
        protected void engineInit(KeyManager[] km, TrustManager[] tm, SecureRandom random) throws KeyManagementException {
            tls.init(km, tm, random);
        }

        @Override
        protected SSLSocketFactory engineGetSocketFactory() {
            return tls.getSocketFactory();
        }

        @Override
        protected SSLServerSocketFactory engineGetServerSocketFactory() {
            return tls.getServerSocketFactory();
        }

        @Override
        protected SSLEngine engineCreateSSLEngine() {
            return tls.createSSLEngine();
        }

        @Override
        protected SSLEngine engineCreateSSLEngine(String host, int port) {
            return tls.createSSLEngine(host, port);
        }

        @Override
        protected SSLSessionContext engineGetServerSessionContext() {
            return tls.getServerSessionContext();
        }

        @Override
        protected SSLSessionContext engineGetClientSessionContext() {
            return tls.getClientSessionContext();
        }
    }
}
