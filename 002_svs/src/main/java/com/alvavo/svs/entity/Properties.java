package com.alvavo.svs.entity;

import lombok.Data;

import java.util.logging.Level;

/**
 * SDK配置
 */
@Data
public class Properties {

    /**
     * HTTP服务地址，如 http://127.0.0.1:8089
     */
    private String ip;

    /**
     * TCP服务地址
     */
    private String tcpIp;

    /**
     * TCP服务端口
     */
    private int tcpPort;

    /**
     * 应用标识
     */
    private String appCode;

    /**
     * 通讯方式，0为TCP，其它为HTTP
     */
    private String switchCode;

    /**
     * 连接超时（毫秒）
     */
    private int connTimeout;

    /**
     * 读取超时（毫秒）
     */
    private int readTimeout;

    /**
     * 重试次数
     */
    private int retry;

    /**
     * SSL类型，SM2为国密SSL
     */
    private String sslType;

    /**
     * 是否开启日志
     */
    private boolean enable;

    /**
     * 日志目录
     */
    private String logPath;

    /**
     * 单个日志文件大小上限（字节）
     */
    private int limit;

    /**
     * 日志文件个数
     */
    private int fileCount;

    /**
     * 日志级别
     */
    private Level level;
}
