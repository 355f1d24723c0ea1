/*
 * Drives a signing and crypto service end to end through JUnit 4 tests, one test per service
 * overload, and counts a response value of 0 as success. A before hook initialises the service
 * from an XML config before every test. On the first pass it also exports an SM2 and an RSA
 * certificate and caches their serials, DER public keys and parsed X509 objects in static fields.
 * Most tests loop over a seven-slot parallel layout: slot 0 holds the SM3/SM2 method and key, and
 * slots 1 to 6 hold the RSA methods, which share one RSA key and certificate. Sign/verify tests
 * pass the output of each sign call straight into the matching verify call, and the file-store
 * tests create uniquely named files and delete them at the end.
 */
package cn.com.alvavo.svs;

import com.alvavo.svs.entity.LeeResult;
import com.alvavo.svs.enums.AsymAlgoEnum;
import com.alvavo.svs.enums.AsymAlgoKeyEnum;
import com.alvavo.svs.enums.MessageAlgoEnum;
import com.alvavo.svs.enums.PAddingEnum;
import com.alvavo.svs.enums.SymAlgoEnum;
import com.alvavo.svs.properties.CertDefine;
import com.alvavo.svs.properties.SingDefine;
import com.alvavo.svs.qrcode.QRCodeUtil;
import com.alvavo.svs.service.IAlvavoCSPAPI;
import com.alvavo.svs.service.AlvavoCSPAPIBeanFactory;
import com.alvavo.svs.utils.CommonUtil;

import common.utils.CertTools;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.SequenceInputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.UUID;

import org.junit.After;
import org.junit.Assert;
import org.junit.Before;
import org.junit.Test;

/**
 * Fixtures are static because JUnit 4 builds a fresh instance for each test method, so instance
 * fields would lose the cached certificates between tests.
 */
public class AlvavoCSPAPITest {
	/**
	 * Passed to init as a path in most tests and opened as a FileInputStream in testInitInput, so
	 * it is resolved against the working directory.
	 */
	private static final String CONFIGFILE = "config/cfg.xml";
	/**
	 * Plain-text input for the multi-part signing and message tests. Each signature over it is
	 * verified against the same file, so its contents must stay the same during a run.
	 */
	private static String filePath = "file/svs_test_file.txt";
	/**
	 * XML document given to every XML sign and verify variant, either by path or as a stream.
	 */
	private static String xmlFilePath = "file/svs_test_file.xml";
	/**
	 * The source PDF is only read. tarPdfPath receives each signed or stamped output and is
	 * overwritten by every iteration and test that writes it.
	 */
	private static String sourcePdfPath = "file/GMT 0006-2012 密码应用标识规范.pdf";
	private static String tarPdfPath = "file/GMT 0006-2012 密码应用标识规范1.pdf";
	private static String imgPath = "file/logo.png";
	/**
	 * Directory prefix, ending in a slash, for the QR images written by
	 * testQrCodeSignedForSignMethodInData.
	 */
	private static String qrImgPath = "file/";
	/**
	 * The jar signed by signJarData; the verify test checks this same path afterwards.
	 */
	private static String jarPath = "file/FineAgent2.jar";
	/**
	 * Read by signApkData, which writes the signed copy to apkOutPath; verifySignedApkData checks
	 * that copy.
	 */
	private static String apkPath = "file/app-debug.apk";
	private static String apkOutPath = "file/app-debug2.apk";

	/**
	 * Starts as a raw one-character string and is replaced by its Base64 form in before(). Every
	 * sign, encrypt and envelope call then passes the encoded value, and the decrypt tests compare
	 * their results with it.
	 */
	private static String inData = "1";
	/**
	 * Service handle for this test instance; before() calls init on it ahead of every crypto call.
	 */
	private IAlvavoCSPAPI sureCSPAPI;

	/**
	 * Key access password, passed with a key index to the private-key overloads. before() replaces
	 * it with its Base64 encoding once.
	 */
	private static String keyValue = "your-key-password";
	// sm2
	private static String cerId = "1";
	/**
	 * Private key index for SM2. It must belong to the certificate exported under cerId, because
	 * signatures made with this index are verified with that certificate.
	 */
	private static int keyIndex = 1;
	/**
	 * Serial number of the SM2 certificate as parseCert returns it, filled once in before().
	 */
	private static String certSN;
	private static String cert;

	// rsa
	private static String rsa_cerId = "3";
	/**
	 * Key index behind all six RSA signing methods.
	 */
	private static int rsa_key_index = 3;
	private static String rsa_cert;
	private static String rsa_cert_certNo;

	/**
	 * DER public key info of the SM2 certificate from parseCert. It is also passed to digest in
	 * testDigest.
	 */
	private static String publicKey;
	private static String publicKey_rsa;

	/**
	 * Parsed forms of the two exported certificates, used by the X509Certificate verify overload.
	 */
	private static X509Certificate x509Cert;
	private static X509Certificate x509Cert_rsa;

	// all
	private static int[] algIds = { SingDefine.SGD_SM3_SM2, SingDefine.SGD_SM3_RSA, SingDefine.SGD_SHA1_RSA,
			SingDefine.SGD_SHA224_RSA, SingDefine.SGD_SHA256_RSA, SingDefine.SGD_SHA384_RSA, SingDefine.SGD_SHA512_RSA };
	/**
	 * Parallel to algIds. It copies keyIndex and rsa_key_index when the class initialises, giving
	 * 1 in slot 0 and 3 in slots 1 to 6, so later changes to those two fields do not reach this
	 * array.
	 */
	private static int[] keyIndexs = { keyIndex, rsa_key_index, rsa_key_index, rsa_key_index, rsa_key_index,
			rsa_key_index, rsa_key_index };
	/**
	 * certs, certSNs, publicKeys and x509Certs follow the seven-slot layout of algIds and are
	 * built in before(). Slot 0 holds the SM2 value and every other slot repeats the RSA value, so
	 * certs[i] matches the key behind algIds[i].
	 */
	private static String[] certs;
	private static String[] certSNs;
	private static String[] publicKeys;
	private static X509Certificate[] x509Certs;

	/**
	 * JUnit constructs the class once per test, so the factory is consulted before every test.
	 */
	public AlvavoCSPAPITest() {
		sureCSPAPI = AlvavoCSPAPIBeanFactory.getCSPAPIBean();
	}

