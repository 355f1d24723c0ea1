/*
 * Acts as a client for a remote signature server: each signing, verification, certificate,
 * envelope, key, timestamp, file-store and session call becomes one request, and the reply comes
 * back as a LeeResult. The loaded Properties pick the transport. A switch code of "0" sends
 * ASN.1-encoded SVSRequest objects over a TCP socket from Client; any other value posts
 * URL-encoded forms (JSON for PDF) to the configured base address under /api/v1.0. init must run
 * before any other method, because almost every method reads the properties field without a null
 * check. Large inputs are streamed through init, update and final calls that carry a running hash
 * value plus either one socket or one request id. HTTP replies are "key=value&..." strings whose
 * first pair is respValue; the processResult family copies the other values into LeeResult through
 * cached reflective setters.
 */
package com.alvavo.svs.service;

import com.alibaba.fastjson.JSON;
import com.alvavo.svs.apk.ApkSignerTool;
import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.entity.Properties;
import com.alvavo.svs.entity.ReadxmlDOM;
import com.alvavo.svs.enums.AsymAlgoKeyEnum;
import com.alvavo.svs.enums.MessageAlgoEnum;
import com.alvavo.svs.enums.PAddingEnum;
import com.alvavo.svs.enums.SD_ReqTypeEnum;
import com.alvavo.svs.enums.SymAlgoEnum;
import com.alvavo.svs.exception.Base64FormatException;
import com.alvavo.svs.exception.ErrorCode;
import com.alvavo.svs.jar.SdJarSign;
import com.alvavo.svs.logger.LoggerUtil;
import com.alvavo.svs.netty.Client;
import com.alvavo.svs.pdf.SdMakeAddImage;
import com.alvavo.svs.pdf.SdMakeSignature;
import com.alvavo.svs.properties.CertDefine;
import com.alvavo.svs.properties.ErrCode;
import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.qrcode.QRCodeUtil;
import com.alvavo.svs.request.SVSRequest;
import com.alvavo.svs.signinterface.Request;
import com.alvavo.svs.signinterface.Respond;
import com.alvavo.svs.utils.CommonUtil;
import com.alvavo.svs.utils.HttpUtil;

import common.org.apache.commons.lang3.ArrayUtils;
import common.org.apache.commons.lang3.StringUtils;
import common.org.bouncycastle.asn1.ASN1Encodable;
import common.org.bouncycastle.asn1.ASN1InputStream;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.ASN1Sequence;
import common.org.bouncycastle.asn1.DERGeneralizedTime;
import common.org.bouncycastle.cert.X509CertificateHolder;
import common.org.bouncycastle.util.io.Streams;
import common.utils.CertTools;
import joptsimple.internal.Strings;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.Socket;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Instances come only from the package-private constructor, and each instance holds its own
 * Properties. The static fields below (method cache, algorithm lists) are shared by all instances.
 * Every public operation returns a LeeResult: respValue 0 means success, and any other value is an
 * error code from the server, ErrCode or ErrorCode. Some failures are still thrown as exceptions,
 * mainly network errors, because most methods declare throws Exception.
 */
public class AlvavoCSPAPI implements IAlvavoCSPAPI {
    /**
     * Sent as the hashValueLen field of every update and final request in the chunked flows. It is
     * this fixed decimal text whatever the length of the hashValue string sent alongside it.
     */
    private static final String HASH_VALUE_LEN = "16";
    /**
     * 1048576 is 1024 × 1024 bytes. This is the buffer size of every chunked read, and it is also
     * the length at which calInDataBase64 encodes the whole buffer without copying it.
     */
    private static final int MULTI_LENGTH = 1048576;
    /**
     * Volatile, so the double-checked locking in init publishes a fully built Properties object to
     * other threads. While the field is null the instance counts as uninitialized, and any method
     * that calls properties.getSwitchCode() would throw NullPointerException.
     */
    private volatile Properties properties;
    /**
     * Cache for setValue, keyed first by class and then by setter name such as "setHashValue". It
     * is static, so every instance and thread shares lookups. Both levels are concurrent maps, so
     * parallel replies can fill it without extra locking.
     */
    private static final ConcurrentHashMap<Class, ConcurrentHashMap<String, Method>> clazzMethodHashMap = new ConcurrentHashMap();
    /**
     * Holds the decimal text of the seven signMethod codes that qrCodeSigned accepts. Entries are
     * strings, so checkSignMethod must turn its int into the same text (signMethod + "") before
     * lookup.
     */
    private static final Set<String> signMethodSet = new HashSet<>();
    /**
     * The six signMethod codes accepted by signJarData. These are the entries of signMethodSet
     * except SGD_SM3_RSA.
     */
    private static final int[] jarSupportAlgIds;
    /**
     * signApkData accepts only these two codes: SHA-256 with RSA and SHA-512 with RSA.
     */
    private static final int[] apkSupportAlgIds;

    static {
        // String.valueOf and the signMethod + "" used in checkSignMethod produce the same decimal
        // text for an int, so the set lookup matches by value.
        signMethodSet.add(String.valueOf(SingDefine.SGD_SM3_SM2));
        signMethodSet.add(String.valueOf(SingDefine.SGD_SHA1_RSA));
        signMethodSet.add(String.valueOf(SingDefine.SGD_SHA224_RSA));
        signMethodSet.add(String.valueOf(SingDefine.SGD_SHA256_RSA));
        signMethodSet.add(String.valueOf(SingDefine.SGD_SHA384_RSA));
        signMethodSet.add(String.valueOf(SingDefine.SGD_SHA512_RSA));
        signMethodSet.add(String.valueOf(SingDefine.SGD_SM3_RSA));
        // Kept as int arrays so ArrayUtils.contains can test the raw int signMethod directly, with
        // no boxing or string conversion.
        jarSupportAlgIds = new int[]{SingDefine.SGD_SM3_SM2, SingDefine.SGD_SHA1_RSA, SingDefine.SGD_SHA224_RSA, SingDefine.SGD_SHA256_RSA, SingDefine.SGD_SHA384_RSA, SingDefine.SGD_SHA512_RSA};
        apkSupportAlgIds = new int[]{SingDefine.SGD_SHA256_RSA, SingDefine.SGD_SHA512_RSA};
    }

    /**
     * Package-private, so callers outside this package cannot construct the class directly; main
     * in this class is the only construction shown.
     */
    AlvavoCSPAPI() {
    }

    /**
     * Loads the configuration from a file path at most once per instance, then wires logging and
     * the SSL type that HTTP and TCP transports share. It always returns respValue 0, whether this
     * call did the loading or found it already done. A failure surfaces as a RuntimeException
     * wrapping the cause, and the instance stays uninitialized, so a later call tries again.
     */
    public LeeResult init(String cfgFile) {
        LeeResult leeResult = new LeeResult();
        leeResult.setRespValue(0L);
        // Unlocked first check, so repeated init calls after a success return at once without
        // touching the lock.
        if (this.properties == null) {
            // The lock is the class object, not the instance. Concurrent inits of different
            // instances therefore also run one at a time, which matters because they write the
            // static sslType fields shared by HttpUtil and Client.
            synchronized(AlvavoCSPAPI.class) {
                // Second check inside the lock: a thread that waited here while another finished
                // loading must not load again.
                if (this.properties == null) {
                    try {
                        // The local variable shadows the field, so the half-set-up configuration
                        // stays invisible to other threads until the assignment at the end.
                        Properties properties = ReadxmlDOM.getProperties(cfgFile);
                        PropertiesUtils.init(properties);
                        LoggerUtil.initLogs();
                        // HttpUtil.sslType and Client.sslType are static. The most recent init of
                        // any instance decides the SSL mode for all instances.
                        HttpUtil.sslType = properties.getSslType();
                        Client.sslType = HttpUtil.sslType;
                        // initGMSSL reads HttpUtil.sslType as well as its argument, so the two
                        // assignments above must come before this call.
                        this.initGMSSL(HttpUtil.sslType);
                        // Assigned last. Readers that see a non-null properties value know that
                        // logging and SSL setup are already complete, and an exception earlier in
                        // the block leaves the field null.
                        this.properties = properties;
                    } catch (Exception e) {
                        // Wraps checked exceptions (parse, reflection, provider setup) in an
                        // unchecked one. init itself declares no checked exceptions and returns no
                        // error code for a bad configuration.
                        throw new RuntimeException(e);
                    }
                }
            }
        }

        return leeResult;
    }

    /**
     * Same once-only loading as the path variant, but the configuration is read from a stream. The
     * order differs: SSL type and providers are set before PropertiesUtils and logging are
     * initialized. A failure in initGMSSL therefore happens before logging exists.
     */
    public LeeResult init(InputStream inputStream) {
        LeeResult leeResult = new LeeResult();
        leeResult.setRespValue(0L);
        if (this.properties == null) {
            synchronized(AlvavoCSPAPI.class) {
                if (this.properties == null) {
                    try {
                        Properties properties = ReadxmlDOM.getProperties(inputStream);
                        HttpUtil.sslType = properties.getSslType();
                        Client.sslType = HttpUtil.sslType;
                        this.initGMSSL(HttpUtil.sslType);
                        PropertiesUtils.init(properties);
                        LoggerUtil.initLogs();
                        this.properties = properties;
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }

        return leeResult;
    }

    /**
     * Registers three security providers when the configured SSL type is "SM2" (compared ignoring
     * case). They are loaded by class name, so these classes only need to be on the classpath when
     * that mode is chosen. Any other SSL type makes this method do nothing.
     */
    private void initGMSSL(String sslType) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        // The specification version is parsed as a Float. "1.8" gives 1.8, "11" gives 11.0 and
        // "17" gives 17.0, so newer JDKs pass the check. Text that Float cannot parse throws
        // NumberFormatException, which init wraps.
        String jdk = System.getProperty("java.specification.version");
        Float jdkVersion = Float.valueOf(jdk);
        // Float.valueOf("1.8") is exactly 1.8F, so Java 8 passes; "1.7" gives 1.7, which is less,
        // and throws. The test reads HttpUtil.sslType, which both callers have just set to the
        // same value as sslType.
        if ("SM2".equalsIgnoreCase(HttpUtil.sslType) && jdkVersion < 1.8F) {
            throw new RuntimeException("大于JDK1.8支持国密SSL");
        } else if ("SM2".equalsIgnoreCase(sslType) && jdkVersion >= 1.8F && Security.getProvider("KonaSSL") == null) {
            Class<?> KonaCryptoProviderClass = Class.forName("com.alvavo.sdkona.crypto.KonaCryptoProvider");
            Class<?> KonaPKIXProviderClass = Class.forName("com.alvavo.sdkona.pkix.KonaPKIXProvider");
            Class<?> KonaSSLProviderClass = Class.forName("com.alvavo.sdkona.ssl.KonaSSLProvider");
            // addProvider appends each provider at the lowest priority and does nothing if one
            // with the same name is present. newInstance needs a public no-argument constructor in
            // each loaded class.
            Security.addProvider((Provider)KonaCryptoProviderClass.newInstance());
            Security.addProvider((Provider)KonaPKIXProviderClass.newInstance());
            Security.addProvider((Provider)KonaSSLProviderClass.newInstance());
        }

    }

    /**
     * Asks for a certificate by identification string under the configured app code. On HTTP, the
     * value of the second reply pair is stored through setCert; for example "respValue=0&cert=X"
     * gives getCert() "X".
     */
    public LeeResult exportCert(String identification) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("identification", identification);
        map.put("appentity", this.properties.getAppCode());
        // The transport switch used throughout this class. On TCP, singleRequest opens one socket
        // for this call and always closes it. On HTTP, the map is form-encoded and posted.
        if ("0".equals(this.properties.getSwitchCode())) {
            return this.singleRequest(map, "exportCert");
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/exportCert", params, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "cert");
        }
    }

    /**
     * Exports the certificate for a signing algorithm under the configured app code. qrCodeSigned
     * uses this to find the signer certificate.
     */
    public LeeResult exportCert(int signMethod) throws Exception {
        return this.exportCert(signMethod, this.properties.getAppCode());
    }

    /**
     * Same request as the identification form, but sends signMethod and lets the caller choose the
     * app entity sent as appentity.
     */
    public LeeResult exportCert(int signMethod, String appCode) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("signMethod", String.valueOf(signMethod));
        map.put("appentity", appCode);
        if ("0".equals(this.properties.getSwitchCode())) {
            return this.singleRequest(map, "exportCert");
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/exportCert", params, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "cert");
        }
    }

