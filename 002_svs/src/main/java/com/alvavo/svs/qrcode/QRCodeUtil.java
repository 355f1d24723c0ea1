package com.alvavo.svs.qrcode;
// TEMPORARY COMPILE SKELETON - to be replaced
public class QRCodeUtil {
    public static class OrCodeStruct {
        public int getSignMethod() { throw new UnsupportedOperationException(); }
        public String getHashValue() { throw new UnsupportedOperationException(); }
        public String getSignature() { throw new UnsupportedOperationException(); }
        public String getCertNo() { throw new UnsupportedOperationException(); }
        public String toJsonString() { throw new UnsupportedOperationException(); }
    }
    public static OrCodeStruct createOrCodeStruct(int signMethod, String hashValue, String signature, String certNo) { throw new UnsupportedOperationException(); }
    public static OrCodeStruct paserStringToOrCodeStruct(String json) { throw new UnsupportedOperationException(); }
    public static void encode(String content, java.io.OutputStream out) throws Exception { throw new UnsupportedOperationException(); }
    public static String decode(byte[] png) throws Exception { throw new UnsupportedOperationException(); }
}
