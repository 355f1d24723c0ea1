/*
 * Holds an ECC signature as r and s byte arrays, each ECCref_MAX_LEN (64) bytes long.
 */
package com.alvavo.svs.jni.entity;

public class ECCSignature {

    /**
     * ECC签名结构体
     */
    public ECCSignature() {
    }

    /**
     * r分量
     */
    public byte[] r = new byte[StructureConstant.ECCref_MAX_LEN];

    /**
     * s分量
     */
    public byte[] s = new byte[StructureConstant.ECCref_MAX_LEN];


}