    /**
     * infoType chooses which certificate detail the server returns, for example
     * CertDefine.SGD_CERT_SERIAL or SGD_CERT_DER_PUBLIC_KEY as qrCodeSigned uses them. The reply
     * value lands in the info field.
     */
    public LeeResult parseCert(int infoType, String cert) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("infoType", String.valueOf(infoType));
        map.put("cert", cert);
        map.put("appentity", this.properties.getAppCode());
        if ("0".equals(this.properties.getSwitchCode())) {
            return this.singleRequest(map, "parseCert");
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/parseCert", params, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "info");
        }
    }

    /**
     * needOcsp is sent as the text "true" or "false". The TCP request name is "validateCert" but
     * the HTTP path is spelled "validataCert"; each must stay as written to match its transport.
     * The reply value lands in the state field.
     */
    public LeeResult validataCert(String cert, boolean needOcsp) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("cert", cert);
        map.put("ocsp", String.valueOf(needOcsp));
        map.put("appentity", this.properties.getAppCode());
        if ("0".equals(this.properties.getSwitchCode())) {
            return this.singleRequest(map, "validateCert");
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/validataCert", params, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "state");
        }
    }

    /**
     * Signs with a key chosen by keyIndex and keyValue. This overload sends hashFlag "false", so
     * inData is passed on as given.
     */
    public LeeResult signData(int signMethod, int keyIndex, String keyValue, String inData) throws Exception {
        return this.signData(signMethod, keyIndex, keyValue, inData, false);
    }

    /**
     * inData must be base64, because inDataLen is taken from its decoded length. For example,
     * "AAAA" decodes to 3 bytes and sends inDataLen "3". The signature value from the reply lands
     * in the signature field.
     */
    public LeeResult signData(int signMethod, int keyIndex, String keyValue, String inData, boolean needHash) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("signMethod", String.valueOf(signMethod));
        map.put("hashFlag", needHash + "");
        map.put("keyIndex", String.valueOf(keyIndex));
        map.put("keyValue", keyValue);
        map.put("inData", inData);
        map.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        map.put("appentity", this.properties.getAppCode());
        if ("0".equals(this.properties.getSwitchCode())) {
            return this.singleRequest(map, "signData");
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/signData", params, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "signature");
        }
    }

    /**
     * Signs under the configured app code, with no key index and hashFlag "false".
     */
    public LeeResult signData(int signMethod, String inData) throws Exception {
        return this.signData(signMethod, inData, this.properties.getAppCode(), false);
    }

    public LeeResult signData(int signMethod, String inData, String appCode) throws Exception {
        return this.signData(signMethod, inData, appCode, false);
    }

    /**
     * Unlike the keyIndex form, this sends no keyIndex or keyValue, only appentity. qrCodeSigned
     * calls this with needHash true to sign a precomputed digest.
     */
    public LeeResult signData(int signMethod, String inData, String appCode, boolean needHash) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("signMethod", String.valueOf(signMethod));
        map.put("hashFlag", needHash + "");
        map.put("inData", inData);
        map.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        map.put("appentity", appCode);
        if ("0".equals(this.properties.getSwitchCode())) {
            return this.singleRequest(map, "signData");
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/signData", params, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "signature");
        }
    }

    /**
     * Shorthand that sends signMethod 0 and hashFlag "false".
     */
    public LeeResult verifySignedDataByCertSN(String certSN, String inData, String signData, int cretType) throws Exception {
        return this.verifySignedDataByCertSN(0, certSN, inData, signData, cretType, false);
    }

    /**
     * Verifies against a certificate identified by serial number: type "2" goes with certSN, and
     * cretType is sent as verifyLevel. The empty field name given to processResult means only
     * respValue is read; 0 means the signature verified.
     */
    public LeeResult verifySignedDataByCertSN(int signMethod, String certSN, String inData, String signData, int cretType, boolean needHash) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("signMethod", signMethod + "");
        map.put("hashFlag", needHash + "");
        map.put("type", "2");
        map.put("certSN", certSN);
        map.put("inData", inData);
        map.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        map.put("signature", signData);
        map.put("verifyLevel", String.valueOf(cretType));
        map.put("appentity", this.properties.getAppCode());
        if ("0".equals(this.properties.getSwitchCode())) {
            return this.singleRequest(map, "verifySignedData");
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/verifySignedData", params, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "");
        }
    }

    /**
     * Shorthand that sends signMethod 0 and hashFlag "false".
     */
    public LeeResult verifySignedDataByCert(String cert, String inData, String signData, int cretType) throws Exception {
        return this.verifySignedDataByCert(0, cert, inData, signData, cretType, false);
    }

    /**
     * Same as the serial-number form, but type "1" goes with the base64 certificate itself in the
     * cert field.
     */
    public LeeResult verifySignedDataByCert(int signMethod, String cert, String inData, String signData, int cretType, boolean needHash) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("signMethod", signMethod + "");
        map.put("hashFlag", needHash + "");
        map.put("type", "1");
        map.put("cert", cert);
        map.put("inData", inData);
        map.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        map.put("signature", signData);
        map.put("verifyLevel", String.valueOf(cretType));
        map.put("appentity", this.properties.getAppCode());
        if ("0".equals(this.properties.getSwitchCode())) {
            return this.singleRequest(map, "verifySignedData");
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/verifySignedData", params, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "");
        }
    }

    /**
     * Shorthand that sends signMethod 0 and hashFlag "false".
     */
    public LeeResult verifySignedDataByX509Cert(X509Certificate x509Cert, String inData, String signData, int cretType) throws Exception {
        return this.verifySignedDataByX509Cert(0, x509Cert, inData, signData, cretType, false);
    }

    /**
     * Converts the X509Certificate to base64 DER and then sends the same request as
     * verifySignedDataByCert. If that conversion fails, it returns an error code without
     * contacting the server.
     */
    public LeeResult verifySignedDataByX509Cert(int signMethod, X509Certificate x509Cert, String inData, String signData, int cretType, boolean needHash) throws Exception {
        LeeResult leeResult = new LeeResult();
        Map<String, String> map = new HashMap();
        map.put("signMethod", signMethod + "");
        map.put("hashFlag", needHash + "");
        map.put("type", "1");
        String cert = null;

        try {
            // getEncoded throws CertificateEncodingException when the certificate cannot be
            // DER-encoded; that case becomes GM_ERROR_CERT. Any other exception, such as
            // NullPointerException for a null x509Cert, becomes PARAM_ERROR.
            byte[] bytes = x509Cert.getEncoded();
            cert = CommonUtil.base64Encode(bytes);
        } catch (CertificateEncodingException e) {
            leeResult.setRespValue(ErrCode.GM_ERROR_CERT);
            LoggerUtil.error("verifySignedDataByX509Cert x509Cert转码异常", e);
            return leeResult;
        } catch (Exception ex) {
            leeResult.setRespValue(ErrorCode.PARAM_ERROR);
            LoggerUtil.error("verifySignedDataByX509Cert x509Cert error", ex);
            return leeResult;
        }

        map.put("cert", cert);
        map.put("inData", inData);
        map.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        map.put("signature", signData);
        map.put("verifyLevel", String.valueOf(cretType));
        map.put("appentity", this.properties.getAppCode());
        if ("0".equals(this.properties.getSwitchCode())) {
            return this.singleRequest(map, "verifySignedData");
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/verifySignedData", params, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "");
        }
    }

    /**
     * Verifies under the configured app code, with no certificate or serial given.
     */
    public LeeResult verifySigned(int signMethod, String inData, String signData, int cretType) throws Exception {
        return this.verifySigned(signMethod, inData, signData, cretType, this.properties.getAppCode());
    }

    public LeeResult verifySigned(int signMethod, String inData, String signData, int cretType, String appCode) throws Exception {
        return this.verifySigned(signMethod, inData, signData, cretType, appCode, false);
    }

    /**
     * Sends neither type, cert nor certSN; only appentity comes with the signature. Which
     * certificate is used is left to the server side for that app entity.
     */
    public LeeResult verifySigned(int signMethod, String inData, String signData, int cretType, String appCode, boolean needHash) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("signMethod", String.valueOf(signMethod));
        map.put("hashFlag", needHash + "");
        map.put("inData", inData);
        map.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        map.put("signature", signData);
        map.put("verifyLevel", String.valueOf(cretType));
        map.put("appentity", appCode);
        if ("0".equals(this.properties.getSwitchCode())) {
            return this.singleRequest(map, "verifySignedData");
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/verifySignedData", params, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "");
        }
    }

    /**
     * Signs a file in chunks with an explicit key. The first chunk goes to signDataInit, each
     * later chunk goes to signDataUpdate with the hash value from the previous reply, and
     * signDataFinal turns the last hash into a signature. On TCP, all three steps share one
     * socket; on HTTP, they share the UUID request id.
     */
    public LeeResult signDataMulti(int signMethod, String signerMechine, String filePath, int keyIdx, String keyValue) throws Exception {
        LeeResult leeResult = new LeeResult();
        Socket socket = null;
        // The socket is opened before the argument check below, so it exists even when that check
        // returns early.
        if ("0".equals(this.properties.getSwitchCode())) {
            socket = this.getSocket();
        }

        String id = this.getUUID();
        File file = new File(filePath);
        InputStream inputStream = null;
        LeeResult retInit = null;
        LeeResult retUpdate = null;
        LeeResult retFinal = null;
        // For SGD_SM3_SM2, a blank signerMechine returns GM_ERROR_PUBLICKey before any file is
        // opened or request sent.
        if (signMethod == SingDefine.SGD_SM3_SM2 && StringUtils.isBlank(signerMechine)) {
            leeResult.setRespValue(ErrCode.GM_ERROR_PUBLICKey);
            return leeResult;
        } else {
            try {
                inputStream = new BufferedInputStream(new FileInputStream(file));
                // One 1 MiB buffer is reused for every read. calInDataBase64 copies short reads,
                // so stale bytes from earlier reads are never sent.
                byte[] buf = new byte[MULTI_LENGTH];
                int count = 0;
                int number = 0;
                String hashValue = "";

                // the first chunk opens the hash, later chunks continue it
                while((count = inputStream.read(buf)) != -1) {
                    // Each read's count becomes one chunk. A 2.5 MiB file read in full blocks
                    // gives 1048576, 1048576 and 524288 bytes: one init, two updates, then the
                    // final call.
                    if (number == 0) {
                        retInit = this.signDataInit(socket, signMethod, signerMechine, this.calInDataBase64(buf, count), this.properties.getAppCode(), id);
                        // Any non-zero respValue stops the loop. That step's result is returned as
                        // is, and no final request is made.
                        if (retInit.getRespValue() != 0L) {
                            return retInit;
                        }

                        hashValue = retInit.getHashValue();
                    } else if (StringUtils.isNotBlank(hashValue)) {
                        retUpdate = this.signDataUpdate(socket, signMethod, hashValue, this.calInDataBase64(buf, count), this.properties.getAppCode(), id);
                        if (retUpdate.getRespValue() != 0L) {
                            return retUpdate;
                        }

                        hashValue = retUpdate.getHashValue();
                    }

                    ++number;
                }

                // keyIdx is boxed here, so the final request always carries keyIndex and keyValue.
                // An empty file never enters the loop, and the final request goes out with
                // hashValue "".
                retFinal = this.signDataFinal(socket, signMethod, keyIdx, keyValue, hashValue, this.properties.getAppCode(), id);
            } finally {
                // Client.distory is called only in TCP mode and only when a socket was opened.
                // HTTP mode never creates one.
                if ("0".equals(this.properties.getSwitchCode()) && socket != null) {
                    Client.distory(socket);
                }

                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    // Throwing from finally discards the pending return value. A close failure
                    // therefore reaches the caller as a RuntimeException even after a successful
                    // signature.
                    throw new RuntimeException(e);
                }

            }

            return retFinal;
        }
    }

    /**
     * Stream form of the keyed chunked signing. It closes the caller's stream in every case. A
     * close failure returns SDK_ERROR from finally, which also discards any exception already
     * thrown in the try block.
     */
    public LeeResult signDataMulti(int signMethod, String signerMechine, InputStream inputStream, int keyIdx, String keyValue) throws Exception {
        Socket socket = null;
        if ("0".equals(this.properties.getSwitchCode())) {
            socket = this.getSocket();
        }

        String id = this.getUUID();
        LeeResult retInit = null;
        LeeResult retUpdate = null;
        LeeResult retFinal = null;
        LeeResult leeResult;
        // Same SM2 check as the file form, made before the stream is read.
        if (signMethod == SingDefine.SGD_SM3_SM2 && StringUtils.isBlank(signerMechine)) {
            leeResult = new LeeResult();
            leeResult.setRespValue(ErrCode.GM_ERROR_PUBLICKey);
            return leeResult;
        } else {
            try {
                byte[] buf = new byte[MULTI_LENGTH];
                int count = 0;
                int number = 0;
                String hashValue = "";

                // the first chunk opens the hash, later chunks continue it
                while((count = inputStream.read(buf)) != -1) {
                    if (number == 0) {
                        retInit = this.signDataInit(socket, signMethod, signerMechine, this.calInDataBase64(buf, count), this.properties.getAppCode(), id);
                        if (retInit.getRespValue() != 0L) {
                            return retInit;
                        }

                        hashValue = retInit.getHashValue();
                    } else if (StringUtils.isNotBlank(hashValue)) {
                        retUpdate = this.signDataUpdate(socket, signMethod, hashValue, this.calInDataBase64(buf, count), this.properties.getAppCode(), id);
                        if (retUpdate.getRespValue() != 0L) {
                            return retUpdate;
                        }

                        hashValue = retUpdate.getHashValue();
                    }

                    ++number;
                }

                // The final step reuses the socket or request id of the first chunk, so all three
                // phases refer to the same server-side operation.
                retFinal = this.signDataFinal(socket, signMethod, keyIdx, keyValue, hashValue, this.properties.getAppCode(), id);
            } finally {
                if ("0".equals(this.properties.getSwitchCode()) && socket != null) {
                    Client.distory(socket);
                }

                try {
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException e) {
                    leeResult = new LeeResult();
                    leeResult.setRespValue(ErrorCode.SDK_ERROR);
                    LoggerUtil.error("signDataMulti error", e);
                    return leeResult;
                }

            }

            return retFinal;
        }
    }

    /**
     * Signs a file in chunks under the configured app code, with no key index.
     */
    public LeeResult signDataMulti(int signMethod, String filePath) throws Exception {
        return this.signDataMulti(signMethod, filePath, this.properties.getAppCode());
    }

    /**
     * Opens the file and hands the stream to the app-code form. That form closes the stream
     * itself, so the close here acts on an already closed stream.
     */
    public LeeResult signDataMulti(int signMethod, String filePath, String appCode) throws Exception {
        File file = new File(filePath);
        InputStream inputStream = null;
        LeeResult leeResult = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            // Exceptions from the delegate propagate after finally runs. Only a close failure
            // turns into a result.
            leeResult = this.signDataMulti(signMethod, inputStream, appCode);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LeeResult errorResult = new LeeResult();
                errorResult.setRespValue(ErrorCode.SDK_ERROR);
                LoggerUtil.error("signDataMulti error", e);
                return errorResult;
            }

        }

        return leeResult;
    }

    /**
     * Stream form under the configured app code.
     */
    public LeeResult signDataMulti(int signMethod, InputStream inputStream) throws Exception {
        return this.signDataMulti(signMethod, inputStream, this.properties.getAppCode());
    }

    @Override
    public LeeResult signDataMulti(int signMethod, InputStream input, String appCode) throws Exception {
        // Keyless chunked signing by app code. The init request gets an empty signer public key,
        // and the final request gets a null keyIndex, so neither keyIndex nor keyValue is sent.
        // There is no SM2 check here, unlike the keyed forms.
        Socket socket = null;
        if ("0".equals(properties.getSwitchCode())) {
            socket = getSocket();
        }
        String requestid = getUUID();
        LeeResult leeResultInit = null;
        LeeResult leeResultUpdate = null;
        LeeResult leeResultEnd = null;
        try {
            int len = 0;
            byte[] buffer = new byte[MULTI_LENGTH];
            int count = 0;
            String hashValue = "";
            while ((len = input.read(buffer)) != -1) {
                // The first chunk opens the operation; its hash value is the input to the first
                // update.
                if (count == 0) {
                    //签名初始化
                    leeResultInit = signDataInit(socket, signMethod, "",
                            calInDataBase64(buffer, len), appCode, requestid);
                    if (leeResultInit.getRespValue() == 0L) {
                        hashValue = leeResultInit.getHashValue();
                    } else {
                        return leeResultInit;
                    }
                } else {
                    // A blank hash after init skips the remaining chunks. The final request still
                    // goes out with that blank value.
                    if (StringUtils.isNotBlank(hashValue)) {
                        leeResultUpdate = signDataUpdate(socket, signMethod, hashValue,
                                calInDataBase64(buffer, len), appCode, requestid);
                        //循环出错时直接返回
                        if (leeResultUpdate.getRespValue() == 0L) {
                            hashValue = leeResultUpdate.getHashValue();
                        } else {
                            return leeResultUpdate;
                        }
                    }
                }
                count++;
            }
            //签名完成
            leeResultEnd = signDataFinal(socket, signMethod, null, "", hashValue, appCode, requestid);
        } finally {
            if ("0".equals(properties.getSwitchCode()) && socket != null) {
                Client.distory(socket);
            }
            // A close failure returns SDK_ERROR from finally, replacing whatever result or
            // exception the try block produced.
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                LeeResult leeResult = new LeeResult();
                leeResult.setRespValue(ErrorCode.SDK_ERROR);
                LoggerUtil.error("signDataMulti error", e);
                return leeResult;
            }
        }
        return leeResultEnd;
    }

    /**
     * 初始化
     *
     * @param signMethod      签名算法
     * @param signerPublicKey 签名证书
     * @param inData          签名原文
     * @param appentity       应用实体标识
     * @return LeeResult
     * @throws Exception
     */
    private LeeResult signDataInit(Socket socket, int signMethod, String signerPublicKey,
                                   String inData, String appentity, String requestid) throws Exception {
        // Builds the request for the first chunk. The fixed signer ID and its length go with every
        // init call. On HTTP, the requestid query parameter is what the three calls of one
        // operation share; on TCP, they share the socket.
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        params.put("signerPublicKey", signerPublicKey);
        // 签名者ID长度固定为16字节
        params.put("signerIDLen", String.valueOf(16));
        // 签名者ID为固定值 MTIzNDU2NzgxMjM0NTY3OA== 是1234567812345678这16个字节的base64编码
        params.put("signerID", "MTIzNDU2NzgxMjM0NTY3OA==");
        // inDataLen is the decoded byte count of this chunk, for example 1048576 for a full chunk
        // and less for the last one.
        params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        params.put("inData", inData);
        params.put("appentity", appentity);
        if ("0".equals(properties.getSwitchCode())) {
            // Uses socketRequest with the caller's socket instead of singleRequest, so the
            // connection stays open for the update and final steps.
            return socketRequest(params, "signDataInit", socket);
        } else {
            String param = HttpUtil.map2Url(params);
            String result = HttpUtil.post(
                    properties.getIp()
                            + "/api/v1.0/signDataInit" + "?requestid=" + requestid, param,
                    properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
            // The reply's second value is stored through setHashValue. The caller reads it back
            // with getHashValue and passes it to the next update or final call.
            return processResult(result, "hashValue");
        }
    }

    /**
     * 分段签名
     *
     * @param signMethod 签名算法
     * @param hashValue  摘要数据
     * @param inData     签名原文
     * @param appentity  应用实体标识
     * @return LeeResult
     * @throws Exception
     */
    private LeeResult signDataUpdate(Socket socket, int signMethod, String hashValue, String inData, String appentity, String requestid) throws Exception {
        // Continues a chunked signature. hashValue is the value the previous init or update
        // returned, so updates must be sent in the same order as the chunks were read.
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        params.put("hashValueLen", HASH_VALUE_LEN);
        params.put("hashValue", hashValue);
        // This length comes from CertTools.base64ToBytes rather than CommonUtil. Either way it is
        // the decoded byte count of the chunk.
        params.put("inDataLen", CertTools.base64ToBytes(inData).length + "");
        params.put("inData", inData);
        params.put("appentity", appentity);
        if ("0".equals(properties.getSwitchCode())) {
            return socketRequest(params, "signDataUpdate", socket);
        } else {
            String param = HttpUtil.map2Url(params);
            String result = HttpUtil.post(properties.getIp()
                            + "/api/v1.0/signDataUpdate" + "?requestid=" + requestid, param,
                    properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
            return processResult(result, "hashValue");
        }
    }

    /**
     * 结束签名
     *
     * @param signMethod 签名算法
     * @param keyIndex   密钥索引号
     * @param keyValue   密钥密码
     * @param hashValue  摘要数据
     * @param appentity  应用实体标识
     * @return LeeResult
     * @throws Exception
     */
    private LeeResult signDataFinal(Socket socket, int signMethod, Integer keyIndex, String keyValue, String hashValue, String appentity, String requestid)
            throws Exception {
        // Closes the chunked signature. A null keyIndex omits both keyIndex and keyValue, as the
        // keyless app-code flow needs. The reply value lands in the signature field.
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        if (null != keyIndex) {
            params.put("keyIndex", String.valueOf(keyIndex));
            params.put("keyValue", keyValue);
        }
        params.put("hashValueLen", HASH_VALUE_LEN);
        params.put("hashValue", hashValue);
        params.put("appentity", appentity);
        if ("0".equals(properties.getSwitchCode())) {
            return socketRequest(params, "signDataFinal", socket);
        } else {
            String param = HttpUtil.map2Url(params);
            String result = HttpUtil.post(properties.getIp()
                            + "/api/v1.0/signDataFinal" + "?requestid=" + requestid, param,
                    properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
            return processResult(result, "signature");
        }
    }

    /**
     * Verifies a file signature in chunks against a certificate serial number. The init and update
     * steps send the file, and verifySignedDataFinalByCertSN sends the signature, certSN and
     * verifyLevel with the final hash. respValue 0 means the signature verified.
     */
    @Override
    public LeeResult verifySignedMultiByCertSN(int signMethod, String signerPublicKey, String filePath, String signature,
                                               String certSN, int verifyLevel) throws Exception {
        Socket socket = null;
        if ("0".equals(properties.getSwitchCode())) {
            socket = getSocket();
        }
        String requestid = getUUID();
        File signFile = new File(filePath);
        InputStream input = null;
        LeeResult leeResultInit = null;
        LeeResult leeResultUpdate = null;
        LeeResult leeResultEnd = null;
        // With SGD_SM3_SM2, a blank signerPublicKey returns GM_ERROR_PUBLICKey. The socket has
        // already been opened before this check.
        if (signMethod == SingDefine.SGD_SM3_SM2 && StringUtils.isBlank(signerPublicKey)) {
            LeeResult leeResult = new LeeResult();
            leeResult.setRespValue(ErrCode.GM_ERROR_PUBLICKey);
            return leeResult;
        }
        try {
            input = new BufferedInputStream(new FileInputStream(signFile));
            int len = 0;
            byte[] buffer = new byte[MULTI_LENGTH];
            int count = 0;
            String hashValue = "";
            while ((len = input.read(buffer)) != -1) {
                if (count == 0) {
                    leeResultInit = verifySignedDataInit(socket, signMethod, signerPublicKey,
                            calInDataBase64(buffer, len), properties.getAppCode(), requestid);
                    if (leeResultInit.getRespValue() == 0L) {
                        hashValue = leeResultInit.getHashValue();
                    } else {
                        return leeResultInit;
                    }
                } else {
                    // 循环出错时直接返回
                    if (StringUtils.isNotBlank(hashValue)) {
                        leeResultUpdate = verifySignedDataUpdate(socket, signMethod, hashValue,
                                calInDataBase64(buffer, len), properties.getAppCode(), requestid);
                        if (leeResultUpdate.getRespValue() == 0L) {
                            hashValue = leeResultUpdate.getHashValue();
                        } else {
                            return leeResultUpdate;
                        }
                    }
                }
                count++;
            }
            // The final step in this flow sends the configured app code, not a caller-chosen one.
            leeResultEnd = verifySignedDataFinalByCertSN(socket, signMethod, certSN, hashValue, signature,
                    verifyLevel, requestid);
        } finally {
            if ("0".equals(properties.getSwitchCode()) && socket != null) {
                Client.distory(socket);
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                LeeResult leeResult = new LeeResult();
                leeResult.setRespValue(ErrorCode.SDK_ERROR);
                LoggerUtil.error("verifySignedMultiByCertSN error", e);
                return leeResult;
            }
        }
        return leeResultEnd;
    }

    /**
     * Stream form of serial-number chunked verification. The caller's stream is closed in every
     * case.
     */
    @Override
    public LeeResult verifySignedMultiByCertSn(int signMethod, String signerPublicKey, InputStream input, String signature, String certSN, int verifyLevel) throws Exception {
        Socket socket = null;
        if ("0".equals(properties.getSwitchCode())) {
            socket = getSocket();
        }
        String requestid = getUUID();
        LeeResult leeResultInit = null;
        LeeResult leeResultUpdate = null;
        LeeResult leeResultEnd = null;
        if (signMethod == SingDefine.SGD_SM3_SM2 && StringUtils.isBlank(signerPublicKey)) {
            LeeResult leeResult = new LeeResult();
            leeResult.setRespValue(ErrCode.GM_ERROR_PUBLICKey);
            return leeResult;
        }
        try {
            int len = 0;
            byte[] buffer = new byte[MULTI_LENGTH];
            int count = 0;
            String hashValue = "";
            while ((len = input.read(buffer)) != -1) {
                if (count == 0) {
                    leeResultInit = verifySignedDataInit(socket, signMethod, signerPublicKey,
                            calInDataBase64(buffer, len), properties.getAppCode(), requestid);
                    if (leeResultInit.getRespValue() == 0L) {
                        hashValue = leeResultInit.getHashValue();
                    } else {
                        return leeResultInit;
                    }
                } else {
                    // 循环出错时直接返回
                    if (StringUtils.isNotBlank(hashValue)) {
                        leeResultUpdate = verifySignedDataUpdate(socket, signMethod, hashValue,
                                calInDataBase64(buffer, len), properties.getAppCode(), requestid);
                        if (leeResultUpdate.getRespValue() == 0L) {
                            hashValue = leeResultUpdate.getHashValue();
                        } else {
                            return leeResultUpdate;
                        }
                    }
                }
                count++;
            }
            leeResultEnd = verifySignedDataFinalByCertSN(socket, signMethod, certSN, hashValue, signature,
                    verifyLevel, requestid);
        } finally {
            if ("0".equals(properties.getSwitchCode()) && socket != null) {
                Client.distory(socket);
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                LeeResult leeResult = new LeeResult();
                leeResult.setRespValue(ErrorCode.SDK_ERROR);
                LoggerUtil.error("verifySignedMultiByCertSn error", e);
                return leeResult;
            }
        }
        return leeResultEnd;
    }

    /**
     * File form of chunked verification against a base64 certificate rather than a serial number.
     */
    @Override
    public LeeResult verifySignedMultiByCert(int signMethod, String signerPublicKey, String filePath, String cert,
                                             String signature, int verifyLevel) throws Exception {
        Socket socket = null;
        if ("0".equals(properties.getSwitchCode())) {
            socket = getSocket();
        }
        String requestid = getUUID();
        File signFile = new File(filePath);
        InputStream input = null;
        LeeResult leeResultInit = null;
        LeeResult leeResultUpdate = null;
        LeeResult leeResultEnd = null;
        if (signMethod == SingDefine.SGD_SM3_SM2 && StringUtils.isBlank(signerPublicKey)) {
            LeeResult leeResult = new LeeResult();
            leeResult.setRespValue(ErrCode.GM_ERROR_PUBLICKey);
            return leeResult;
        }
        try {
            input = new BufferedInputStream(new FileInputStream(signFile));
            int len = 0;
            byte[] buffer = new byte[MULTI_LENGTH];
            int count = 0;
            String hashValue = "";
            while ((len = input.read(buffer)) != -1) {
                if (count == 0) {
                    leeResultInit = verifySignedDataInit(socket, signMethod, signerPublicKey,
                            calInDataBase64(buffer, len), properties.getAppCode(), requestid);
                    if (leeResultInit.getRespValue() == 0L) {
                        hashValue = leeResultInit.getHashValue();
                    } else {
                        return leeResultInit;
                    }
                } else {
                    // 循环出错直接返回出错信息
                    if (StringUtils.isNotBlank(hashValue)) {
                        leeResultUpdate = verifySignedDataUpdate(socket, signMethod, hashValue,
                                calInDataBase64(buffer, len), properties.getAppCode(), requestid);
                        if (leeResultUpdate.getRespValue() == 0L) {
                            hashValue = leeResultUpdate.getHashValue();
                        } else {
                            return leeResultUpdate;
                        }
                    }
                }
                count++;
            }
            // The final request carries type "1" and the certificate. The chunked init and update
            // steps never send the certificate.
            leeResultEnd = verifySignedDataFinalByCert(socket, signMethod, cert, hashValue, signature, verifyLevel, requestid);
        } finally {
            if ("0".equals(properties.getSwitchCode()) && socket != null) {
                Client.distory(socket);
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                LeeResult leeResult = new LeeResult();
                leeResult.setRespValue(ErrorCode.SDK_ERROR);
                LoggerUtil.error("verifySignedMultiByCert error", e);
                return leeResult;
            }
        }
        return leeResultEnd;
    }

    /**
     * Stream form of certificate-based chunked verification. A close failure replaces the result
     * with SDK_ERROR.
     */
    @Override
    public LeeResult verifySignedMultiByCert(int signMethod, String signerPublicKey, InputStream input, String cert, String signature, int verifyLevel) throws Exception {
        Socket socket = null;
        if ("0".equals(properties.getSwitchCode())) {
            socket = getSocket();
        }
        String requestid = getUUID();
        LeeResult leeResultInit = null;
        LeeResult leeResultUpdate = null;
        LeeResult leeResultEnd = null;
        if (signMethod == SingDefine.SGD_SM3_SM2 && StringUtils.isBlank(signerPublicKey)) {
            LeeResult leeResult = new LeeResult();
            leeResult.setRespValue(ErrCode.GM_ERROR_PUBLICKey);
            return leeResult;
        }
        try {
            int len = 0;
            byte[] buffer = new byte[MULTI_LENGTH];
            int count = 0;
            String hashValue = "";
            while ((len = input.read(buffer)) != -1) {
                if (count == 0) {
                    leeResultInit = verifySignedDataInit(socket, signMethod, signerPublicKey,
                            calInDataBase64(buffer, len), properties.getAppCode(), requestid);
                    if (leeResultInit.getRespValue() == 0L) {
                        hashValue = leeResultInit.getHashValue();
                    } else {
                        return leeResultInit;
                    }
                } else {
                    // 循环出错直接返回出错信息
                    if (StringUtils.isNotBlank(hashValue)) {
                        leeResultUpdate = verifySignedDataUpdate(socket, signMethod, hashValue,
                                calInDataBase64(buffer, len), properties.getAppCode(), requestid);
                        if (leeResultUpdate.getRespValue() == 0L) {
                            hashValue = leeResultUpdate.getHashValue();
                        } else {
                            return leeResultUpdate;
                        }
                    }
                }
                count++;
            }
            leeResultEnd = verifySignedDataFinalByCert(socket, signMethod, cert, hashValue, signature, verifyLevel, requestid);
        } finally {
            if ("0".equals(properties.getSwitchCode()) && socket != null) {
                Client.distory(socket);
            }
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                LeeResult leeResult = new LeeResult();
                leeResult.setRespValue(ErrorCode.SDK_ERROR);
                LoggerUtil.error("verifySignedMultiByCert error", e);
                return leeResult;
            }
        }
        return leeResultEnd;
    }

    /**
     * Chunked verification of a file under the configured app code.
     */
    @Override
    public LeeResult verifySignedMulti(int signMethod, String filePath, String signature, int verifyLevel)
            throws Exception {
        return verifySignedMulti(signMethod, filePath, signature, verifyLevel, properties.getAppCode());
    }

    /**
     * Opens the file and delegates to the stream form. The delegate closes the stream, so the
     * close here is a second close.
     */
    @Override
    public LeeResult verifySignedMulti(int signMethod, String filePath, String signature, int verifyLevel,
                                       String appCode) throws Exception {
        File signFile = new File(filePath);
        InputStream input = null;
        LeeResult leeResultEnd = null;
        try {
            input = new BufferedInputStream(new FileInputStream(signFile));
            //按输入流验签
            leeResultEnd = verifySignedMulti(signMethod, input, signature, verifyLevel, appCode);
        } finally {
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                LeeResult leeResult = new LeeResult();
                leeResult.setRespValue(ErrorCode.SDK_ERROR);
                LoggerUtil.error("verifySignedMulti error", e);
                return leeResult;
            }
        }
        return leeResultEnd;
    }

    /**
     * Stream form under the configured app code.
     */
    @Override
    public LeeResult verifySignedMulti(int signMethod, InputStream input, String signature, int verifyLevel)
            throws Exception {
        return verifySignedMulti(signMethod, input, signature, verifyLevel, properties.getAppCode());
    }

	@Override
	public LeeResult verifySignedMulti(int signMethod, InputStream input, String signature, int verifyLevel,
			String appCode) throws Exception
	{
		// Chunked verification with only an app code. Init sends an empty signer public key, and
		// the final request carries neither a certificate nor a serial number.
		Socket socket = null;
		if("0".equals(properties.getSwitchCode())) {
			socket = getSocket();
		}
		String requestid = getUUID();
		LeeResult leeResultInit = null;
		LeeResult leeResultUpdate = null;
		try
		{
			// 数据按1M分段发送
			byte[] buff = new byte[MULTI_LENGTH];
			int length = 0;
			int num = 0;
			String hashValue = "";
			while ((length = input.read(buff)) != -1)
			{
				if (num == 0)
				{
					leeResultInit = verifySignedDataInit(socket, signMethod, "", calInDataBase64(buff, length), appCode, requestid);
					// An init failure returns at once. The finally block still releases the socket
					// and closes the stream.
					if (leeResultInit.getRespValue() != 0)
					{
						return leeResultInit;
					}
					hashValue = leeResultInit.getHashValue();
				}
				else
				{
					if (StringUtils.isNotBlank(hashValue))
					{
						leeResultUpdate = verifySignedDataUpdate(socket, signMethod, hashValue, calInDataBase64(buff, length),
								appCode, requestid);
						if (leeResultUpdate.getRespValue() != 0)
						{
							return leeResultUpdate;
						}
						hashValue = leeResultUpdate.getHashValue();
					}
				}
				++num;
			}
			// The final result is returned directly from the try block, unless closing the stream
			// fails in finally.
			return verifySignedDataFinalByAppCode(socket, signMethod, hashValue, signature, verifyLevel, appCode, requestid);
		}
		finally
		{
			// Client.distory runs here in both transports. In HTTP mode the socket passed is null.
			Client.distory(socket);
			try
			{
				if (input != null)
				{
					input.close();
				}
			}
			catch (IOException e)
			{
				LeeResult lres = new LeeResult();
				lres.setRespValue(ErrorCode.SDK_ERROR);
				LoggerUtil.error("verifySignedMulti error", e);
				return lres;
			}
		}
	}

	/**
	 * Opens a chunked verification. Its fields match signDataInit except for the request name
	 * "verifySignedDataInit". The reply value lands in the hashValue field for the next step.
	 */
	private LeeResult verifySignedDataInit(Socket socket,int signMethod,String signerPublicKey,String inData,String appCode,String requestid) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("signMethod", String.valueOf(signMethod));
		params.put("signerPublicKey", signerPublicKey);
		params.put("signerIDLen", String.valueOf(16));
		params.put("signerID", "MTIzNDU2NzgxMjM0NTY3OA==");
		params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
		params.put("inData", inData);
		params.put("appentity", appCode);
		if("0".equals(properties.getSwitchCode())) {
			return socketRequest(params, "verifySignedDataInit", socket);
		}
		String param = HttpUtil.map2Url(params);
		String result = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedDataInit" +"?requestid="+requestid, param, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(result, "hashValue");
	}

	/**
	 * Carries the running hash into the next chunk. The server needs the hash from the previous
	 * reply, so chunks must go in stream order.
	 */
	private LeeResult verifySignedDataUpdate(Socket socket,int signMethod,String hashValue,String inData,String appCode,String requestid) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("signMethod", String.valueOf(signMethod));
		params.put("hashValueLen", HASH_VALUE_LEN);
		params.put("hashValue", hashValue);
		params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
		params.put("inData", inData);
		params.put("appentity", appCode);
		if("0".equals(properties.getSwitchCode())) {
			return socketRequest(params, "verifySignedDataUpdate", socket);
		}
		String param = HttpUtil.map2Url(params);
		String result = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedDataUpdate" +"?requestid="+requestid, param, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(result, "hashValue");
	}

	/**
	 * Final verification against a certificate. It sends type "1" with the cert, and appentity
	 * comes from the configured app code. Only respValue is read from the reply.
	 */
	private LeeResult verifySignedDataFinalByCert(Socket socket,int signMethod,String cert,String hashValue,String signature,int verifyLevel,String requestid) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();

		params.put("signMethod", String.valueOf(signMethod));
		params.put("type", "1");
		params.put("cert", cert);
		params.put("hashValueLen", HASH_VALUE_LEN);
		params.put("hashValue", hashValue);
		params.put("signature", signature);
		params.put("verifyLevel", String.valueOf(verifyLevel));
		params.put("appentity", properties.getAppCode());
		if("0".equals(properties.getSwitchCode())) {
			return socketRequest(params, "verifySignedDataFinal", socket);
		}
		String param = HttpUtil.map2Url(params);
		String result = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedDataFinal" +"?requestid="+requestid, param, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(result, "");
	}

	
	/**
	 * Final verification against a serial number. It sends type "2" with certSN and otherwise
	 * matches the certificate form.
	 */
	private LeeResult verifySignedDataFinalByCertSN(Socket socket,int signMethod,String certSN,String hashValue,String signature,int verifyLevel,String requestid) throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("signMethod", String.valueOf(signMethod));
		params.put("type", "2");
		params.put("certSN", certSN);
		params.put("hashValueLen", HASH_VALUE_LEN);
		params.put("hashValue", hashValue);
		params.put("signature", signature);
		params.put("verifyLevel", String.valueOf(verifyLevel));
		params.put("appentity", properties.getAppCode());
		if("0".equals(properties.getSwitchCode())) {
			return socketRequest(params, "verifySignedDataFinal", socket);
		}
		String param = HttpUtil.map2Url(params);
		String result = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedDataFinal" +"?requestid="+requestid, param, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(result, "");
	}

	/**
	 * Final verification by app entity alone, using the appCode the caller gave rather than the
	 * configured one.
	 */
	private LeeResult verifySignedDataFinalByAppCode(Socket socket,int signMethod, String hashValue, String signature, int verifyLevel, String appCode,String requestid)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("signMethod", String.valueOf(signMethod));
		params.put("hashValueLen", HASH_VALUE_LEN);
		params.put("hashValue", hashValue);
		params.put("signature", signature);
		params.put("verifyLevel", String.valueOf(verifyLevel));
		params.put("appentity", appCode);
		if ("0".equals(properties.getSwitchCode())) {
			return socketRequest(params, "verifySignedDataFinal", socket);
		}
		String param = HttpUtil.map2Url(params);
		String result = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedDataFinal" +"?requestid="+requestid, param, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(result, "");
	}

	/**
	 * Keyed message signing that sends hashFlag "false".
	 */
	@Override
	public LeeResult signMessage(boolean detached, int signMethod, int keyIndex, String keyValue, String inData)
			throws Exception
	{
		return signMessage(detached, signMethod, keyIndex, keyValue, inData, false);
	}

	@Override
	public LeeResult signMessage(boolean detached, int signMethod, int keyIndex, String keyValue, String inData,
			boolean hashFlag) throws Exception
	{
		// Builds a signed message with an explicit key. The signed message from the reply lands in
		// the signedMessage field.
		Map<String, String> params = new HashMap<String, String>();
		params.put("signMethod", String.valueOf(signMethod));
		params.put("keyIndex", String.valueOf(keyIndex));
		params.put("keyValue", keyValue);
		params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
		params.put("inData", inData);
		params.put("hashFlag", hashFlag + "");
		// The flag is inverted. detached true sends originalText "false", so the original data is
		// kept out of the signed message; detached false embeds it.
		params.put("originalText", String.valueOf(!detached));
		// certificateChain, crl and authenticationAttributes are always sent as "false". None of
		// the overloads can change them.
		params.put("certificateChain", "false");
		params.put("crl", "false");
		params.put("authenticationAttributes", "false");
		params.put("appentity", properties.getAppCode());
		if("0".equals(properties.getSwitchCode())) {
			return singleRequest(params, "signMessage");
		}
		String param = HttpUtil.map2Url(params);
		String result = HttpUtil.post(properties.getIp() + "/api/v1.0/signMessage", param, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(result, "signedMessage");
	}

	/**
	 * Attached form: detached false, so the original data is embedded.
	 */
	@Override
	public LeeResult signAttachMessage(int signMethod, int keyIndex, String keyValue, String inData) throws Exception
	{
		return signMessage(false, signMethod, keyIndex, keyValue, inData, false);
	}

	/**
	 * Detached form: the result carries no original data, and verification later needs inData
	 * again.
	 */
	@Override
	public LeeResult signDetachedMessage(int signMethod, int keyIndex, String keyValue, String inData) throws Exception
	{
		return signMessage(true, signMethod, keyIndex, keyValue, inData, false);
	}

	/**
	 * Keyless message signing under the configured app code, with hashFlag "false".
	 */
	@Override
	public LeeResult signMessage(boolean detached, int signMethod, String inData) throws Exception
	{
		return signMessage(detached, signMethod, inData, properties.getAppCode(), false);
	}

	@Override
	public LeeResult signMessage(boolean detached, int signMethod, String inData, String appCode) throws Exception
	{
		return signMessage(detached, signMethod, inData, appCode, false);
	}

	/**
	 * Same request as the keyed form, but sends only appentity instead of keyIndex and keyValue.
	 */
	@Override
	public LeeResult signMessage(boolean detached, int signMethod, String inData, String appCode, boolean hashFlag)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("signMethod", String.valueOf(signMethod));
		params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
		params.put("inData", inData);
		params.put("hashFlag", hashFlag + "");
		params.put("originalText", String.valueOf(!detached));
		params.put("certificateChain", "false");
		params.put("crl", "false");
		params.put("authenticationAttributes", "false");
		params.put("appentity", appCode);
		if("0".equals(properties.getSwitchCode())) {
			return singleRequest(params, "signMessage");
		}
		String param = HttpUtil.map2Url(params);
		String result = HttpUtil.post(properties.getIp() + "/api/v1.0/signMessage", param, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(result, "signedMessage");
	}

	/**
	 * Attached message signature under the configured app code.
	 */
	@Override
	public LeeResult signAttachMessage(int signMethod, String inData) throws Exception
	{
		return signMessage(false, signMethod, inData);
	}

	/**
	 * Attached message signature under the caller's app code.
	 */
	@Override
	public LeeResult signAttachMessage(int signMethod, String inData, String appCode) throws Exception
	{
		return signMessage(false, signMethod, inData, appCode);
	}

	/**
	 * Detached message signature under the configured app code.
	 */
	@Override
	public LeeResult signDetachedMessage(int signMethod, String inData) throws Exception
	{
		return signMessage(true, signMethod, inData);
	}

	/**
	 * Detached message signature under the caller's app code.
	 */
	@Override
	public LeeResult signDetachedMessage(int signMethod, String inData, String appCode) throws Exception
	{
		return signMessage(true, signMethod, inData, appCode);
	}

	/**
	 * Verifies a signed message. signMethod is always sent as "0". The reply is read for respValue
	 * only; 0 means the message verified.
	 */
	@Override
	public LeeResult verifySignedMessage(boolean detached, String signature, String inData, boolean hashFlag)
			throws Exception
	{
		Map<String, String> params = new HashMap<String, String>();
		params.put("signMethod", "0");
		params.put("signedMessage", signature);
		params.put("hashFlag", hashFlag + "");
		params.put("originalText", String.valueOf(!detached));
		params.put("certificateChain", "false");
		params.put("crl", "false");
		params.put("authenticationAttributes", "false");
		params.put("appentity", properties.getAppCode());
		// inData is sent only for detached messages, because an attached message already holds the
		// original. For attached checks, inData is ignored and may be empty.
		if (detached)
		{
			params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
			params.put("inData", inData);
		}
		if("0".equals(properties.getSwitchCode())) {
			return singleRequest(params, "verifySignedMessage");
		}
		String param = HttpUtil.map2Url(params);
		String result = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedMessage", param, properties.getConnTimeout(),properties.getReadTimeout(),properties.getRetry());
		return processResult(result, "");
	}

	/**
	 * Message verification that sends hashFlag "false".
	 */
	@Override
	public LeeResult verifySignedMessage(boolean detached, String signature, String inData) throws Exception
	{
		return verifySignedMessage(detached, signature, inData, false);
	}

	/**
	 * Detached check: inData must be the same base64 data that was signed.
	 */
	@Override
	public LeeResult verifyDetachedSignedMessage(String signature, String inData) throws Exception
	{
		return verifySignedMessage(true, signature, inData, false);
	}

	/**
	 * Attached check: the empty inData is never read, since detached is false.
	 */
	@Override
	public LeeResult verifyAttachSignedMessage(String signature) throws Exception
	{
		return verifySignedMessage(false, signature, "", false);
	}

	/**
	 * Builds a signed message for a file in chunks with an explicit key. It uses the
	 * signMessageInit/Update/Final steps and the same running-hash pattern as signDataMulti. For
	 * SGD_SM3_SM2, a blank signerPublicKey stops before reading.
	 */
	@Override
	public LeeResult signMessageMulti(int signMethod, String signerPublicKey, String filePath, int keyIndex,
			String keyValue) throws Exception
	{
		Socket socket = null;
		if("0".equals(properties.getSwitchCode())) {
			socket = getSocket();
		}
		String requestid = getUUID();
		File file = new File(filePath);
		InputStream input = null;
		LeeResult leeResultInit = null;
		LeeResult leeResultUpdate = null;
		if(signMethod == SingDefine.SGD_SM3_SM2 && StringUtils.isBlank(signerPublicKey)) {
			LeeResult error = new LeeResult();
			error.setRespValue(ErrCode.GM_ERROR_PUBLICKey);
			return error;
		}
		try
		{
			input = new BufferedInputStream(new FileInputStream(file));
			byte[] buff = new byte[MULTI_LENGTH];
			int length = 0;
			int num = 0;
			String hashValue = "";
			while ((length = input.read(buff)) != -1)
			{
				if (num == 0)
				{
					leeResultInit = signMessageInit(socket,signMethod, signerPublicKey, calInDataBase64(buff, length), properties.getAppCode(),requestid);
					if (leeResultInit.getRespValue() != 0)
					{
						return leeResultInit;
					}
					hashValue = leeResultInit.getHashValue();
				}
				else
				{
					if (StringUtils.isNotBlank(hashValue))
					{
						leeResultUpdate = signMessageUpdate(socket,signMethod, hashValue, calInDataBase64(buff, length),
								properties.getAppCode(),requestid);
						if (leeResultUpdate.getRespValue() != 0)
						{
							return leeResultUpdate;
						}
						hashValue = leeResultUpdate.getHashValue();
					}
				}
				++num;
			}
			// keyIndex is an int boxed to Integer, so the final request always includes keyIndex
			// and keyValue.
			return signMessageFinal(socket,signMethod, keyIndex, keyValue, hashValue, properties.getAppCode(),requestid);
		}
		finally
		{
			if("0".equals(properties.getSwitchCode()) && socket!=null) {
				Client.distory(socket);
			}
			try
			{
				if (input != null)
				{
					input.close();
				}
			}
			catch (IOException e)
			{
				LeeResult lres = new LeeResult();
				lres.setRespValue(ErrorCode.SDK_ERROR);
				LoggerUtil.error("signMessageMulti error", e);
				return lres;
			}
		}
	}
	/**
	 * Stream form of keyed chunked message signing. It closes the caller's stream in every case.
	 */
	@Override
	public LeeResult signMessageMulti(int signMethod,String signerPublicKey,InputStream input, int keyIndex,
			String keyValue) throws Exception
	{
		Socket socket = null;
		if("0".equals(properties.getSwitchCode())) {
			socket = getSocket();
		}
		String requestid = getUUID();
		LeeResult leeResultInit = null;
		LeeResult leeResultUpdate = null;
		if(signMethod == SingDefine.SGD_SM3_SM2 && StringUtils.isBlank(signerPublicKey)) {
			LeeResult error = new LeeResult();
			error.setRespValue(ErrCode.GM_ERROR_PUBLICKey);
			return error;
		}
		try
		{
			byte[] buff = new byte[MULTI_LENGTH];
			int length = 0;
			int num = 0;
			String hashValue = "";
			while ((length = input.read(buff)) != -1)
			{
				if (num == 0)
				{
					leeResultInit = signMessageInit(socket,signMethod, signerPublicKey, calInDataBase64(buff, length), properties.getAppCode(),requestid);
					if (leeResultInit.getRespValue() != 0)
					{
						return leeResultInit;
					}
					hashValue = leeResultInit.getHashValue();
				}
				else
				{
					if (StringUtils.isNotBlank(hashValue))
					{
						leeResultUpdate = signMessageUpdate(socket,signMethod, hashValue, calInDataBase64(buff, length),
								properties.getAppCode(),requestid);
						if (leeResultUpdate.getRespValue() != 0)
						{
							return leeResultUpdate;
						}
						hashValue = leeResultUpdate.getHashValue();
					}
				}
				++num;
			}
			return signMessageFinal(socket,signMethod, keyIndex, keyValue, hashValue, properties.getAppCode(),requestid);
		}
		finally
		{
			if("0".equals(properties.getSwitchCode()) && socket!=null) {
				Client.distory(socket);
			}
			try
			{
				if (input != null)
				{
					input.close();
				}
			}
			catch (IOException e)
			{
				LeeResult lres = new LeeResult();
				lres.setRespValue(ErrorCode.SDK_ERROR);
				LoggerUtil.error("signMessageMulti error", e);
				return lres;
			}
		}
	}
	/**
	 * Keyless chunked message signing of a file under the configured app code.
	 */
	@Override
	public LeeResult signMessageMulti(int signMethod, String filePath) throws Exception
	{
		return signMessageMulti(signMethod, filePath, properties.getAppCode());
	}

	/**
	 * Opens the file and delegates to the stream form. The delegate closes the stream, and this
	 * method closes it once more.
	 */
	@Override
	public LeeResult signMessageMulti(int signMethod, String filePath, String appCode) throws Exception
	{
		File file = new File(filePath);
		InputStream input = null;
		LeeResult result = null;
		try
		{
			input = new BufferedInputStream(new FileInputStream(file));
			result = signMessageMulti(signMethod, input, appCode);
			// The value is returned from try. A close failure in finally replaces it with
			// SDK_ERROR.
			return result;
		}
		finally
		{
			try
			{
				if (input != null)
				{
					input.close();
				}
			}
			catch (IOException e)
			{
				LeeResult lres = new LeeResult();
				lres.setRespValue(ErrorCode.SDK_ERROR);
				LoggerUtil.error("signMessageMulti error", e);
				return lres;
			}
		}
	}

	/**
	 * Stream form under the configured app code.
	 */
	@Override
	public LeeResult signMessageMulti(int signMethod, InputStream input) throws Exception
	{
		return signMessageMulti(signMethod, input, properties.getAppCode());
	}

    @Override
    public LeeResult signMessageMulti(int signMethod, InputStream in, String appCode) throws Exception {
        // Keyless chunked message signing. The signer public key is empty, and the final step
        // passes a null keyIndex, so keyIndex and keyValue are left out of the request.
        Socket socket = null;
        if ("0".equals(properties.getSwitchCode())){
            socket = getSocket();
        }
        String uuid = getUUID();
        String hashValue = "";
        int len = 0;
        int i = 0;
        LeeResult signMessageInit = null;
        LeeResult signMessageUpdate = null;
        LeeResult signMessageFinal = null;
        try {
            byte[] buf=new byte[MULTI_LENGTH];
            while ((len = in.read(buf)) != -1){
                if (i == 0){
                    signMessageInit = signMessageInit(socket, signMethod, "", calInDataBase64(buf, len),
                            appCode, uuid);
                    // Any non-zero respValue from init ends the operation and is returned
                    // unchanged.
                    if (signMessageInit.getRespValue() != 0)return signMessageInit;
                    hashValue = signMessageInit.getHashValue();
                }else {
                    if (StringUtils.isNotBlank(hashValue)) {
                        signMessageUpdate = signMessageUpdate(socket, signMethod,
                                hashValue, calInDataBase64(buf, len), appCode, uuid);
                        if (signMessageUpdate.getRespValue() != 0)return signMessageUpdate;
                        hashValue = signMessageUpdate.getHashValue();
                    }
                }
                i++;
            }
            // An empty stream never enters the loop and sends the final request with hashValue "".
            signMessageFinal = signMessageFinal(socket, signMethod, null, "",
                    hashValue, appCode, uuid);
            return signMessageFinal;
        } finally {
            // The socket is released only in TCP mode and only when one was opened.
            if ("0".equals(properties.getSwitchCode()) && null != socket){
                Client.distory(socket);
            }
            if(null != in){
                try {
                    in.close();
                }catch (IOException e){
                    LeeResult leeResult = new LeeResult();
                    leeResult.setRespValue(ErrorCode.SDK_ERROR); //关闭流异常
                    LoggerUtil.error("signMessageMulti error", e);
                    return leeResult;
                }
            }
        }
    }

    //初始化
    private LeeResult signMessageInit(Socket socket, int signMethod, String signerPublicKey, String inData,
                                      String appCode, String requestid) throws Exception {
        // Opens a chunked message signature. It uses the same signer ID fields as the other init
        // requests, and the hash value from the reply starts the chain.
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        params.put("signerPublicKey", signerPublicKey);
        params.put("signerIDLen", String.valueOf(16));
        params.put("signerID", "MTIzNDU2NzgxMjM0NTY3OA==");
        params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        params.put("inData", inData);
        params.put("appentity", appCode);
        if ("0".equals(properties.getSwitchCode())){
            return socketRequest(params, "signMessageInit", socket);
        }
        String param = HttpUtil.map2Url(params);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/signMessageInit" + "?requestid=" + requestid, param,
                properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "hashValue");
    }
    //更新
    private LeeResult signMessageUpdate(Socket socket, int signMethod, String hashValue, String inData,
                                        String appCode, String requestid) throws Exception {
        // Continues a chunked message signature. The hash value must be the one from the previous
        // step of this same operation.
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        params.put("hashValueLen", HASH_VALUE_LEN);
        params.put("hashValue", hashValue);
        params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        params.put("inData", inData);
        params.put("appentity", appCode);
        if ("0".equals(properties.getSwitchCode())){
            return socketRequest(params, "signMessageUpdate", socket);
        }
        String param = HttpUtil.map2Url(params);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/signMessageUpdate" + "?requestid="+requestid, param,
                properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "hashValue");
    }
    //最终
    private LeeResult signMessageFinal(Socket socket, int signMethod, Integer keyIndex, String keyValue,
                                       String hashValue, String appCode, String requestid) throws Exception {
        // Finishes a chunked message signature. keyIndex and keyValue are included only when
        // keyIndex is non-null. The result lands in the signedMessage field.
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        if (null != keyIndex) {
            params.put("keyIndex", String.valueOf(keyIndex));
            params.put("keyValue", keyValue);
        }
        params.put("hashValueLen", HASH_VALUE_LEN);
        params.put("hashValue", hashValue);
        params.put("appentity", appCode);
        if ("0".equals(properties.getSwitchCode())){
            return socketRequest(params, "signMessageFinal", socket);
        }
        String param = HttpUtil.map2Url(params);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/signMessageFinal" + "?requestid=" + requestid, param,
                properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "signedMessage");
    }

    /**
     * Verifies a message signature over a file in chunks. publicKey goes with init and is required
     * for SGD_SM3_SM2; signValue goes only with the final step. respValue 0 means the signature
     * verified.
     */
    @Override
    public LeeResult verifyMessageMulti(int signMethod, String publicKey, String signValue, String filePath) throws Exception {
        Socket socket = null;
        if ("0".equals(properties.getSwitchCode())){
            socket = getSocket();
        }
        String uuid = getUUID();
        String hashValue = "";
        File file = new File(filePath);
        InputStream in = null;
        int len = 0;
        int i = 0;
        LeeResult leeResultInit = null;
        LeeResult leeResultUpdate = null;
        LeeResult leeResultEnd = null;
        // The blank-key check runs after the socket is opened but before the file is opened.
        if (signMethod == SingDefine.SGD_SM3_SM2 && StringUtils.isBlank(publicKey)){
            LeeResult leeResult = new LeeResult();
            leeResult.setRespValue(ErrCode.GM_ERROR_PUBLICKey); //传入验签公钥为空
            return leeResult;
        }
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buf=new byte[MULTI_LENGTH];
            while ((len = in.read(buf)) != -1){
                if (i == 0){
                    leeResultInit = verifySignedMessageInit(socket, signMethod, publicKey,
                            calInDataBase64(buf, len), properties.getAppCode(), uuid);
                    if (leeResultInit.getRespValue() != 0)return leeResultInit;
                    hashValue = leeResultInit.getHashValue();
                }else {
                    if (StringUtils.isNotBlank(hashValue)) {
                        leeResultUpdate = verifySignedMessageUpdate(socket, signMethod, hashValue,
                                calInDataBase64(buf, len), properties.getAppCode(), uuid);
                        if (leeResultUpdate.getRespValue() != 0)return leeResultUpdate;
                        hashValue = leeResultUpdate.getHashValue();
                    }
                }
                i++;
            }
            // The final request carries the hash, the signature and the configured app code.
            leeResultEnd = verifySignedMessageFinal(socket, signMethod,
                    hashValue, signValue, properties.getAppCode(), uuid);
            return leeResultEnd;
        } finally {
            if ("0".equals(properties.getSwitchCode()) && null != socket){
                Client.distory(socket);
            }
            try {
                if (in != null)in.close();
            } catch (IOException e) {
                LeeResult leeResult = new LeeResult();
                leeResult.setRespValue(ErrorCode.SDK_ERROR); //关闭流异常
                LoggerUtil.error("verifyMessageMulti error", e);
                return leeResult;
            }
        }
    }

    /**
     * Stream form of chunked message verification with a public key. The stream is closed in
     * finally.
     */
    @Override
    public LeeResult verifyMessageMulti(int signMethod, String publicKey, String signValue, InputStream in) throws Exception {
        Socket socket = null;
        if ("0".equals(properties.getSwitchCode())){
            socket = getSocket();
        }
        String uuid = getUUID();
        String hashValue = "";
        int len = 0;
        int i = 0;
        LeeResult leeResultInit = null;
        LeeResult leeResultUpdate = null;
        LeeResult leeResultEnd = null;
        if (signMethod == SingDefine.SGD_SM3_SM2 && StringUtils.isBlank(publicKey)){
            LeeResult leeResult = new LeeResult();
            leeResult.setRespValue(ErrCode.GM_ERROR_PUBLICKey); //传入验签公钥为空
            return leeResult;
        }
        try {
            byte[] buf=new byte[MULTI_LENGTH];
            while ((len = in.read(buf)) != -1){
                if (i == 0){
                    leeResultInit = verifySignedMessageInit(socket, signMethod, publicKey,
                            calInDataBase64(buf, len), properties.getAppCode(), uuid);
                    if (leeResultInit.getRespValue() != 0)return leeResultInit;
                    hashValue = leeResultInit.getHashValue();
                }else {
                    if (StringUtils.isNotBlank(hashValue)) {
                        leeResultUpdate = verifySignedMessageUpdate(socket, signMethod, hashValue,
                                calInDataBase64(buf, len), properties.getAppCode(), uuid);
                        if (leeResultUpdate.getRespValue() != 0)return leeResultUpdate;
                        hashValue = leeResultUpdate.getHashValue();
                    }
                }
                i++;
            }
            leeResultEnd = verifySignedMessageFinal(socket, signMethod,
                    hashValue, signValue, properties.getAppCode(), uuid);
            return leeResultEnd;
        } finally {
            if ("0".equals(properties.getSwitchCode()) && null != socket){
                Client.distory(socket);
            }
            if(null != in){
                try {
                    in.close();
                }catch (IOException e){
                    LeeResult leeResult = new LeeResult();
                    leeResult.setRespValue(ErrorCode.SDK_ERROR); //关闭流异常
                    LoggerUtil.error("verifyMessageMulti error", e);
                    return leeResult;
                }
            }
        }
    }

    /**
     * Chunked message verification of a file under the configured app code.
     */
    @Override
    public LeeResult verifyMessageMulti(int signMethod, String signValue, String filePath) throws Exception {
        return verifyMessageMultiByAppCode(signMethod, signValue, filePath, properties.getAppCode());
    }

    /**
     * The parameter named content is a file path. The file is opened and its stream handed to the
     * stream form, which closes it.
     */
    @Override
    public LeeResult verifyMessageMultiByAppCode(int signMethod, String signValue, String content, String appCode) throws Exception {
        File file = new File(content);
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            return verifyMessageMultiByAppCode(signMethod, signValue, in, appCode);
        } finally {
            try {
                if (in != null)in.close();
            } catch (IOException e) {
                LeeResult leeResult = new LeeResult();
                leeResult.setRespValue(ErrorCode.SDK_ERROR); //关闭流异常
                LoggerUtil.error("verifyMessageMultiByAppCode error", e);
                return leeResult;
            }
        }
    }

    /**
     * Stream form under the configured app code.
     */
    @Override
    public LeeResult verifyMessageMulti(int signMethod, String signValue, InputStream is) throws Exception {
        return verifyMessageMultiByAppCode(signMethod, signValue, is, properties.getAppCode());
    }

    @Override
    public LeeResult verifyMessageMultiByAppCode(int signMethod, String signValue, InputStream in, String appCode) throws Exception {
        // Chunked message verification by app entity alone. Init sends an empty public key, so
        // there is no SM2 key check in this flow.
        Socket socket = null;
        if ("0".equals(properties.getSwitchCode())){
            socket = getSocket();
        }
        String uuid = getUUID();
        String hashValue = "";
        int len = 0;
        int i = 0;
        LeeResult leeResultInit = null;
        LeeResult leeResultUpdate = null;
        LeeResult leeResultEnd = null;
        try {
            byte[] buf=new byte[MULTI_LENGTH];
            while ((len = in.read(buf)) != -1){
                if (i == 0){
                    leeResultInit = verifySignedMessageInit(socket, signMethod, "",
                            calInDataBase64(buf, len), appCode, uuid);
                    if (leeResultInit.getRespValue() != 0)return leeResultInit;
                    hashValue = leeResultInit.getHashValue();
                }else {
                    if (StringUtils.isNotBlank(hashValue)) {
                        leeResultUpdate = verifySignedMessageUpdate(socket, signMethod, hashValue,
                                calInDataBase64(buf, len), appCode, uuid);
                        if (leeResultUpdate.getRespValue() != 0)return leeResultUpdate;
                        hashValue = leeResultUpdate.getHashValue();
                    }
                }
                i++;
            }
            // The final request takes the caller's appCode, the same one used for init and
            // updates.
            leeResultEnd = verifySignedMessageFinal(socket, signMethod, hashValue, signValue, appCode, uuid);
            return leeResultEnd;
        } finally {
            if ("0".equals(properties.getSwitchCode()) && null != socket){
                Client.distory(socket);
            }
            if(null != in){
                try {
                    in.close();
                }catch (IOException e){
                    LeeResult leeResult = new LeeResult();
                    leeResult.setRespValue(ErrorCode.SDK_ERROR); //关闭流异常
                    LoggerUtil.error("verifyMessageMultiByAppCode error", e);
                    return leeResult;
                }
            }
        }
    }

    //验证初始化
    private LeeResult verifySignedMessageInit(Socket socket, int signMethod, String publicKey, String inData,
                                              String appCode, String requestid) throws Exception {
        // Opens a chunked message verification; the reply value lands in hashValue.
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        params.put("signerPublicKey", publicKey);
        params.put("signerIDLen", String.valueOf(16));
        params.put("signerID", "MTIzNDU2NzgxMjM0NTY3OA==");
        params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        params.put("inData", inData);
        params.put("appentity", appCode);
        if ("0".equals(properties.getSwitchCode())){
            return socketRequest(params, "verifySignedMessageInit", socket);
        }
        String param = HttpUtil.map2Url(params);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedMessageInit" +"?requestid=" + requestid, param,
                properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "hashValue");
    }
    //验证更新
    private LeeResult verifySignedMessageUpdate(Socket socket, int signMethod, String hashValue, String inData,
                                                String appCode, String requestid) throws Exception {
        // Continues a chunked message verification with the running hash from the previous reply.
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        params.put("hashValueLen", HASH_VALUE_LEN);
        params.put("hashValue", hashValue);
        params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        params.put("inData", inData);
        params.put("appentity", appCode);
        if ("0".equals(properties.getSwitchCode())){
            return socketRequest(params, "verifySignedMessageUpdate", socket);
        }
        String param = HttpUtil.map2Url(params);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedMessageUpdate" +"?requestid=" + requestid, param,
                properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "hashValue");
    }
    //验证最终
    private LeeResult verifySignedMessageFinal(Socket socket, int signMethod, String hashValue, String signValue,
                                               String appCode, String requestid) throws Exception {
        // Ends a chunked message verification. The signature is sent only here, and only respValue
        // is read from the reply.
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        params.put("hashValueLen", HASH_VALUE_LEN);
        params.put("hashValue", hashValue);
        params.put("signature", signValue);
        params.put("appentity", appCode);
        if ("0".equals(properties.getSwitchCode())){
            return socketRequest(params, "verifySignedMessageFinal", socket);
        }
        String param = HttpUtil.map2Url(params);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedMessageFinal" +"?requestid=" + requestid, param,
                properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "");
    }

    /**
     * xmlType 1 is the Cover variant. The int keyIndex is passed as a String so that the keyless
     * overloads can pass null.
     */
    @Override
    public LeeResult xmlSignMessageCover(int signMethod, int keyIndex, String keyValue, String filePath)
            throws Exception {
        return xmlSignMessageFile(signMethod, String.valueOf(keyIndex), keyValue, filePath, 1);
    }

    @Override
    public LeeResult xmlSignMessageCover(int signMethod, int keyIndex, String keyValue, InputStream is)
            throws Exception {
        return xmlSignMessageInput(signMethod, String.valueOf(keyIndex), keyValue, is, 1);
    }

    @Override
    public LeeResult xmlSignMessageCover(int signMethod, String filePath) throws Exception {
        // Null keyIndex and password mean xmlSignMessage sends no key fields.
        return xmlSignMessageFile(signMethod, null, null, filePath, 1);
    }

    @Override
    public LeeResult xmlSignMessageCover(int signMethod, InputStream is) throws Exception {
        return xmlSignMessageInput(signMethod, null, null, is, 1);
    }

    /**
     * xmlType 2 is the Inside variant, with an explicit key.
     */
    @Override
    public LeeResult xmlSignMessageInside(int signMethod, int keyIndex, String keyValue, String filePath)
            throws Exception {
        return xmlSignMessageFile(signMethod, String.valueOf(keyIndex), keyValue, filePath, 2);
    }

    @Override
    public LeeResult xmlSignMessageInside(int signMethod, int keyIndex, String keyValue, InputStream is)
            throws Exception {
        return xmlSignMessageInput(signMethod, String.valueOf(keyIndex), keyValue, is, 2);
    }

    @Override
    public LeeResult xmlSignMessageInside(int signMethod, String filePath) throws Exception {
        // Keyless Inside variant.
        return xmlSignMessageFile(signMethod, null, null, filePath, 2);
    }

    @Override
    public LeeResult xmlSignMessageInside(int signMethod, InputStream is) throws Exception {
        return xmlSignMessageInput(signMethod, null, null, is, 2);
    }

    /**
     * xmlType 3 with an explicit key.
     */
    @Override
    public LeeResult xmlSignMessage(int signMethod, int keyIndex, String keyValue, String filePath)
            throws Exception {
        return xmlSignMessageFile(signMethod, String.valueOf(keyIndex), keyValue, filePath, 3);
    }

    @Override
    public LeeResult xmlSignMessage(int signMethod, int keyIndex, String keyValue, InputStream is)
            throws Exception {
        return xmlSignMessageInput(signMethod, String.valueOf(keyIndex), keyValue, is, 3);
    }

