/*
 * Groups algorithm identifiers, a bit length, a 64-byte encrypted private key, a public key and an
 * ECCCipher. The no-arg constructor creates neither of the last two, so both start null.
 */
package com.alvavo.svs.jni.entity;

/**
 * 用ECC公钥密钥对保护结构
 */
public class EnvelopedECCKey {
    public EnvelopedECCKey() {
    }

    /**
     * 非对称密钥算法标识
     */
    public int ulAsymmAlgID;

    /**
     * 对称密钥算法标识
     */
    public int ulSymmAlgID;

    /**
     * 加密私钥位长度
     */
    public int ulBits;

    /**
     * 加密私钥密文
     */
    public byte[] cbEncryptedPriKey = new byte[StructureConstant.ECCref_MAX_LEN];

    /**
     * ECC加密公钥
     */
    public ECCrefPublicKey PubKey;

    /**
     * ECC密文
     */
    public ECCCipher ECCCipherBlob;

}
