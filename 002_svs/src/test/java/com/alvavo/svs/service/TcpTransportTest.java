/*
 * One static client is built for the whole class from an in-memory XML config. The config uses the
 * HTTP and TCP ports from `StandInServer.Settings.load()` and switchCode 0, so every test talks to
 * that server over TCP. The class starts no server process itself. The tests cover certificates,
 * data and message signatures, multi-part files, XML signatures, envelopes, digests, asymmetric
 * and symmetric ciphers, and error codes. Each test chains calls on the same client, and `ok`
 * asserts respValue 0 before a field is used, so a failure reports the code instead of a later
 * null.
 */
package com.alvavo.svs.service;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.enums.AsymAlgoKeyEnum;
import com.alvavo.svs.enums.MessageAlgoEnum;
import com.alvavo.svs.enums.PAddingEnum;
import com.alvavo.svs.enums.SymAlgoEnum;
import com.alvavo.svs.properties.CertDefine;
import com.alvavo.svs.properties.ErrCode;
import com.alvavo.svs.standin.StandInServer;
import org.junit.Assert;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Random;

/**
 * switchCode 0：各类接口经 TCP（DER 的 SVSRequest / SVSRespond）与替身服务器往返
 */
public class TcpTransportTest {
    private static final int SM2 = 0x00020201;
    private static final int RSA = 0x00010004;
    /**
     * The base64 key password is used with the key-index overloads. A different password yields
     * GM_ERROR_KEY_VALUE in `errors`.
     */
    private static final String KEY = base64("your-key-password".getBytes(StandardCharsets.UTF_8));
    private static final byte[] RAW = "hello tcp".getBytes(StandardCharsets.UTF_8);
    private static final String DATA = base64(RAW);
    private static final byte[] XML = "<doc><a>1</a></doc>".getBytes(StandardCharsets.UTF_8);

    private static IAlvavoCSPAPI api;

    @BeforeClass
    public static void init() throws Exception {
        StandInServer.Settings server = StandInServer.Settings.load();
        // The ip entry still carries the HTTP port, but switchCode 0 sends calls over TCP.
        String cfg = "<config><ip>http://127.0.0.1:" + server.httpPort + "</ip><tcpIp>127.0.0.1</tcpIp><tcpPort>"
                + server.tcpPort + "</tcpPort><appCode>svs-test-app</appCode>"
                + "<switchCode>0</switchCode><connTimeout>5000</connTimeout><readTimeout>60000</readTimeout>"
                + "<retry>1</retry><enable>false</enable><logPath>logs</logPath><limit>5242880</limit>"
                + "<fileCount>3</fileCount><level>INFO</level></config>";
        api = NonSingletonCSPAPIBeanFactory.getCSPAPIBean();
        api.init(new ByteArrayInputStream(cfg.getBytes(StandardCharsets.UTF_8)));
    }

    private static String base64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * The argument `value` is evaluated before this call runs, but the respValue assertion fails
     * first, so a failed call never hands back its empty field.
     */
    private static <T> T ok(LeeResult result, T value) {
        Assert.assertEquals(0L, result.getRespValue());
        return value;
    }

    @Test
    public void certificates() throws Exception {
        LeeResult exported = api.exportCert(SM2);
        String cert = ok(exported, exported.getCert());
        // The identification is base64 of the text "1". The server parses it as a key index, and
        // the test expects it to give the same certificate as the SM2 sign method.
        Assert.assertEquals(cert, api.exportCert(base64("1".getBytes(StandardCharsets.UTF_8))).getCert());
        LeeResult serial = api.parseCert(CertDefine.SGD_CERT_SERIAL, cert);
        Assert.assertNotNull(ok(serial, serial.getInfo()));
        // The server answers state "0" only when the certificate is within its validity period and
        // the issuer signature check passes; otherwise it returns GM_ERROR_CERT.
        Assert.assertEquals("0", api.validataCert(cert, false).getState());
    }

    @Test
    public void dataAndMessageSignatures() throws Exception {
        LeeResult signed = api.signData(SM2, DATA);
        Assert.assertEquals(0L, api.verifySigned(SM2, DATA, ok(signed, signed.getSignature()), -1).getRespValue());
        String cert = api.exportCert(RSA).getCert();
        // Signs with key index 3 and the password. The RSA certificate exported above is what the
        // verification uses.
        signed = api.signData(RSA, 3, KEY, DATA, true);
        Assert.assertEquals(0L, api.verifySignedDataByCert(RSA, cert, DATA, ok(signed, signed.getSignature()), 0, true).getRespValue());
        // Changed data must give exactly GM_INVALID_SIGNATURE, not just any error.
        Assert.assertEquals(ErrCode.GM_INVALID_SIGNATURE, api.verifySignedDataByCert(RSA, cert, base64("other".getBytes()), signed.getSignature(), 0, true).getRespValue());

        LeeResult message = api.signMessage(true, RSA, 3, KEY, DATA);
        Assert.assertEquals(0L, api.verifyDetachedSignedMessage(ok(message, message.getSignedMessage()), DATA).getRespValue());
        // An attached message carries its data, so verification takes only the signed message.
        message = api.signAttachMessage(SM2, DATA);
        Assert.assertEquals(0L, api.verifyAttachSignedMessage(ok(message, message.getSignedMessage())).getRespValue());
    }

