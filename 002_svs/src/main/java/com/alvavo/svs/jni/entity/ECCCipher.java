/*
 * Holds an ECC ciphertext as fixed 64-byte x and y arrays, a 32-byte M, the body length L and the
 * body C. getInstance parses the flat layout x, y, M, a 4-byte little-endian length, then C. It
 * rejects a length that is negative or larger than the bytes left.
 */
package com.alvavo.svs.jni.entity;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;

/**
 * ECC加密输出对象
 */
public class ECCCipher {

    /**
     * x分量
     */
    public byte[] x = new byte[64];

    /**
     * y分量
     */
    public byte[] y = new byte[64];

    /**
     * MAC值
     */
    public byte[] M = new byte[32];

    /**
     * 密文长度
     */
    public int L;

    /**
     * 密文
     */
    public byte[] C;

    /**
     * Sizes C to exactly L bytes so the array can be filled later; a negative L throws
     * NegativeArraySizeException.
     */
    public ECCCipher(int L) {
        this.L = L;
        C = new byte[L];
    }

    @Override
    public String toString() {
        return "ECCCipher{" +
                "x=" + Arrays.toString(x) +
                ", y=" + Arrays.toString(y) +
                ", M=" + Arrays.toString(M) +
                ", L=" + L +
                ", C=" + Arrays.toString(C) +
                '}';
    }



    /**
     * The header is 164 bytes (64+64+32+4). If the length bytes are 10 00 00 00, then L is 16 and
     * at least 16 bytes must follow. Any bytes after C are ignored. If the input is shorter than
     * the header, the arrays keep their zero bytes, so L reads as 0 and C ends up empty.
     */
    public static ECCCipher getInstance(byte[] data) throws IOException {
        ByteArrayInputStream byteArrayInputStream = null;
        try {
            byteArrayInputStream = new ByteArrayInputStream(data);
            byte[] x = new byte[64];
            byte[] y = new byte[64];
            byte[] M = new byte[32];
            int L = 0;
            byteArrayInputStream.read(x);
            byteArrayInputStream.read(y);
            byteArrayInputStream.read(M);
            byte[] intBytes = new byte[4];
            byteArrayInputStream.read(intBytes);
            L = byteConvertInt(intBytes);
            if (L < 0 || L > byteArrayInputStream.available()) {
                throw new IOException("invalid ciphertext length: " + L);
            }
            ECCCipher eccCipher = new ECCCipher(L);
            eccCipher.x = x;
            eccCipher.M = M;
            eccCipher.y = y;
            eccCipher.L = L;
            byteArrayInputStream.read(eccCipher.C);
            return eccCipher;
        } finally {
            if (byteArrayInputStream != null) byteArrayInputStream.close();
        }
    }

    /**
     * Needs at least four bytes. For example, {0x10,0,0,0} gives 16, while {0,0,0,0x80} sets the
     * sign bit and gives a negative int, which getInstance rejects.
     */
    static int byteConvertInt(byte[] val) {
        int i = 0;
        // 先取每个字节的低八位，再按小端顺序左移拼接
        i = i | (val[0] & 0xFF);
        i = i | ((val[1] & 0xFF) << 8);
        i = i | ((val[2] & 0xFF) << 16);
        i = i | ((val[3] & 0xFF) << 24);
        return i;
    }

}
