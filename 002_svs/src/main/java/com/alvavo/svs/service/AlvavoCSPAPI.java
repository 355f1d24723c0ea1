package com.alvavo.svs.service;
import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.entity.Properties;
import com.alvavo.svs.entity.ReadxmlDOM;
import com.alvavo.svs.logger.LoggerUtil;
import com.alvavo.svs.netty.Client;
import com.alvavo.svs.utils.CommonUtil;
import com.alvavo.svs.utils.HttpUtil;
import common.org.apache.commons.lang3.StringUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.Socket;
import java.security.Provider;
import java.security.Security;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AlvavoCSPAPI implements IAlvavoCSPAPI {
    private static final String HASH_VALUE_LEN = "16";
    private static final int MULTI_LENGTH = 1048576;
    private volatile Properties properties;
    private static final ConcurrentHashMap<Class, ConcurrentHashMap<String, Method>> clazzMethodHashMap = new ConcurrentHashMap();
    private static final Set<String> signMethodSet = new HashSet<>();
    private static final int[] jarSupportAlgIds;
    private static final int[] apkSupportAlgIds;

    static {
        signMethodSet.add("131585");
        signMethodSet.add("65538");
        signMethodSet.add("65568");
        signMethodSet.add("65540");
        signMethodSet.add("65544");
        signMethodSet.add("65552");
        signMethodSet.add("65537");
        jarSupportAlgIds = new int[]{131585, 65538, 65568, 65540, 65544, 65552};
        apkSupportAlgIds = new int[]{65540, 65552};
    }

    AlvavoCSPAPI() {
    }

    public LeeResult init(String cfgFile) {
        LeeResult leeResult = new LeeResult();
        leeResult.setRespValue(0L);
        if (this.properties == null) {
            synchronized(AlvavoCSPAPI.class) {
                if (this.properties == null) {
                    try {
                        this.properties = ReadxmlDOM.getProperties(cfgFile);
                        PropertiesUtils.init(this.properties);
                        LoggerUtil.initLogs();
                        HttpUtil.sslType = this.properties.getSslType();
                        Client.sslType = HttpUtil.sslType;
                        this.initGMSSL(HttpUtil.sslType);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }

        return leeResult;
    }

    public LeeResult init(InputStream inputStream) {
        LeeResult leeResult = new LeeResult();
        leeResult.setRespValue(0L);
        if (this.properties == null) {
            synchronized(AlvavoCSPAPI.class) {
                if (this.properties == null) {
                    try {
                        this.properties = ReadxmlDOM.getProperties(inputStream);
                        HttpUtil.sslType = this.properties.getSslType();
                        this.initGMSSL(HttpUtil.sslType);
                        PropertiesUtils.init(this.properties);
                        LoggerUtil.initLogs();
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }

        return leeResult;
    }

    private void initGMSSL(String sslType) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        String jdk = System.getProperty("java.specification.version");
        Float aFloat = Float.valueOf(jdk);
        if ("SM2".equalsIgnoreCase(HttpUtil.sslType) && aFloat < 1.8F) {
            throw new RuntimeException("大于JDK1.8支持国密SSL");
        } else if ("SM2".equalsIgnoreCase(sslType) && aFloat >= 1.8F && Security.getProvider("KonaSSL") == null) {
            Class<?> KonaCryptoProviderClass = Class.forName("com.alvavo.sdkona.crypto.KonaCryptoProvider");
            Class<?> KonaPKIXProviderClass = Class.forName("com.alvavo.sdkona.pkix.KonaPKIXProvider");
            Class<?> KonaSSLProviderClass = Class.forName("com.alvavo.sdkona.ssl.KonaSSLProvider");
            Security.addProvider((Provider)KonaCryptoProviderClass.newInstance());
            Security.addProvider((Provider)KonaPKIXProviderClass.newInstance());
            Security.addProvider((Provider)KonaSSLProviderClass.newInstance());
        }

    }

    public LeeResult exportCert(String identification) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("identification", identification);
        map.put("appentity", this.properties.getAppCode());
        if ("0".equals(this.properties.getSwitchCode())) {
            String methodName = "exportCert";
            LeeResult leeResult = this.singleRequest(map, methodName);
            return leeResult;
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/exportCert", params, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            LeeResult cert = processResult(result, "cert");
            return cert;
        }
    }

    public LeeResult exportCert(int signMethod) throws Exception {
        return this.exportCert(signMethod, this.properties.getAppCode());
    }

    public LeeResult exportCert(int signMethod, String appCode) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("signMethod", String.valueOf(signMethod));
        map.put("appentity", appCode);
        if ("0".equals(this.properties.getSwitchCode())) {
            String methodName = "exportCert";
            LeeResult leeResult = this.singleRequest(map, methodName);
            return leeResult;
        } else {
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/exportCert", params, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "cert");
        }
    }

    public LeeResult parseCert(int infoType, String cert) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("infoType", String.valueOf(infoType));
        map.put("cert", cert);
        map.put("appentity", this.properties.getAppCode());
        String methodName;
        if ("0".equals(this.properties.getSwitchCode())) {
            methodName = "parseCert";
            LeeResult leeResult = this.singleRequest(map, methodName);
            return leeResult;
        } else {
            methodName = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/parseCert", methodName, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "info");
        }
    }

    public LeeResult validataCert(String cert, boolean needOcsp) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("cert", cert);
        map.put("ocsp", String.valueOf(needOcsp));
        map.put("appentity", this.properties.getAppCode());
        LeeResult leeResult;
        String methodName;
        if ("0".equals(this.properties.getSwitchCode())) {
            methodName = "validateCert";
            leeResult = this.singleRequest(map, methodName);
            return leeResult;
        } else {
            methodName = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/validataCert", methodName, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "state");
        }
    }

    public LeeResult signData(int signMethod, int keyIndex, String keyValue, String inData) throws Exception {
        return this.signData(signMethod, keyIndex, keyValue, inData, false);
    }

    public LeeResult signData(int signMethod, int keyIndex, String keyValue, String inData, boolean needHash) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("signMethod", String.valueOf(signMethod));
        map.put("hashFlag", needHash + "");
        map.put("keyIndex", String.valueOf(keyIndex));
        map.put("keyValue", keyValue);
        map.put("inData", inData);
        map.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        map.put("appentity", this.properties.getAppCode());
        String methodName;
        if ("0".equals(this.properties.getSwitchCode())) {
            methodName = "signData";
            LeeResult leeResult = this.singleRequest(map, methodName);
            return leeResult;
        } else {
            methodName = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/signData", methodName, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "signature");
        }
    }

    public LeeResult signData(int signMethod, String inData) throws Exception {
        return this.signData(signMethod, inData, this.properties.getAppCode(), false);
    }

    public LeeResult signData(int signMethod, String inData, String appCode) throws Exception {
        return this.signData(signMethod, inData, appCode, false);
    }

    public LeeResult signData(int signMethod, String inData, String appCode, boolean needHash) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("signMethod", String.valueOf(signMethod));
        map.put("hashFlag", needHash + "");
        map.put("inData", inData);
        map.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        map.put("appentity", appCode);
        String methodName;
        if ("0".equals(this.properties.getSwitchCode())) {
            methodName = "signData";
            LeeResult leeResult = this.singleRequest(map, methodName);
            return leeResult;
        } else {
            methodName = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/signData", methodName, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "signature");
        }
    }

    public LeeResult verifySignedDataByCertSN(String certSN, String inData, String signData, int cretType) throws Exception {
        return this.verifySignedDataByCertSN(0, certSN, inData, signData, cretType, false);
    }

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
        String methodName;
        if ("0".equals(this.properties.getSwitchCode())) {
            methodName = "verifySignedData";
            LeeResult leeResult = this.singleRequest(map, methodName);
            return leeResult;
        } else {
            methodName = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/verifySignedData", methodName, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "");
        }
    }

    public LeeResult verifySignedDataByCert(String cert, String inData, String signData, int cretType) throws Exception {
        return this.verifySignedDataByCert(0, cert, inData, signData, cretType, false);
    }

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
        String methodName;
        if ("0".equals(this.properties.getSwitchCode())) {
            methodName = "verifySignedData";
            LeeResult leeResult = this.singleRequest(map, methodName);
            return leeResult;
        } else {
            methodName = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/verifySignedData", methodName, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "");
        }
    }

    public LeeResult verifySignedDataByX509Cert(X509Certificate x509Cert, String inData, String signData, int cretType) throws Exception {
        return this.verifySignedDataByX509Cert(0, x509Cert, inData, signData, cretType, false);
    }

    public LeeResult verifySignedDataByX509Cert(int signMethod, X509Certificate x509Cert, String inData, String signData, int cretType, boolean needHash) throws Exception {
        LeeResult leeResult = new LeeResult();
        Map<String, String> map = new HashMap();
        map.put("signMethod", signMethod + "");
        map.put("hashFlag", needHash + "");
        map.put("type", "1");
        String cert = null;

        try {
            byte[] bytes = x509Cert.getEncoded();
            cert = CommonUtil.base64Encode(bytes);
        } catch (CertificateEncodingException e) {
            leeResult.setRespValue(67108871L);
            LoggerUtil.error("verifySignedDataByX509Cert x509Cert转码异常", e);
            return leeResult;
        } catch (Exception ex) {
            leeResult.setRespValue(67108981L);
            LoggerUtil.error("verifySignedDataByX509Cert x509Cert error", ex);
            return leeResult;
        }

        map.put("cert", cert);
        map.put("inData", inData);
        map.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        map.put("signature", signData);
        map.put("verifyLevel", String.valueOf(cretType));
        map.put("appentity", this.properties.getAppCode());
        String methodName;
        if ("0".equals(this.properties.getSwitchCode())) {
            methodName = "verifySignedData";
            leeResult = this.singleRequest(map, methodName);
            return leeResult;
        } else {
            methodName = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/verifySignedData", methodName, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "");
        }
    }

    public LeeResult verifySigned(int signMethod, String inData, String signData, int cretType) throws Exception {
        return this.verifySigned(signMethod, inData, signData, cretType, this.properties.getAppCode());
    }

    public LeeResult verifySigned(int signMethod, String inData, String signData, int cretType, String appCode) throws Exception {
        return this.verifySigned(signMethod, inData, signData, cretType, appCode, false);
    }

    public LeeResult verifySigned(int signMethod, String inData, String signData, int cretType, String appCode, boolean needHash) throws Exception {
        Map<String, String> map = new HashMap();
        map.put("signMethod", String.valueOf(signMethod));
        map.put("hashFlag", needHash + "");
        map.put("inData", inData);
        map.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        map.put("signature", signData);
        map.put("verifyLevel", String.valueOf(cretType));
        map.put("appentity", appCode);
        String methodName;
        if ("0".equals(this.properties.getSwitchCode())) {
            methodName = "verifySignedData";
            LeeResult leeResult = this.singleRequest(map, methodName);
            return leeResult;
        } else {
            methodName = HttpUtil.map2Url(map);
            String result = HttpUtil.post(this.properties.getIp() + "/api/v1.0/verifySignedData", methodName, this.properties.getConnTimeout(), this.properties.getReadTimeout(), this.properties.getRetry());
            return processResult(result, "");
        }
    }

    public LeeResult signDataMulti(int signMethod, String signerMechine, String filePath, int keyIdx, String keyValue) throws Exception {
        LeeResult leeResult = new LeeResult();
        Socket socket = null;
        if ("0".equals(this.properties.getSwitchCode())) {
            socket = this.getSocket();
        }

        String id = this.getUUID();
        File file = new File(filePath);
        InputStream inputStream = null;
        LeeResult retInit = null;
        LeeResult retUpdate = null;
        LeeResult retFinal = null;
        if (signMethod == 131585 && StringUtils.isBlank(signerMechine)) {
            leeResult.setRespValue(67108883L);
            return leeResult;
        } else {
            try {
                inputStream = new BufferedInputStream(new FileInputStream(file));
                byte[] buf = new byte[1048576];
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
                    throw new RuntimeException(e);
                }

            }

            return retFinal;
        }
    }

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
        if (signMethod == 131585 && StringUtils.isBlank(signerMechine)) {
            leeResult = new LeeResult();
            leeResult.setRespValue(67108883L);
            return leeResult;
        } else {
            try {
                byte[] buf = new byte[1048576];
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
                    leeResult.setRespValue(67108982L);
                    LoggerUtil.error("signDataMulti error", e);
                    return leeResult;
                }

            }

            return retFinal;
        }
    }

    public LeeResult signDataMulti(int signMethod, String filePath) throws Exception {
        return this.signDataMulti(signMethod, filePath, this.properties.getAppCode());
    }

    public LeeResult signDataMulti(int signMethod, String filePath, String appCode) throws Exception {
        File file = new File(filePath);
        InputStream inputStream = null;
        LeeResult leeResult = null;

        try {
            inputStream = new BufferedInputStream(new FileInputStream(file));
            leeResult = this.signDataMulti(signMethod, inputStream, appCode);
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LeeResult errorResult = new LeeResult();
                errorResult.setRespValue(67108982L);
                LoggerUtil.error("signDataMulti error", e);
                return errorResult;
            }

        }

        return leeResult;
    }

    public LeeResult signDataMulti(int signMethod, InputStream inputStream) throws Exception {
        return this.signDataMulti(signMethod, inputStream, this.properties.getAppCode());
    }
}