/*##################################################################### 签名验签START ####################################################################### **/


    /**
     * XML签名，xmlType为3
     *
     * @param signMethod
     * @param filePath   待签名文件路径
     * @return
     */
    @Override
    public LeeResult xmlSignMessage(int signMethod, String filePath) throws Exception {
        // Passes xmlType 3 with null key fields.
        return xmlSignMessageFile(signMethod, null, null, filePath, 3);

    }

    /**
     * XML签名，xmlType为3
     *
     * @param signMethod
     * @param inputStream 待签名数据输入流
     * @return
     */
    @Override
    public LeeResult xmlSignMessage(int signMethod, InputStream inputStream) throws Exception {
        // Stream form of xmlType 3 without a key. The stream is read fully and closed.
        return xmlSignMessageInput(signMethod, null, null, inputStream, 3);
    }

    /**
     * XML签名，xmlType为4
     *
     * @param signMethod
     * @param keyIndex
     * @param password
     * @param filePath   待签名文件路径
     * @return
     */
    @Override
    public LeeResult xmlSignMessageAttach(int signMethod, int keyIndex, String password, String filePath) throws Exception {
        // xmlType 4 with an explicit key; password is sent as keyValue.
        return xmlSignMessageFile(signMethod, String.valueOf(keyIndex), password, filePath, 4);
    }

    /**
     * XML签名，xmlType为4
     *
     * @param signMethod
     * @param keyIndex
     * @param password
     * @param inputStream 待签名数据输入流
     * @return
     */
    @Override
    public LeeResult xmlSignMessageAttach(int signMethod, int keyIndex, String password, InputStream inputStream) throws Exception {
        return xmlSignMessageInput(signMethod, String.valueOf(keyIndex), password, inputStream, 4);
    }


    /**
     * XML签名，xmlType为4
     *
     * @param signMethod
     * @param filePath
     * @return
     */
    @Override
    public LeeResult xmlSignMessageAttach(int signMethod, String filePath) throws Exception {
        // Keyless xmlType 4 for a file.
        return xmlSignMessageFile(signMethod, null, null, filePath, 4);
    }

    /**
     * XML签名，xmlType为4
     *
     * @param signMethod
     * @param inputStream
     * @return
     */
    @Override
    public LeeResult xmlSignMessageAttach(int signMethod, InputStream inputStream) throws Exception {
        // Keyless xmlType 4 for a stream.
        return xmlSignMessageInput(signMethod, null, null, inputStream, 4);
    }

    /**
     * Opens the file and reads it through xmlSignMessageInput. Any IOException, including
     * FileNotFoundException for a missing path, returns GM_INVALID_DATA_FORMAT instead of
     * throwing.
     */
    private LeeResult xmlSignMessageFile(int signMethod, String keyIndex, String password, String filePath, int xmlType) throws Exception {
        InputStream inputStream = null;
        File file = new File(filePath);
        LeeResult result = new LeeResult();
        LeeResult lc = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            lc = xmlSignMessageInput(signMethod, keyIndex, password, inputStream, xmlType);
        } catch (IOException e) {
            LoggerUtil.error("xmlSignMessageFile error,case", e);
            result.setRespValue(ErrCode.GM_INVALID_DATA_FORMAT);
            return result;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LoggerUtil.error("xmlSignMessageFile error,case", e);
                result.setRespValue(ErrCode.GM_INVALID_DATA_FORMAT);
                return result;
            }
        }
        return lc;
    }

    /**
     * Reads the whole XML document into memory, base64-encodes it and sends it in one request
     * under the configured app code. Read or close failures give GM_INVALID_DATA_FORMAT.
     */
    private LeeResult xmlSignMessageInput(int signMethod, String keyIndex, String password, InputStream inputStream, int xmlType) throws Exception {
        String inData = null;
        LeeResult result = new LeeResult();
        try {
            // Reassigning the parameter to a wrapper means the finally block closes the wrapper,
            // which also closes the caller's underlying stream.
            inputStream = new BufferedInputStream(inputStream);
            // Streams.readAll reads to end of stream. A 3 MB document becomes a base64 string of
            // about 4 MB, since base64 turns every 3 bytes into 4 characters.
            byte[] bContent = Streams.readAll(inputStream);
            inData = CommonUtil.base64Encode(bContent);
        } catch (IOException e) {
            LoggerUtil.error("xmlSignMessageInput error,case", e);
            result.setRespValue(ErrCode.GM_INVALID_DATA_FORMAT);
            return result;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LoggerUtil.error("xmlSignMessageInput error,case", e);
                result.setRespValue(ErrCode.GM_INVALID_DATA_FORMAT);
                return result;
            }
        }
        // Called only after the stream is closed. The request uses the configured app code, not a
        // caller-supplied one.
        return xmlSignMessage(signMethod, keyIndex, password, inData, xmlType, properties.getAppCode());
    }

    /**
     * XML验签，xmlType为1
     *
     * @param signMethod
     * @param xmlSignedMessage
     * @return
     */
    @Override
    public LeeResult xmlVerifySignedMessageCover(int signMethod, byte[] xmlSignedMessage) throws Exception {
        // xmlType 1 verification. The signed XML alone is sent, with no separate original data.
        return xmlVerifySignedMessage(signMethod, null, xmlSignedMessage, 1, properties.getAppCode());
    }

    /**
     * XML验签，xmlType为2
     *
     * @param signMethod
     * @param xmlSignedMessage
     * @return
     */
    @Override
    public LeeResult xmlVerifySignedMessageInside(int signMethod, byte[] xmlSignedMessage) throws Exception {
        // xmlType 2 verification from the signed XML alone.
        return xmlVerifySignedMessage(signMethod, null, xmlSignedMessage, 2, properties.getAppCode());
    }

    /**
     * XML验签，原文从文件读取，xmlType为3
     *
     * @param signMethod
     * @param filePath
     * @param xmlSignedMessage
     * @return
     */
    @Override
    public LeeResult xmlVerifySignedMessage(int signMethod, String filePath, byte[] xmlSignedMessage) throws Exception {
        // Opens the original file and hands it on with the signed XML. Any exception, including a
        // missing file, becomes GM_INVALID_DATA_FORMAT.
        InputStream inputStream = null;
        File file = new File(filePath);
        LeeResult result = new LeeResult();
        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            // The delegate closes this stream itself, so the close in finally acts on a closed
            // stream.
            return xmlVerifySignedMessage(signMethod, inputStream, xmlSignedMessage);
        } catch (Exception e) {
            LoggerUtil.error("xmlVerifySignedMessage error,case", e);
            result.setRespValue(ErrCode.GM_INVALID_DATA_FORMAT);
            return result;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LoggerUtil.error("xmlVerifySignedMessage error,case", e);
                result.setRespValue(ErrCode.GM_INVALID_DATA_FORMAT);
                return result;
            }
        }
    }

    /**
     * XML验签，原文从输入流读取，xmlType为3
     *
     * @param signMethod
     * @param inputStream
     * @param xmlSignedMessage
     * @return
     */
    @Override
    public LeeResult xmlVerifySignedMessage(int signMethod, InputStream inputStream, byte[] xmlSignedMessage) throws Exception {
        // Reads the original document fully, base64-encodes it and sends it as inData with xmlType
        // 3. Unlike xmlSignMessageInput, this catches every Exception during the read, not only
        // IOException.
        String inData = null;
        LeeResult result = new LeeResult();
        try {
            inputStream = new BufferedInputStream(inputStream);
            byte[] bContent = Streams.readAll(inputStream);
            inData = CommonUtil.base64Encode(bContent);
        } catch (Exception e) {
            LoggerUtil.error("xmlVerifySignedMessage error,case", e);
            result.setRespValue(ErrCode.GM_INVALID_DATA_FORMAT);
            return result;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LoggerUtil.error("xmlVerifySignedMessage error,case", e);
                result.setRespValue(ErrCode.GM_INVALID_DATA_FORMAT);
                return result;
            }
        }
        return xmlVerifySignedMessage(signMethod, inData, xmlSignedMessage, 3, properties.getAppCode());
    }


    /**
     * XML验签，xmlType为4
     *
     * @param signMethod
     * @param xmlSignedMessage
     * @return
     */
    @Override
    public LeeResult xmlVerifySignedMessageAttach(int signMethod, byte[] xmlSignedMessage) throws Exception {
        // xmlType 4 verification from the signed XML alone.
        return xmlVerifySignedMessage(signMethod, null, xmlSignedMessage, 4, properties.getAppCode());
    }

    /**
     * 签名数据消息
     *
     * @param signMethod
     * @param inData
     * @param xmlType
     * @return signedXML
     */
    @SuppressWarnings("rawtypes")
    private LeeResult xmlSignMessage(int signMethod, String keyIndex, String password, String inData, int xmlType, String appCode) throws Exception {
        // Sends one XML signing request. keyIndex and password travel only when both are non-null,
        // so passing just one of them silently sends neither. On HTTP, the reply value is
        // base64-decoded into a byte array through setXmlSignedMessage.
        LeeResult result = new LeeResult();
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("signMethod", String.valueOf(signMethod));
            if (keyIndex != null && password != null) {
                map.put("keyIndex", keyIndex);
                map.put("keyValue", password);
            }
            map.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
            map.put("inData", inData);
            map.put("xmlType", String.valueOf(xmlType));
            map.put("appentity", appCode);
            if ("0".equals(properties.getSwitchCode())) {
                // The TCP request name is "xmlSignMessage", while the HTTP path is
                // "xmlSignedDocument". Each name must match its own transport.
                return singleRequest(map, "xmlSignMessage");
            } else {
                String params = HttpUtil.map2Url(map);
                String responseStr = HttpUtil.post(properties.getIp() + "/api/v1.0/xmlSignedDocument", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
                return processResultPlus(responseStr, "xmlSignedMessage");
            }
        } catch (Exception e) {
            LoggerUtil.error("xmlSignMessage error,case", e);
            result.setRespValue(ErrCode.GM_INVALID_DATA_FORMAT);
            return result;
        }
    }

    /**
     * 验签(源文)
     *
     * @param signMethod
     * @param inData
     * @param xmlSignedMessage
     * @param xmlType
     * @return LeeResult
     */
    @SuppressWarnings("rawtypes")
    private LeeResult xmlVerifySignedMessage(int signMethod, String inData, byte[] xmlSignedMessage, int xmlType, String appCode) throws Exception {
        // Sends one XML verification request. Only respValue is read; 0 means the signed XML
        // verified.
        LeeResult result = new LeeResult();
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("signMethod", String.valueOf(signMethod));
            // Only xmlType 3 sends the original data separately. Types 1, 2 and 4 check the signed
            // XML alone, so inData may be null for them.
            if (xmlType == 3) {
                map.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
                map.put("inData", inData);
            }
            // The raw signed XML bytes are base64-encoded here, so callers pass plain bytes, not
            // base64 text.
            map.put("xmlSignedMessage", CommonUtil.base64Encode(xmlSignedMessage));
            map.put("xmlType", String.valueOf(xmlType));
            map.put("appentity", appCode);
            if ("0".equals(properties.getSwitchCode())) {
                return singleRequest(map, "xmlVerifySignedMessage");
            } else {
                String params = HttpUtil.map2Url(map);
                String responseStr = HttpUtil.post(properties.getIp() + "/api/v1.0/xmlVerifySignedDocument", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
                return processResult(responseStr, "");
            }
        } catch (Exception e) {
            result = new LeeResult();
            LoggerUtil.error("xmlVerifySignedMessage error,case", e);
            result.setRespValue(ErrCode.GM_INVALID_DATA_FORMAT);
            return result;
        }
    }

