package com.alvavo.svs.service;
import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.entity.Properties;
import com.alvavo.svs.enums.SD_ReqTypeEnum;
import com.alvavo.svs.exception.Base64FormatException;
import com.alvavo.svs.logger.LoggerUtil;
import com.alvavo.svs.netty.Client;
import com.alvavo.svs.request.SVSRequest;
import com.alvavo.svs.signinterface.Request;
import com.alvavo.svs.signinterface.Respond;
import com.alvavo.svs.utils.CommonUtil;
import com.alvavo.svs.utils.HttpUtil;
import common.org.apache.commons.lang3.StringUtils;
import common.org.bouncycastle.asn1.ASN1Encodable;
import common.org.bouncycastle.asn1.ASN1InputStream;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1Primitive;
import common.org.bouncycastle.asn1.ASN1Sequence;
import common.org.bouncycastle.asn1.DERGeneralizedTime;
import common.utils.CertTools;
import java.io.IOException;
import java.math.BigDecimal;
import java.net.Socket;
import java.security.cert.CertificateException;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import joptsimple.internal.Strings;

/**
 * 密钥管理主调用类
 *
 */
public class AlvavoCSPAPI implements IAlvavoCSPAPI {

    private volatile Properties properties;

    /**
     * 根据class类型 获取对应类型的值，值为空时返回默认值
     *
     * @param typeClass
     * @param value
     * @return
     */
    private static Object getClassTypeValue(Class<?> typeClass, Object value) {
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
            return null == value ? "" : value;
        } else if (typeClass == boolean.class) {
            return null == value ? true : value;
        } else if (typeClass == BigDecimal.class) {
            return null == value ? new BigDecimal(0) : new BigDecimal(value + "");
        } else {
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
        String inData = "";
        if (length == 1048576) {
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
        return UUID.randomUUID().toString();
    }


    /**
     * 获取socket
     *
     * @return Socket
     * @throws IOException
     */
    private Socket getSocket() throws IOException {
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
        Integer reqType = SD_ReqTypeEnum.getCodeByMethodName(methodName);
        Request request = Request.getMethodName(reqType);
        try {
            request.setParam(map);
        } catch (Exception exception) {
            LoggerUtil.error("socketRequest error,case", exception);
            LeeResult result = new LeeResult();
            if (exception instanceof CertificateException) {
                result.setRespValue(67108872L);
            } else if (exception instanceof Base64FormatException) {
                result.setRespValue(67108877L);
            } else if (exception instanceof NullPointerException) {
                result.setRespValue(67108885L);
            } else {
                throw exception;
            }
            return result;
        }
        SVSRequest svsRequest = new SVSRequest(new ASN1Integer(1L), new ASN1Integer(reqType.intValue()), request, new DERGeneralizedTime(new Date()));
        if (LoggerUtil.isDebug()) {
            String svsRequestData = CertTools.encodeToString(svsRequest.getEncoded());
            LoggerUtil.debug("tcp --- svsRequest请求前数据为：" + svsRequestData);
        }
        byte[] responseByte = null;
        try {
            responseByte = Client.run(svsRequest.getEncoded(), socket);
        } catch (IOException e) {
            Client.distory(socket);
            LoggerUtil.error("socketRequest run,case", e);
            throw e;
        }
        if (LoggerUtil.isDebug()) {
            String responseData = CertTools.encodeToString(responseByte);
            LoggerUtil.debug("tcp --- 请求返回数据为：" + responseData);
        }
        LeeResult leeResult = buildData(responseByte);
        return leeResult;
    }

    /**
     * 功能描述：解析服务器返回的信息, 返回类型：LeeResult
     *
     * @param bytes
     * @return
     */
    private static LeeResult buildData(byte[] bytes) {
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
                    int codeNum = Integer.parseInt(respType.toString());
                    Respond respondClass = Respond.getMethodName(codeNum);
                    ASN1Primitive asn1Primitive = respond.toASN1Primitive();
                    if (asn1Primitive instanceof ASN1Sequence) {
                        ASN1Sequence seq = (ASN1Sequence) asn1Primitive;
                        result = respondClass.setParam(seq);
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            message = e.getMessage();
            e.printStackTrace();
        } finally {
            try {
                ais.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            result = new LeeResult();
            result.setRespValue(67108982L);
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
        LeeResult leeResult = new LeeResult();
        Map<String, String> map = new HashMap<>();
        //输入数据
        map.put("inData", inData);
        //计算数据长度
        map.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        //时间戳类型
        if (reqType != null) {
            map.put("reqType", String.valueOf(reqType));
        }
        //附加扩展信息
        if (StringUtils.isNotBlank(tsExt)) {
            map.put("tsExt", tsExt);
        }
        //摘要算法ID
        map.put("hashAlgID", String.valueOf(hashAlgID));

        if ("0".equals(properties.getSwitchCode())) {
            String methodName = "createTSRequest";
            throw new RuntimeException("时间戳暂不支持TCP调用");
        } else {
            leeResult = new LeeResult();
            String params = HttpUtil.map2Url(map);
            String result = HttpUtil.post(properties.getIp() + "/api/v1.0/timeStamp/createTSRequest", params, properties.getConnTimeout(),
                    properties.getReadTimeout(), properties.getRetry());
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
        LeeResult leeResult = new LeeResult();
        Map<String, String> map = new HashMap<>();
        //输入数据
        map.put("tsRequest", tsRequest);
        //签名算法ID
        map.put("signAtureAlgID", String.valueOf(signAtureAlgID));

        if ("0".equals(properties.getSwitchCode())) {
            String methodName = "createTSReponse";
            throw new RuntimeException("时间戳暂不支持TCP调用");
        } else {
            leeResult = new LeeResult();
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
        LeeResult leeResult = new LeeResult();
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
            String methodName = "verifyTSValidity";
            throw new RuntimeException("时间戳暂不支持TCP调用");
        } else {
            leeResult = new LeeResult();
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
        LeeResult leeResult = new LeeResult();
        Map<String, String> map = new HashMap<>();
        //输入数据
        map.put("tsResponse", tsResponse);

        if ("0".equals(properties.getSwitchCode())) {
            String methodName = "getTSInfo";
            throw new RuntimeException("时间戳暂不支持TCP调用");
        } else {
            leeResult = new LeeResult();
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
        LeeResult leeResult = new LeeResult();
        Map<String, String> map = new HashMap<>();
        //输入数据
        map.put("tsResponse", tsResponse);
        //扩展项编号
        map.put("itemNumber", String.valueOf(itemNumber));


        if ("0".equals(properties.getSwitchCode())) {
            String methodName = "getTSDetail";
            throw new RuntimeException("时间戳暂不支持TCP调用");
        } else {
            leeResult = new LeeResult();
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
        Map<String, String> map = new HashMap<>();
        map.put("fileName", fileName);
        map.put("startValue", String.valueOf(startValue));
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


    public static void main(String[] args) {
        AlvavoCSPAPI bsaCrtAPI = new AlvavoCSPAPI();
        bsaCrtAPI.urlToMap("respValue=0&privatekey=PRIVATE_KEY_PLACEHOLDER&publicKey=MFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEVNqSTKZ67ufErLEMGWSJghlI66grrWrJ+DFJKegEgnnJEZQlFFNO3UbjX+ADgYlFv7NcjUo7RpYnYVuqZ15M9Q==");
    }

}
