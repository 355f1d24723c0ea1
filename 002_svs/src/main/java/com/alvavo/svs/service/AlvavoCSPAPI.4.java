package com.alvavo.svs.service;
import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.entity.Properties;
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
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;

public class AlvavoCSPAPI implements IAlvavoCSPAPI {

    private volatile Properties properties;

    @Override
    public LeeResult signMessageMulti(int signMethod, InputStream is, String appCode) throws Exception {
        Socket socket = null;
        if ("0".equals(properties.getSwitchCode())){
            socket = getSocket();
        }
        String uuid = getUUID();
        String hashValue = "";
        InputStream in = is;
        int len = 0;
        int i = 0;
        LeeResult signMessageInit = null;
        LeeResult signMessageUpdate = null;
        LeeResult signMessageFinal = null;
        try {
            byte[] buf=new byte[1024*1024];
            while ((len = in.read(buf)) != -1){
                if (i == 0){
                    signMessageInit = signMessageInit(socket, signMethod, "", calInDataBase64(buf, len),
                            appCode, uuid);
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
            signMessageFinal = signMessageFinal(socket, signMethod, null, "",
                    hashValue, appCode, uuid);
            return signMessageFinal;
        } finally {
            if ("0".equals(properties.getSwitchCode()) && null != socket){
                Client.distory(socket);
            }
            if(null != in){
                try {
                    in.close();
                }catch (IOException e){
                    LeeResult leeResult = new LeeResult();
                    leeResult.setRespValue(67108982L); //关闭流异常
                    LoggerUtil.error("signMessageMulti error", e);
                    return leeResult;
                }
            }
        }
    }

    //初始化
    private LeeResult signMessageInit(Socket socket, int signMethod, String signerPublicKey, String inData,
                                      String appCode, String requestid) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        params.put("signerPublicKey", signerPublicKey);
        params.put("signerIDLen", String.valueOf(16));
        params.put("signerID", "MTIzNDU2NzgxMjM0NTY3OA==");
        params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        params.put("inData", inData);
        params.put("appentity", appCode);
        if ("0".equals(properties.getSwitchCode())){
            String methodName = "signMessageInit";
            LeeResult leeResult = socketRequest(params, methodName, socket);
            return leeResult;
        }
        String param = HttpUtil.map2Url(params);
        String resultJson = HttpUtil.post(properties.getIp() + "/api/v1.0/signMessageInit" + "?requestid=" + requestid, param,
                properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        LeeResult leeResult = processResult(resultJson, "hashValue");
        return leeResult;
    }
    //更新
    private LeeResult signMessageUpdate(Socket socket, int signMethod, String hashValue, String inData,
                                        String appCode, String requestid) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        params.put("hashValueLen", "16");
        params.put("hashValue", hashValue);
        params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        params.put("inData", inData);
        params.put("appentity", appCode);
        if ("0".equals(properties.getSwitchCode())){
            String methodName = "signMessageUpdate";
            LeeResult leeResult = socketRequest(params, methodName, socket);
            return leeResult;
        }
        String param = HttpUtil.map2Url(params);
        String resultJson = HttpUtil.post(properties.getIp() + "/api/v1.0/signMessageUpdate" + "?requestid="+requestid, param,
                properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        LeeResult leeResult = processResult(resultJson, "hashValue");
        return leeResult;
    }
    //最终
    private LeeResult signMessageFinal(Socket socket, int signMethod, Integer keyIndex, String keyValue,
                                       String hashValue, String appCode, String requestid) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        if (null != keyIndex) {
            params.put("keyIndex", String.valueOf(keyIndex));
            params.put("keyValue", keyValue);
        }
        params.put("hashValueLen", "16");
        params.put("hashValue", hashValue);
        params.put("appentity", appCode);
        if ("0".equals(properties.getSwitchCode())){
            String methodName = "signMessageFinal";
            LeeResult leeResult = socketRequest(params, methodName, socket);
            return leeResult;
        }
        String param = HttpUtil.map2Url(params);
        String resultJson = HttpUtil.post(properties.getIp() + "/api/v1.0/signMessageFinal" + "?requestid=" + requestid, param,
                properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        LeeResult leeResult = processResult(resultJson, "signedMessage");
        return leeResult;
    }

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
        LeeResult signMessageInit = null;
        LeeResult signMessageUpdate = null;
        LeeResult signMessageFinal = null;
        if (signMethod == 131585 && StringUtils.isBlank(publicKey)){
            LeeResult leeResult = new LeeResult();
            leeResult.setRespValue(67108883L); //传入验签公钥为空
            return leeResult;
        }
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            byte[] buf=new byte[1024*1024];
            while ((len = in.read(buf)) != -1){
                if (i == 0){
                    signMessageInit = verifySignedMessageInit(socket, signMethod, publicKey,
                            calInDataBase64(buf, len), properties.getAppCode(), uuid);
                    if (signMessageInit.getRespValue() != 0)return signMessageInit;
                    hashValue = signMessageInit.getHashValue();
                }else {
                    if (StringUtils.isNotBlank(hashValue)) {
                        signMessageUpdate = verifySignedMessageUpdate(socket, signMethod, hashValue,
                                calInDataBase64(buf, len), properties.getAppCode(), uuid);
                        if (signMessageUpdate.getRespValue() != 0)return signMessageUpdate;
                        hashValue = signMessageUpdate.getHashValue();
                    }
                }
                i++;
            }
            signMessageFinal = verifySignedMessageFinal(socket, signMethod,
                    hashValue, signValue, properties.getAppCode(), uuid);
            return signMessageFinal;
        } finally {
            if ("0".equals(properties.getSwitchCode()) && null != socket){
                Client.distory(socket);
            }
            try {
                if (in != null)in.close();
            } catch (IOException e) {
                LeeResult leeResult = new LeeResult();
                leeResult.setRespValue(67108982L); //关闭流异常
                LoggerUtil.error("verifyMessageMulti error", e);
                return leeResult;
            }
        }
    }

