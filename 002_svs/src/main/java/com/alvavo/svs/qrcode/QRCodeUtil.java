/*
 * Carries a signature as a small JSON object inside a QR code. createOrCodeStruct fills the four
 * fields, toJsonString serialises them with fastjson, and encode renders that string as a PNG.
 * decode reads the text back for paserStringToOrCodeStruct. Encoding and decoding share the UTF-8
 * setting held in static hint maps, which are filled once and only read afterwards.
 */
package com.alvavo.svs.qrcode;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.EncodeHintType;
import com.google.zxing.client.j2se.BufferedImageLuminanceSource;
import com.google.zxing.client.j2se.MatrixToImageWriter;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.google.zxing.qrcode.QRCodeWriter;
import lombok.Data;

import javax.imageio.ImageIO;
import java.io.ByteArrayInputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 二维码签名工具：签名结构的JSON转换及二维码（PNG）生成与识别
 */
public class QRCodeUtil {

    /**
     * 二维码图片边长（像素）
     */
    private static final int SIZE = 400;

    /**
     * 生成与识别参数
     */
    private static final Map<EncodeHintType, Object> ENCODE_HINTS = new HashMap<>();

    /**
     * Decoding needs its own map because ZXing keys decode hints by DecodeHintType, not
     * EncodeHintType.
     */
    private static final Map<DecodeHintType, Object> DECODE_HINTS = new HashMap<>();

    static {
        ENCODE_HINTS.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // A one-module quiet zone is narrower than ZXing's default, leaving more of the image for
        // the code itself.
        ENCODE_HINTS.put(EncodeHintType.MARGIN, 1);
        DECODE_HINTS.put(DecodeHintType.CHARACTER_SET, "UTF-8");
    }

    /**
     * 二维码中承载的签名结构
     */
    @Data
    public static class OrCodeStruct {

        /**
         * 签名算法
         */
        private int signMethod;

        /**
         * 摘要值（base64）
         */
        private String hashValue;

        /**
         * 签名值（base64）
         */
        private String signature;

        /**
         * 签名证书序列号
         */
        private String certNo;

        public String toJsonString() {
            return JSON.toJSONString(this);
        }
    }

    /**
     * 构造签名结构
     */
    public static OrCodeStruct createOrCodeStruct(int signMethod, String hashValue, String signature, String certNo) {
        OrCodeStruct struct = new OrCodeStruct();
        struct.setSignMethod(signMethod);
        struct.setHashValue(hashValue);
        struct.setSignature(signature);
        struct.setCertNo(certNo);
        return struct;
    }

    /**
     * JSON字符串解析为签名结构
     */
    public static OrCodeStruct paserStringToOrCodeStruct(String json) {
        // fastjson builds the object with the no-arg constructor and setters. Keys missing from
        // the JSON leave 0 or null.
        return JSON.parseObject(json, OrCodeStruct.class);
    }

    /**
     * 生成二维码，以PNG格式写入输出流
     */
    public static void encode(String content, OutputStream out) throws Exception {
        // ZXing enlarges the matrix beyond SIZE when the content needs more modules than fit. It
        // throws WriterException when the text exceeds QR capacity.
        BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, SIZE, SIZE,
                ENCODE_HINTS);
        // The output stream is left open for the caller.
        MatrixToImageWriter.writeToStream(matrix, "png", out);
    }

    /**
     * 识别二维码图片，返回其中的文本
     * （QRCodeMultiReader 会尝试所有定位图形组合，避免数据区误识别为定位图形时识别失败）
     */
    public static String decode(byte[] png) throws Exception {
        // ImageIO detects the format from the bytes, so any image type it can read works here, not
        // only PNG.
        BufferedImageLuminanceSource source = new BufferedImageLuminanceSource(ImageIO.read(new ByteArrayInputStream(png)));
        // When several codes are found, only the first result's text is returned. Finding none
        // throws NotFoundException.
        return new QRCodeMultiReader().decodeMultiple(new BinaryBitmap(new HybridBinarizer(source)),
                DECODE_HINTS)[0].getText();
    }
}
