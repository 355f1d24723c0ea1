package com.alvavo.svs.pdf;

import common.org.bouncycastle.util.io.Streams;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * PDF盖章：在指定页绘制图片
 */
public class SdMakeAddImage {

    /**
     * @param pdfIn  pdf输入文件地址
     * @param image  图片文件地址
     * @param pdfOut pdf输出文件地址
     * @param page   页码（从0开始）
     * @param scale  缩放比例
     * @param x      x坐标
     * @param y      y坐标
     */
    public static void addImage(String pdfIn, String image, String pdfOut, int page, float scale, int x, int y) throws Exception {
        try (PDDocument doc = Loader.loadPDF(new File(pdfIn))) {
            draw(doc, Files.readAllBytes(Paths.get(image)), page, scale, x, y);
            doc.save(pdfOut);
        }
    }

    /**
     * @param pdfIn  pdf输入流
     * @param image  图片输入流
     * @param pdfOut pdf输出流
     * @param page   页码（从0开始）
     * @param scale  缩放比例
     * @param x      x坐标
     * @param y      y坐标
     */
    public static void addImage(InputStream pdfIn, InputStream image, OutputStream pdfOut, int page, float scale, int x, int y) throws Exception {
        try (PDDocument doc = Loader.loadPDF(Streams.readAll(pdfIn))) {
            draw(doc, Streams.readAll(image), page, scale, x, y);
            doc.save(pdfOut);
        }
    }

    private static void draw(PDDocument doc, byte[] image, int page, float scale, int x, int y) throws Exception {
        PDImageXObject img = PDImageXObject.createFromByteArray(doc, image, "image");
        try (PDPageContentStream cs = new PDPageContentStream(doc, doc.getPage(page), PDPageContentStream.AppendMode.APPEND, true, true)) {
            cs.drawImage(img, x, y, img.getWidth() * scale, img.getHeight() * scale);
        }
    }
}