/*##################################################################### 签名验签END ####################################################################### */

/*##################################################################### PDF签名验签START ####################################################################### */

    /**
     * pdf文档签名
     *
     * @param signMethod 签名方法
     * @param pdfIn      pdf输入文件地址
     * @param pdfOut     pdf输出文件地址
     * @return 签名结果
     */
    @Override
    public LeeResult pdfSignMessage(int signMethod, String pdfIn, String pdfOut) throws Exception {
        // Signs a PDF file under the configured app code, writing the result to pdfOut.
        return pdfSignMessage(signMethod, pdfIn, pdfOut, properties.getAppCode());
    }

    /**
     * @param keyIndex 密钥索引
     * @param password 密钥密码
     */
    private LeeResult pdfSignMessage(int signMethod, int keyIndex, String password, String pdfIn) throws Exception {
        // Key-index form reading from a file path, with sdkHash true.
        return pdfSignMessage(signMethod, keyIndex, password, pdfIn, true);
    }

    /**
     * @param keyIndex 密钥索引
     * @param password 密钥密码
     */
    private LeeResult pdfSignMessage(int signMethod, int keyIndex, String password, InputStream pdfInput) throws Exception {
        // Key-index form reading from a stream, with sdkHash true and PAdES_B.
        return pdfSignMessage(signMethod, keyIndex, password, pdfInput, true, SdMakeSignature.PAdESType.PAdES_B);
    }

    /**
     * @param keyIndex 密钥索引
     * @param password 密钥密码
     * @param sdkHash  是否直接使用sdk计算摘要
     */
    private LeeResult pdfSignMessage(int signMethod, int keyIndex, String password, String pdfIn, boolean sdkHash) throws Exception {
        // Opens pdfIn itself. A missing file returns GM_INVALID_DATA_FORMAT instead of throwing.
        LeeResult result = new LeeResult();
        try {
            return pdfSignMessage(signMethod, keyIndex, password, new FileInputStream(pdfIn), sdkHash, SdMakeSignature.PAdESType.PAdES_B);
        } catch (FileNotFoundException e) {
            result.setRespValue(ErrCode.GM_INVALID_DATA_FORMAT);
            LoggerUtil.error("pdfSignMessage error,case", e);
            return result;
        }
    }

    /**
     * @param password   密钥密码
     * @param keyIndex   密钥索引
     * @param pdfInput   pdf输入流
     * @param sdkHash    是否直接使用sdk计算摘要
     * @param signMethod 签名方法
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private LeeResult pdfSignMessage(int signMethod, int keyIndex, String password, InputStream pdfInput, boolean sdkHash, SdMakeSignature.PAdESType padesType) throws Exception {
        // Key-index PDF signing. With sdkHash, SdMakeSignature does the work in this process and
        // the signed PDF comes back as bytes in pdfSignedMessage. Otherwise the whole PDF is sent
        // to the server as JSON, and the signed document comes back base64-decoded into the same
        // field.
        LeeResult result = new LeeResult();
        if (sdkHash) {
            // The signed output is collected in memory, not in a caller stream. This overload's
            // signDetached call passes no PAdES type.
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // 签名不嵌入
            SdMakeSignature.signDetached(this, signMethod, keyIndex, password, properties.getAppCode(), pdfInput, outStream);

            result.setRespValue(0L);
            result.setPdfSignedMessage(outStream.toByteArray());
            return result;
        } else {
            // A raw Map, so signMethod, keyIndex and inDataLen are stored as numbers and serialize
            // as JSON numbers rather than strings.
            Map map = new HashMap<>();
            String inData = null;
            try {
                pdfInput = new BufferedInputStream(pdfInput);
                // The buffer size comes from available() on the wrapped stream at this moment,
                // before anything is read.
                byte[] bContent = new byte[pdfInput.available()];
                int cnt = 0;
                // The loop has an empty body: it keeps reading into the same buffer until read
                // returns 0 or -1.
                while ((cnt = pdfInput.read(bContent)) > 0) {
                }
                inData = CommonUtil.base64Encode(bContent);
            } finally {
                try {
                    if (pdfInput != null) {
                        pdfInput.close();
                    }
                } catch (IOException e) {
                    result.setRespValue(ErrorCode.SDK_ERROR);
                    LoggerUtil.error("pdfSignMessage error", e);
                    return result;
                }
            }
            map.put("signMethod", signMethod);
            map.put("keyIndex", keyIndex);
            map.put("keyValue", password);
            map.put("inDataLen", CommonUtil.base64DecodeByte(inData).length);
            map.put("inData", inData);
            map.put("appentity", properties.getAppCode());
            if ("0".equals(properties.getSwitchCode())) {
                return singleRequest(map, "pdfSignMessage");
            } else {
                // fastjson serializes the map to the request body, and the explicit content type
                // marks it as UTF-8 JSON instead of a form.
                String params = JSON.toJSONString(map);
                String responseStr = HttpUtil.post(properties.getIp() + "/api/v1.0/pdfSignedDocument", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry(), "application/json;charset=UTF-8");
                // processResultPlus base64-decodes the reply value and stores the bytes through
                // setPdfSignedMessage.
                return processResultPlus(responseStr, "pdfSignedMessage");
            }
        }
    }

    /**
     * pdf文档签名
     *
     * @param signMethod 签名方法
     * @param inputIn    pdf输入流
     * @param output     pdf输出流
     * @return 签名结果
     */
    @Override
    public LeeResult pdfSignMessage(int signMethod, InputStream inputIn, OutputStream output) throws Exception {
        // Stream form under the configured app code. The output stream is closed when signing
        // finishes.
        return pdfSignMessage(signMethod, inputIn, output, properties.getAppCode());
    }

    /**
     * pdf文档签名
     *
     * @param signmethod pdf签名算法类型
     * @param infilepath pdf待签名文档输入文件
     * @param outfilepath pdf签名文档输出文件
     * @param appentity  应用标识
     * @return
     */
    @Override
    public LeeResult pdfSignMessage(int signmethod, String infilepath, String outfilepath, String appentity) throws Exception {
        // The FileOutputStream is created immediately, so the output file is created or truncated
        // before any signing happens.
        return pdfSignMessage(signmethod, new FileInputStream(infilepath), new FileOutputStream(outfilepath), appentity);
    }

    /**
     * pdf文档签名
     * @param signmethod pdf签名算法类型
     * @param inputStream pdf待签名文档输入流
     * @param outputStream pdf签名文档输出流
     * @param appentity  应用标识
     * @return
     */
    @Override
    public LeeResult pdfSignMessage(int signmethod, InputStream inputStream, OutputStream outputStream, String appentity) throws Exception {

        // PAdES类型
        return pdfSignMessage(signmethod, inputStream, outputStream, appentity, true, SdMakeSignature.PAdESType.PAdES_B);
    }

    /**
     * pdf文档签名
     * @param signProfile pdf签名算法类型
     * @param infilepath pdf待签名文档输入文件
     * @param outfilepath pdf签名文档输出文件
     * @param appentity  应用标识
     * @param padesType  PAdES类型
     * @return
     */
    @Override
    public LeeResult pdfSignMessage(int signProfile, String infilepath, String outfilepath, String appentity, SdMakeSignature.PAdESType padesType) throws Exception {
        // Opens both files up front, like the path form, then signs with the given PAdES type.
        return pdfSignMessage(signProfile, new FileInputStream(infilepath), new FileOutputStream(outfilepath), appentity, padesType);
    }

    /**
     * pdf文档签名
     * @param signProfile pdf签名算法类型
     * @param inputStream pdf待签名文档输入流
     * @param outputStream pdf签名文档输出流
     * @param appentity 应用标识
     * @param padesType  PAdES类型
     * @return
     */
    @Override
    public LeeResult pdfSignMessage(int signProfile, InputStream inputStream, OutputStream outputStream, String appentity, SdMakeSignature.PAdESType padesType) throws Exception {
        // Sets sdkHash true, so public callers always sign locally through SdMakeSignature with
        // the chosen PAdES type.
        return pdfSignMessage(signProfile, inputStream, outputStream, appentity, true, padesType);
    }

    /**
     * Main PDF signing path for app-code callers. Null streams return GM_INVALID_DATA_FORMAT
     * before any work. The sdkHash branch signs locally and writes straight to output; the other
     * branch sends the PDF to the server and writes the returned document to output only on
     * success.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private LeeResult pdfSignMessage(int signMethod, InputStream inputIn, OutputStream output, String appentity, boolean sdkHash, SdMakeSignature.PAdESType padesType) throws Exception {
        LeeResult result = new LeeResult();
        if (inputIn == null || output == null) {
            result.setRespValue(ErrCode.GM_INVALID_DATA_FORMAT);
            return result;
        }

        // Public overloads always reach this branch. The server-side branch below is used only
        // when sdkHash is false.
        if (sdkHash) {
            try {
                // 签名不嵌入
                SdMakeSignature.signDetached(this, signMethod, 0, null, appentity, inputIn, output, padesType);
                result.setRespValue(0L);

            } catch (Exception ex) {
                LoggerUtil.error("pdfSignMessage error", ex);
                result.setRespValue(ErrCode.GM_INVALID_DATA_FORMAT);
                return result;
            } finally {
                // Only output is closed in this branch; inputIn stays open for the caller.
                if (output != null) {
                    output.close();
                }
            }
            return result;
        } else {
            Map map = new HashMap<>();
            String inData = null;
            try {
                inputIn = new BufferedInputStream(inputIn);
                byte[] bContent = new byte[inputIn.available()];
                int cnt = 0;
                while ((cnt = inputIn.read(bContent)) > 0) {
                }
                inData = CommonUtil.base64Encode(bContent);
                map.put("signMethod", signMethod);
                map.put("inDataLen", CommonUtil.base64DecodeByte(inData).length);
                map.put("inData", inData);
                map.put("appentity", appentity);


                if ("0".equals(properties.getSwitchCode())) {
                    result = singleRequest(map, "pdfSignMessage");
                } else {
                    String params = JSON.toJSONString(map);
                    String responseStr = HttpUtil.post(properties.getIp() + "/api/v1.0/pdfSignedDocument", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry(), "application/json;charset=UTF-8");
                    result = processResultPlus(responseStr, "pdfSignedMessage");
                }

                // Output is written only when respValue is 0. A failed request leaves output empty
                // but still closes it.
                if (result.getRespValue() == 0) {
                    output.write(result.getPdfSignedMessage());
                }

                return result;
            } catch (IOException e) {
                // An IOException here is rethrown unchecked instead of becoming a LeeResult error
                // code.
                throw new RuntimeException(e);
            } finally {
                try {
                    if (inputIn != null) {
                        inputIn.close();
                    }
                    if (output != null) {
                        output.close();
                    }
                } catch (IOException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }


    /**
     * PDF验签
     *
     * @param signMethod 签名方法
     * @param inputStream    签名文件输入
     */
    @Override
    public LeeResult pdfVerifySignedMessage(int signMethod, InputStream inputStream) throws Exception {
        // Verifies the signatures in a PDF locally through SdMakeSignature with PKCS7 checking
        // enabled.
        return pdfVerifySignedMessage(signMethod, inputStream, true);
    }

    private LeeResult pdfVerifySignedMessage(int signMethod, InputStream pdfInput, boolean sdkHash) throws Exception {
        return pdfVerifySignedMessage(signMethod, pdfInput, sdkHash, false);
    }

    /**
     * Null input returns GM_INVALID_DATA_FORMAT. With sdkHash, the result is whatever
     * SdMakeSignature.verifySignatures returns. Otherwise the PDF is sent to the server and only
     * respValue is read.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    private LeeResult pdfVerifySignedMessage(int signMethod, InputStream pdfInput, boolean sdkHash, boolean onlyVerifySig) throws Exception {
        LeeResult result = new LeeResult();
        if (pdfInput == null) {
            result.setRespValue(ErrCode.GM_INVALID_DATA_FORMAT);
            return result;
        }

        if (sdkHash) {
            SdMakeSignature.PKCSType pkcsType = null;
            // onlyVerifySig false selects PKCS7; true passes a null type to verifySignatures.
            if (!onlyVerifySig)
                pkcsType = SdMakeSignature.PKCSType.PKCS7;

            return SdMakeSignature.verifySignatures(this, signMethod, pdfInput, pkcsType);
        } else {
            // The read size is what available() reports, and one read call fills the array. Only
            // the bytes that call returns are sent.
            int len = pdfInput.available();
            byte[] b = new byte[len];
            pdfInput.read(b);
            Map map = new HashMap<>();
            if ("0".equals(properties.getSwitchCode())) {
                return singleRequest(map, "pdfVerifySignedMessage");
            } else {
                // Map values are numbers and strings, so fastjson gives signMethod as a JSON
                // number.
                map.put("signMethod", signMethod);
                map.put("pdfSignedMessage", CommonUtil.base64Encode(b));
                map.put("appentity", properties.getAppCode());
                String params = JSON.toJSONString(map);
                String responseStr = HttpUtil.post(properties.getIp() + "/api/v1.0/pdfVerifySignedDocument", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry(), "application/json;charset=UTF-8");
                return processResult(responseStr, "");
            }
        }
    }

    /**
     * @param pdfIn   pdf输入文件地址
     * @param script  盖章图片
     * @param pdfOut  pdf输出文件地址
     * @param page    盖章页码
     * @param scale   盖章缩放
     * @param imgX    盖章x坐标
     * @param imgY    盖章y坐标
     */
    @Override
    public LeeResult pdfAddImage(String pdfIn, String script, String pdfOut, int page, float scale, int imgX, int imgY) {
        // Stamps an image onto a PDF by file path. Any exception becomes GM_ERROR_PDF with the
        // cause only in the log, so callers see no exception.
        LeeResult result = new LeeResult();
        try {
            SdMakeAddImage.addImage(pdfIn, script, pdfOut, page, scale, imgX, imgY);
            result.setRespValue(0L);
        } catch (Exception e) {
            LoggerUtil.error("pdfAddImage error", e);
            result.setRespValue(ErrCode.GM_ERROR_PDF);
        }
        return result;
    }

    /**
     * @param pdfInput    pdf输入流
     * @param dataInput   盖章图片输入流
     * @param output      pdf输出流
     * @param page        盖章页码
     * @param scale       盖章缩放
     * @param imgX        盖章x坐标
     * @param imgY        盖章y坐标
     */
    @Override
    public LeeResult pdfAddImage(InputStream pdfInput, InputStream dataInput, OutputStream output, int page, float scale, int imgX, int imgY) {
        // Stream form of stamping. Errors are handled the same way; which streams get closed is up
        // to SdMakeAddImage.
        LeeResult result = new LeeResult();
        try {
            SdMakeAddImage.addImage(pdfInput, dataInput, output, page, scale, imgX, imgY);
            result.setRespValue(0L);
        } catch (Exception e) {
            LoggerUtil.error("pdfAddImage error", e);
            result.setRespValue(ErrCode.GM_ERROR_PDF);
        }
        return result;
    }

