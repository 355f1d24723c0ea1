/*
 * Signs APKs with apksig while the private key stays on the server. sign fetches the app's
 * certificate, registers a Session in SESSIONS under a fresh random alias, and runs ApkSigner with
 * a KMS key config carrying type svs and that alias. getInstance later receives that alias, finds
 * the session and returns an engine that forwards each block of data to signData. SESSIONS is the
 * only link between the two, so an engine can reach the server only while the sign call that
 * registered its alias is still running. verify is independent and checks an APK with ApkVerifier.
 */
package com.alvavo.svs.apk;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.service.IAlvavoCSPAPI;
import com.alvavo.svs.utils.CommonUtil;
import com.android.apksig.ApkSigner;
import com.android.apksig.ApkVerifier;
import com.android.apksig.KeyConfig;
import com.android.apksig.SignerEngine;
import com.android.apksig.kms.KmsSignerEngineProvider;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.security.NoSuchAlgorithmException;
import java.security.SignatureException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.AlgorithmParameterSpec;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * APK签名与验签（apksig）：证书取自服务端，每个签名值都由服务端signData计算，私钥不出服务端。
 * 本类同时是apksig的KMS签名引擎提供者，登记在META-INF/services中。
 */
public class ApkSignerTool implements KmsSignerEngineProvider {

    /**
     * The key config built in sign and getKmsType both use this constant, so the two types cannot
     * drift apart.
     */
    private static final String KMS_TYPE = "svs";

    /**
     * apksig请求的JCA签名算法与服务端签名算法的对应（摘要由apksig按APK的minSdk与密钥长度选定）
     */
    private static final Map<String, Integer> METHODS = new HashMap<>();

    static {
        // Only these three JCA names are accepted. Any other name apksig asks for makes the engine
        // throw NoSuchAlgorithmException when it is first used, not when it is created.
        METHODS.put("SHA1withRSA", SingDefine.SGD_SHA1_RSA);
        METHODS.put("SHA256withRSA", SingDefine.SGD_SHA256_RSA);
        METHODS.put("SHA512withRSA", SingDefine.SGD_SHA512_RSA);
    }

    /**
     * 进行中的签名：密钥别名 -> 会话
     */
    private static final Map<String, Session> SESSIONS = new ConcurrentHashMap<>();

    /**
     * Holds what one signing run needs to reach the server: the SDK instance and the app code
     * whose key signs.
     */
    private static class Session {
        private final IAlvavoCSPAPI api;
        private final String appCode;

        Session(IAlvavoCSPAPI api, String appCode) {
            this.api = api;
            this.appCode = appCode;
        }
    }

    /**
     * APK签名：按APK支持的平台版本写入v1/v2/v3签名
     *
     * @param api        SDK实例
     * @param signMethod 签名算法，用于选取应用的RSA证书
     * @param appCode    应用标识
     * @param in         待签名APK路径
     * @param out        输出路径
     */
    public static void sign(IAlvavoCSPAPI api, int signMethod, String appCode, String in, String out) throws Exception {
        // The same signMethod and appCode select the certificate. A non-zero respValue aborts
        // before any output file is touched.
        LeeResult cert = api.exportCert(signMethod, appCode);
        if (cert.getRespValue() != 0) {
            throw new Exception("exportCert failed: " + cert.getRespValue());
        }
        // getCert is base64 DER, decoded and parsed with the default JCA X.509 factory.
        X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(CommonUtil.base64DecodeByte(cert.getCert())));
        // A random alias gives concurrent sign calls, even for the same appCode, separate entries
        // in the shared map.
        String alias = UUID.randomUUID().toString();
        SESSIONS.put(alias, new Session(api, appCode));
        try {
            // apksig uses the signer name "CERT" when it names the v1 signature files.
            ApkSigner.SignerConfig signer = new ApkSigner.SignerConfig.Builder("CERT",
                    new KeyConfig.Kms(KMS_TYPE, alias), Collections.singletonList(x509)).build();
            // sign() runs synchronously and requests engines during this call, which is why the
            // session is registered before it and removed only after it.
            new ApkSigner.Builder(Collections.singletonList(signer)).setInputApk(new File(in)).setOutputApk(new File(out)).build().sign();
        } finally {
            // Removing the entry in finally keeps failed runs from leaving entries behind. An
            // engine created for this alias afterwards would find no session.
            SESSIONS.remove(alias);
        }
    }

    /**
     * APK验签：任一签名方案校验失败或未签名时抛出异常
     *
     * @param path APK路径
     */
    public static void verify(String path) throws Exception {
        // The exception message combines the errors from every scheme that apksig checked.
        ApkVerifier.Result result = new ApkVerifier.Builder(new File(path)).build().verify();
        if (!result.isVerified()) {
            throw new SignatureException("apk verify failed: " + result.getAllErrors());
        }
    }

    @Override
    public String getKmsType() {
        return KMS_TYPE;
    }

    /**
     * 签名引擎：把apksig待签数据原样交给服务端（hashFlag为false，即按签名算法做PKCS#1签名）
     */
    @Override
    public SignerEngine getInstance(KeyConfig.Kms kms, String jcaSignatureAlgorithm, AlgorithmParameterSpec params) {
        // Both lookups happen once, when apksig creates the engine; the lambda captures their
        // results for every signature it produces.
        Session session = SESSIONS.get(kms.keyAlias);
        Integer method = METHODS.get(jcaSignatureAlgorithm);
        return data -> {
            // The check is deferred into the lambda, so getInstance itself never throws. Any
            // non-null parameter spec is refused.
            if (method == null || params != null) {
                throw new NoSuchAlgorithmException(jcaSignatureAlgorithm);
            }
            LeeResult result;
            try {
                // Checked failures from the SDK call are wrapped in SignatureException, keeping
                // the engine's declared exceptions intact.
                result = session.api.signData(method, CommonUtil.base64Encode(data), session.appCode, false);
            } catch (Exception e) {
                throw new SignatureException(e);
            }
            if (result.getRespValue() != 0) {
                throw new SignatureException("signData failed: " + result.getRespValue());
            }
            // apksig uses these decoded bytes verbatim as the signature value.
            return CommonUtil.base64DecodeByte(result.getSignature());
        };
    }
}
