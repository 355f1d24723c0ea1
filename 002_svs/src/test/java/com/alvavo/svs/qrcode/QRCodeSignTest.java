/*
 * Signs base64 "hello" into a QR code PNG with SM3/SM2 and SHA256/RSA, reads the PNG back into its
 * struct and verifies the original. Then it changes the hash and verifies the re-encoded text
 * form, which must fail.
 */
package com.alvavo.svs.qrcode;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.service.AlvavoCSPAPIBeanFactory;
import com.alvavo.svs.service.IAlvavoCSPAPI;
import com.alvavo.svs.utils.CommonUtil;
import org.junit.Assert;
import org.junit.Test;

import java.nio.charset.StandardCharsets;

/**
 * 二维码签名与验签（摘要被改动的二维码验签失败）
 */
public class QRCodeSignTest {

    @Test
    public void signedQrCodeVerifiesAndChangedHashFails() throws Exception {
        IAlvavoCSPAPI api = AlvavoCSPAPIBeanFactory.getCSPAPIBean();
        api.init("../001_svs/config/cfg.xml");
        for (int signMethod : new int[]{SingDefine.SGD_SM3_SM2, SingDefine.SGD_SHA256_RSA}) {
            LeeResult signed = api.qrCodeSigned(signMethod, CommonUtil.base64Encode("hello".getBytes(StandardCharsets.UTF_8)));
            Assert.assertEquals(0L, signed.getRespValue());
            byte[] png = CommonUtil.base64DecodeByte(signed.getData());
            // PNG to text, text decoded from base64, then parsed; the sign method must survive the
            // round trip.
            QRCodeUtil.OrCodeStruct struct = QRCodeUtil.paserStringToOrCodeStruct(CommonUtil.base64DecodeString(QRCodeUtil.decode(png)));
            Assert.assertEquals(signMethod, struct.getSignMethod());
            // The PNG bytes are verified here, while the changed code below is passed as a base64
            // string.
            Assert.assertEquals(0L, api.qrVerifyCodeSigned(png).getRespValue());

            byte[] hash = CommonUtil.base64DecodeByte(struct.getHashValue());
            // One bit of the hash changes and every other field is kept, so only the hash can
            // cause the failure.
            hash[0] ^= 1;
            struct.setHashValue(CommonUtil.base64Encode(hash));
            String changed = CommonUtil.base64Encode(struct.toJsonString().getBytes(StandardCharsets.UTF_8));
            Assert.assertNotEquals(0L, api.qrVerifyCodeSigned(changed).getRespValue());
        }
    }
}