/*##################################################################### PDF签名验签END ####################################################################### */

/*##################################################################### 数字信封START ####################################################################### */

    /**
     * 使用SM4-CBC算法与PKCS7填充制作数字信封
     *
     * @param cert    加密证书
     * @param srcData 原文数据
     */
    @Override
    public LeeResult envelopeEncode(String cert, String srcData) throws Exception {
        // Picks SM4-CBC and PKCS7 padding for callers that give only the certificate and data.
        SymAlgoEnum symAlgoEnum = SymAlgoEnum.SGD_SM4_CBC;
        PAddingEnum padding = PAddingEnum.PADDING_PKCS7;
        // Sends the same fixed IV literal that the short envelopeDecode form sends.
        return envelopeEncode(symAlgoEnum, cert, "MTIzNDU2NzgxMjM0NTY3OA==", padding, srcData);
    }

    /**
     * 使用PKCS7填充解密数字信封
     *
     * @param keyIndex   密钥索引
     * @param keyValue   密钥密码
     * @param encodeData 信封数据
     */
    @Override
    public LeeResult envelopeDecode(int keyIndex, String keyValue, String encodeData) throws Exception {
        // PKCS7 padding and the same fixed IV literal as the short envelopeEncode form.
        PAddingEnum padding = PAddingEnum.PADDING_PKCS7;
        return envelopeDecode(keyIndex, keyValue, "MTIzNDU2NzgxMjM0NTY3OA==", padding, encodeData);
    }