	@Before
	public void before() throws Exception {
		// init runs before every test, but its result is checked only on the first pass. Later
		// tests rely on the cached statics from that pass.
		LeeResult leeResult = sureCSPAPI.init(CONFIGFILE);
		// Run-once guard. The block Base64-encodes cerId, inData, keyValue and rsa_cerId in place,
		// so running it a second time would encode them again and break every later call. The
		// guard stays open until exportCert has returned a certificate.
		if (cert == null) {
			// A non-zero response from the first init ends the JVM, since none of the fixtures
			// below can be built without it.
			if (0L != leeResult.getRespValue()) {
				System.out.println("init error");
				System.exit(1);
			}
			cerId = CertTools.encodeToString(cerId.getBytes());
			// The exported certificate string feeds two parseCert calls, one for the DER public
			// key and one for the serial, and CertTools.generateCertificate for the X509 form.
			cert = sureCSPAPI.exportCert(cerId).getCert();
			LeeResult publicKeyResult = sureCSPAPI.parseCert(CertDefine.SGD_CERT_DER_PUBLIC_KEY, cert);
			certSN = sureCSPAPI.parseCert(CertDefine.SGD_CERT_SERIAL, cert).getInfo();
			publicKey = publicKeyResult.getInfo();

			// From here on inData holds encoded text; for example the raw "1" becomes "MQ==", and
			// that text is what the decrypt and envelope tests compare against.
			inData = CertTools.encodeToString(inData.getBytes());
			keyValue = CertTools.encodeToString(keyValue.getBytes());
			x509Cert = CertTools.generateCertificate(cert);

			// rsa
			rsa_cerId = CertTools.encodeToString(rsa_cerId.getBytes());
			rsa_cert = sureCSPAPI.exportCert(rsa_cerId).getCert();
			LeeResult rsaPublicKeyResult = sureCSPAPI.parseCert(CertDefine.SGD_CERT_DER_PUBLIC_KEY, rsa_cert);
			rsa_cert_certNo = sureCSPAPI.parseCert(CertDefine.SGD_CERT_SERIAL, rsa_cert).getInfo();
			publicKey_rsa = rsaPublicKeyResult.getInfo();
			x509Cert_rsa = CertTools.generateCertificate(rsa_cert);
			// all
			certs = new String[] { cert, rsa_cert, rsa_cert, rsa_cert, rsa_cert, rsa_cert, rsa_cert };
			certSNs = new String[] { certSN, rsa_cert_certNo, rsa_cert_certNo, rsa_cert_certNo, rsa_cert_certNo,
					rsa_cert_certNo, rsa_cert_certNo };
			publicKeys = new String[] { publicKey, publicKey_rsa, publicKey_rsa, publicKey_rsa, publicKey_rsa,
					publicKey_rsa, publicKey_rsa };
			x509Certs = new X509Certificate[] { x509Cert, x509Cert_rsa, x509Cert_rsa, x509Cert_rsa, x509Cert_rsa,
					x509Cert_rsa, x509Cert_rsa };
		}
	}

	@After
	public void after() throws Exception {
	}

	/**
	 * Calls init again after before() already has, so the assertion checks that a repeated init
	 * from the same path still returns 0.
	 */
	@Test
	public void testInitCfgFile() throws Exception {
		LeeResult leeResult = sureCSPAPI.init(CONFIGFILE);
		Assert.assertEquals(leeResult.getRespValue(), 0L);
	}

	@Test
	public void testInitInput() throws Exception {
		// Same config, supplied as an open stream instead of a path.
		LeeResult leeResult = sureCSPAPI.init(new FileInputStream(CONFIGFILE));
		Assert.assertEquals(leeResult.getRespValue(), 0L);
	}

	@Test
	public void testExportCertIdentification() throws Exception {
		// cerId here is the Base64 form produced by before(), not the raw "1".
		LeeResult leeResult = sureCSPAPI.exportCert(cerId);
		Assert.assertEquals(leeResult.getRespValue(), 0L);
		Assert.assertNotNull(leeResult.getCert());
	}

	@Test
	public void testExportCertSignMethod() throws Exception {
		// Looks up the certificate by signing-method code instead of identifier, so it checks that
		// a certificate is set up for SM3/SM2.
		LeeResult leeResult = sureCSPAPI.exportCert(SingDefine.SGD_SM3_SM2);
		Assert.assertEquals(leeResult.getRespValue(), 0L);
		Assert.assertNotNull(leeResult.getCert());
	}

	@Test
	public void testParseCert() throws Exception {
		// Parses a fixed certificate literal, independent of the exported ones, and compares the
		// serial info with a fixed encoded value. Changing either literal means changing the
		// other.
		LeeResult leeResult = sureCSPAPI.parseCert(CertDefine.SGD_CERT_SERIAL, "MIIBxjCCAWugAwIBAgIBSjAKBggqgRzPVQGDdTBNMRwwGgYDVQQDDBNTTTIgSW50ZXJtZWRpYXRlIENBMQ8wDQYDVQQLDAZTSFVEVU4xDzANBgNVBAoMBlNIVURVTjELMAkGA1UEBhMCQ04wHhcNMjEwNzIxMDg1NjQzWhcNNDEwNzE2MDg1NjQzWjAeMQ8wDQYDVQQDDAZJTkRFWDExCzAJBgNVBAYTAkNOMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAET0NU2/5HKhTFcUhcuCsb4iBAnmwmqa7wVEbC7fLowV24f2uvXvEQET7f663rEn1PWjrU4+EEx4Hfyvyz5tJEN6NrMGkwHQYDVR0OBBYEFL3/Y1xrsW0s1pKP4q/0QdvByPSSMB8GA1UdIwQYMBaAFDLJt8qhlJmq5S6dU+k9Bm08haxSMAwGA1UdEwEB/wQCMAAwDgYDVR0PAQH/BAQDAgO4MAkGA1UdJQQCMAAwCgYIKoEcz1UBg3UDSQAwRgIhAM1Nx48Bka/U9ooPOfWZeXTzFjpMlx1Eo4CvuAdu+wwoAiEAwQlyIDk/m6GfNFDlb/a8wAWVXMTIUx3Yg27/c2g6OxU=");
		Assert.assertEquals(leeResult.getRespValue(), 0L);
		Assert.assertEquals(leeResult.getInfo(), "NGE=");
	}

	@Test
	public void testValidataCert() throws Exception {
		// The test passes only when the service reports 0 for this fixed certificate with the flag
		// set to true.
		LeeResult leeResult = sureCSPAPI.validataCert(
				"MIIB2DCCAXygAwIBAgIIPpsAAAAAAKQwDAYIKoEcz1UBg3UFADBeMQswCQYDVQQGEwJDTjEnMCUGA1UECgwe5YyX5Lqs5pWw55u+56eR5oqA5pyJ6ZmQ5YWs5Y+4MRIwEAYDVQQLDAnnoJTlj5Hpg6gxEjAQBgNVBAMMCXNodWR1bnNtMjAeFw0yMjA1MTcxNjAwMDBaFw0yNzA3MjYxNTU5NTlaMBkxFzAVBgNVBAMMDnNodWR1bnRlc3RvY3NwMFkwEwYHKoZIzj0CAQYIKoEcz1UBgi0DQgAEtN0GCkOIuiHVxaULvna25rVUXpnR9bkWU3nUksAGFjco6430Sr01Ev4xubzISAEEF/A/mZB6uMnWrkt97WAaIaNnMGUwDgYDVR0PAQH/BAQDAgDAMBMGA1UdJQQMMAoGCCsGAQUFBwMBMB8GA1UdIwQYMBaAFN5yvhBDcHRZnit/JQ+1q1LvY+gnMB0GA1UdDgQWBBRwLy2xA1cjNgBWG7J5FpREyRS/BTAMBggqgRzPVQGDdQUAA0gAMEUCIQCcsHIgDHZXFrxlWnhbG3N5Z2Wg3deBTodPDZLpsnwdKAIgKVnVsRE+aUCsQp6OaeUpdTAkGPcKOhmVHtJz9lf66x8=",
				true);
		System.out.println(leeResult);
		Assert.assertEquals(leeResult.getRespValue(), 0L);
	}

