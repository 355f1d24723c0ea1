/*
 * Signs the sample PDF with SM3/SM2 and SHA256/RSA through the API, checks the result holds one
 * signature, verifies it, then breaks it with one changed byte. A second test draws an image onto
 * a page and checks an image XObject is there.
 */
package com.alvavo.svs.pdf;

import com.alvavo.svs.properties.ErrCode;
import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.service.AlvavoCSPAPIBeanFactory;
import com.alvavo.svs.service.IAlvavoCSPAPI;
import org.apache.pdfbox.Loader;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDResources;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * PDF签名（签名值由服务端计算）、验签与盖章
 */
public class PdfSignTest {

    private static final String PDF = "../001_svs/file/GMT 0006-2012 密码应用标识规范.pdf";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private IAlvavoCSPAPI api;

    @Before
    public void before() {
        api = AlvavoCSPAPIBeanFactory.getCSPAPIBean();
        api.init("../001_svs/config/cfg.xml");
    }

    @Test
    public void signedPdfVerifiesUntilChanged() throws Exception {
        byte[] pdf = Files.readAllBytes(Paths.get(PDF));
        // An unsigned PDF gets GM_ERROR_PDF, a code distinct from an invalid signature.
        Assert.assertEquals(ErrCode.GM_ERROR_PDF, api.pdfVerifySignedMessage(SingDefine.SGD_SM3_SM2, new ByteArrayInputStream(pdf)).getRespValue());
        for (int signMethod : new int[]{SingDefine.SGD_SM3_SM2, SingDefine.SGD_SHA256_RSA}) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // Everything stays in memory; the shared pdf array is only read, so each iteration
            // starts from the same bytes.
            Assert.assertEquals(0L, api.pdfSignMessage(signMethod, new ByteArrayInputStream(pdf), out).getRespValue());
            byte[] signed = out.toByteArray();
            try (PDDocument doc = Loader.loadPDF(signed)) {
                Assert.assertEquals(1, doc.getSignatureDictionaries().size());
            }
            Assert.assertEquals(0L, api.pdfVerifySignedMessage(signMethod, new ByteArrayInputStream(signed)).getRespValue());
            // 改动签名范围内的一个字节：版本号 %PDF-1.x
            signed[7]++;
            // The file still parses after the change, so the failure is GM_INVALID_SIGNATURE
            // rather than GM_ERROR_PDF.
            Assert.assertEquals(ErrCode.GM_INVALID_SIGNATURE, api.pdfVerifySignedMessage(signMethod, new ByteArrayInputStream(signed)).getRespValue());
        }
    }

    @Test
    public void addImageDrawsImageOnPage() throws Exception {
        File out = new File(tmp.getRoot(), "image.pdf");
        // Page index 1 is the second page, at half scale, placed at 50,50.
        Assert.assertEquals(0L, api.pdfAddImage(PDF, "../001_svs/file/logo.png", out.getPath(), 1, 0.5f, 50, 50).getRespValue());
        try (PDDocument doc = Loader.loadPDF(out)) {
            PDResources resources = doc.getPage(1).getResources();
            // Only the first XObject name of the page is checked to be an image.
            COSName name = resources.getXObjectNames().iterator().next();
            Assert.assertTrue(resources.isImageXObject(name));
        }
    }
}