    @Override
    public LeeResult verifyMessageMulti(int signMethod, String publicKey, String signValue, InputStream is) throws Exception {
        Socket socket = null;
        if ("0".equals(properties.getSwitchCode())){
            socket = getSocket();
        }
        String uuid = getUUID();
        String hashValue = "";
        InputStream in = is;
        int len = 0;
        int i = 0;
        LeeResult signMessageInit = null;
        LeeResult signMessageUpdate = null;
        LeeResult signMessageFinal = null;
        if (signMethod == 131585 && StringUtils.isBlank(publicKey)){
            LeeResult leeResult = new LeeResult();
            leeResult.setRespValue(67108883L); //传入验签公钥为空
            return leeResult;
        }
        try {
            byte[] buf=new byte[1024*1024];
            while ((len = in.read(buf)) != -1){
                if (i == 0){
                    signMessageInit = verifySignedMessageInit(socket, signMethod, publicKey,
                            calInDataBase64(buf, len), properties.getAppCode(), uuid);
                    if (signMessageInit.getRespValue() != 0)return signMessageInit;
                    hashValue = signMessageInit.getHashValue();
                }else {
                    if (StringUtils.isNotBlank(hashValue)) {
                        signMessageUpdate = verifySignedMessageUpdate(socket, signMethod, hashValue,
                                calInDataBase64(buf, len), properties.getAppCode(), uuid);
                        if (signMessageUpdate.getRespValue() != 0)return signMessageUpdate;
                        hashValue = signMessageUpdate.getHashValue();
                    }
                }
                i++;
            }
            signMessageFinal = verifySignedMessageFinal(socket, signMethod,
                    hashValue, signValue, properties.getAppCode(), uuid);
            return signMessageFinal;
        } finally {
            if ("0".equals(properties.getSwitchCode()) && null != socket){
                Client.distory(socket);
            }
            if(null != in){
                try {
                    in.close();
                }catch (IOException e){
                    LeeResult leeResult = new LeeResult();
                    leeResult.setRespValue(67108982L); //关闭流异常
                    LoggerUtil.error("verifyMessageMulti error", e);
                    return leeResult;
                }
            }
        }
    }