	@Test
	public void testSignDataForSignMethodInData() throws Exception {
		// No key index or password is passed here; keyIndexs and keyValue are used by the overload
		// in the next test.
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signData(algIds[i], inData);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getSignature());
		}
	}

	@Test
	public void testSignDataForSignMethodKeyIndexKeyValueInData() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// keyIndexs[i] pairs each method with its key: slot 0 uses key 1 for SM3/SM2 and the
			// other slots use key 3 for RSA. A mismatched pair would sign with the wrong
			// algorithm's key.
			LeeResult leeResult = sureCSPAPI.signData(algIds[i], keyIndexs[i], keyValue, inData);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getSignature());
		}
	}

	@Test
	public void testVerifySignedForSignMethodInDataSignatureVerifyLevel() throws Exception {
		// 签名验签
		for (int i = 0; i < algIds.length; i++) {
			// Each signature is verified straight away under the same method code. -1 is passed as
			// the verify level in each verify overload here that takes one.
			LeeResult leeResult = sureCSPAPI.signData(algIds[i], inData);
			// 本地验签
			String signature = leeResult.getSignature();
			LeeResult verifyResult = sureCSPAPI.verifySigned(algIds[i], inData, signature,
					-1);
			Assert.assertEquals(verifyResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testVerifySignedDataByCertSNForSignMethodCertSNInDataSignatureVerifyLevel() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signData(algIds[i], inData);
			// cerN picks the serial by algorithm: the SM2 serial for SM3/SM2 and the RSA serial
			// for every other code. certSNs[i] holds the same mapping.
			String cerN = "";
			String signature = leeResult.getSignature();
			if (SingDefine.SGD_SM3_SM2 == algIds[i]) {
				cerN = certSN;
			} else {
				cerN = rsa_cert_certNo;
			}
			LeeResult verifyResult = sureCSPAPI.verifySignedDataByCertSN(cerN, inData, signature, -1);
			Assert.assertEquals(verifyResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testVerifySignedDataByCertForSignMethodCertInDataSignatureVerifyLevel() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signData(algIds[i], inData);
			String signature = leeResult.getSignature();
			// certs[i] must be the certificate whose key produced the signature, which the shared
			// slot layout provides.
			LeeResult verifyResult = sureCSPAPI.verifySignedDataByCert(certs[i], inData, signature, -1);
			Assert.assertEquals(verifyResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testVerifySignedDataByX509CertForSignMethodX509CertInDataSignatureVerifyLevel() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signData(algIds[i], inData);
			String signature = leeResult.getSignature();
			// Same check, using the pre-parsed X509Certificate instead of the encoded string.
			LeeResult verifyResult = sureCSPAPI.verifySignedDataByX509Cert(x509Certs[i], inData, signature,
					-1);
			Assert.assertEquals(verifyResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testSignDataMultiForSignMethodFilePath() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// Path overload of the multi-part signer: the service opens filePath itself.
			LeeResult leeResult = sureCSPAPI.signDataMulti(algIds[i], filePath);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getSignature());
		}
	}

	@Test
	public void testSignDataMultiForSignMethodInput() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// Stream overload over the same file.
			LeeResult leeResult = sureCSPAPI.signDataMulti(algIds[i], new FileInputStream(filePath));
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getSignature());
		}
	}

	@Test
	public void testSignDataMultiForSignMethodSignerPublicKeyFilePathKeyIndexKeyValue() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// This overload also takes the signer's public key, so publicKeys[i], keyIndexs[i] and
			// keyValue have to refer to one key pair.
			LeeResult leeResult = sureCSPAPI.signDataMulti(algIds[i], publicKeys[i], filePath, keyIndexs[i], keyValue);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getSignature());
		}
	}

	@Test
	public void testSignDataMultiForSignMethodSignerPublicKeyInputKeyIndexKeyValue() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signDataMulti(algIds[i], publicKeys[i], new FileInputStream(filePath),
					keyIndexs[i], keyValue);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getSignature());
		}
	}

	@Test
	public void testVerifySignedMultiForSignMethodFilePathSignatureVerifyLevel() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signDataMulti(algIds[i], filePath);
			String signature = leeResult.getSignature();
			// Verification reads filePath again, so the file must not change between the sign and
			// verify calls.
			LeeResult verifyResult = sureCSPAPI.verifySignedMulti(algIds[i], filePath, signature, -1);
			Assert.assertEquals(verifyResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testVerifySignedMultiForSignMethodInputSignatureVerifyLevel() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signDataMulti(algIds[i], new FileInputStream(filePath));
			String signature = leeResult.getSignature();
			LeeResult verifyResult = sureCSPAPI.verifySignedMulti(algIds[i], new FileInputStream(filePath), signature,
					-1);
			Assert.assertEquals(verifyResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testVerifySignedMultiByCertSN() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signDataMulti(algIds[i], filePath);
			String signature = leeResult.getSignature();
			// Verifies with the public key plus the certificate serial; publicKeys[i] and
			// certSNs[i] come from the same certificate.
			LeeResult verifyResult = sureCSPAPI.verifySignedMultiByCertSN(algIds[i], publicKeys[i], filePath, signature,
					certSNs[i], -1);
			Assert.assertEquals(verifyResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testVerifySignedMultiByCertSn() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signDataMulti(algIds[i], filePath);
			String signature = leeResult.getSignature();
			// verifySignedMultiByCertSn, ending in a lowercase n, is the stream counterpart of
			// verifySignedMultiByCertSN.
			LeeResult verifyResult = sureCSPAPI.verifySignedMultiByCertSn(algIds[i], publicKeys[i],
					new FileInputStream(filePath), signature, certSNs[i], -1);
			Assert.assertEquals(verifyResult.getRespValue(), 0L);
		}
	}

	@Test
	/**
	 * 验签 多包
	 */
	public void testVerifySignedMultiByCertForSignMethodSignerPublicKeyFilePathCertSignatureVerifyLevel()
			throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// Signs from a stream but verifies from the path; both read filePath, so the data
			// matches.
			LeeResult leeResult = sureCSPAPI.signDataMulti(algIds[i], new FileInputStream(filePath));
			String signature = leeResult.getSignature();
			LeeResult verifyResult = sureCSPAPI.verifySignedMultiByCert(algIds[i], publicKeys[i], filePath, certs[i],
					signature, -1);
			Assert.assertEquals(verifyResult.getRespValue(), 0L);
		}
	}

	@Test
	/**
	 * 验签 多包
	 */
	public void testVerifySignedMultiByCertForSignMethodSignerPublicKeyInputCertSignatureVerifyLevel() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signDataMulti(algIds[i], new FileInputStream(filePath));
			String signature = leeResult.getSignature();
			// In this overload the certificate comes before the signature, the reverse of the
			// verifySignedDataByCert argument order.
			LeeResult verifyResult = sureCSPAPI.verifySignedMultiByCert(algIds[i], publicKeys[i],
					new FileInputStream(filePath), certs[i], signature, -1);
			Assert.assertEquals(verifyResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testSignMessageForDetachedSignMethodInData() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// The first argument selects the detached (true) or attached (false) form, and both
			// forms are requested for each method.
			LeeResult leeResult = sureCSPAPI.signMessage(true, algIds[i], inData);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getSignedMessage());

			leeResult = sureCSPAPI.signMessage(false, algIds[i], inData);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getSignedMessage());
		}
	}

	@Test
	public void testSignDetachedMessageForSignMethodInData() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// Dedicated detached entry point, checked for each of the seven methods.
			LeeResult leeResult = sureCSPAPI.signDetachedMessage(algIds[i], inData);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getSignedMessage());
		}
	}

	@Test
	public void testSignAttachMessageForSignMethodInData() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signAttachMessage(algIds[i], inData);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getSignedMessage());
		}
	}

	@Test
	public void testSignMessageForDetachedSignMethodKeyIndexKeyValueInData() throws Exception {

		for (int i = 0; i < algIds.length; i++) {
			// Key-index overload: keyIndexs[i] and keyValue choose the private key, true gives the
			// detached form, and attachResult holds the attached form.
			LeeResult leeResult = sureCSPAPI.signMessage(true, algIds[i], keyIndexs[i], keyValue, inData);

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getSignedMessage());

			LeeResult attachResult = sureCSPAPI.signMessage(false, algIds[i], keyIndexs[i], keyValue, inData);
			Assert.assertEquals(attachResult.getRespValue(), 0L);
			Assert.assertNotNull(attachResult.getSignedMessage());
		}
	}

	@Test
	public void testSignDetachedMessageForSignMethodKeyIndexKeyValueInData() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signDetachedMessage(algIds[i], keyIndexs[i], keyValue, inData);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getSignedMessage());
		}
	}

	@Test
	public void testSignAttachMessageForSignMethodKeyIndexKeyValueInData() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signAttachMessage(algIds[i], keyIndexs[i], keyValue, inData);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getSignedMessage());
		}
	}

	@Test
	public void testVerifySignedMessage() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// signed_msg
			LeeResult leeResult = sureCSPAPI.signMessage(true, algIds[i], inData);

			String signedMessage = leeResult.getSignedMessage();

			// The detached form carries no content, so the original inData has to be passed for
			// verification.
			leeResult = sureCSPAPI.verifySignedMessage(true, signedMessage, inData);
			Assert.assertEquals(leeResult.getRespValue(), 0L);

			leeResult = sureCSPAPI.signMessage(false, algIds[i], inData);
			signedMessage = leeResult.getSignedMessage();

			// The attached form embeds its content, so an empty string is passed as the data
			// argument.
			leeResult = sureCSPAPI.verifySignedMessage(false, signedMessage, "");
			Assert.assertEquals(leeResult.getRespValue(), 0L);

		}
	}

	/*
	 * 分离式验签
	 */
	@Test
	public void testVerifyDetachedSignedMessage() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// signed_msg
			LeeResult leeResult = sureCSPAPI.signMessage(true, algIds[i], inData);

			String signedMessage = leeResult.getSignedMessage();

			// Detached verification needs inData alongside the message produced with true.
			leeResult = sureCSPAPI.verifyDetachedSignedMessage(signedMessage, inData);
			Assert.assertEquals(leeResult.getRespValue(), 0L);

		}
	}

	/*
	 * 附着式验签
	 */
	@Test
	public void testVerifyAttachSignedMessage() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// signed_msg
			LeeResult leeResult = sureCSPAPI.signMessage(false, algIds[i], inData);

			String signedMessage = leeResult.getSignedMessage();

			// Attached verification takes only the message, which was produced with false.
			leeResult = sureCSPAPI.verifyAttachSignedMessage(signedMessage);
			Assert.assertEquals(leeResult.getRespValue(), 0L);

		}
	}

	@Test
	public void testSignMessageMultiForSignMethodFilePath() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// Only the response value is checked here; the signed message itself is exercised by
			// the verifyMessageMulti tests.
			LeeResult leeResult = sureCSPAPI.signMessageMulti(algIds[i], filePath);

			Assert.assertEquals(leeResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testSignMessageMultiForSignMethodInput() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signMessageMulti(algIds[i], new FileInputStream(filePath));

			Assert.assertEquals(leeResult.getRespValue(), 0L);

		}
	}

	@Test
	public void testSignMessageMultiForSignMethodSignerPublicKeyFilePathKeyIndexKeyValue() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signMessageMulti(algIds[i], publicKeys[i], filePath, keyIndexs[i],
					keyValue);

			Assert.assertEquals(leeResult.getRespValue(), 0L);

		}
	}

	@Test
	public void testSignMessageMultiForSignMethodSignerPublicKeyInputKeyIndexKeyValue() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signMessageMulti(algIds[i], publicKeys[i], new FileInputStream(filePath),
					keyIndexs[i], keyValue);

			Assert.assertEquals(leeResult.getRespValue(), 0L);

		}
	}

	@Test
	public void testVerifyMessageMultiForSignMethodSignatureFilePath() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signMessageMulti(algIds[i], filePath);
			String signedMessage = leeResult.getSignedMessage();

			// The signed message from the path overload is checked against the same file, by path
			// here and by stream in the next test.
			leeResult = sureCSPAPI.verifyMessageMulti(algIds[i], signedMessage, filePath);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testVerifyMessageMultiForSignMethodSignatureInput() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signMessageMulti(algIds[i], filePath);
			String signedMessage = leeResult.getSignedMessage();

			leeResult = sureCSPAPI.verifyMessageMulti(algIds[i], signedMessage, new FileInputStream(filePath));
			Assert.assertEquals(leeResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testVerifyMessageMultiForSignMethodSignerPublicKeySignatureFilePath() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signMessageMulti(algIds[i], filePath);
			String signedMessage = leeResult.getSignedMessage();

			// Adds the signer public key, which must match the key behind algIds[i].
			leeResult = sureCSPAPI.verifyMessageMulti(algIds[i], publicKeys[i], signedMessage, filePath);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testVerifyMessageMultiForSignMethodSignerPublicKeySignatureInput() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.signMessageMulti(algIds[i], filePath);
			String signedMessage = leeResult.getSignedMessage();

			leeResult = sureCSPAPI.verifyMessageMulti(algIds[i], publicKeys[i], signedMessage,
					new FileInputStream(filePath));
			Assert.assertEquals(leeResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testXmlSignMessageCoverForSignMethodKeyIndexKeyValueFilePath() throws Exception {

		for (int i = 0; i < algIds.length; i++) {
			// The cover, inside, plain and attach variants each come in four overloads: key index
			// or default key, and path or stream. Each one is checked for response value 0 and a
			// non-null result.
			LeeResult leeResult = sureCSPAPI.xmlSignMessageCover(algIds[i], keyIndexs[i], keyValue, xmlFilePath);

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(leeResult.getXmlSignedMessage().length, 0L);
		}
	}

	@Test
	public void testXmlSignMessageCoverForSignMethodKeyIndexKeyValueInput() throws Exception {

		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessageCover(algIds[i], keyIndexs[i], keyValue,
					new FileInputStream(xmlFilePath));

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(0L, leeResult.getXmlSignedMessage().length);
		}
	}

	@Test
	public void testXmlSignMessageCoverForSignMethodFilePath() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessageCover(algIds[i], xmlFilePath);

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(0L, leeResult.getXmlSignedMessage().length);
		}
	}

	@Test
	public void testXmlSignMessageCoverForSignMethodInput() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessageCover(algIds[i], new FileInputStream(xmlFilePath));

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(0L, leeResult.getXmlSignedMessage().length);
		}
	}

	@Test
	public void testXmlSignMessageInsideForSignMethodKeyIndexKeyValueFilePath() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessageInside(algIds[i], keyIndexs[i], keyValue, xmlFilePath);

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(0L, leeResult.getXmlSignedMessage().length);
		}
	}

	@Test
	public void testXmlSignMessageInsideForSignMethodKeyIndexKeyValueInput() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessageInside(algIds[i], keyIndexs[i], keyValue,
					new FileInputStream(xmlFilePath));

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(0L, leeResult.getXmlSignedMessage().length);
		}
	}

	@Test
	public void testXmlSignMessageInsideForSignMethodFilePath() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessageInside(algIds[i], xmlFilePath);

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(0L, leeResult.getXmlSignedMessage().length);
		}
	}

	@Test
	public void testXmlSignMessageInsideForSignMethodInput() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessageInside(algIds[i], new FileInputStream(xmlFilePath));

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(0L, leeResult.getXmlSignedMessage().length);
		}
	}

	@Test
	public void testXmlSignMessageForSignMethodKeyIndexKeyValueFilePath() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessage(algIds[i], keyIndexs[i], keyValue, xmlFilePath);

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(0L, leeResult.getXmlSignedMessage().length);
		}
	}

	@Test
	public void testXmlSignMessageForSignMethodKeyIndexKeyValueInput() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessage(algIds[i], keyIndexs[i], keyValue,
					new FileInputStream(xmlFilePath));

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(0L, leeResult.getXmlSignedMessage().length);
		}
	}

	@Test
	public void testXmlSignMessageForSignMethodFilePath() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessage(algIds[i], xmlFilePath);

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(0L, leeResult.getXmlSignedMessage().length);
		}
	}

	@Test
	public void testXmlSignMessageForSignMethodInput() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessage(algIds[i], new FileInputStream(xmlFilePath));

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(0L, leeResult.getXmlSignedMessage().length);
		}
	}

	@Test
	public void testXmlSignMessageAttachForSignMethodKeyIndexKeyValueFilePath() throws Exception {

		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessageAttach(algIds[i], keyIndexs[i], keyValue, xmlFilePath);

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(0L, leeResult.getXmlSignedMessage().length);

		}
	}

	@Test
	public void testXmlSignMessageAttachForSignMethodKeyIndexKeyValueInput() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessageAttach(algIds[i], keyIndexs[i], keyValue,
					new FileInputStream(xmlFilePath));

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(0L, leeResult.getXmlSignedMessage().length);
		}
	}

	@Test
	public void testXmlSignMessageAttachForSignMethodFilePath() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessageAttach(algIds[i], xmlFilePath);

			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(0L, leeResult.getXmlSignedMessage().length);
		}
	}

	@Test
	public void testXmlSignMessageAttachForSignMethodInput() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessageAttach(algIds[i], new FileInputStream(xmlFilePath));
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getXmlSignedMessage());
			Assert.assertNotEquals(0L, leeResult.getXmlSignedMessage().length);
		}
	}

	@Test
	public void testXmlVerifySignedMessageCover() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// The cover form is verified from its output bytes alone, without the source file.
			LeeResult leeResult = sureCSPAPI.xmlSignMessageCover(algIds[i], xmlFilePath);

			byte[] xmlSignedMessage = leeResult.getXmlSignedMessage();
			leeResult = sureCSPAPI.xmlVerifySignedMessageCover(algIds[i], xmlSignedMessage);

			Assert.assertEquals(leeResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testXmlVerifySignedMessageInside() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// The inside form is likewise verified from its output bytes alone.
			LeeResult leeResult = sureCSPAPI.xmlSignMessageInside(algIds[i], xmlFilePath);

			byte[] xmlSignedMessage = leeResult.getXmlSignedMessage();
			leeResult = sureCSPAPI.xmlVerifySignedMessageInside(algIds[i], xmlSignedMessage);

			Assert.assertEquals(leeResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testXmlVerifySignedMessageForSignMethodFilePathXmlSignedMessage() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// xmlVerifySignedMessage takes the original document in addition to the signed bytes,
			// by path here and as a stream in the next test.
			LeeResult leeResult = sureCSPAPI.xmlSignMessage(algIds[i], xmlFilePath);

			byte[] xmlSignedMessage = leeResult.getXmlSignedMessage();
			leeResult = sureCSPAPI.xmlVerifySignedMessage(algIds[i], xmlFilePath, xmlSignedMessage);

			Assert.assertEquals(leeResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testXmlVerifySignedMessageForSignMethodInputXmlSignedMessage() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			LeeResult leeResult = sureCSPAPI.xmlSignMessage(algIds[i], xmlFilePath);

			byte[] xmlSignedMessage = leeResult.getXmlSignedMessage();
			leeResult = sureCSPAPI.xmlVerifySignedMessage(algIds[i], new FileInputStream(xmlFilePath), xmlSignedMessage);

			Assert.assertEquals(leeResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testXmlSignAndVerifyForInputInParts() throws Exception {
		// 输入流的 available() 小于全文时（如网络流）也须读完全文
		byte[] xml = Files.readAllBytes(Paths.get(xmlFilePath));
		// Only slot 0 (SM3/SM2) is used. Signing reads the split stream and verification reads the
		// file, so a reader that stopped after the first half would produce a signature that fails
		// against the full file.
		LeeResult leeResult = sureCSPAPI.xmlSignMessage(algIds[0], inParts(xml));
		Assert.assertEquals(leeResult.getRespValue(), 0L);
		Assert.assertEquals(sureCSPAPI.xmlVerifySignedMessage(algIds[0], xmlFilePath, leeResult.getXmlSignedMessage()).getRespValue(), 0L);

		leeResult = sureCSPAPI.xmlSignMessage(algIds[0], xmlFilePath);
		// Reverse direction: the signature is made from the file and verified while the document
		// arrives through the split stream.
		Assert.assertEquals(sureCSPAPI.xmlVerifySignedMessage(algIds[0], inParts(xml), leeResult.getXmlSignedMessage()).getRespValue(), 0L);
	}

	/**
	 * Splits data at length/2 into two back-to-back streams, for example 101 bytes become 50 then
	 * 51. The total is unchanged, but available() on the combined stream reports only what remains
	 * in the current part.
	 */
	private static InputStream inParts(byte[] data) {
		return new SequenceInputStream(new ByteArrayInputStream(Arrays.copyOf(data, data.length / 2)),
				new ByteArrayInputStream(Arrays.copyOfRange(data, data.length / 2, data.length)));
	}
	@Test
	public void testXmlVerifySignedMessageAttach() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// The attach variant checks the sign result before verifying, so a signing failure
			// shows up at the sign step.
			LeeResult leeResult = sureCSPAPI.xmlSignMessageAttach(algIds[i], xmlFilePath);
			Assert.assertEquals(leeResult.getRespValue(), 0L);

			byte[] xmlSignedMessage = leeResult.getXmlSignedMessage();
			leeResult = sureCSPAPI.xmlVerifySignedMessageAttach(algIds[i], xmlSignedMessage);

			Assert.assertEquals(leeResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testPdfSignMessageForSignMethodInFilePathOutFilePath() throws Exception {
		for (int algId : algIds) {
			// Each iteration overwrites tarPdfPath with the PDF signed by that method.
			LeeResult leeResult = sureCSPAPI.pdfSignMessage(algId, sourcePdfPath, tarPdfPath);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testPdfSignMessageForSignMethodInputOutputStream() throws Exception {
		for (int algId : algIds) {
			LeeResult leeResult = sureCSPAPI.pdfSignMessage(algId, new FileInputStream(sourcePdfPath),
					new FileOutputStream(tarPdfPath));
			Assert.assertEquals(leeResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testPdfVerifySignedMessage() throws Exception {
		for (int algId : algIds) {
			LeeResult leeResult = sureCSPAPI.pdfSignMessage(algId, new FileInputStream(sourcePdfPath),
					new FileOutputStream(tarPdfPath));
			Assert.assertEquals(leeResult.getRespValue(), 0L);

			// Verification reads the file written in the same iteration, so each check covers the
			// method just used.
			leeResult = sureCSPAPI.pdfVerifySignedMessage(algId, new FileInputStream(tarPdfPath));
			Assert.assertEquals(leeResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testPdfAddImageForPdfFilePathImageFilePathOutFilePathPageScaleXY() throws Exception {
		// The four trailing numbers are 0, 1, 0, 0 here and 1, 0.2f, 0, 0 in the stream variant;
		// both write to tarPdfPath.
		LeeResult leeResult = sureCSPAPI.pdfAddImage(sourcePdfPath, imgPath, tarPdfPath, 0, 1, 0, 0);
		Assert.assertEquals(leeResult.getRespValue(), 0L);
	}

	@Test
	public void testPdfAddImageForPdfInputImageInputOutputStreamPageScaleXY() throws Exception {
		LeeResult leeResult = sureCSPAPI.pdfAddImage(new FileInputStream(sourcePdfPath),
				new FileInputStream(imgPath), new FileOutputStream(tarPdfPath), 1, 0.2f, 0, 0);
		Assert.assertEquals(leeResult.getRespValue(), 0L);

	}

	@Test
	public void testDigest() throws Exception {
		for (MessageAlgoEnum messageAlgoEnum : MessageAlgoEnum.values()) {
			// Each MessageAlgoEnum value is hashed with the flag true, the SM2 public key and the
			// Base64 of a fixed 16-character ASCII string. The same extra inputs are passed for
			// every algorithm.
			LeeResult digest = sureCSPAPI.digest(messageAlgoEnum, true, publicKey,
					CertTools.encodeToString("1234567812345678".getBytes()), inData);
			Assert.assertEquals(digest.getRespValue(), 0L);
			Assert.assertNotNull(digest.getData());
		}
	}

	@Test
	public void testGenerateAsymKey() throws Exception {
		for (AsymAlgoKeyEnum asymAlgoKeyEnum : AsymAlgoKeyEnum.values()) {
			// Every key type in AsymAlgoKeyEnum must generate without error.
			LeeResult leeResult = sureCSPAPI.generateAsymKey(asymAlgoKeyEnum);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getData());
		}
	}

	@Test
	public void testAsymEncrypt() throws Exception {
		for (AsymAlgoKeyEnum asymAlgoKeyEnum : AsymAlgoKeyEnum.values()) {
			LeeResult leeResult = sureCSPAPI.generateAsymKey(asymAlgoKeyEnum);
			// getData holds two parts separated by a literal "||". The pipes are escaped because
			// split takes a regex, and an unescaped "||" would match the empty string between
			// every character. Part [1] goes to asymEncrypt and part [0] to asymDecrypt.
			LeeResult encryptResult = sureCSPAPI.asymEncrypt(leeResult.getData().split("\\|\\|")[1], inData);
			Assert.assertEquals(encryptResult.getRespValue(), 0L);
			Assert.assertNotNull(encryptResult.getData());
		}
	}

	@Test
	public void testAsymDecrypt() throws Exception {
		for (AsymAlgoKeyEnum asymAlgoKeyEnum : AsymAlgoKeyEnum.values()) {
			LeeResult leeResult = sureCSPAPI.generateAsymKey(asymAlgoKeyEnum);
			LeeResult encryptResult = sureCSPAPI.asymEncrypt(leeResult.getData().split("\\|\\|")[1], inData);
			Assert.assertEquals(encryptResult.getRespValue(), 0L);
			// Decrypting with part [0] of the same generated pair must give back the encoded
			// inData exactly.
			LeeResult decryptResult = sureCSPAPI.asymDecrypt(leeResult.getData().split("\\|\\|")[0], encryptResult.getData());
			Assert.assertEquals(decryptResult.getRespValue(), 0L);
			Assert.assertEquals(decryptResult.getData(), inData);
		}
	}

	@Test
	public void testGenerateSymKey() throws Exception {
		for (SymAlgoEnum symAlgoEnum : SymAlgoEnum.values()) {
			LeeResult leeResult = sureCSPAPI.generateSymKey(symAlgoEnum);
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getData());
		}
	}

	@Test
	public void testSymEncrypt() throws Exception {

		// iv8 and iv16 are picked by the cipher's getIvLen; any other length gets an empty string.
		String iv8 = "MTIzNDU2Nzg=";
		String iv16 = "MTIzNDU2NzgxMjM0NTY3OA==";
		// Declared outside the loop but reassigned on every branch of the switch, so no IV carries
		// over from the previous cipher.
		String iv = "";
		for (SymAlgoEnum symAlgoEnum : SymAlgoEnum.values()) {
			// Both SM1 modes are skipped in each symmetric and envelope test.
			if (symAlgoEnum.equals(SymAlgoEnum.SGD_SM1_ECB) || symAlgoEnum.equals(SymAlgoEnum.SGD_SM1_CBC)) {
				continue;
			}
			switch (symAlgoEnum.getIvLen()) {
			case 8:
				iv = iv8;
				break;
			case 16:
				iv = iv16;
				break;
			default:
				iv = "";
			}

			LeeResult leeResult = sureCSPAPI.generateSymKey(symAlgoEnum);
			for (PAddingEnum paddingEnum : PAddingEnum.values()) {
				String data;
				// Without padding the plaintext has to fill whole cipher blocks, which the
				// one-byte inData cannot do, so iv16 is reused as the plaintext in that case.
				if (paddingEnum == PAddingEnum.NO_PADDING) {
					data = iv16;
				} else {
					data = inData;
				}
				// The data from generateSymKey is used directly as the key, so each key is
				// generated for, and used with, its own algorithm.
				LeeResult encryptResult = sureCSPAPI.symEncrypt(symAlgoEnum, leeResult.getData(), iv, paddingEnum, data);
				Assert.assertEquals(encryptResult.getRespValue(), 0L);
				Assert.assertNotNull(encryptResult.getData());
			}
		}
	}

	@Test
	public void testSymDecrypt() throws Exception {

		String iv8 = "MTIzNDU2Nzg=";
		String iv16 = "MTIzNDU2NzgxMjM0NTY3OA==";
		String iv = "";
		for (SymAlgoEnum symAlgoEnum : SymAlgoEnum.values()) {
			if (symAlgoEnum.equals(SymAlgoEnum.SGD_SM1_ECB) || symAlgoEnum.equals(SymAlgoEnum.SGD_SM1_CBC)) {
				continue;
			}
			switch (symAlgoEnum.getIvLen()) {
			case 8:
				iv = iv8;
				break;
			case 16:
				iv = iv16;
				break;
			default:
				iv = "";
			}
			LeeResult leeResult = sureCSPAPI.generateSymKey(symAlgoEnum);
			for (PAddingEnum paddingEnum : PAddingEnum.values()) {
				String data;
				if (paddingEnum == PAddingEnum.NO_PADDING) {
					data = iv16;
				} else {
					data = inData;
				}
				// Round trip: decrypting with the same key, IV and padding must return data
				// exactly, including the no-padding case.
				LeeResult encryptResult = sureCSPAPI.symEncrypt(symAlgoEnum, leeResult.getData(), iv, paddingEnum, data);
				Assert.assertEquals(encryptResult.getRespValue(), 0L);
				LeeResult decryptResult = sureCSPAPI.symDecrypt(symAlgoEnum, leeResult.getData(), iv, paddingEnum,
						encryptResult.getData());
				Assert.assertEquals(decryptResult.getRespValue(), 0L);
				Assert.assertEquals(decryptResult.getData(), data);
			}
		}
	}

	/**
	 * 数字信封用一个包
	 */
	@Test
	public void testEnvelopeEncodeForCertIsGMCertSrcData() throws Exception {
		// No algorithm argument is given, so the service has only the certificate to go on: first
		// the SM2 one, then the RSA one.
		LeeResult leeResult = sureCSPAPI.envelopeEncode(cert, inData);

		Assert.assertEquals(leeResult.getRespValue(), 0L);
		Assert.assertNotNull(leeResult.getData());

		leeResult = sureCSPAPI.envelopeEncode(rsa_cert, inData);

		Assert.assertEquals(leeResult.getRespValue(), 0L);
		Assert.assertNotNull(leeResult.getData());
	}

	/**
	 * 数字信封用一个包
	 */
	@Test
	public void testEnvelopeDecodeForIsGMCertKeyIndexKeyValueEncodeData() throws Exception {
		// 数字信封加密用的公钥证书
		LeeResult leeResult = sureCSPAPI.envelopeEncode(cert, inData);
		// The printed lines are diagnostic output only; the assertions decide the result.
		System.out.println("1:" + leeResult.getData());
		// The envelope is opened with the private key that matches the certificate used to seal
		// it: keyIndex for the SM2 certificate and rsa_key_index for the RSA one.
		leeResult = sureCSPAPI.envelopeDecode(keyIndex, keyValue, leeResult.getData());
		System.out.println("2:" + leeResult.getData());
		Assert.assertEquals(leeResult.getData(), inData);

		leeResult = sureCSPAPI.envelopeEncode(rsa_cert, inData);
		System.out.println("3:" + leeResult.getData());
		leeResult = sureCSPAPI.envelopeDecode(rsa_key_index, keyValue, leeResult.getData());
		System.out.println("4:" + leeResult.getData());
		Assert.assertEquals(leeResult.getData(), inData);
	}

	/**
	 * 数字信封用一个包
	 */
	@Test
	public void testEnvelopeEncodeForSymAlgoEnumSymMethodCertIvPaddingEnumSrcData() throws Exception {
		String iv8 = "MTIzNDU2Nzg=";
		String iv16 = "MTIzNDU2NzgxMjM0NTY3OA==";
		String iv = "";
		for (SymAlgoEnum symAlgoEnum : SymAlgoEnum.values()) {
			if (symAlgoEnum.equals(SymAlgoEnum.SGD_SM1_ECB) || symAlgoEnum.equals(SymAlgoEnum.SGD_SM1_CBC)) {
				continue;
			}
			switch (symAlgoEnum.getIvLen()) {
			case 8:
				iv = iv8;
				break;
			case 16:
				iv = iv16;
				break;
			default:
				iv = "";
			}
			for (AsymAlgoEnum asymAlgoEnum : AsymAlgoEnum.values()) {
				// i maps the asymmetric algorithm to a fixture slot, 0 for SGD_SM2 and 1 for
				// everything else. This relies on slot 0 holding the SM2 certificate and slot 1
				// the RSA one.
				int i = 0;
				switch (asymAlgoEnum) {
				case SGD_SM2:
					i = 0;
					break;
				default:
					i = 1;
					break;
				}
				// 对称密钥加密方法、加密模式、填充方式

				for (PAddingEnum paddingEnum : PAddingEnum.values()) {
					String data;
					if (paddingEnum == PAddingEnum.NO_PADDING) {
						data = iv16;
					} else {
						data = inData;
					}
					// Seals data under symAlgoEnum with the certificate in certs[i]; the IV and
					// padding choices follow testSymEncrypt.
					LeeResult leeResult = sureCSPAPI.envelopeEncode(symAlgoEnum, certs[i], iv, paddingEnum, data);
					Assert.assertEquals(leeResult.getRespValue(), 0L);
					Assert.assertNotNull(leeResult.getData());
				}
			}
		}
	}

	/**
	 * 数字信封用一个包
	 */
	@Test
	public void testEnvelopeDecodeForSymAlgoEnumSymMethodKeyIndexKeyValueIvPaddingEnumEncodeData() throws Exception {
		String iv8 = "MTIzNDU2Nzg=";
		String iv16 = "MTIzNDU2NzgxMjM0NTY3OA==";
		String iv = "";
		// The loops are nested in the reverse order of the encode test, with the asymmetric loop
		// outside, but cover the same combinations.
		for (AsymAlgoEnum asymAlgoEnum : AsymAlgoEnum.values()) {
			int i = 0;
			switch (asymAlgoEnum) {
			case SGD_SM2:
				i = 0;
				break;
			default:
				i = 1;
				break;
			}
			for (SymAlgoEnum symAlgoEnum : SymAlgoEnum.values()) {
				if (symAlgoEnum.equals(SymAlgoEnum.SGD_SM1_ECB) || symAlgoEnum.equals(SymAlgoEnum.SGD_SM1_CBC)) {
					continue;
				}
				switch (symAlgoEnum.getIvLen()) {
				case 8:
					iv = iv8;
					break;
				case 16:
					iv = iv16;
					break;
				default:
					iv = "";
				}

				for (PAddingEnum paddingEnum : PAddingEnum.values()) {
					String data;
					if (paddingEnum == PAddingEnum.NO_PADDING) {
						data = iv16;
					} else {
						data = inData;
					}
					LeeResult leeResult = sureCSPAPI.envelopeEncode(symAlgoEnum, certs[i], iv, paddingEnum, data);
					// Decoding takes the IV and padding again but no symmetric algorithm. It uses
					// keyIndexs[i], the private key paired with certs[i].
					leeResult = sureCSPAPI.envelopeDecode(keyIndexs[i], keyValue, iv, paddingEnum, leeResult.getData());
					// The response value is not asserted here; the round trip is judged only by
					// the recovered data.
					Assert.assertEquals(leeResult.getData(), data);
				}
			}
		}
	}

	@Test
	public void testQrCodeSignedForSignMethodInData() throws Exception {
		for (int algId : algIds) {
			// getData is Base64-decoded and the bytes are written as a PNG named after the method
			// code, that is the code with ".png" appended under file/.
			LeeResult leeResult = sureCSPAPI.qrCodeSigned(algId, inData);
			String data = leeResult.getData();
			byte[] decode = CommonUtil.base64DecodeByte(data);
			// One image per method code, overwritten on each run.
			FileOutputStream fileOutputStream = new FileOutputStream(qrImgPath + algId + ".png");
			fileOutputStream.write(decode);
			fileOutputStream.close();
			Assert.assertEquals(leeResult.getRespValue(), 0L);
			Assert.assertNotNull(leeResult.getData());
		}
	}

	@Test
	public void testQrVerifyCodeSignedInData() throws Exception {
		for (int algId : algIds) {
			LeeResult leeResult = sureCSPAPI.qrCodeSigned(algId, inData);
			byte[] decode = CommonUtil.base64DecodeByte(leeResult.getData());
			// The decoded image bytes go through QRCodeUtil.decode, and its result is handed to
			// qrVerifyCodeSigned, so the check covers the round trip through the picture.
			leeResult = sureCSPAPI.qrVerifyCodeSigned(QRCodeUtil.decode(decode));
			Assert.assertEquals(leeResult.getRespValue(), 0L);
		}
	}

	@Test
	public void testSignJarDataForSignMethodFilePath() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			// Only the SM3/SM2 code is signed; the loop just finds it in algIds.
			if (algIds[i] == SingDefine.SGD_SM3_SM2) {
				LeeResult leeResult = sureCSPAPI.signJarData(algIds[i], jarPath);
				Assert.assertEquals(leeResult.getRespValue(), 0L);
			}
		}
	}

	@Test
	public void testVerifySignedJarData() throws Exception {
		for (int i = 0; i < algIds.length; i++) {
			if (algIds[i] == SingDefine.SGD_SM3_SM2) {
				LeeResult leeResult = sureCSPAPI.signJarData(algIds[i], jarPath);
				Assert.assertEquals(leeResult.getRespValue(), 0L);
				// verifySignedJarData gets only jarPath, the same path that signJarData was given.
				leeResult = sureCSPAPI.verifySignedJarData(jarPath);
				Assert.assertEquals(leeResult.getRespValue(), 0L);
			}
		}
	}

	@Test
	public void testSignApkDataSignMethodFilePathOutFilePath() throws Exception {
		// Slots 4 and 6 of algIds are SGD_SHA256_RSA and SGD_SHA512_RSA. The second call
		// overwrites apkOutPath with a new signature made from the unsigned apkPath.
		LeeResult leeResult = sureCSPAPI.signApkData(algIds[4], apkPath, apkOutPath);
		Assert.assertEquals(leeResult.getRespValue(), 0L);
		leeResult = sureCSPAPI.signApkData(algIds[6], apkPath, apkOutPath);
		Assert.assertEquals(leeResult.getRespValue(), 0L);
	}

	@Test
	public void testVerifySignedApkDataFilePath() throws Exception {
		LeeResult leeResult = sureCSPAPI.signApkData(algIds[4], apkPath, apkOutPath);
		Assert.assertEquals(leeResult.getRespValue(), 0L);
		// Each verify runs right after its own sign, because the next signApkData call replaces
		// apkOutPath.
		leeResult = sureCSPAPI.verifySignedApkData(apkOutPath);
		Assert.assertEquals(leeResult.getRespValue(), 0L);
		leeResult = sureCSPAPI.signApkData(algIds[6], apkPath, apkOutPath);
		Assert.assertEquals(leeResult.getRespValue(), 0L);
		leeResult = sureCSPAPI.verifySignedApkData(apkOutPath);
		Assert.assertEquals(leeResult.getRespValue(), 0L);
	}

	@Test
	public void testCreateFiles() throws IOException {
		// A random UUID name keeps the test from clashing with files already in the store.
		String filename = UUID.randomUUID().toString() + ".txt";
		//先创建文件，获取文件列表，查询指定文件名是否存在，然后删除文件
		sureCSPAPI.createFile(filename, 1000);
		LeeResult files = sureCSPAPI.getFiles();
		// getFiles returns the file list as Base64, and the decoded text is searched for the new
		// name as a substring.
		String fileNames = CommonUtil.base64DecodeString(files.getData());
		Assert.assertTrue(fileNames.contains(filename));
		// The delete result is not checked here; testDeleteFile asserts its response value.
		sureCSPAPI.deleteFile(filename);
	}

	@Test
	public void testReadFile() throws IOException {
		String filename = UUID.randomUUID().toString() + ".txt";
		//先创建文件，文件中写一串  1234567890，再读取
		LeeResult file = sureCSPAPI.createFile(filename, 1000);
		Assert.assertEquals(file.getRespValue(), 0L);
		// Writes ten bytes at offset 0 into the file created with size 1000.
		LeeResult leeResult = sureCSPAPI.writeFile(filename, 0, "1234567890".getBytes());
		Assert.assertEquals(leeResult.getRespValue(), 0L);
		// Reads back offset 0 and length 10, the exact span written; only the response value is
		// asserted, not the bytes.
		LeeResult readResult = sureCSPAPI.readFile(filename, 0, 10);
		Assert.assertEquals(readResult.getRespValue(), 0L);
		//删除文件
		sureCSPAPI.deleteFile(filename);
	}

	@Test
	public void testWirteFile() throws IOException {
		String filename = UUID.randomUUID().toString() + ".txt";
		//先创建文件，文件中写一串  1234567890
		LeeResult file = sureCSPAPI.createFile(filename, 1000);
		Assert.assertEquals(file.getRespValue(), 0L);
		LeeResult leeResult = sureCSPAPI.writeFile(filename, 0, "1234567890".getBytes());
		Assert.assertEquals(leeResult.getRespValue(), 0L);
		//删除文件
		sureCSPAPI.deleteFile(filename);
	}

	/**
	 * 获取文件列表
	 * @throws Exception
	 */
	@Test
	public void testGetFiles() throws Exception {
		String filename = UUID.randomUUID().toString() + ".txt";
		//先创建文件，获取文件列表
		LeeResult file = sureCSPAPI.createFile(filename, 1000);
		Assert.assertEquals(file.getRespValue(), 0L);
		LeeResult files = sureCSPAPI.getFiles();
		Assert.assertEquals(files.getRespValue(), 0L);
		// The decoded list is not inspected; this test asserts only the response values of create
		// and getFiles.
		CommonUtil.base64DecodeString(files.getData());
		//删除文件
		sureCSPAPI.deleteFile(filename);
	}

	@Test
	public void testDeleteFile() throws IOException {
		String filename = UUID.randomUUID().toString() + ".txt";
		LeeResult file = sureCSPAPI.createFile(filename, 1000);
		Assert.assertEquals(file.getRespValue(), 0L);
		// Deleting the file just created must return response value 0.
		LeeResult leeResult = sureCSPAPI.deleteFile(filename);
		Assert.assertEquals(leeResult.getRespValue(), 0L);
	}
}
