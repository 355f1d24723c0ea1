/*
 * Writes just over 2 MiB of seeded random bytes to a file, signs and verifies it with the
 * multi-part calls, then flips one bit in the second megabyte and expects verification with the
 * old signature to fail.
 */
package com.alvavo.svs.service;

import com.alvavo.svs.entity.LeeResult;
import org.junit.Assert;
import org.junit.Test;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.Random;

/**
 * 大于1M的文件按包签名（Init/Update/Final），改动一个字节后验签失败
 */
public class MultiPartSignTest {

    @Test
    public void signAndVerifyFileInParts() throws Exception {
        IAlvavoCSPAPI api = AlvavoCSPAPIBeanFactory.getCSPAPIBean();
        api.init("../001_svs/config/cfg.xml");
        // The size is 2 × 1048576 + 100 = 2,097,252 bytes, which is two full 1 MiB blocks plus a
        // 100-byte tail.
        byte[] content = new byte[2 * 1048576 + 100];
        new Random(7).nextBytes(content);
        // The file is created under `target`, which must already exist; otherwise `createTempFile`
        // throws.
        File file = File.createTempFile("multi", ".bin", new File("target"));
        Files.write(file.toPath(), content);

        int signMethod = 0x00020201;
        LeeResult signed = api.signDataMulti(signMethod, file.getPath());
        Assert.assertEquals(0L, signed.getRespValue());
        Assert.assertEquals(0L, api.verifySignedMulti(signMethod, file.getPath(), signed.getSignature(), -1).getRespValue());

        try (RandomAccessFile changed = new RandomAccessFile(file, "rw")) {
            // Offset 1048581 is in the second megabyte, so the altered byte falls outside the
            // first 1 MiB.
            changed.seek(1048576 + 5);
            changed.write(content[1048576 + 5] ^ 1);
        }
        Assert.assertNotEquals(0L, api.verifySignedMulti(signMethod, file.getPath(), signed.getSignature(), -1).getRespValue());
    }
}
