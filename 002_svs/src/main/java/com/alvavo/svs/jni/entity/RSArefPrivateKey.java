/*
 * Represents an RSA private key as a modulus bit length and fixed-size byte buffers. The modulus
 * and the two exponents use RSAref_MAX_LEN; the two primes, the two CRT exponents and the
 * coefficient use RSAref_MAX_PLEN. All buffers are allocated at construction and the getters
 * return them directly, so callers read and write the same storage.
 */
package com.alvavo.svs.jni.entity;

import java.util.Arrays;
import java.util.List;

/**
 * RSA私钥数据结构
 */
public class RSArefPrivateKey {
    public RSArefPrivateKey() {
    }

    /**
     * 模位长度
     */
    public int bits;

    /**
     * 模值
     */
    public byte[] m = new byte[StructureConstant.RSAref_MAX_LEN];

    /**
     * 公钥指数
     */
    public byte[] e = new byte[StructureConstant.RSAref_MAX_LEN];

    /**
     * 私钥指数
     */
    public byte[] d = new byte[StructureConstant.RSAref_MAX_LEN];

    /**
     * 素数p、q
     */
    public byte[][] prime = new byte[2][StructureConstant.RSAref_MAX_PLEN];

    /**
     * Dp、Dq
     */
    public byte[][] pexp = new byte[2][StructureConstant.RSAref_MAX_PLEN];

    /**
     * 系数q^-1 mod p
     */
    public byte[] coef = new byte[StructureConstant.RSAref_MAX_PLEN];

    public int getBits() {
        return bits;
    }

    public byte[] getM() {
        return m;
    }

    public byte[] getE() {
        return e;
    }

    public byte[] getD() {
        return d;
    }

    public byte[][] getPrime() {
        return prime;
    }

    public byte[][] getPexp() {
        return pexp;
    }

    public byte[] getCoef() {
        return coef;
    }

    /**
     * Returns a raw List of the field names in declaration order. prime and pexp appear once each
     * even though each holds two rows.
     */
    protected List getFieldOrder() {
        return Arrays.asList(new String[]{"bits", "m", "e", "d", "prime", "pexp", "coef"});
    }

}
