package com.alvavo.svs.service;

import com.alibaba.fastjson.JSON;
import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.entity.Properties;
import com.alvavo.svs.enums.PAddingEnum;
import com.alvavo.svs.enums.SymAlgoEnum;
import com.alvavo.svs.logger.LoggerUtil;
import com.alvavo.svs.pdf.SdMakeAddImage;
import com.alvavo.svs.pdf.SdMakeSignature;
import com.alvavo.svs.utils.CommonUtil;
import com.alvavo.svs.utils.HttpUtil;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class AlvavoCSPAPI implements IAlvavoCSPAPI {

    private volatile Properties properties;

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
        return xmlSignMessageInput(signMethod, null, null, inputStream, 4);
    }

    private LeeResult xmlSignMessageFile(int signMethod, String keyIndex, String password, String filePath, int xmlType) throws Exception {
        InputStream inputStream = null;
        File filea = new File(filePath);
        LeeResult result = new LeeResult();
        LeeResult lc = null;
        try {
            inputStream = new BufferedInputStream(new FileInputStream(filea));
            lc = xmlSignMessageInput(signMethod, keyIndex, password, inputStream, xmlType);
        } catch (IOException e) {
            LoggerUtil.error("xmlSignMessageFile error,case", e);
            result.setRespValue(67108877L);
            return result;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LoggerUtil.error("xmlSignMessageFile error,case", e);
                result.setRespValue(67108877L);
                return result;
            }
        }
        return lc;
    }

    private LeeResult xmlSignMessageInput(int signMethod, String keyIndex, String password, InputStream inputStream, int xmlType) throws Exception {
        String inData = null;
        LeeResult result = new LeeResult();
        try {
            inputStream = new BufferedInputStream(inputStream);
            byte[] bContent = new byte[inputStream.available()];
            int cnt = 0;
            while ((cnt = inputStream.read(bContent)) > 0) {
            }
            inData = CommonUtil.base64Encode(bContent);
        } catch (IOException e) {
            LoggerUtil.error("xmlSignMessageInput error,case", e);
            result.setRespValue(67108877L);
            return result;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LoggerUtil.error("xmlSignMessageInput error,case", e);
                result.setRespValue(67108877L);
                return result;
            }
        }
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
        InputStream inputStream = null;
        File filea = new File(filePath);
        LeeResult result = new LeeResult();
        try {
            inputStream = new BufferedInputStream(new FileInputStream(filea));
            return xmlVerifySignedMessage(signMethod, inputStream, xmlSignedMessage);
        } catch (Exception e) {
            LoggerUtil.error("xmlVerifySignedMessage error,case", e);
            result.setRespValue(67108877L);
            return result;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LoggerUtil.error("xmlVerifySignedMessage error,case", e);
                result.setRespValue(67108877L);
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
        Map<String, Object> map = new HashMap<String, Object>();
        String inData = null;
        LeeResult result = new LeeResult();
        try {
            inputStream = new BufferedInputStream(inputStream);
            byte[] bContent = new byte[inputStream.available()];
            int cnt = 0;
            while ((cnt = inputStream.read(bContent)) > 0) {
            }
            inData = CommonUtil.base64Encode(bContent);
        } catch (Exception e) {
            LoggerUtil.error("xmlVerifySignedMessage error,case", e);
            result.setRespValue(67108877L);
            return result;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (IOException e) {
                LoggerUtil.error("xmlVerifySignedMessage error,case", e);
                result.setRespValue(67108877L);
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
                String methodName = "xmlSignMessage";
                result = singleRequest(map, methodName);
                return result;
            } else {
                String params = HttpUtil.map2Url(map);
                String responseStr = HttpUtil.post(properties.getIp() + "/api/v1.0/xmlSignedDocument", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
                LeeResult leeResult = processResultPlus(responseStr, "xmlSignedMessage");
                return leeResult;
            }
        } catch (Exception e) {
            LoggerUtil.error("xmlSignMessage error,case", e);
            result.setRespValue(67108877L);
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
        LeeResult result = new LeeResult();
        try {
            Map<String, String> map = new HashMap<String, String>();
            map.put("signMethod", String.valueOf(signMethod));
            if (xmlType == 3) {
                map.put("inDataLen", String.valueOf(CommonUtil.base64DecodeByte(inData).length));
                map.put("inData", inData);
            }
            map.put("xmlSignedMessage", CommonUtil.base64Encode(xmlSignedMessage));
            map.put("xmlType", String.valueOf(xmlType));
            map.put("appentity", appCode);
            if ("0".equals(properties.getSwitchCode())) {
                String methodName = "xmlVerifySignedMessage";
                result = singleRequest(map, methodName);
                return result;
            } else {
                String params = HttpUtil.map2Url(map);
                String responseStr = HttpUtil.post(properties.getIp() + "/api/v1.0/xmlVerifySignedDocument", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry());
                LeeResult leeResult = processResult(responseStr, "");
                return leeResult;
            }
        } catch (Exception e) {
            result = new LeeResult();
            LoggerUtil.error("xmlVerifySignedMessage error,case", e);
            result.setRespValue(67108877L);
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
        return pdfSignMessage(signMethod, pdfIn, pdfOut, properties.getAppCode());
    }

    /**
     * @param keyIndex 密钥索引
     * @param password 密钥密码
     */
    private LeeResult pdfSignMessage(int signMethod, int keyIndex, String password, String pdfIn) throws Exception {
        return pdfSignMessage(signMethod, keyIndex, password, pdfIn, true);
    }

    /**
     * @param keyIndex 密钥索引
     * @param password 密钥密码
     */
    private LeeResult pdfSignMessage(int signMethod, int keyIndex, String password, InputStream pdfInput) throws Exception {
        return pdfSignMessage(signMethod, keyIndex, password, pdfInput, true, SdMakeSignature.PAdESType.PAdES_B);
    }

    /**
     * @param keyIndex 密钥索引
     * @param password 密钥密码
     * @param sdkHash  是否直接使用sdk计算摘要
     */
    private LeeResult pdfSignMessage(int signMethod, int keyIndex, String password, String pdfIn, boolean sdkHash) throws Exception {
        LeeResult result = new LeeResult();
        try {
            return pdfSignMessage(signMethod, keyIndex, password, new FileInputStream(pdfIn), sdkHash, SdMakeSignature.PAdESType.PAdES_B);
        } catch (FileNotFoundException e) {
            result.setRespValue(67108877L);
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
        LeeResult result = new LeeResult();
        if (sdkHash) {
            ByteArrayOutputStream outStream = new ByteArrayOutputStream();
            // 签名不嵌入
            SdMakeSignature.signDetached(this, signMethod, keyIndex, password, properties.getAppCode(), pdfInput, outStream);

            result.setRespValue(0L);
            result.setPdfSignedMessage(outStream.toByteArray());
            return result;
        } else {
            Map map = new HashMap<>();
            String inData = null;
            try {
                pdfInput = new BufferedInputStream(pdfInput);
                byte[] bContent = new byte[pdfInput.available()];
                int cnt = 0;
                while ((cnt = pdfInput.read(bContent)) > 0) {
                }
                inData = CommonUtil.base64Encode(bContent);
            } finally {
                try {
                    if (pdfInput != null) {
                        pdfInput.close();
                    }
                } catch (IOException e) {
                    result.setRespValue(67108982L);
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
                String methodName = "pdfSignMessage";
                result = singleRequest(map, methodName);
                return result;
            } else {
                String params = JSON.toJSONString(map);
                String responseStr = HttpUtil.post(properties.getIp() + "/api/v1.0/pdfSignedDocument", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry(), "application/json;charset=UTF-8");
                LeeResult leeResult = processResultPlus(responseStr, "pdfSignedMessage");
                return leeResult;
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
        return pdfSignMessage(signProfile, inputStream, outputStream, appentity, true, padesType);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private LeeResult pdfSignMessage(int signMethod, InputStream inputIn, OutputStream output, String appentity, boolean sdkHash, SdMakeSignature.PAdESType padesType) throws Exception {
        LeeResult result = new LeeResult();
        if (inputIn == null || output == null) {
            result.setRespValue(67108877L);
            return result;
        }

        if (sdkHash) {
            try {
                // 签名不嵌入
                SdMakeSignature.signDetached(this, signMethod, 0, null, appentity, inputIn, output, padesType);
                result.setRespValue(0L);

            } catch (Exception ex) {
                LoggerUtil.error("pdfSignMessage error", ex);
                result.setRespValue(67108877L);
                return result;
            } finally {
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
                    String methodName = "pdfSignMessage";
                    result = singleRequest(map, methodName);
                } else {
                    String params = JSON.toJSONString(map);
                    String responseStr = HttpUtil.post(properties.getIp() + "/api/v1.0/pdfSignedDocument", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry(), "application/json;charset=UTF-8");
                    LeeResult leeResult = processResultPlus(responseStr, "pdfSignedMessage");
                    result = leeResult;
                }

                if (result.getRespValue() == 0) {
                    output.write(result.getPdfSignedMessage());
                }

                return result;
            } catch (IOException e) {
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
        return pdfVerifySignedMessage(signMethod, inputStream, true);
    }

    private LeeResult pdfVerifySignedMessage(int signMethod, InputStream pdfInput, boolean sdkHash) throws Exception {
        return pdfVerifySignedMessage(signMethod, pdfInput, sdkHash, false);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    private LeeResult pdfVerifySignedMessage(int signMethod, InputStream pdfInput, boolean sdkHash, boolean onlyVerifySig) throws Exception {
        LeeResult result = new LeeResult();
        if (pdfInput == null) {
            result.setRespValue(67108877L);
            return result;
        }

        if (sdkHash) {
            SdMakeSignature.PKCSType pkcsType = null;
            if (!onlyVerifySig)
                pkcsType = SdMakeSignature.PKCSType.PKCS7;

            return SdMakeSignature.verifySignatures(this, signMethod, pdfInput, pkcsType);
        } else {
            int len = pdfInput.available();
            byte[] b = new byte[len];
            pdfInput.read(b);
            Map map = new HashMap<>();
            if ("0".equals(properties.getSwitchCode())) {
                String methodName = "pdfVerifySignedMessage";
                result = singleRequest(map, methodName);
                return result;
            } else {
                map.put("signMethod", signMethod);
                map.put("pdfSignedMessage", CommonUtil.base64Encode(b));
                map.put("appentity", properties.getAppCode());
                String params = JSON.toJSONString(map);
                String responseStr = HttpUtil.post(properties.getIp() + "/api/v1.0/pdfVerifySignedDocument", params, properties.getConnTimeout(), properties.getReadTimeout(), properties.getRetry(), "application/json;charset=UTF-8");
                LeeResult leeResult = processResult(responseStr, "");
                return leeResult;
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
        LeeResult result = new LeeResult();
        try {
            SdMakeAddImage.addImage(pdfIn, script, pdfOut, page, scale, imgX, imgY);
            result.setRespValue(0L);
        } catch (Exception e) {
            LoggerUtil.error("pdfAddImage error", e);
            result.setRespValue(67108944L);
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
        LeeResult result = new LeeResult();
        try {
            SdMakeAddImage.addImage(pdfInput, dataInput, output, page, scale, imgX, imgY);
            result.setRespValue(0L);
        } catch (Exception e) {
            LoggerUtil.error("pdfAddImage error", e);
            result.setRespValue(67108944L);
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
        SymAlgoEnum symAlgoEnum = SymAlgoEnum.SGD_SM4_CBC;
        PAddingEnum padding = PAddingEnum.PADDING_PKCS7;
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
        PAddingEnum padding = PAddingEnum.PADDING_PKCS7;
        return envelopeDecode(keyIndex, keyValue, "MTIzNDU2NzgxMjM0NTY3OA==", padding, encodeData);
    }

/*##################################################################### 数字信封END ####################################################################### */
}
