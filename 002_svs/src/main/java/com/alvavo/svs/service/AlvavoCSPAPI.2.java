package com.alvavo.svs.service;
import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.entity.Properties;
import com.alvavo.svs.logger.LoggerUtil;
import com.alvavo.svs.netty.Client;
import com.alvavo.svs.utils.CommonUtil;
import com.alvavo.svs.utils.HttpUtil;
import common.org.apache.commons.lang3.StringUtils;
import common.utils.CertTools;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

/**
 * CSPAPI接口实现
 */
public class AlvavoCSPAPI implements IAlvavoCSPAPI {

    private volatile Properties properties;

    @Override
    public LeeResult signDataMulti(int signMethod, InputStream input, String appCode) throws Exception {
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
            byte[] buffer = new byte[1048576];
            int count = 0;
            String hashValue = "";
            while ((len = input.read(buffer)) != -1) {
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
            try {
                if (input != null) {
                    input.close();
                }
            } catch (IOException e) {
                LeeResult leeResult = new LeeResult();
                leeResult.setRespValue(67108982L);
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
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        params.put("signerPublicKey", signerPublicKey);
        // 签名者ID长度固定为16字节
        params.put("signerIDLen", String.valueOf(16));
        // 签名者ID为固定值 MTIzNDU2NzgxMjM0NTY3OA== 是1234567812345678这16个字节的base64编码
        params.put("signerID", "MTIzNDU2NzgxMjM0NTY3OA==");
        params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        params.put("inData", inData);
        params.put("appentity", appentity);
        if ("0".equals(properties.getSwitchCode())) {
            String URI_SIGNDATAINIT = "signDataInit";
            return socketRequest(params, URI_SIGNDATAINIT, socket);
        } else {
            String AlvavoUrl = HttpUtil.map2Url(params);
            String result = HttpUtil.post(
                    properties.getIp()
                            + "/api/v1.0/signDataInit" + "?requestid=" + requestid, AlvavoUrl,
                    properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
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
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        params.put("hashValueLen", "16");
        params.put("hashValue", hashValue);
        params.put("inDataLen", CertTools.base64ToBytes(inData).length + "");
        params.put("inData", inData);
        params.put("appentity", appentity);
        if ("0".equals(properties.getSwitchCode())) {
            String URI_SIGNDATAUPDATE = "signDataUpdate";
            return socketRequest(params, URI_SIGNDATAUPDATE, socket);
        } else {
            String AlvavoUrl = HttpUtil.map2Url(params);
            String result = HttpUtil.post(properties.getIp()
                            + "/api/v1.0/signDataUpdate" + "?requestid=" + requestid, AlvavoUrl,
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
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        if (null != keyIndex) {
            params.put("keyIndex", String.valueOf(keyIndex));
            params.put("keyValue", keyValue);
        }
        params.put("hashValueLen", "16");
        params.put("hashValue", hashValue);
        params.put("appentity", appentity);
        if ("0".equals(properties.getSwitchCode())) {
            String URI_SIGNDATAFINAL = "signDataFinal";
            return socketRequest(params, URI_SIGNDATAFINAL, socket);
        } else {
            String AlvavoUrl = HttpUtil.map2Url(params);
            String result = HttpUtil.post(properties.getIp()
                            + "/api/v1.0/signDataFinal" + "?requestid=" + requestid, AlvavoUrl,
                    properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
            return processResult(result, "signature");
        }
    }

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
        if (signMethod == 131585 && StringUtils.isBlank(signerPublicKey)) {
            LeeResult leeResult = new LeeResult();
            leeResult.setRespValue(67108883L);
            return leeResult;
        }
        try {
            input = new BufferedInputStream(new FileInputStream(signFile));
            int len = 0;
            byte[] buffer = new byte[1048576];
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
                leeResult.setRespValue(67108982L);
                LoggerUtil.error("verifySignedMultiByCertSN error", e);
                return leeResult;
            }
        }
        return leeResultEnd;
    }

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
        if (signMethod == 131585 && StringUtils.isBlank(signerPublicKey)) {
            LeeResult leeResult = new LeeResult();
            leeResult.setRespValue(67108883L);
            return leeResult;
        }
        try {
            int len = 0;
            byte[] buffer = new byte[1048576];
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
                leeResult.setRespValue(67108982L);
                LoggerUtil.error("verifySignedMultiByCertSn error", e);
                return leeResult;
            }
        }
        return leeResultEnd;
    }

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
        if (signMethod == 131585 && StringUtils.isBlank(signerPublicKey)) {
            LeeResult leeResult = new LeeResult();
            leeResult.setRespValue(67108883L);
            return leeResult;
        }
        try {
            input = new BufferedInputStream(new FileInputStream(signFile));
            int len = 0;
            byte[] buffer = new byte[1048576];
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
                leeResult.setRespValue(67108982L);
                LoggerUtil.error("verifySignedMultiByCert error", e);
                return leeResult;
            }
        }
        return leeResultEnd;
    }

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
        if (signMethod == 131585 && StringUtils.isBlank(signerPublicKey)) {
            LeeResult leeResult = new LeeResult();
            leeResult.setRespValue(67108883L);
            return leeResult;
        }
        try {
            int len = 0;
            byte[] buffer = new byte[1048576];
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
                leeResult.setRespValue(67108982L);
                LoggerUtil.error("verifySignedMultiByCert error", e);
                return leeResult;
            }
        }
        return leeResultEnd;
    }

    @Override
    public LeeResult verifySignedMulti(int signMethod, String filePath, String signature, int verifyLevel)
            throws Exception {
        return verifySignedMulti(signMethod, filePath, signature, verifyLevel, properties.getAppCode());
    }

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
                leeResult.setRespValue(67108982L);
                LoggerUtil.error("verifySignedMulti error", e);
                return leeResult;
            }
        }
        return leeResultEnd;
    }

    @Override
    public LeeResult verifySignedMulti(int signMethod, InputStream input, String signature, int verifyLevel)
            throws Exception {
        return verifySignedMulti(signMethod, input, signature, verifyLevel, properties.getAppCode());
    }
}
