/*
 * Integer selectors naming which item of an X.509 certificate a caller wants, grouped by value
 * range: basic fields use small numbers, extension items run from 0x11 to 0x1C, and parsed name
 * parts and validity bounds sit in the 0x21 and 0x31 blocks. There is no logic here, so any code
 * that switches on these values depends on the exact numbers.
 */
package com.alvavo.svs.properties;

public class CertDefine {
	// 证书公共信息
    public static final int SGD_CERT_VERSION = 1;                    // 证书版本
    /**
     * The basic field numbers jump from 2 straight to 5 below; no constant here takes 3 or 4.
     */
    public static final int SGD_CERT_SERIAL = 2;                     // 证书序列号
    public static final int SGD_CERT_ISSUER = 5;                     // 颁发者 
    public static final int SGD_CERT_VALID_TIME = 6;                 // 证书有效期
    public static final int SGD_CERT_SUBJECT = 7;                    // 证书的使用者
    public static final int SGD_CERT_DER_PUBLIC_KEY = 8;             // 证书的DER编码的公钥
    public static final int SGD_CERT_DER_EXTENSIONS = 9;             // 证书的DER编码的扩展项信息


    // 证书扩展信息
    public static final int SGD_EXT_AUTHORITYKEYIDENTIFIER_INFO = 0x00000011;   // 颁发者密钥标识符
    /**
     * Extension selectors climb by one from 0x11, so 0x1C is the last value in this block.
     */
    public static final int SGD_EXT_SUBJECTKEYIDENTIFIER_INFO = 0x00000012;     // 使用者密钥标识符
    public static final int SGD_EXT_KEYUSAGE_INFO = 0x00000013;                 // 密钥用途
    public static final int SGD_EXT_PRIVATEKEYEYUSAGEPERIOD_INFO = 0x00000014; // 私钥有效期
    public static final int SGD_EXT_CERTIFICATEPOLICIES_INFO = 0x00000015;      // 证书策略
    public static final int SGD_EXT_POLICYMAPPINGS_INFO = 0x00000016;           // 策略映射
    public static final int SGD_EXT_BASICCONSTRAINTS_INFO = 0x00000017;         // 基本限制
    public static final int SGD_EXT_POLICYCONSTRAINTS_INFO = 0x00000018;        // 策略限制
    public static final int SGD_EXT_EXTKEYUSAGE_INFO =  0x00000019;             // 扩展密钥用途
    public static final int SGD_EXT_CRLDISTRIBUTIONPOINTS = 0x0000001A;         // CRL分发点
    public static final int SGD_EXT_NETSCAPE_CERT_TYPE_INFO = 0x0000001B;       // Netscape属性
    public static final int SGD_EXT_SELFDEFINED_EXTENSION_INFO = 0x0000001C;    // 自定义项

    // 证书解析扩展
    public static final int SGD_CERT_ISSUER_CN = 0x00000021;         // 颁发者通用名
    public static final int SGD_CERT_ISSUER_O = 0x00000022;          // 颁发者组织
    public static final int SGD_CERT_ISSUER_OU = 0x00000023;         // 颁发者组织单位
    /**
     * Subject parts begin at 0x31, one 0x10 step above the issuer parts at 0x21. The same 0x3_
     * block also holds the email and both validity bounds, so the high digit alone does not mark a
     * name part.
     */
    public static final int SGD_CERT_SUBJECT_CN = 0x00000031; // 使用者通用名
    public static final int SGD_CERT_SUBJECT_O = 0x00000032;  // 使用者组织
    public static final int SGD_CERT_SUBJECT_OU = 0x00000033; // 使用者组织单位
    public static final int SGD_CERT_SUBJECT_EMAIL = 0x00000034; // 使用者邮箱
    public static final int SGD_CERT_NOTBEFORE_TIME = 0x00000035; // 有效期起
    public static final int SGD_CERT_NOTAFTER_TIME = 0x00000036;  // 有效期止
}
