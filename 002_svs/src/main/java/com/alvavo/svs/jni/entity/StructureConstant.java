/*
 * Derives byte sizes from bit sizes by rounding up with (bits + 7) / 8. So 512 bits gives 64 bytes
 * and 2048 bits gives 256. The prime size is (2048 + 1) / 2 = 1024 bits, which gives 128 bytes.
 */
package com.alvavo.svs.jni.entity;

public class StructureConstant {

    /**
     * ECCref的最大位长度
     */
    public static final int ECCref_MAX_BITS = 512;

    /**
     * ECCref的最大字节长度
     */
    public static final int ECCref_MAX_LEN = (ECCref_MAX_BITS + 7) / 8;

    /**
     * RSAref RSA的最大模数位长度
     */
    public static final int RSAref_MAX_BITS = 2048;

    /**
     * RSAref RSA型的最大模数字节长度
     */
    public static final int RSAref_MAX_LEN = (RSAref_MAX_BITS + 7) / 8;

    /**
     * RSAref RSA最大素数的位长度
     */
    public static final int RSAref_MAX_PBITS = (RSAref_MAX_BITS + 1) / 2;

    /**
     * RSAref RSA最大素数的字节长度
     */
    public static final int RSAref_MAX_PLEN = (RSAref_MAX_PBITS + 7) / 8;
}
