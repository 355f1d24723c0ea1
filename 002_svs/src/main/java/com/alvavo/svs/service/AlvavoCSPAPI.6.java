package com.alvavo.svs.service;
import com.alvavo.svs.apk.ApkSignerTool;
import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.entity.Properties;
import com.alvavo.svs.enums.AsymAlgoKeyEnum;
import com.alvavo.svs.enums.MessageAlgoEnum;
import com.alvavo.svs.enums.PAddingEnum;
import com.alvavo.svs.enums.SymAlgoEnum;
import com.alvavo.svs.jar.SdJarSign;
import com.alvavo.svs.logger.LoggerUtil;
import com.alvavo.svs.qrcode.QRCodeUtil;
import com.alvavo.svs.utils.CommonUtil;
import com.alvavo.svs.utils.HttpUtil;

import common.org.apache.commons.lang3.ArrayUtils;
import common.org.apache.commons.lang3.StringUtils;
import common.utils.CertTools;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AlvavoCSPAPI implements IAlvavoCSPAPI {
    private volatile Properties properties;

    private static final ConcurrentHashMap<Class, ConcurrentHashMap<String, Method>> clazzMethodHashMap = new ConcurrentHashMap<>();

    private static final Set<String> signMethodSet = new HashSet<>();

    /**
     * jar支持的算法类别
     */
    private static final int[] jarSupportAlgIds;

    /**
     * apk 支持的算法类别
     */
    private static final int[] apkSupportAlgIds;


    @Override
    public LeeResult envelopeEncode(SymAlgoEnum symAlgoEnum, String cert, String iv, PAddingEnum paddingEnum, String srcData) throws Exception {
        LeeResult leeResult = new LeeResult();
        if (symAlgoEnum == null || paddingEnum == null || cert == null || srcData == null) {
            leeResult.setRespValue(67108981L);
            LoggerUtil.error("envelopeEncode method param symAlgoEnum:" + symAlgoEnum + "  paddingEnum:" + paddingEnum + " cert:" + cert + " iv:" + iv + " srcData:" + srcData);
            return leeResult;
        }
        Map<String, String> map = new HashMap<>();
        map.put("symMethod", String.valueOf(symAlgoEnum.getSymMethod()));
        map.put("cert", cert);
        map.put("iVLen", String.valueOf(CertTools.base64ToBytes(iv).length));
        map.put("iv", iv);
        map.put("padding", String.valueOf(paddingEnum.getValue()));
        map.put("srcDataLen",String.valueOf(CertTools.base64ToBytes(srcData).length));
        map.put("srcData", srcData);
        map.put("appentity", properties.getAppCode());
        if ("0".equals(properties.getSwitchCode())) {
            String methodName = "envelopeEncode";
            return singleRequest(map, methodName);
        }
        String params = HttpUtil.map2Url(map);

        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/digitalEnvelopeEncode", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "data");
    }

    @Override
    public LeeResult envelopeDecode(int keyIndex, String keyValue, String iv, PAddingEnum paddingEnum, String encodeData) throws Exception {
        LeeResult leeResult = new LeeResult();
        if (paddingEnum == null) {
            leeResult.setRespValue(67108981L);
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
            String methodName = "envelopeDecode";
            return singleRequest(map, methodName);
        }
        String params = HttpUtil.map2Url(map);

        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/digitalEnvelopeDecode", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "srcData", "data");
    }

    @Override
    public LeeResult digest(MessageAlgoEnum algoEnum, boolean typeFlag, String publicKey, String signerID, String indata) throws Exception {
        LeeResult leeResult = new LeeResult();
        if (algoEnum == null) {
            leeResult.setRespValue(67108981L);
            LoggerUtil.error("digest method param algoEnum:" + algoEnum);
            return leeResult;
        }
        Map<String, String> map = new HashMap<>();
        map.put("hashMethod", String.valueOf(algoEnum.getAlog()));
        map.put("typeFlag", String.valueOf(typeFlag));
        map.put("publicKey", publicKey);
        map.put("signerID", signerID);
        byte[] signerIDByte = CertTools.base64ToBytes(signerID);

        map.put("signerIDLen", String.valueOf(signerIDByte.length));
        byte[] indataBytes = CertTools.base64ToBytes(indata);
        map.put("inData", indata);
        map.put("inDataLen", String.valueOf(indataBytes.length));
        map.put("appentity", properties.getAppCode());
        if ("0".equals(properties.getSwitchCode())) {
            String methodName = "digest";
            return singleRequest(map, methodName);
        }
        String params = HttpUtil.map2Url(map);

        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/digest", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "digestData", "data");
    }

    @Override
    public LeeResult generateAsymKey(AsymAlgoKeyEnum asymAlgoEnum) throws Exception {
        LeeResult leeResult = new LeeResult();
        if (asymAlgoEnum == null) {
            leeResult.setRespValue(67108981L);
            LoggerUtil.error("generateAsymKey method param asymAlgoEnum:" + asymAlgoEnum);
            return leeResult;
        }
        Map<String, String> map = new HashMap<>();
        map.put("asymMethod", String.valueOf(asymAlgoEnum.getSignMethod()));
        map.put("appentity", properties.getAppCode());
        if ("0".equals(properties.getSwitchCode())) {
            String methodName = "generateAsymKey";
            return singleRequest(map, methodName);
        }
        String params = HttpUtil.map2Url(map);

        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/generateAsymKey", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        Map<String, String> stringStringMap = urlToMap(result);
        String respValue = stringStringMap.get("respValue");
        String privatekey = stringStringMap.get("privatekey");
        String publicKey = stringStringMap.get("publicKey");

        leeResult = new LeeResult();
        leeResult.setRespValue(Long.valueOf(respValue));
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
            String methodName = "asymEncrypt";
            return singleRequest(map, methodName);
        }
        String params = HttpUtil.map2Url(map);

        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/asymEncrypt", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        Map<String, String> stringStringMap = urlToMap(result);
        String respValue = stringStringMap.get("respValue");
        Long aLong = Long.valueOf(respValue);
        leeResult.setRespValue(aLong);
        if (aLong != 0) {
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
            String methodName = "asymDecrypt";
            return singleRequest(map, methodName);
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
            leeResult.setRespValue(67108981L);
            return leeResult;
        }
        Map<String, String> map = new HashMap<>();
        map.put("symMethod", symAlgoEnum.getSymMethod() + "");
        map.put("appentity", properties.getAppCode());
        if ("0".equals(properties.getSwitchCode())) {
            String methodName = "generateSymKey";
            return singleRequest(map, methodName);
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
            String methodName = "symEncrypt";
            return singleRequest(map, methodName);
        }
        String params = HttpUtil.map2Url(map);

        String result = HttpUtil.post(properties.getIp() + "/api/v1.0/symEncrypt", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        return processResult(result, "cypherData", "data");
    }

    @Override
    public LeeResult symDecrypt(SymAlgoEnum symAlgoEnum, String symKey, String iv, PAddingEnum pAddingEnum, String cypherData) throws Exception {
        LeeResult leeResult = new LeeResult();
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
            String methodName = "symDecrypt";
            return singleRequest(map, methodName);
        }
        leeResult = new LeeResult();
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
            result.setRespValue(67108868L);
            return result;
        }

        SdJarSign sdJarSign = new SdJarSign();

        sdJarSign.signJar(this, signMethod, appCode, filePath, null);

        result.setRespValue(0L);
        return result;
    }

    @Override
    public LeeResult verifySignedJarData(String filePath) throws Exception {
        LeeResult result = new LeeResult();
        SdJarSign sdJarSign = new SdJarSign();

        sdJarSign.verifyJar(filePath);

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
            result.setRespValue(67108868L);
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


    private LeeResult checkSignMethod(int signMethod) {
        LeeResult leeResult = new LeeResult();
        if (signMethodSet.contains(signMethod + "")) {
            leeResult.setRespValue(0L);
        } else {
            leeResult.setRespValue(67108868L);
        }
        return leeResult;

    }

    @Override
    public LeeResult qrCodeSigned(int signMethod, String inData) throws Exception {
        LeeResult leeResult1 = checkSignMethod(signMethod);
        if (leeResult1.getRespValue() != 0) {
            return leeResult1;
        }

        String hashValue = "";
        MessageAlgoEnum messageAlgoEnum = CommonUtil.signMethodToMessageAlgoEnum(signMethod);
        String signerID = CommonUtil.base64Encode("1234567812345678".getBytes("UTF-8"));
        LeeResult leeResult = exportCert(signMethod);
        if (leeResult.getRespValue() != 0) {
            return leeResult;
        }
        String cert = leeResult.getCert();
        leeResult = parseCert(2, cert);
        if (leeResult.getRespValue() != 0) {
            return leeResult;
        }
        String certNo = leeResult.getInfo();

        boolean typeFlag = false;
        if (MessageAlgoEnum.SM3 == messageAlgoEnum) {
            if (signMethod == 131585) {
                leeResult = parseCert(8, cert);

                String publicKey = leeResult.getInfo();
                if (leeResult.getRespValue() != 0) {
                    return leeResult;
                }
                leeResult = digest(MessageAlgoEnum.SM3, true, publicKey, signerID, inData);
                if (leeResult.getRespValue() != 0) {
                    return leeResult;
                }
                hashValue = leeResult.getData();
            } else {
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

        leeResult = signData(signMethod, hashValue, properties.getAppCode(), true);
        if (leeResult.getRespValue() != 0) {
            return leeResult;
        }
        String signature = leeResult.getSignature();
        QRCodeUtil.OrCodeStruct orCodeStruct = QRCodeUtil.createOrCodeStruct(signMethod, hashValue, signature, certNo);

        String jsonTest = orCodeStruct.toJsonString();
        LeeResult result = new LeeResult();

        String baseRqCodeStr = CommonUtil.base64Encode(jsonTest.getBytes());
        ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
        try {
            QRCodeUtil.encode(baseRqCodeStr, arrayOutputStream);
            result.setRespValue(0L);
            byte[] bytes = arrayOutputStream.toByteArray();
            String rBase64 = CommonUtil.base64Encode(bytes);
            result.setData(rBase64);
            byte[] bytes1 = CommonUtil.base64DecodeByte(rBase64);
        } finally {
            arrayOutputStream.close();
        }

        return result;
    }

    @Override
    public LeeResult qrVerifyCodeSigned(String inData) throws Exception {
        LeeResult leeResult = new LeeResult();

        byte[] decode = CommonUtil.base64DecodeByte(inData);
        QRCodeUtil.OrCodeStruct orCodeStruct = QRCodeUtil.paserStringToOrCodeStruct(new String(decode));

        int signMethod = orCodeStruct.getSignMethod();
        String signature = orCodeStruct.getSignature();
        String hashValue = orCodeStruct.getHashValue();
        String certNo = orCodeStruct.getCertNo();
        return verifySignedDataByCertSN(signMethod, certNo, hashValue, signature, -1, true);

    }

    @Override
    public LeeResult qrVerifyCodeSigned(byte[] inData) throws Exception {
        LeeResult leeResult = new LeeResult();

        String decode = QRCodeUtil.decode(inData);
        return qrVerifyCodeSigned(decode);

    }

    private static LeeResult processResultPlus(String result, String filedName) {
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
                            value = respValue + "";
                        }
                        setValue(leeResult, LeeResult.class, filedName, byte[].class, CommonUtil.base64DecodeByte(value));
                    }

                } else {
                    leeResult.setRespValue(respValue);
                }
            }
        } else {
            leeResult.setRespValue(67108982L);
            leeResult.setData("result is null");
        }

        return leeResult;
    }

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
                            String[] param = StringUtils.splitByWholeSeparatorPreserveAllTokens(split[i], "=");
                            String value = StringUtils.substringAfter(split[i], "=");
                            setValue(leeResult, LeeResult.class, param[0], String.class, value);
                        }
                    }
                } else {
                    leeResult.setRespValue(respValue);
                }
            }
        } else {
            leeResult.setRespValue(67108982L);
            leeResult.setData("result is null");
        }

        return leeResult;
    }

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
                            value = respValue + "";
                        }
                        setValue(leeResult, LeeResult.class, rName, String.class, value);
                    }

                } else {
                    leeResult.setRespValue(respValue);
                }
            }
        } else {
            leeResult.setRespValue(67108982L);
            leeResult.setData("result is null");
        }

        return leeResult;
    }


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
            leeResult.setRespValue(67108982L);
            leeResult.setData("result is null");
        }

        return leeResult;
    }


    private static void setValue(Object obj, Class<?> clazz, String filedName, Class<?> typeClass, Object value) {
        if (filedName == null) {
            throw new RuntimeException("obj变量解析错误");
        }
        filedName = removeLine(filedName);
        String methodName = "set" + filedName.substring(0, 1).toUpperCase() + filedName.substring(1);
        try {
            Method method = null;
            ConcurrentHashMap<String, Method> stringMethodConcurrentHashMap = null;
            if (clazzMethodHashMap.containsKey(clazz)) {
                stringMethodConcurrentHashMap = clazzMethodHashMap.get(clazz);
                method = stringMethodConcurrentHashMap.get(methodName);
            }
            if (stringMethodConcurrentHashMap == null) {
                stringMethodConcurrentHashMap = new ConcurrentHashMap<>();
                clazzMethodHashMap.put(clazz, stringMethodConcurrentHashMap);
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

}