/*##################################################################### 数字信封END ####################################################################### */

    @Override
    public LeeResult envelopeEncode(SymAlgoEnum symAlgoEnum, String cert, String iv, PAddingEnum paddingEnum, String srcData) throws Exception {
        // Builds a digital envelope on the server. Null algorithm, padding, certificate or data
        // return PARAM_ERROR and log all the arguments, including srcData. iv is not part of the
        // null check.
        LeeResult leeResult = new LeeResult();
        if (symAlgoEnum == null || paddingEnum == null || cert == null || srcData == null) {
            leeResult.setRespValue(ErrorCode.PARAM_ERROR);
            LoggerUtil.error("envelopeEncode method param symAlgoEnum:" + symAlgoEnum + "  paddingEnum:" + paddingEnum + " cert:" + cert + " iv:" + iv + " srcData:" + srcData);
            return leeResult;
        }
        Map<String, String> map = new HashMap<>();
        map.put("symMethod", String.valueOf(symAlgoEnum.getSymMethod()));
        map.put("cert", cert);
        // The field is spelled iVLen here, while symEncrypt uses ivLen. Each method sends its own
        // spelling.
        map.put("iVLen", String.valueOf(CertTools.base64ToBytes(iv).length));
        map.put("iv", iv);
        map.put("padding", String.valueOf(paddingEnum.getValue()));
        map.put("srcDataLen",String.valueOf(CertTools.base64ToBytes(srcData).length));
        map.put("srcData", srcData);
        map.put("appentity", properties.getAppCode());
        if ("0".equals(properties.getSwitchCode())) {
            return singleRequest(map, "envelopeEncode");
        }
        String params = HttpUtil.map2Url(map);

        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/digitalEnvelopeEncode", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        // The two-argument processResult stores the second reply value through setData; other
        // fields stay unset.
        return processResult(result, "data");
    }

    @Override
    public LeeResult envelopeDecode(int keyIndex, String keyValue, String iv, PAddingEnum paddingEnum, String encodeData) throws Exception {
        // Opens a digital envelope with the key at keyIndex. Only padding is null-checked. The
        // decrypted data goes to data whatever key the server names it under.
        LeeResult leeResult = new LeeResult();
        if (paddingEnum == null) {
            leeResult.setRespValue(ErrorCode.PARAM_ERROR);
            LoggerUtil.error("envelopeDecode method param paddingEnum:" + paddingEnum);
            return leeResult;
        }
        Map<String, String> map = new HashMap<>();
        map.put("keyIndex", String.valueOf(keyIndex));
        map.put("keyValue", keyValue);
        map.put("iVLen", String.valueOf(CertTools.base64ToBytes(iv).length));
        map.put("iv", iv);
        map.put("padding", String.valueOf(paddingEnum.getValue()));
        map.put("encodeData", encodeData);
        map.put("appentity", properties.getAppCode());
        if ("0".equals(properties.getSwitchCode())) {
            return singleRequest(map, "envelopeDecode");
        }
        String params = HttpUtil.map2Url(map);

        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/digitalEnvelopeDecode", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        // The three-argument form stores the second pair's value through setData. For example,
        // "respValue=0&srcData=X" gives getData() "X".
        return processResult(result, "srcData", "data");
    }

    @Override
    public LeeResult digest(MessageAlgoEnum algoEnum, boolean typeFlag, String publicKey, String signerID, String indata) throws Exception {
        LeeResult leeResult = new LeeResult();
        if (algoEnum == null) {
            leeResult.setRespValue(ErrorCode.PARAM_ERROR);
            LoggerUtil.error("digest method param algoEnum:" + algoEnum);
            return leeResult;
        }
        Map<String, String> map = new HashMap<>();
        map.put("hashMethod", String.valueOf(algoEnum.getAlog()));
        map.put("typeFlag", String.valueOf(typeFlag));
        map.put("publicKey", publicKey);
        map.put("signerID", signerID);
        // signerID must be base64, since its decoded length goes out as signerIDLen. An empty
        // string decodes to length 0.
        byte[] signerIDByte = CertTools.base64ToBytes(signerID);

        map.put("signerIDLen", String.valueOf(signerIDByte.length));
        byte[] indataBytes = CertTools.base64ToBytes(indata);
        map.put("inData", indata);
        map.put("inDataLen", String.valueOf(indataBytes.length));
        map.put("appentity", properties.getAppCode());
        if ("0".equals(properties.getSwitchCode())) {
            return singleRequest(map, "digest");
        }
        String params = HttpUtil.map2Url(map);

        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/digest", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        // The hash comes back in data.
        return processResult(result, "digestData", "data");
    }

    @Override
    public LeeResult generateAsymKey(AsymAlgoKeyEnum asymAlgoEnum) throws Exception {
        LeeResult leeResult = new LeeResult();
        if (asymAlgoEnum == null) {
            leeResult.setRespValue(ErrorCode.PARAM_ERROR);
            LoggerUtil.error("generateAsymKey method param asymAlgoEnum:" + asymAlgoEnum);
            return leeResult;
        }
        Map<String, String> map = new HashMap<>();
        map.put("asymMethod", String.valueOf(asymAlgoEnum.getSignMethod()));
        map.put("appentity", properties.getAppCode());
        if ("0".equals(properties.getSwitchCode())) {
            return singleRequest(map, "generateAsymKey");
        }
        String params = HttpUtil.map2Url(map);

        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/generateAsymKey", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        // This path reads the reply with urlToMap instead of processResult, because it needs two
        // named values at once.
        Map<String, String> stringStringMap = urlToMap(result);
        String respValue = stringStringMap.get("respValue");
        String privatekey = stringStringMap.get("privatekey");
        String publicKey = stringStringMap.get("publicKey");

        leeResult.setRespValue(Long.valueOf(respValue));
        // For the reply "respValue=0&privatekey=A&publicKey=B", data becomes "A||B", and callers
        // split on "||". This line runs for non-zero codes too.
        leeResult.setData(privatekey + "||" + publicKey);

        return leeResult;
    }

    @Override
    public LeeResult asymEncrypt(String publicKey, String srcData) throws Exception {
        LeeResult leeResult = new LeeResult();
        Map<String, String> map = new HashMap<>();
        map.put("publicKey", publicKey);
        map.put("srcData", srcData);
        map.put("srcDataLen", CertTools.base64ToBytes(srcData).length + "");
        map.put("appentity", properties.getAppCode());
        if ("0".equals(properties.getSwitchCode())) {
            return singleRequest(map, "asymEncrypt");
        }
        String params = HttpUtil.map2Url(map);

        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/asymEncrypt", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        Map<String, String> stringStringMap = urlToMap(result);
        String respValue = stringStringMap.get("respValue");
        // Long.valueOf(null) throws NumberFormatException, so a reply without a respValue pair
        // fails here.
        Long respCode = Long.valueOf(respValue);
        leeResult.setRespValue(respCode);
        if (respCode != 0) {
            return leeResult;
        }
        String cypherData = stringStringMap.get("cypherData");
        leeResult.setData(cypherData);
        return leeResult;
    }

    @Override
    public LeeResult asymDecrypt(String privatekey, String cypherData) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("privatekey", privatekey);
        map.put("cypherData", cypherData);
        map.put("appentity", properties.getAppCode());
        if ("0".equals(properties.getSwitchCode())) {
            return singleRequest(map, "asymDecrypt");
        }
        String params = HttpUtil.map2Url(map);

        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/asymDecrypt", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "srcData", "data");
    }

    @Override
    public LeeResult generateSymKey(SymAlgoEnum symAlgoEnum) throws Exception {
        LeeResult leeResult = new LeeResult();
        if (symAlgoEnum == null) {
            LoggerUtil.error("symAlgoEnum is null");
            leeResult.setRespValue(ErrorCode.PARAM_ERROR);
            return leeResult;
        }
        Map<String, String> map = new HashMap<>();
        map.put("symMethod", symAlgoEnum.getSymMethod() + "");
        map.put("appentity", properties.getAppCode());
        if ("0".equals(properties.getSwitchCode())) {
            return singleRequest(map, "generateSymKey");
        }
        String params = HttpUtil.map2Url(map);

        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/generateSymKey", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "SymKey", "data");
    }

    @Override
    public LeeResult symEncrypt(SymAlgoEnum symAlgoEnum, String symKey, String iv, PAddingEnum pAddingEnum, String srcData) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("symMethod", symAlgoEnum.getSymMethod() + "");
        map.put("symKey", symKey);
        map.put("iv", iv);
        map.put("ivLen", String.valueOf(CertTools.base64ToBytes(iv).length));
        map.put("appentity", properties.getAppCode());
        map.put("padding", pAddingEnum.getValue() + "");
        map.put("srcData", srcData);
        map.put("srcDataLen", CertTools.base64ToBytes(srcData).length + "");


        if ("0".equals(properties.getSwitchCode())) {
            return singleRequest(map, "symEncrypt");
        }
        String params = HttpUtil.map2Url(map);

        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/symEncrypt", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "cypherData", "data");
    }

    @Override
    public LeeResult symDecrypt(SymAlgoEnum symAlgoEnum, String symKey, String iv, PAddingEnum pAddingEnum, String cypherData) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("symMethod", symAlgoEnum.getSymMethod() + "");
        map.put("symKey", symKey);
        map.put("iv", iv);
        map.put("ivLen", String.valueOf(CertTools.base64ToBytes(iv).length));
        map.put("appentity", properties.getAppCode());
        map.put("padding", pAddingEnum.getValue() + "");
        map.put("cypherData", cypherData);
        map.put("cypherDataLen", CertTools.base64ToBytes(cypherData).length + "");
        if ("0".equals(properties.getSwitchCode())) {
            return singleRequest(map, "symDecrypt");
        }
        String params = HttpUtil.map2Url(map);

        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/symDecrypt", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "srcData", "data");
    }

    @Override
    public LeeResult signJarData(int signMethod, String filePath) throws Exception {
        return signJarData(signMethod, properties.getAppCode(), filePath);
    }

    @Override
    public LeeResult signJarData(int signMethod, String appCode, String filePath) throws Exception {
        LeeResult result = new LeeResult();

        if (!ArrayUtils.contains(jarSupportAlgIds, signMethod)) {
            result.setRespValue(ErrCode.GM_ERROR_SIGN_METHOD);
            return result;
        }

        SdJarSign sdJarSign = new SdJarSign();

        // This instance is passed so the JAR tool can make its signing requests through it.
        sdJarSign.signJar(this, signMethod, appCode, filePath, null);

        result.setRespValue(0L);
        return result;
    }

    @Override
    public LeeResult verifySignedJarData(String filePath) throws Exception {
        LeeResult result = new LeeResult();
        SdJarSign sdJarSign = new SdJarSign();

        // 签名证书由服务端验证（有效期与证书链）
        for (X509CertificateHolder cert : sdJarSign.verifyJar(filePath)) {
            // Each certificate is DER-encoded and base64-encoded, the format validataCert sends.
            LeeResult certResult = validataCert(CommonUtil.base64Encode(cert.getEncoded()), true);
            if (certResult.getRespValue() != 0L) {
                return certResult;
            }
        }

        result.setRespValue(0L);
        return result;
    }

    @Override
    public LeeResult signApkData(int signMethod, String filePath, String outFilePath) throws Exception {
        return signApkData(signMethod, properties.getAppCode(), filePath, outFilePath);
    }

    @Override
    public LeeResult signApkData(int signMethod, String appCode, String filePath, String outFilePath) throws Exception {
        LeeResult result = new LeeResult();

        if (!ArrayUtils.contains(apkSupportAlgIds, signMethod)) {
            result.setRespValue(ErrCode.GM_ERROR_SIGN_METHOD);
            return result;
        }
        ApkSignerTool.sign(this, signMethod, appCode, filePath, outFilePath);

        result.setRespValue(0L);
        return result;
    }

    @Override
    public LeeResult verifySignedApkData(String filePath) throws Exception {
        LeeResult signMessageResult = new LeeResult();
        ApkSignerTool.verify(filePath);
        signMessageResult.setRespValue(0L);
        return signMessageResult;
    }


    /**
     * Returns respValue 0 when signMethod is one of the seven codes in signMethodSet, otherwise
     * GM_ERROR_SIGN_METHOD.
     */
    private LeeResult checkSignMethod(int signMethod) {
        LeeResult leeResult = new LeeResult();
        if (signMethodSet.contains(signMethod + "")) {
            leeResult.setRespValue(0L);
        } else {
            leeResult.setRespValue(ErrCode.GM_ERROR_SIGN_METHOD);
        }
        return leeResult;

    }

    @Override
    public LeeResult qrCodeSigned(int signMethod, String inData) throws Exception {
        LeeResult checkResult = checkSignMethod(signMethod);
        if (checkResult.getRespValue() != 0) {
            return checkResult;
        }

        String hashValue = "";
        // Maps the signing method to the hash algorithm used for the digest step.
        MessageAlgoEnum messageAlgoEnum = CommonUtil.signMethodToMessageAlgoEnum(signMethod);
        // The signer ID is the base64 of this 16-byte ASCII text, and it is sent only on the SM2
        // digest path below.
        String signerID = CommonUtil.base64Encode("1234567812345678".getBytes("UTF-8"));
        LeeResult leeResult = exportCert(signMethod);
        if (leeResult.getRespValue() != 0) {
            return leeResult;
        }
        String cert = leeResult.getCert();
        // The serial number is what ends up in the QR payload. qrVerifyCodeSigned later uses it to
        // pick the certificate.
        leeResult = parseCert(CertDefine.SGD_CERT_SERIAL, cert);
        if (leeResult.getRespValue() != 0) {
            return leeResult;
        }
        String certNo = leeResult.getInfo();

        boolean typeFlag = false;
        if (MessageAlgoEnum.SM3 == messageAlgoEnum) {
            if (signMethod == SingDefine.SGD_SM3_SM2) {
                // With SM3 and SM2 together, the digest needs the certificate's DER public key.
                // The info value is read before respValue is checked.
                leeResult = parseCert(CertDefine.SGD_CERT_DER_PUBLIC_KEY, cert);

                String publicKey = leeResult.getInfo();
                if (leeResult.getRespValue() != 0) {
                    return leeResult;
                }
                // typeFlag true sends the public key and signer ID with the hash request.
                leeResult = digest(MessageAlgoEnum.SM3, true, publicKey, signerID, inData);
                if (leeResult.getRespValue() != 0) {
                    return leeResult;
                }
                hashValue = leeResult.getData();
            } else {
                // SM3 paired with an RSA method hashes without the public key or signer ID.
                leeResult = digest(MessageAlgoEnum.SM3, false, "", "", inData);
                if (leeResult.getRespValue() != 0) {
                    return leeResult;
                }
                hashValue = leeResult.getData();
            }
        } else {
            leeResult = digest(messageAlgoEnum, false, "", "", inData);
            if (leeResult.getRespValue() != 0) {
                return leeResult;
            }
            hashValue = leeResult.getData();
        }

        // hashFlag true sends the digest as precomputed input for signing under the configured app
        // code.
        leeResult = signData(signMethod, hashValue, properties.getAppCode(), true);
        if (leeResult.getRespValue() != 0) {
            return leeResult;
        }
        String signature = leeResult.getSignature();
        QRCodeUtil.OrCodeStruct orCodeStruct = QRCodeUtil.createOrCodeStruct(signMethod, hashValue, signature, certNo);

        String jsonText = orCodeStruct.toJsonString();
        LeeResult result = new LeeResult();

        // getBytes() without a charset uses the platform default. qrVerifyCodeSigned decodes with
        // new String, which uses the same default.
        String baseRqCodeStr = CommonUtil.base64Encode(jsonText.getBytes());
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        try {
            // The QR text is the base64 string, not the JSON itself, so a reader must
            // base64-decode the scanned text.
            QRCodeUtil.encode(baseRqCodeStr, arrayOutputStream);
            result.setRespValue(0L);
            byte[] bytes = arrayOutputStream.toByteArray();
            String rBase64 = CommonUtil.base64Encode(bytes);
            result.setData(rBase64);
        } finally {
            // Closing a ByteArrayOutputStream has no effect on its data; the bytes are already
            // copied out above.
            arrayOutputStream.close();
        }

        return result;
    }

    @Override
    public LeeResult qrVerifyCodeSigned(String inData) throws Exception {
        byte[] decode = CommonUtil.base64DecodeByte(inData);
        // new String without a charset decodes using the platform default, matching getBytes() in
        // qrCodeSigned when both run with the same default.
        QRCodeUtil.OrCodeStruct orCodeStruct = QRCodeUtil.paserStringToOrCodeStruct(new String(decode));

        int signMethod = orCodeStruct.getSignMethod();
        String signature = orCodeStruct.getSignature();
        String hashValue = orCodeStruct.getHashValue();
        String certNo = orCodeStruct.getCertNo();
        // The stored hash goes as inData with hashFlag true, and verifyLevel is -1.
        return verifySignedDataByCertSN(signMethod, certNo, hashValue, signature, -1, true);

    }

    @Override
    public LeeResult qrVerifyCodeSigned(byte[] inData) throws Exception {
        String decode = QRCodeUtil.decode(inData);
        return qrVerifyCodeSigned(decode);

    }

    /**
     * Reply parser for the binary results (XML and PDF). When respValue is 0 and a field name is
     * given, the second pair's value is base64-decoded and passed to a byte[] setter named after
     * filedName. Non-zero codes set only respValue, and a blank reply gives SDK_ERROR with data
     * "result is null".
     */
    private static LeeResult processResultPlus(String result, String filedName) {
        LeeResult leeResult = new LeeResult();
        if (StringUtils.isNotBlank(result)) {
            String[] split = StringUtils.splitByWholeSeparatorPreserveAllTokens(result, "&");
            if (split.length > 0 && split != null) {
                // The code is the text after the first "=" of the first pair. For
                // "respValue=0&xmlSignedMessage=QUJD" this is 0. Text that is not a number throws
                // NumberFormatException to the caller.
                Long respValue = Long.valueOf(StringUtils.substringAfter(split[0], "="));
                if (respValue == 0) {
                    leeResult.setRespValue(respValue);
                    String value = "";
                    if (StringUtils.isNotBlank(filedName)) {
                        // With only one pair, the value becomes the text of respValue itself,
                        // which is then base64-decoded.
                        if (split.length > 1) {
                            value = StringUtils.substringAfter(split[1], "=");
                        } else {
                            value = respValue + "";
                        }
                        setValue(leeResult, LeeResult.class, filedName, byte[].class, CommonUtil.base64DecodeByte(value));
                    }

                } else {
                    leeResult.setRespValue(respValue);
                }
            }
        } else {
            leeResult.setRespValue(ErrorCode.SDK_ERROR);
            leeResult.setData("result is null");
        }

        return leeResult;
    }

    /**
     * Copies every pair after the first into LeeResult through setters named from the keys. SM9,
     * getTSInfo and closeSymSession use it because their replies carry fields that are not fixed
     * in advance.
     */
    private static LeeResult processResult(String result) {
        LeeResult leeResult = new LeeResult();
        if (StringUtils.isNotBlank(result)) {
            String[] split = StringUtils.splitByWholeSeparatorPreserveAllTokens(result, "&");
            if (split.length > 0 && split != null) {
                Long respValue = Long.valueOf(StringUtils.substringAfter(split[0], "="));
                if (respValue == 0) {
                    leeResult.setRespValue(respValue);
                    if (split.length > 1) {
                        for (int i = 1; i < split.length; i++) {
                            // The key is the text before the first "=", and the value is
                            // everything after it, so base64 padding survives. For example,
                            // "signature=AB==" gives key "signature" and value "AB==".
                            String[] param = StringUtils.splitByWholeSeparatorPreserveAllTokens(split[i], "=");
                            String value = StringUtils.substringAfter(split[i], "=");
                            // A key with no matching String setter on LeeResult is only printed by
                            // setValue. The pair is then skipped and the other pairs are still
                            // applied.
                            setValue(leeResult, LeeResult.class, param[0], String.class, value);
                        }
                    }
                } else {
                    leeResult.setRespValue(respValue);
                }
            }
        } else {
            leeResult.setRespValue(ErrorCode.SDK_ERROR);
            leeResult.setData("result is null");
        }

        return leeResult;
    }

    /**
     * filedName only switches the copy on when non-blank; the value is always written to the rName
     * setter. For example, ("srcData", "data") on "respValue=0&srcData=X" calls setData("X").
     */
    private static LeeResult processResult(String result, String filedName, String rName) {
        LeeResult leeResult = new LeeResult();
        if (StringUtils.isNotBlank(result)) {
            String[] split = StringUtils.splitByWholeSeparatorPreserveAllTokens(result, "&");
            if (split.length > 0 && split != null) {
                Long respValue = Long.valueOf(StringUtils.substringAfter(split[0], "="));
                if (respValue == 0) {
                    leeResult.setRespValue(respValue);
                    String value = "";
                    if (StringUtils.isNotBlank(filedName)) {
                        if (split.length > 1) {
                            value = StringUtils.substringAfter(split[1], "=");
                        } else {
                            // With only one pair, rName receives the text of respValue, so data
                            // reads "0" on success.
                            value = respValue + "";
                        }
                        setValue(leeResult, LeeResult.class, rName, String.class, value);
                    }

                } else {
                    leeResult.setRespValue(respValue);
                }
            }
        } else {
            leeResult.setRespValue(ErrorCode.SDK_ERROR);
            leeResult.setData("result is null");
        }

        return leeResult;
    }


    /**
     * Copies the second pair's value into the field named filedName. With a blank name, or a reply
     * holding only respValue, nothing beyond respValue is set.
     */
    private static LeeResult processResult(String result, String filedName) {
        LeeResult leeResult = new LeeResult();
        if (StringUtils.isNotBlank(result)) {
            String[] split = StringUtils.splitByWholeSeparatorPreserveAllTokens(result, "&");
            if (split.length > 0 && split != null) {
                Long respValue = Long.valueOf(StringUtils.substringAfter(split[0], "="));
                if (respValue == 0) {
                    leeResult.setRespValue(respValue);
                    String value = "";
                    if (StringUtils.isNotBlank(filedName)) {
                        if (split.length > 1) {
                            value = StringUtils.substringAfter(split[1], "=");
                            setValue(leeResult, LeeResult.class, filedName, String.class, value);
                        } else {
                            value = respValue + "";
                        }
                    }

                } else {
                    leeResult.setRespValue(respValue);
                }
            }
        } else {
            leeResult.setRespValue(ErrorCode.SDK_ERROR);
            leeResult.setData("result is null");
        }

        return leeResult;
    }


    /**
     * Calls the one-argument setter that filedName names on obj, with a parameter of exactly
     * typeClass. Method lookups are cached per class. A null name throws; every other failure,
     * such as a missing setter, is printed and swallowed.
     */
    private static void setValue(Object obj, Class<?> clazz, String filedName, Class<?> typeClass, Object value) {
        if (filedName == null) {
            throw new RuntimeException("obj变量解析错误");
        }
        // Reply keys with an underscore are first joined, so "sym_key" becomes "symKey".
        filedName = removeLine(filedName);
        // Builds the setter name. For example, "hashValue" becomes "setHashValue"; an empty name
        // throws StringIndexOutOfBoundsException before the try block.
        String methodName = "set" + filedName.substring(0, 1).toUpperCase() + filedName.substring(1);
        try {
            Method method = null;
            ConcurrentHashMap<String, Method> stringMethodConcurrentHashMap = null;
            if (clazzMethodHashMap.containsKey(clazz)) {
                stringMethodConcurrentHashMap = clazzMethodHashMap.get(clazz);
                method = stringMethodConcurrentHashMap.get(methodName);
            }
            // On the first use of a class, an inner map is created and published before the
            // lookup. Under a race, a lost cache entry only costs one more getDeclaredMethod.
            if (stringMethodConcurrentHashMap == null) {
                stringMethodConcurrentHashMap = new ConcurrentHashMap<>();
                clazzMethodHashMap.put(clazz, stringMethodConcurrentHashMap);
                // getDeclaredMethod finds only methods declared on that class itself, not
                // inherited ones. The parameter type must match exactly, so a String setter cannot
                // receive the byte[] from processResultPlus.
                method = clazz.getDeclaredMethod(methodName, typeClass);
                stringMethodConcurrentHashMap.put(methodName, method);
            }
            if (method == null) {
                method = clazz.getDeclaredMethod(methodName, typeClass);
                stringMethodConcurrentHashMap.put(methodName, method);
            }
            method.invoke(obj, getClassTypeValue(typeClass, value));
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * 根据class类型 获取对应类型的值，值为空时返回默认值
     *
     * @param typeClass
     * @param value
     * @return
     */
    private static Object getClassTypeValue(Class<?> typeClass, Object value) {
        // Also returns as is any Integer value, whatever typeClass is. null becomes 0 only for the
        // numeric primitive types listed.
        if (typeClass == int.class || value instanceof Integer) {
            return null == value ? 0 : value;
        } else if (typeClass == short.class) {
            return null == value ? 0 : value;
        } else if (typeClass == byte.class) {
            return null == value ? 0 : value;
        } else if (typeClass == double.class) {
            return null == value ? 0 : value;
        } else if (typeClass == long.class) {
            return null == value ? 0 : value;
        } else if (typeClass == String.class) {
            // String setters receive "" instead of null, so a missing value clears the field
            // rather than leaving null.
            return null == value ? "" : value;
        } else if (typeClass == boolean.class) {
            return null == value ? true : value;
        } else if (typeClass == BigDecimal.class) {
            // Builds the BigDecimal from the value's text form, for example 12.5 becomes
            // BigDecimal("12.5").
            return null == value ? new BigDecimal(0) : new BigDecimal(value + "");
        } else {
            // For every other type, cast throws ClassCastException when the value does not fit.
            // setValue then prints and drops it.
            return typeClass.cast(value);
        }
    }

    /**
     * 去掉_
     *
     * @param str
     * @return str
     */
    private static String removeLine(String str) {
        // Removes underscores and uppercases only the character after the first one. For example,
        // "a_b_c" becomes "a_B_c", then "aBc". A name ending in "_" makes charAt throw
        // StringIndexOutOfBoundsException.
        if (null != str && str.contains("_")) {
            int i = str.indexOf("_");
            char ch = str.charAt(i + 1);
            char newCh = (ch + "").substring(0, 1).toUpperCase().toCharArray()[0];
            String newStr = str.substring(0, i + 1) + newCh + str.substring(i + 2);
            newStr = newStr.replace("_", "");
            return newStr;
        }
        return str;
    }

    /**
     * 计算明文的Base64编码
     *
     * @param bytes
     * @param length
     * @return
     */
    private String calInDataBase64(byte[] bytes, int length) {
        // Base64-encodes only the bytes filled by the last read. A full 1048576-byte read encodes
        // the buffer directly. A 10-byte final read copies just those 10 bytes, so data left from
        // earlier chunks is never sent.
        String inData = "";
        if (length == MULTI_LENGTH) {
            inData = CommonUtil.base64Encode(bytes);
        } else {
            byte[] calbytes = new byte[length];
            System.arraycopy(bytes, 0, calbytes, 0, length);
            inData = CommonUtil.base64Encode(calbytes);
        }
        return inData;
    }

    /**
     * 生成UUID
     *
     * @return String
     */
    private String getUUID() {
        // A random UUID per chunked operation, sent as requestid on each HTTP call of that
        // operation.
        return UUID.randomUUID().toString();
    }


    /**
     * 获取socket
     *
     * @return Socket
     * @throws IOException
     */
    private Socket getSocket() throws IOException {
        // Opens a TCP connection to the configured address and port with the configured connect
        // and read timeouts. Callers release it with Client.distory.
        return Client.getSocket(properties.getTcpIp(), properties.getTcpPort(), properties.getConnTimeout(),
                properties.getReadTimeout());
    }

    /**
     * 单请求方法
     *
     * @param map
     * @param methodName
     * @return LeeResult
     * @throws Exception
     */
    private LeeResult singleRequest(Map<String, String> map, String methodName) throws Exception {
        // Runs one TCP exchange on its own socket and always calls Client.distory on it
        // afterwards, also when the request throws.
        Socket socket = null;
        if ("0".equals(properties.getSwitchCode())) {
            socket = getSocket();
        }
        try {
            return socketRequest(map, methodName, socket);
        } finally {
            Client.distory(socket);
        }
    }

    /**
     * SVS请求接口 功能描述：向SVS发起请求, 返回类型：LeeResult
     *
     * @param map        输入数据
     * @param methodName
     * @param socket
     * @return
     * @throws Exception
     */
    private LeeResult socketRequest(Map<String, String> map, String methodName, Socket socket) throws Exception {
        // Sends one ASN.1 request over the given socket and decodes the reply into a LeeResult.
        // The method name chooses the request type, and that type selects the Request class that
        // encodes the map.
        Integer reqType = SD_ReqTypeEnum.getCodeByMethodName(methodName);
        Request request = Request.getRequest(reqType);
        try {
            request.setParam(map);
        } catch (Exception exception) {
            LoggerUtil.error("socketRequest error,case", exception);
            LeeResult result = new LeeResult();
            if (exception instanceof CertificateException) {
                result.setRespValue(ErrCode.GM_ERROR_CERT_DECODE);
            } else if (exception instanceof Base64FormatException) {
                result.setRespValue(ErrCode.GM_INVALID_DATA_FORMAT);
            } else if (exception instanceof NullPointerException) {
                result.setRespValue(ErrCode.GM_ERROR_INVALID_DATA);
            } else {
                throw exception;
            }
            return result;
        }
        // The envelope holds the integer 1, the request type, the encoded request and the current
        // time as a GeneralizedTime.
        SVSRequest svsRequest = new SVSRequest(new ASN1Integer(1L), new ASN1Integer(reqType.intValue()), request, new DERGeneralizedTime(new Date()));
        // The encoded request is logged only at debug level, because encoding it again just for
        // the log costs work on every call.
        if (LoggerUtil.isDebug()) {
            String svsRequestData = CertTools.encodeToString(svsRequest.getEncoded());
            LoggerUtil.debug("tcp --- svsRequest请求前数据为：" + svsRequestData);
        }
        byte[] responseByte = null;
        try {
            // Client.run sends the encoded bytes and returns the raw reply bytes over the same
            // socket.
            responseByte = Client.run(svsRequest.getEncoded(), socket);
        } catch (IOException e) {
            // On an I/O error the socket is released before rethrowing. The callers' finally
            // blocks release it again.
            Client.distory(socket);
            LoggerUtil.error("socketRequest run,case", e);
            throw e;
        }
        if (LoggerUtil.isDebug()) {
            String responseData = CertTools.encodeToString(responseByte);
            LoggerUtil.debug("tcp --- 请求返回数据为：" + responseData);
        }
        // buildData returns an SDK_ERROR result, not an exception, when the reply cannot be
        // decoded.
        return buildData(responseByte);
    }

    /**
     * 功能描述：解析服务器返回的信息, 返回类型：LeeResult
     *
     * @param bytes
     * @return
     */
    private static LeeResult buildData(byte[] bytes) {
        // Reads ASN.1 objects until it finds a sequence whose third element is itself a sequence.
        // The second element is read as the reply type number, which selects the Respond class
        // that turns that sequence into a LeeResult. Objects that are not sequences are skipped.
        ASN1InputStream ais = new ASN1InputStream(bytes);
        ASN1Primitive ap = null;
        String message = null;
        LeeResult result = null;
        try {
            while ((ap = ais.readObject()) != null) {
                if (ap instanceof ASN1Sequence) {
                    ASN1Sequence as = (ASN1Sequence) ap;
                    ASN1Encodable respType = as.getObjectAt(1);
                    ASN1Encodable respond = as.getObjectAt(2);
                    // For an ASN1Integer, toString gives its decimal value, so parseInt recovers
                    // the reply type number.
                    int codeNum = Integer.parseInt(respType.toString());
                    Respond respondClass = Respond.getRespond(codeNum);
                    ASN1Primitive asn1Primitive = respond.toASN1Primitive();
                    if (asn1Primitive instanceof ASN1Sequence) {
                        ASN1Sequence seq = (ASN1Sequence) asn1Primitive;
                        result = respondClass.setParam(seq);
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            // Parse errors are printed, and only their message is kept for the error result built
            // below.
            message = e.getMessage();
            e.printStackTrace();
        } finally {
            try {
                ais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // An empty reply, a reply with no matching sequence, or a failed parse all end here. For
        // an empty reply, readObject returns null at once, and the message is "null".
        if (result == null) {
            result = new LeeResult();
            result.setRespValue(ErrorCode.SDK_ERROR);
            result.setData("解析数据失败: " + message);
        }
        return result;
    }

    /**
     * 地址参串转MAP.
     *
     * @param url the url
     * @return Map
     */
    private Map<String, String> urlToMap(String url) {
        // Splits a reply on "&" and cuts each part at its first "=", so base64 values keep their
        // padding. A null reply gives an empty map. A part with no "=" makes substring(0, -1)
        // throw StringIndexOutOfBoundsException.
        Map<String, String> map = new HashMap<>();
        String[] split = StringUtils.splitByWholeSeparatorPreserveAllTokens(url, "&");
        if (null != split) {
            for (String s : split) {
                int i = s.indexOf("=");
                String key = s.substring(0, i);
                String value = s.substring(i + 1);
                map.put(key, value);
            }
        }
        return map;
    }


    /**
     * 生成时间戳请求TSRequest
     *
     * @param inData   输入数据
     * @param reqType  时间戳类型
     * @param tsExt    附加扩展信息
     * @param hashAlgID 摘要算法
     * @return LeeResult
     * @throws Exception
     */
    @Override
    public LeeResult createTSRequest(String inData, Integer reqType, String tsExt, Integer hashAlgID) throws Exception {
        // Builds a timestamp request on the server from base64 inData. Timestamp calls work only
        // over HTTP; the TCP switch throws RuntimeException instead of returning an error code.
        Map<String, String> map = new HashMap<>();
        //输入数据
        map.put("inData", inData);
        //计算数据长度
        map.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        //时间戳类型
        if (reqType != null) {
            // reqType and tsExt are sent only when given. hashAlgID is always sent, and a null
            // becomes the text "null" through String.valueOf.
            map.put("reqType", String.valueOf(reqType));
        }
        //附加扩展信息
        if (StringUtils.isNotBlank(tsExt)) {
            map.put("tsExt", tsExt);
        }
        //摘要算法ID
        map.put("hashAlgID", String.valueOf(hashAlgID));

        // In TCP mode this throws before any request is made.
        if ("0".equals(properties.getSwitchCode())) {
            throw new RuntimeException("时间戳暂不支持TCP调用");
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(properties.getIp() + "/api/v1.0/timeStamp/createTSRequest", params, properties.getConnTimeout(),
                    properties.getReadTimeout(), properties.getRetry());
            // The encoded timestamp request comes back in data.
            return processResult(result, "tsRequest", "data");
        }
    }

    /**
     * 生成时间戳响应TSResponse
     *
     * @param tsRequest  输入数据
     * @param signAtureAlgID 签名算法
     * @return LeeResult
     * @throws Exception
     */
    @Override
    public LeeResult createTSReponse(String tsRequest, Integer signAtureAlgID) throws Exception {
        // Turns a timestamp request into a signed timestamp response on the server, HTTP only. The
        // response comes back in data.
        Map<String, String> map = new HashMap<>();
        //输入数据
        map.put("tsRequest", tsRequest);
        //签名算法ID
        map.put("signAtureAlgID", String.valueOf(signAtureAlgID));

        if ("0".equals(properties.getSwitchCode())) {
            throw new RuntimeException("时间戳暂不支持TCP调用");
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(properties.getIp() + "/api/v1.0/timeStamp/createTSReponse", params, properties.getConnTimeout(),
                    properties.getReadTimeout(), properties.getRetry());
            return processResult(result, "tsResponse", "data");
        }
    }

    /**
     * 验证时间戳响应TSResponse的合法性
     *
     * @param tsResponse 输入数据
     * @param hashAlgID  摘要算法ID
     * @param signAtureAlgID 签名算法ID
     * @param tsCert     时间戳证书
     * @return LeeResult
     * @throws Exception
     */
    @Override
    public LeeResult verifyTSValidity(String tsResponse, Integer hashAlgID, Integer signAtureAlgID, String tsCert) throws Exception {
        // Checks a timestamp response, HTTP only. Each of hash algorithm, signature algorithm and
        // certificate is sent only when present. Only respValue is read; 0 means the response
        // verified.
        Map<String, String> map = new HashMap<>();
        //输入数据
        map.put("tsResponse", tsResponse);
        //摘要算法ID
        if (hashAlgID != null) {
            map.put("hashAlgID", String.valueOf(hashAlgID));
        }
        //签名算法
        if (signAtureAlgID != null) {
            map.put("signAtureAlgID", String.valueOf(signAtureAlgID));
        }
        //证书数据
        if (StringUtils.isNotBlank(tsCert)) {
            map.put("tsCert", tsCert);
        }

        if ("0".equals(properties.getSwitchCode())) {
            throw new RuntimeException("时间戳暂不支持TCP调用");
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(properties.getIp() + "/api/v1.0/timeStamp/verifyTSValidity", params, properties.getConnTimeout(),
                    properties.getReadTimeout(), properties.getRetry());
            return processResult(result, "");
        }
    }

    /**
     * 获取时间戳响应TSResponse的基本信息
     *
     * @param tsResponse 输入数据
     * @return LeeResult
     * @throws Exception
     */
    @Override
    public LeeResult getTSInfo(String tsResponse) throws Exception {
        // Reads the details of a timestamp response, HTTP only. Every reply pair goes through a
        // matching LeeResult setter, so the fields set depend on the server's reply keys.
        Map<String, String> map = new HashMap<>();
        //输入数据
        map.put("tsResponse", tsResponse);

        if ("0".equals(properties.getSwitchCode())) {
            throw new RuntimeException("时间戳暂不支持TCP调用");
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(properties.getIp() + "/api/v1.0/timeStamp/getTSInfo", params, properties.getConnTimeout(),
                    properties.getReadTimeout(), properties.getRetry());
            return processResult(result);
        }
    }

    /**
     * 获取时间戳响应TSResponse的扩展信息
     *
     * @param tsResponse 输入数据
     * @param itemNumber 扩展项编号
     * @return LeeResult
     * @throws Exception
     */
    @Override
    public LeeResult getTSDetail(String tsResponse, Integer itemNumber) throws Exception {
        // Reads one extension item from a timestamp response, HTTP only. The item's value comes
        // back in data.
        Map<String, String> map = new HashMap<>();
        //输入数据
        map.put("tsResponse", tsResponse);
        //扩展项编号
        map.put("itemNumber", String.valueOf(itemNumber));


        if ("0".equals(properties.getSwitchCode())) {
            throw new RuntimeException("时间戳暂不支持TCP调用");
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(properties.getIp() + "/api/v1.0/timeStamp/getTSDetail", params, properties.getConnTimeout(),
                    properties.getReadTimeout(), properties.getRetry());
            return processResult(result, "tsResondData", "data");
        }
    }

    /**
     * 电子保险柜创建文件
     *
     * @param fileName  文件名
     * @param fileLen    文件长度
     * @return LeeResult
     * @throws IOException
     */
    @Override
    public LeeResult createFile(String fileName, int fileLen) throws IOException {
        // Creates a file in the server-side file store. These file calls never check the switch
        // code and always use HTTP. The field name given only enables the copy, so the second
        // reply value lands in data.
        Map<String, String> map = new HashMap<>();
        map.put("fileName", fileName);
        map.put("fileLen", String.valueOf(fileLen));
        map.put("appentity", properties.getAppCode());
        String params = HttpUtil.map2Url(map);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/createFile", params, properties.getConnTimeout(),
                properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "tsResondData", "data");
    }

    /**
     * 电子保险柜读文件
     *
     * @param fileName   文件名
     * @param startValue  开始位置
     * @param readLen     读取长度
     * @return LeeResult
     * @throws IOException
     */
    @Override
    public LeeResult readFile(String fileName, int startValue, int readLen) throws IOException {
        // Reads readLen bytes from startValue of a stored file. The second reply value lands in
        // the data field.
        Map<String, String> map = new HashMap<>();
        map.put("fileName", fileName);
        map.put("startValue", String.valueOf(startValue));
        map.put("readLen", String.valueOf(readLen));
        map.put("appentity", properties.getAppCode());
        String params = HttpUtil.map2Url(map);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/readFile", params, properties.getConnTimeout(),
                properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "data");
    }

    /**
     * 电子保险柜写文件
     *
     * @param fileName   文件名
     * @param startValue  开始位置
     * @param content     写入内容
     * @return LeeResult
     * @throws IOException
     */
    @Override
    public LeeResult writeFile(String fileName, int startValue, byte[] content) throws IOException {
        // Writes content from startValue. The key "Content" is capitalized unlike the other keys,
        // and only respValue is read back.
        Map<String, String> map = new HashMap<>();
        map.put("fileName", fileName);
        map.put("startValue", String.valueOf(startValue));
        // Raw bytes are base64-encoded here, so callers pass plain bytes.
        map.put("Content", CommonUtil.base64Encode(content));
        map.put("appentity", properties.getAppCode());
        String params = HttpUtil.map2Url(map);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/writeFile", params, properties.getConnTimeout(),
                properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "");
    }

    /**
     * 电子保险柜删除文件
     *
     * @param  fileName    文件名
     * @return LeeResult
     * @throws IOException
     */
    @Override
    public LeeResult deleteFile(String fileName) throws IOException {
        // Deletes a stored file over HTTP; only respValue is read.
        Map<String, String> map = new HashMap<>();
        map.put("fileName", fileName);
        map.put("appentity", properties.getAppCode());
        String params = HttpUtil.map2Url(map);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/deleteFile", params, properties.getConnTimeout(),
                properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "");
    }

    /**
     * 查询文件列表
     *
     * @return LeeResult
     * @throws IOException
     */
    @Override
    public LeeResult getFiles() throws IOException {
        // Lists stored files for the configured app code. The list text lands in data.
        Map<String, String> map = new HashMap<>();
        map.put("appentity", properties.getAppCode());
        String params = HttpUtil.map2Url(map);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/getFileList", params, properties.getConnTimeout(),
                properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "data");
    }
    /**
     * 打开对称会话连接
     *
     * @param symKey     会话密钥
     * @param symMethod    对称算法类型
     * @param iv     初始向量
     * @param padding   填充方式
     * @param keyIndex    会话key下标
     * @return LeeResult
     * @throws Exception
     */
    @Override
    public LeeResult openSymSession(Integer symMethod, Integer keyIndex, String symKey, String iv, Integer padding) throws Exception {
        // Opens a symmetric session on the server, HTTP only. keyIndex is sent only when non-null.
        // iv must be base64, since its decoded length is sent. The session handle comes back in
        // data and is passed to the other session calls.
        Map<String, String> map = new HashMap<>();
        //算法类型
        map.put("symMethod", String.valueOf(symMethod));
        //会话key下标
        if (keyIndex != null) {
            map.put("keyIndex", String.valueOf(keyIndex));
        }
        //会话密钥
        map.put("symKey", symKey);
        //初始向量
        map.put("iv", iv);
        //初始向量长度
        map.put("ivLen", String.valueOf(CommonUtil.base64DecodeByte(iv).length));
        //填充类型
        map.put("padding", String.valueOf(padding));
        //服务器用户
        map.put("appentity", properties.getAppCode());
        // The padding code is sent as given, and a null padding becomes the text "null".
        String params = HttpUtil.map2Url(map);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/openSymSession", params, properties.getConnTimeout(),
                properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "symSession", "data");
    }

    /**
     * 关闭对称会话连接
     *
     * @param symSession     会话连接句柄
     * @return LeeResult
     * @throws Exception
     */
    @Override
    public LeeResult closeSymSession(String symSession) throws Exception {
        // Closes a session handle from openSymSession. Any reply pairs besides respValue go to
        // matching setters.
        Map<String, String> map = new HashMap<>();
        //会话连接句柄
        map.put("symSession", symSession);
        //服务器用户
        map.put("appentity", properties.getAppCode());
        String params = HttpUtil.map2Url(map);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/closeSymSession", params, properties.getConnTimeout(),
                properties.getReadTimeout(), properties.getRetry());
        return processResult(result);
    }

    /**
     * 对称加密
     *
     * @param symSession     会话连接句柄
     * @param srcData    待加密数据
     * @return LeeResult
     * @throws Exception
     */
    @Override
    public LeeResult symSessionEncrypt(String symSession, String srcData) throws Exception {
        // Encrypts base64 srcData under an open session. The ciphertext comes back in data.
        Map<String, String> map = new HashMap<>();
        //会话连接句柄
        map.put("symSession", symSession);
        //待加密数据
        map.put("srcData", srcData);
        //待加密数据长度
        map.put("srcDataLen", String.valueOf(CommonUtil.base64DecodeByte(srcData).length));
        //服务器用户
        map.put("appentity", properties.getAppCode());
        String params = HttpUtil.map2Url(map);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/symSessionEncrypt", params, properties.getConnTimeout(),
                properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "cypherData", "data");
    }

    /**
     * 对称解密
     *
     * @param symSession     会话连接句柄
     * @param cypherData     待解密数据
     * @return LeeResult
     * @throws Exception
     */
    @Override
    public LeeResult symSessionDecrypt(String symSession, String cypherData) throws Exception {
        // Decrypts under an open session. The plain data comes back in data.
        Map<String, String> map = new HashMap<>();
        //会话连接句柄
        map.put("symSession", symSession);
        //待解密数据
        map.put("cypherData", cypherData);
        //待解密数据长度
        map.put("cypherDataLen", String.valueOf(CommonUtil.base64DecodeByte(cypherData).length));
        //服务器用户
        map.put("appentity", properties.getAppCode());
        String params = HttpUtil.map2Url(map);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/symSessionDecrypt", params, properties.getConnTimeout(),
                properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "srcData", "data");
    }

    /**
     *获取会话句柄列表
     *
     * @return LeeResult
     * @throws Exception
     */
    @Override
    public LeeResult getSymSessionList() throws Exception {
        // Lists session handles for the configured app code. The list text lands in data.
        Map<String, String> map = new HashMap<>();
        //服务器用户
        map.put("appentity", properties.getAppCode());
        String params = HttpUtil.map2Url(map);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/getSymSessionList", params, properties.getConnTimeout(),
                properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "symSessionList", "data");
    }

    /**
     *获取会话参数
     *
     * @param keyIndex     密钥下标
     * @param symSession    会话句柄
     * @return LeeResult
     * @throws Exception
     */
    @Override
    public LeeResult getSymSessionArgs(Integer keyIndex, String symSession) throws Exception {
        // Reads the parameters of a session. A null keyIndex is sent as the text "null". The reply
        // value lands in data.
        Map<String, String> map = new HashMap<>();
        //密钥下标
        map.put("keyIndex", String.valueOf(keyIndex));
        //会话句柄
        map.put("symSession", symSession);
        //服务器用户
        map.put("appentity", properties.getAppCode());
        String params = HttpUtil.map2Url(map);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/getSymSessionArgs", params, properties.getConnTimeout(),
                properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "symSessionList", "data");
    }

    /**
     * Sm9 encrypt
     *
     * @param userId  用户账号
     * @param masterKeyId    主密钥id
     * @param algorithm  算法类型
     * @param plainText   待加密数据
     * @param iv 初始向量
     * @return LeeResult
     * @throws Exception
     */
    @Override
    public LeeResult sm9Encrypt(String userId, Integer masterKeyId, Integer algorithm,  String iv, String plainText) throws Exception {
        // SM9 encryption on the server, HTTP only. Every reply pair goes through a matching
        // LeeResult setter, so the ciphertext field depends on the server's reply key.
        Map<String, String> map = new HashMap<>();
        //用户账号
        map.put("userId", userId);
        //主密钥id
        map.put("masterKeyId", String.valueOf(masterKeyId));
        //算法类型
        map.put("algorithm", String.valueOf(algorithm));
        //初始向量
        if(!Strings.isNullOrEmpty(iv)) {
            // The IV is left out when null or empty, so the request carries no iv field at all.
            map.put("iv", iv);
        }
        //待加密数据
        map.put("plainText", plainText);
        //业务方标识
        map.put("appentity", properties.getAppCode());
        String params = HttpUtil.map2Url(map);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/sm9/encrypt", params, properties.getConnTimeout(),
                properties.getReadTimeout(), properties.getRetry());
        return processResult(result);
    }

    /**
     * Sm9 decrypt
     *
     * @param userId    用户账号
     * @param masterKeyId      主密钥id
     * @param algorithm    算法类型
     * @param cipherText   待解密数据
     * @param iv 初始向量
     * @return LeeResult
     * @throws Exception
     */
    @Override
    public LeeResult sm9Decrypt(String userId,  Integer masterKeyId,Integer algorithm, String iv, String cipherText) throws Exception {
        // SM9 decryption on the server, HTTP only, with the same optional-IV rule and reply
        // handling as encryption.
        Map<String, String> map = new HashMap<>();
        //用户账号
        map.put("userId", userId);
        //主密钥id
        map.put("masterKeyId", String.valueOf(masterKeyId));
        //算法类型
        map.put("algorithm", String.valueOf(algorithm));
        //初始向量
        if(!Strings.isNullOrEmpty(iv)) {
            map.put("iv", iv);
        }
        //待解密数据
        map.put("cipherText", cipherText);
        //业务方标识
        map.put("appentity", properties.getAppCode());
        String params = HttpUtil.map2Url(map);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/sm9/decrypt", params, properties.getConnTimeout(),
                properties.getReadTimeout(), properties.getRetry());
        return processResult(result);
    }

    /**
     * Sm9 sign
     *
     * @param userId  用户账号
     * @param masterKeyId    主密钥id
     * @param plainText   待签名数据
     * @return LeeResult
     * @throws Exception
     */
    @Override
    public LeeResult sm9Sign(String userId, Integer masterKeyId, String plainText) throws Exception {
        // SM9 signing under a master key ID for userId, HTTP only. The reply fields are copied by
        // key.
        Map<String, String> map = new HashMap<>();
        //用户账号
        map.put("userId", userId);
        //主密钥id
        map.put("masterKeyId", String.valueOf(masterKeyId));
        //待签名数据
        map.put("plainText", plainText);
        //业务方标识
        map.put("appentity", properties.getAppCode());
        String params = HttpUtil.map2Url(map);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/sm9/sign", params, properties.getConnTimeout(),
                properties.getReadTimeout(), properties.getRetry());
        return processResult(result);
    }

    /**
     * Sm9 verify
     *
     * @param userId    用户账号
     * @param masterKeyId      主密钥id
     * @param plainText    明文
     * @param signature   签名值
     * @return LeeResult
     * @throws Exception
     */
    @Override
    public LeeResult sm9Verify(String userId, Integer masterKeyId, String plainText, String signature) throws Exception {
        // SM9 verification, HTTP only. respValue carries the outcome, and any other reply pairs go
        // to matching setters.
        Map<String, String> map = new HashMap<>();
        //用户账号
        map.put("userId", userId);
        //主密钥id
        map.put("masterKeyId", String.valueOf(masterKeyId));
        //明文
        map.put("plainText", plainText);
        //签名值
        map.put("signature", signature);
        //业务方标识
        map.put("appentity", properties.getAppCode());
        String params = HttpUtil.map2Url(map);
        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/sm9/verify", params, properties.getConnTimeout(),
                properties.getReadTimeout(), properties.getRetry());
        return processResult(result);
    }


    /**
     * Builds an instance without init and runs urlToMap on a reply string in the
     * respValue/privatekey/publicKey form that generateAsymKey reads. The resulting map is not
     * kept.
     */
    public static void main(String[] args) {
        AlvavoCSPAPI bsaCrtAPI = new AlvavoCSPAPI();
        bsaCrtAPI.urlToMap("respValue=0&privatekey=PRIVATE_KEY_PLACEHOLDER&publicKey=MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEVNqSTKZ67ufErLEMGWSJghlI66grrWrJ+DFJKegEgnnJEZQlFFNO3UbjX+ADgYlFv7NcjUo7RpYnYVuqZ15M9Q==");
    }
}
