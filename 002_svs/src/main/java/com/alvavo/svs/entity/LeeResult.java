package com.alvavo.svs.entity;

import lombok.Data;

/**
 * 接口返回结果
 */
@Data
public class LeeResult {

    /**
     * 响应码，0为成功
     */
    private long respValue;

    /**
     * 证书（base64）
     */
    private String cert;

    /**
     * 证书解析信息
     */
    private String info;

    /**
     * 证书状态
     */
    private String state;

    /**
     * 签名值
     */
    private String signature;

    /**
     * 多包运算的中间值
     */
    private String hashValue;

    /**
     * PKCS7签名消息
     */
    private String signedMessage;

    /**
     * 通用返回数据
     */
    private String data;

    /**
     * 原文
     */
    private String srcData;

    /**
     * XML签名结果
     */
    private byte[] xmlSignedMessage;

    /**
     * PDF签名结果
     */
    private byte[] pdfSignedMessage;
}
