package com.alvavo.svs.jar;
// TEMPORARY COMPILE SKELETON - to be replaced
import com.alvavo.svs.service.IAlvavoCSPAPI;
public class SdJarSign {
    public void signJar(IAlvavoCSPAPI api, int signMethod, String appCode, String path, String out) throws Exception { throw new UnsupportedOperationException(); }
    public void verifyJar(String path) throws Exception { throw new UnsupportedOperationException(); }
}
