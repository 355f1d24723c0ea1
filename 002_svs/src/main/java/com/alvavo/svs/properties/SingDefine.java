/*
 * Algorithm identifiers in which each RSA signature id is 0x00010000 plus the id of its hash; for
 * example, SGD_SHA256_RSA 0x00010004 = 0x00010000 + SGD_SHA256 0x04. Hash ids are distinct single
 * bits from 0x01 to 0x20, and the SM2 id also ends in 0x01, the SM3 hash value.
 */
package com.alvavo.svs.properties;

public class SingDefine {
	// 非对称算法标识
    public static final int SGD_SM3_RSA = 0x00010001;        // 基于SM3算法和RSA算法的签名
    public static final int SGD_SHA1_RSA = 0x00010002;       // 基于SHA-1算法和RSA算法的签名
    public static final int SGD_SHA256_RSA = 0x00010004;     // 基于SHA-256算法和RSA算法的签名
    public static final int SGD_SM3_SM2 = 0x00020201;        // 基于SM3算法的SM2签名

    // 非对称算法标识
    public static final int SGD_SHA224_RSA = 0x00010020;     // 基于SHA-224算法和RSA算法的签名
    public static final int SGD_SHA384_RSA = 0x00010008;     // 基于SHA-384算法和RSA算法的签名
    public static final int SGD_SHA512_RSA = 0x00010010;     // 基于SHA-512算法和RSA算法的签名

    // Hash算法标识
    public static final int SGD_SM3 = 0x00000001;            // SM3杂凑算法
    public static final int SGD_SHA1 = 0x00000002;           // SHA-1杂凑算法
    public static final int SGD_SHA224 = 0x00000020;         // SHA-224杂凑算法
    public static final int SGD_SHA256 = 0x00000004;         // SHA-256杂凑算法
    public static final int SGD_SHA384 = 0x00000008;         // SHA-384杂凑算法
    public static final int SGD_SHA512 = 0x00000010;         // SHA-512杂凑算法
}