    @Test
    public void multiPartOverOneConnection() throws Exception {
        // 1 MiB + 100 bytes, seed 9, so the file spans more than one 1 MiB block.
        byte[] content = new byte[1048576 + 100];
        new Random(9).nextBytes(content);
        File file = File.createTempFile("tcp", ".bin", new File("target"));
        Files.write(file.toPath(), content);
        LeeResult signed = api.signDataMulti(SM2, file.getPath());
        Assert.assertEquals(0L, api.verifySignedMulti(SM2, file.getPath(), ok(signed, signed.getSignature()), -1).getRespValue());
        LeeResult message = api.signMessageMulti(RSA, file.getPath());
        Assert.assertEquals(0L, api.verifyMessageMulti(RSA, ok(message, message.getSignedMessage()), file.getPath()).getRespValue());
        // Flipping the low bit of byte 7 changes the first block. The signature made before the
        // change must then fail.
        content[7] ^= 1;
        Files.write(file.toPath(), content);
        Assert.assertNotEquals(0L, api.verifySignedMulti(SM2, file.getPath(), signed.getSignature(), -1).getRespValue());
        // The file is deleted only when every assertion above passes.
        Files.delete(file.toPath());
    }

    @Test
    public void xmlSignatures() throws Exception {
        // The cover form is verified from the signed XML alone.
        LeeResult cover = api.xmlSignMessageCover(SM2, new ByteArrayInputStream(XML));
        Assert.assertEquals(0L, api.xmlVerifySignedMessageCover(SM2, ok(cover, cover.getXmlSignedMessage())).getRespValue());
        LeeResult detached = api.xmlSignMessage(RSA, 3, KEY, new ByteArrayInputStream(XML));
        byte[] signature = ok(detached, detached.getXmlSignedMessage());
        // The detached XML signature is checked against the original document and then against
        // "<doc/>", which must fail.
        Assert.assertEquals(0L, api.xmlVerifySignedMessage(RSA, new ByteArrayInputStream(XML), signature).getRespValue());
        Assert.assertNotEquals(0L, api.xmlVerifySignedMessage(RSA, new ByteArrayInputStream("<doc/>".getBytes()), signature).getRespValue());
    }

    @Test
    public void envelopeDigestAndCiphers() throws Exception {
        // The envelope is encrypted to the SM2 certificate and opened with key index 1 and the
        // password.
        LeeResult envelope = api.envelopeEncode(api.exportCert(SM2).getCert(), DATA);
        Assert.assertEquals(DATA, api.envelopeDecode(1, KEY, ok(envelope, envelope.getData())).getData());

        // Without a public key, the server digest must equal the JDK's SHA-256 of the raw bytes.
        Assert.assertEquals(base64(MessageDigest.getInstance("SHA-256").digest(RAW)),
                api.digest(MessageAlgoEnum.SHA256, false, null, "MTIzNDU2NzgxMjM0NTY3OA==", DATA).getData());
        String publicKey = api.parseCert(CertDefine.SGD_CERT_DER_PUBLIC_KEY, api.exportCert(SM2).getCert()).getInfo();
        // Only the length is checked: SM3 output is 256 bits, which is 32 bytes.
        Assert.assertEquals(32, Base64.getDecoder().decode(api.digest(MessageAlgoEnum.SM3, true, publicKey,
                "MTIzNDU2NzgxMjM0NTY3OA==", DATA).getData()).length);

        // Every key type in the enum is tried. The pair text is split on "||"; the first part is
        // passed to decrypt and the second to encrypt.
        for (AsymAlgoKeyEnum algo : AsymAlgoKeyEnum.values()) {
            LeeResult pair = api.generateAsymKey(algo);
            String[] keys = ok(pair, pair.getData()).split("\\|\\|");
            Assert.assertEquals(DATA, api.asymDecrypt(keys[0], api.asymEncrypt(keys[1], DATA).getData()).getData());
        }

        LeeResult symKey = api.generateSymKey(SymAlgoEnum.SGD_SM4_CBC);
        String iv = base64(new byte[16]);
        // SM4 CBC with a zero IV and PKCS7 padding, decrypted with the same generated key.
        LeeResult cypher = api.symEncrypt(SymAlgoEnum.SGD_SM4_CBC, ok(symKey, symKey.getData()), iv, PAddingEnum.PADDING_PKCS7, DATA);
        Assert.assertEquals(DATA, api.symDecrypt(SymAlgoEnum.SGD_SM4_CBC, symKey.getData(), iv, PAddingEnum.PADDING_PKCS7,
                ok(cypher, cypher.getData())).getData());
    }

    @Test
    public void errors() throws Exception {
        // 错误的 base64 在发送前即答 GM_INVALID_DATA_FORMAT；错误的密钥口令由服务器答 GM_ERROR_KEY_VALUE
        Assert.assertEquals(ErrCode.GM_INVALID_DATA_FORMAT, api.signData(SM2, 1, "not base64!", DATA).getRespValue());
        Assert.assertEquals(ErrCode.GM_ERROR_KEY_VALUE, api.signData(SM2, 1, base64("wrong".getBytes()), DATA).getRespValue());
    }
}