    @Override
    public LeeResult verifyMessageMulti(int signMethod, String signValue, String filePath) throws Exception {
        return verifyMessageMultiByAppCode(signMethod, signValue, filePath, properties.getAppCode());
    }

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
                leeResult.setRespValue(67108982L); //关闭流异常
                LoggerUtil.error("verifyMessageMultiByAppCode error", e);
                return leeResult;
            }
        }
    }

    @Override
    public LeeResult verifyMessageMulti(int signMethod, String signValue, InputStream is) throws Exception {
        return verifyMessageMultiByAppCode(signMethod, signValue, is, properties.getAppCode());
    }

    @Override
    public LeeResult verifyMessageMultiByAppCode(int signMethod, String signValue, InputStream is, String appCode) throws Exception {
        Socket socket = null;
        if ("0".equals(properties.getSwitchCode())){
            socket = getSocket();
        }
        String uuid = getUUID();
        String hashValue = "";
        InputStream in = is;
        int len = 0;
        int i = 0;
        LeeResult signMessageInit = null;
        LeeResult signMessageUpdate = null;
        LeeResult signMessageFinal = null;
        try {
            byte[] buf=new byte[1024*1024];
            while ((len = in.read(buf)) != -1){
                if (i == 0){
                    signMessageInit = verifySignedMessageInit(socket, signMethod, "",
                            calInDataBase64(buf, len), appCode, uuid);
                    if (signMessageInit.getRespValue() != 0)return signMessageInit;
                    hashValue = signMessageInit.getHashValue();
                }else {
                    if (StringUtils.isNotBlank(hashValue)) {
                        signMessageUpdate = verifySignedMessageUpdate(socket, signMethod, hashValue,
                                calInDataBase64(buf, len), appCode, uuid);
                        if (signMessageUpdate.getRespValue() != 0)return signMessageUpdate;
                        hashValue = signMessageUpdate.getHashValue();
                    }
                }
                i++;
            }
            signMessageFinal = verifySignedMessageFinal(socket, signMethod, hashValue, signValue, appCode, uuid);
            return signMessageFinal;
        } finally {
            if ("0".equals(properties.getSwitchCode()) && null != socket){
                Client.distory(socket);
            }
            if(null != in){
                try {
                    in.close();
                }catch (IOException e){
                    LeeResult leeResult = new LeeResult();
                    leeResult.setRespValue(67108982L); //关闭流异常
                    LoggerUtil.error("verifyMessageMultiByAppCode error", e);
                    return leeResult;
                }
            }
        }
    }

    //验证初始化
    private LeeResult verifySignedMessageInit(Socket socket, int signMethod, String publicKey, String inData,
                                              String appCode, String requestid) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        params.put("signerPublicKey", publicKey);
        params.put("signerIDLen", String.valueOf(16));
        params.put("signerID", "MTIzNDU2NzgxMjM0NTY3OA==");
        params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        params.put("inData", inData);
        params.put("appentity", appCode);
        if ("0".equals(properties.getSwitchCode())){
            String methodName = "verifySignedMessageInit";
            LeeResult leeResult = socketRequest(params, methodName, socket);
            return leeResult;
        }
        String param = HttpUtil.map2Url(params);
        String resultJson = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedMessageInit" +"?requestid=" + requestid, param,
                properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        LeeResult leeResult = processResult(resultJson, "hashValue");
        return leeResult;
    }
    //验证更新
    private LeeResult verifySignedMessageUpdate(Socket socket, int signMethod, String hashValue, String inData,
                                                String appCode, String requestid) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        params.put("hashValueLen", "16");
        params.put("hashValue", hashValue);
        params.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
        params.put("inData", inData);
        params.put("appentity", appCode);
        if ("0".equals(properties.getSwitchCode())){
            String methodName = "verifySignedMessageUpdate";
            LeeResult leeResult = socketRequest(params, methodName, socket);
            return leeResult;
        }
        String param = HttpUtil.map2Url(params);
        String resultJson = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedMessageUpdate" +"?requestid=" + requestid, param,
                properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        LeeResult leeResult = processResult(resultJson, "hashValue");
        return leeResult;
    }
    //验证最终
    private LeeResult verifySignedMessageFinal(Socket socket, int signMethod, String hashValue, String signValue,
                                               String appCode, String requestid) throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("signMethod", String.valueOf(signMethod));
        params.put("hashValueLen", "16");
        params.put("hashValue", hashValue);
        params.put("signature", signValue);
        params.put("appentity", appCode);
        if ("0".equals(properties.getSwitchCode())){
            String methodName = "verifySignedMessageFinal";
            LeeResult leeResult = socketRequest(params, methodName, socket);
            return leeResult;
        }
        String param = HttpUtil.map2Url(params);
        String resultJson = HttpUtil.post(properties.getIp() + "/api/v1.0/verifySignedMessageFinal" +"?requestid=" + requestid, param,
                properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
        LeeResult leeResult = processResult(resultJson, "");
        return leeResult;
    }

    @Override
    public LeeResult xmlSignMessageCover(int signMethod, int keyIndex, String keyValue, String filePath)
            throws Exception {
        LeeResult leeResult = xmlSignMessageFile(signMethod, String.valueOf(keyIndex), keyValue, filePath, 1);
        return leeResult;
    }

    @Override
    public LeeResult xmlSignMessageCover(int signMethod, int keyIndex, String keyValue, InputStream is)
            throws Exception {
        LeeResult leeResult = xmlSignMessageInput(signMethod, String.valueOf(keyIndex), keyValue, is, 1);
        return leeResult;
    }

    @Override
    public LeeResult xmlSignMessageCover(int signMethod, String filePath) throws Exception {
        LeeResult leeResult = xmlSignMessageFile(signMethod, null, null, filePath, 1);
        return leeResult;
    }

    @Override
    public LeeResult xmlSignMessageCover(int signMethod, InputStream is) throws Exception {
        LeeResult leeResult = xmlSignMessageInput(signMethod, null, null, is, 1);
        return leeResult;
    }

    @Override
    public LeeResult xmlSignMessageInside(int signMethod, int keyIndex, String keyValue, String filePath)
            throws Exception {
        LeeResult leeResult = xmlSignMessageFile(signMethod, String.valueOf(keyIndex), keyValue, filePath, 2);
        return leeResult;
    }

    @Override
    public LeeResult xmlSignMessageInside(int signMethod, int keyIndex, String keyValue, InputStream is)
            throws Exception {
        LeeResult leeResult = xmlSignMessageInput(signMethod, String.valueOf(keyIndex), keyValue, is, 2);
        return leeResult;
    }

    @Override
    public LeeResult xmlSignMessageInside(int signMethod, String filePath) throws Exception {
        LeeResult leeResult = xmlSignMessageFile(signMethod, null, null, filePath, 2);
        return leeResult;
    }

    @Override
    public LeeResult xmlSignMessageInside(int signMethod, InputStream is) throws Exception {
        LeeResult leeResult = xmlSignMessageInput(signMethod, null, null, is, 2);
        return leeResult;
    }

    @Override
    public LeeResult xmlSignMessage(int signMethod, int keyIndex, String keyValue, String filePath)
            throws Exception {
        LeeResult leeResult = xmlSignMessageFile(signMethod, String.valueOf(keyIndex), keyValue, filePath, 3);
        return leeResult;
    }

    @Override
    public LeeResult xmlSignMessage(int signMethod, int keyIndex, String keyValue, InputStream is)
            throws Exception {
        LeeResult leeResult = xmlSignMessageInput(signMethod, String.valueOf(keyIndex), keyValue, is, 3);
        return leeResult;
    }


}
