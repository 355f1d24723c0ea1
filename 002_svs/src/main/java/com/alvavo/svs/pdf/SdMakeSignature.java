package com.alvavo.svs.pdf;
// TEMPORARY COMPILE SKELETON - to be replaced
import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.service.IAlvavoCSPAPI;
import java.io.InputStream;
import java.io.OutputStream;
public class SdMakeSignature {
    public enum PAdESType { PAdES_B }
    public enum PKCSType { PKCS7 }
    public static void signDetached(IAlvavoCSPAPI api, int signMethod, int keyIndex, String password, String appCode, InputStream in, OutputStream out) throws Exception { throw new UnsupportedOperationException(); }
    public static void signDetached(IAlvavoCSPAPI api, int signMethod, int keyIndex, String password, String appCode, InputStream in, OutputStream out, PAdESType type) throws Exception { throw new UnsupportedOperationException(); }
    public static LeeResult verifySignatures(IAlvavoCSPAPI api, int signMethod, InputStream in, PKCSType type) throws Exception { throw new UnsupportedOperationException(); }
}
