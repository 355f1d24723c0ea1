package com.alvavo.svs.apk;
// TEMPORARY COMPILE SKELETON - to be replaced
import com.alvavo.svs.service.IAlvavoCSPAPI;
public class ApkSignerTool {
    public static void sign(IAlvavoCSPAPI api, int signMethod, String appCode, String in, String out) throws Exception { throw new UnsupportedOperationException(); }
    public static void verify(String path) throws Exception { throw new UnsupportedOperationException(); }
}
