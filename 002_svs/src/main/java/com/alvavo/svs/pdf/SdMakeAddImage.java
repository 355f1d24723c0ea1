package com.alvavo.svs.pdf;
// TEMPORARY COMPILE SKELETON - to be replaced
import java.io.InputStream;
import java.io.OutputStream;
public class SdMakeAddImage {
    public static void addImage(String pdfIn, String image, String pdfOut, int page, float scale, int x, int y) throws Exception { throw new UnsupportedOperationException(); }
    public static void addImage(InputStream pdfIn, InputStream image, OutputStream pdfOut, int page, float scale, int x, int y) throws Exception { throw new UnsupportedOperationException(); }
}
