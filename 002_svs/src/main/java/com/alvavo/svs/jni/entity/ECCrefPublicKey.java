/*
 * Represents an ECC public key as a bit length plus x and y coordinate buffers, each preallocated
 * to StructureConstant.ECCref_MAX_LEN bytes. The getters return the live arrays, and getFieldOrder
 * names the fields in declared order.
 */
package com.alvavo.svs.jni.entity;

import java.util.Arrays;
import java.util.List;

/**
 * ECC公钥结构体
 */
public class ECCrefPublicKey {

    /**
     * ECC秘钥长度
     */
    public int bits;

    /**
     * 公钥x坐标
     */
    public byte[] x = new byte[StructureConstant.ECCref_MAX_LEN];

    /**
     * 公钥y坐标
     */
    public byte[] y = new byte[StructureConstant.ECCref_MAX_LEN];

    public int getBits() {
        return bits;
    }

    public byte[] getX() {
        return x;
    }

    public byte[] getY() {
        return y;
    }

    protected List<String> getFieldOrder() {
        return Arrays.asList(new String[]{"bits", "x", "y"});
    }
}
