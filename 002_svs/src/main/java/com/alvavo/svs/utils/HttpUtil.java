/*
 * Sends form or custom-typed POST bodies over HttpURLConnection and returns the response body as
 * UTF-8 text. map2Url builds the form body. post opens the connection and, when the static sslType
 * is SM2 and the URL is HTTPS, installs a TLCP socket factory from getGMSocketFactory. sslType is
 * a single static field, so one setting applies to every request in the JVM.
 */
package com.alvavo.svs.utils;

import common.org.bouncycastle.util.io.Streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * HTTP请求工具
 */
public class HttpUtil {

    /**
     * SSL类型
     */
    public static String sslType;

    /**
     * 参数转为表单串，空值不发送
     */
    public static String map2Url(Map<String, String> map) throws UnsupportedEncodingException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Null values are skipped entirely rather than sent empty, and entries follow the
            // map's iteration order. For example, a LinkedHashMap {a="x y", b=null, c="1"} yields
            // a=x+y&c=1.
            if (entry.getValue() == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    /**
     * 国密SSL的套接字工厂：KonaSSL提供者的TLCP上下文，密钥与信任管理取JVM默认（javax.net.ssl.*）
     */
    public static SSLSocketFactory getGMSocketFactory() throws IOException {
        try {
            SSLContext context = SSLContext.getInstance("TLCP", "KonaSSL");
            // Null arguments select the default key managers, trust managers and random source.
            context.init(null, null, null);
            return context.getSocketFactory();
        } catch (GeneralSecurityException e) {
            // A missing KonaSSL provider or TLCP protocol surfaces to callers as IOException.
            throw new IOException(e);
        }
    }

    /**
     * POST表单，返回响应体
     */
    public static String post(String url, String params, int connTimeout, int readTimeout, int retry) throws IOException {
        return post(url, params, connTimeout, readTimeout, retry, "application/x-www-form-urlencoded;charset=UTF-8");
    }

    /**
     * POST请求，返回响应体；连接失败与HTTP错误码以异常抛出，由调用代理按retry重试
     */
    public static String post(String url, String params, int connTimeout, int readTimeout, int retry, String contentType) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The factory has to be in place before the connection is established, which first happens
        // at getOutputStream below. Plain HTTP URLs and other sslType values use the JVM default.
        if ("SM2".equalsIgnoreCase(sslType) && connection instanceof HttpsURLConnection) {
            ((HttpsURLConnection) connection).setSSLSocketFactory(getGMSocketFactory());
        }
        try {
            connection.setRequestMethod("POST");
            // Both timeouts are in milliseconds, and 0 waits indefinitely.
            connection.setConnectTimeout(connTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType);
            try (OutputStream outputStream = connection.getOutputStream()) {
                outputStream.write(params.getBytes(StandardCharsets.UTF_8));
            }
            // An HTTP status of 400 or above makes getInputStream throw IOException, so only
            // successful bodies are returned.
            try (InputStream inputStream = connection.getInputStream()) {
                return new String(Streams.readAll(inputStream), StandardCharsets.UTF_8);
            }
        } finally {
            // disconnect runs even when writing or reading fails.
            connection.disconnect();
        }
    }
}
