/*
 * Integer return codes in which zero means success and each failure is GM_ERROR_BASE plus a small
 * offset, so every failure value shares the 0x04 high byte. Offsets are grouped by area: 0x01 to
 * 0x1C for certificate, key, signature and crypto faults, 0x30 to 0x37 for PKCS7, CRL and XML
 * parsing, 0x50 for PDF signing, and 0x70 to 0x73 for client and SVS service checks.
 */
package com.alvavo.svs.properties;

public class ErrCode {
    // 返回码
    public static final int GM_SUCCESS = 0x00000000;
    /**
     * Each failure code below is this base value plus an offset; for example, GM_ERROR_CERT_ID is
     * 0x04000000 + 1 and GM_ERROR_DECRYPT_FAILED is 0x04000000 + 0x1C.
     */
    public static final int GM_ERROR_BASE = 0x04000000;
    public static final int GM_ERROR_CERT_ID = 0x04000001;      // 证书类型错误
    public static final int GM_ERROR_CERT_INFO_TYPE = 0x04000002;      // 证书信息类型错误,没有该字段或分量信息
    public static final int GM_ERROR_SERVER_CONNECT = 0x04000003;      // 网络连接错误
    public static final int GM_ERROR_SIGN_METHOD = 0x04000004;      // 签名方法错误,不支持用户使用的签名算法
    public static final int GM_ERROR_KEY_INDEX = 0x04000005;        // 容器关联的证书类型不匹配
    public static final int GM_ERROR_KEY_VALUE = 0x04000006;        // 密钥容量或者密钥索引值错误
    public static final int GM_ERROR_CERT = 0x04000007;             // 数字证书错误
    public static final int GM_ERROR_CERT_DECODE = 0x04000008;      // 数字证书解码失败
    public static final int GM_ERROR_CERT_INVALID_AF = 0x04000009;  // 解析并验证证书链，无效的证书链AF标识
    public static final int GM_ERROR_CERT_INVALID_BF = 0x0400000A;  // 解析并验证证书链，无效的证书链BF标识
    public static final int GM_ERROR_CERT_REMOVED = 0x0400000B;     // 判定证书是否撤销，证书已吊销
    public static final int GM_INVALID_SIGNATURE = 0x0400000C;      // 验证签名失败
    public static final int GM_INVALID_DATA_FORMAT = 0x0400000D;    // PKCS11常量定义
    public static final int GM_SYSTEM_FAILURE = 0x0400000E;         // PKCS11常量定义
    /**
     * The sequence skips 0x0400000F, going from offset 0x0E straight to 0x10.
     */
    public static final int GM_INVALID_HANDLE = 0x04000010;         // PKCS11常量定义
    public static final int GM_ERROR_GET_CRL_FAILED = 0x04000011;   // 获取吊销证书列表失败
    public static final int GM_INIT_FAILURE = 0x04000012;           // 密码模块初始化失败
    public static final int GM_ERROR_PUBLICKey = 0x04000013;        // 公钥错误
    public static final int GM_ERROR_SELF_CHECK_FAILD = 0x04000014; // 自检失败
    public static final int GM_ERROR_INVALID_DATA = 0x04000015;     // 验证数字时间戳时，时间戳无效或分量不匹配
    public static final int GM_ERROR_INVALID_VALIDITY_LEVEL = 0x04000016;// 解析并验证证书链，无效的验证级别
    public static final int GM_ERROR_NOT_SUPPORTED_KEY_TYPE = 0x04000017;// 入参指定的密钥类型不支持此函数
    public static final int GM_ERROR_HASH_FAILD = 0x04000018;       // 摘要失败
    public static final int GM_ERROR_NO_ENCRYPT_KEY = 0x04000019;   // 加密公钥不存在
    public static final int GM_ERROR_NO_ENCRYPT_CERT = 0x0400001A;   // 加密证书不存在
    public static final int GM_ERROR_ENCRYPT_FAILED = 0x0400001B;   // 加密失败
    public static final int GM_ERROR_DECRYPT_FAILED = 0x0400001C;   // 解密失败

    
    /**
     * A new range starts here at offset 0x30; offsets 0x1D to 0x2F have no code defined.
     */
    public static final int GM_ERROR_PKCS7_PARSE_ERROR = 0x04000030; // PKCS7解析失败

    public static final int GM_ERROR_CRL_PARSE_ERROR = 0x04000031; // CRL解析失败

    
    
    public static final int GM_ERROR_XML_PARSE_ERROR = 0x04000032;   // XML证书格式错误
    
    public static final int GM_ERROR_NOT_ADD_CERTCHAIN = 0x04000033;   // 未包含证书链
    public static final int GM_ERROR_NOT_ADD_AUTHENTICATIONATTRIBUTES = 0x04000034;   // 未包含认证属性
    public static final int GM_ERROR_PARSE_PKCS7STRUCT = 0x04000035;   // 解析PKCS7失败
    public static final int GM_ERROR_MAKE_PKCS7STRUCT = 0x04000036;   // 生成PKCS7失败
    public static final int GM_ERROR_ATTACH_ERROR = 0x04000037; // 分离型签名，正文为空

    /**
     * PDF signing has a single code at offset 0x50, set apart from the other groups.
     */
    public static final int GM_ERROR_PDF = 0x04000050; // PDF签名错误

    // 客户端错误码
    public static final int APPCODE_FAILURE = 0x04000070; // 函数应用错误
    //SVS错误码
    public static final int GM_ERROR_IP_DISABLE = 0x04000071; //ip地址已禁用
    /**
     * The SVS codes take offsets 0x71 to 0x73, directly after the client code at 0x70.
     */
    public static final int GM_INVALID_IP = 0x04000072; //ip地址不合法，应为（0.0.0.0~255.255.255.255）
    public static final int GM_ERROR_ARGS_LEN_LIMITS = 0x04000073; //参数长度超出限制
}
