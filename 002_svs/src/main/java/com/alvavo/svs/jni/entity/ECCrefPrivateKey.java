/*
 * Holds an ECC private key as a bit length plus a 64-byte key array. The getters return the field
 * itself, and getFieldOrder lists the two field names in declaration order.
 */
package com.alvavo.svs.jni.entity;

import java.util.Arrays;
import java.util.List;

/**
 * ECC私钥结构体
 */
public class ECCrefPrivateKey {

    /**
     * ECC秘钥长度
     */
    public int bits;

    /**
     * 私钥数据
     */
    public byte[] k = new byte[StructureConstant.ECCref_MAX_LEN];

    public int getBits() {
        return bits;
    }

    public byte[] getK() {
        return k;
    }

    protected List<String> getFieldOrder() {
        return Arrays.asList(new String[]{"bits", "k"});
    }
}
