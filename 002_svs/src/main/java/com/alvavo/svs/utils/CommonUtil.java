/*
 * Wraps CertTools' standard base64 codec for the SDK's string-based interfaces, and maps server
 * sign-method codes to digest algorithms.
 */
package com.alvavo.svs.utils;

import com.alvavo.svs.enums.MessageAlgoEnum;
import com.alvavo.svs.properties.SingDefine;

import common.utils.CertTools;

import java.nio.charset.StandardCharsets;

/**
 * 通用工具
 */
public class CommonUtil {

    public static String base64Encode(byte[] bytes) {
        return CertTools.encodeToString(bytes);
    }

    public static byte[] base64DecodeByte(String data) {
        return CertTools.base64ToBytes(data);
    }

    /**
     * The text is read as UTF-8 after decoding. Malformed base64 throws Base64FormatException
     * first.
     */
    public static String base64DecodeString(String data) {
        return new String(base64DecodeByte(data), StandardCharsets.UTF_8);
    }

    /**
     * 签名算法对应的摘要算法
     */
    public static MessageAlgoEnum signMethodToMessageAlgoEnum(int signMethod) {
        // Both SM3 combinations, with SM2 or with RSA, map to SM3; for example SGD_SHA256_RSA
        // gives SHA256. Any other code returns null, so callers must check before use.
        switch (signMethod) {
            case SingDefine.SGD_SM3_SM2:
            case SingDefine.SGD_SM3_RSA:
                return MessageAlgoEnum.SM3;
            case SingDefine.SGD_SHA1_RSA:
                return MessageAlgoEnum.SHA1;
            case SingDefine.SGD_SHA224_RSA:
                return MessageAlgoEnum.SHA224;
            case SingDefine.SGD_SHA256_RSA:
                return MessageAlgoEnum.SHA256;
            case SingDefine.SGD_SHA384_RSA:
                return MessageAlgoEnum.SHA384;
            case SingDefine.SGD_SHA512_RSA:
                return MessageAlgoEnum.SHA512;
            default:
                return null;
        }
    }
}
