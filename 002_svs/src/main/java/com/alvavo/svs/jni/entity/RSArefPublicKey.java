/*
 * Holds an RSA public key as the modulus bit length plus modulus and exponent arrays of
 * RSAref_MAX_LEN (256) bytes each. The getters return the arrays themselves, so writes through
 * them change this object. getFieldOrder names the fields in declaration order.
 */
package com.alvavo.svs.jni.entity;

import java.util.Arrays;
import java.util.List;

/**
 * RSA公钥数据结构
 */
public class RSArefPublicKey {
    public RSArefPublicKey() {
    }

    /**
     * 公钥模位长度
     */
    public int bits;

    /**
     * 公钥模值
     */
    public byte[] m = new byte[StructureConstant.RSAref_MAX_LEN];

    /**
     * 公钥指数(byte)
     */
    public byte[] e = new byte[StructureConstant.RSAref_MAX_LEN];

    public int getBits() {
        return bits;
    }

    public byte[] getM() {
        return m;
    }

    public byte[] getE() {
        return e;
    }

    protected List getFieldOrder() {
        return Arrays.asList(new String[]{"bits", "m", "e"});
    }

}
