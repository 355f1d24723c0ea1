// Stand-in for the vendor's signature verification server (SVS), written from the SDK's calls
// (AlvavoCSPAPI and the acceptance suite); it is not the vendor's server.
package com.alvavo.svs.standin;

import com.alvavo.svs.standin.Operations.Failure;

import common.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import common.org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import common.org.bouncycastle.asn1.x500.X500Name;
import common.org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import common.org.bouncycastle.asn1.x509.BasicConstraints;
import common.org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import common.org.bouncycastle.asn1.x509.Extension;
import common.org.bouncycastle.asn1.x509.Extensions;
import common.org.bouncycastle.asn1.x509.GeneralName;
import common.org.bouncycastle.asn1.x509.KeyPurposeId;
import common.org.bouncycastle.asn1.x509.KeyUsage;
import common.org.bouncycastle.cert.X509CertificateHolder;
import common.org.bouncycastle.cert.X509v3CertificateBuilder;
import common.org.bouncycastle.cms.SignerInformation;
import common.org.bouncycastle.cms.DefaultCMSSignatureAlgorithmNameGenerator;
import common.org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import common.org.bouncycastle.cms.SignerInformationVerifier;
import common.org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import common.org.bouncycastle.crypto.params.ECPublicKeyParameters;
import common.org.bouncycastle.operator.bc.BcDigestCalculatorProvider;
import common.org.bouncycastle.operator.ContentVerifier;
import common.org.bouncycastle.operator.ContentVerifierProvider;
import common.org.bouncycastle.tsp.TSPAlgorithms;
import common.org.bouncycastle.tsp.TSPException;
import common.org.bouncycastle.tsp.TimeStampRequest;
import common.org.bouncycastle.tsp.TimeStampRequestGenerator;
import common.org.bouncycastle.tsp.TimeStampResponse;
import common.org.bouncycastle.tsp.TimeStampResponseGenerator;
import common.org.bouncycastle.tsp.TimeStampToken;
import common.org.bouncycastle.tsp.TimeStampTokenGenerator;
import common.org.bouncycastle.tsp.TimeStampTokenInfo;
import common.org.bouncycastle.util.CollectionStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static com.alvavo.svs.standin.Operations.GM_ERROR_CERT;
import static com.alvavo.svs.standin.Operations.GM_INVALID_DATA_FORMAT;
import static com.alvavo.svs.standin.Operations.bytes;
import static com.alvavo.svs.standin.Operations.has;
import static com.alvavo.svs.standin.Operations.number;
import static com.alvavo.svs.standin.Operations.optBytes;

/**
 * 时间戳（RFC 3161，BouncyCastle TSP）：请求、由密钥 1（SM2）或 3（RSA）签的响应、验证、信息与详细项。
 * 时间戳证书是本服务器 CA 为这两个密钥另发的证书（唯一的关键扩展用途 timeStamping）。
 * 文本值与二进制值一样以 base64 传送（同 parseCert）。
 */
final class TimeStampOps {
    /** ErrCode.GM_ERROR_INVALID_DATA：时间戳无效或分量不匹配 */
    private static final long GM_ERROR_INVALID_DATA = 0x04000015;
    /** 替身的 TSA 策略 */
    private static final ASN1ObjectIdentifier POLICY = new ASN1ObjectIdentifier("1.2.3.4.1");
    private static final AtomicLong SERIAL = new AtomicLong();
    /** 每个密钥（按对象）的时间戳证书；服务器重启换了密钥就另发 */
    private static final Map<Keys.Entry, X509CertificateHolder> TSA_CERTS = new ConcurrentHashMap<>();

    private TimeStampOps() {
    }

    static void register() {
        Operations.register("timeStamp/createTSRequest", TimeStampOps::createRequest);
        Operations.register("timeStamp/createTSReponse", TimeStampOps::createResponse);
        Operations.register("timeStamp/verifyTSValidity", TimeStampOps::verify);
        Operations.register("timeStamp/getTSInfo", p -> {
            TimeStampTokenInfo info = token(p).getTimeStampInfo();
            String tsa = info.getTsa() == null ? "" : info.getTsa().getName().toString();
            return Answer.ok().put("info", utf8(tsa)).put("data", utf8(info.getGenTime().toInstant().toString()));
        });
        Operations.register("timeStamp/getTSDetail", TimeStampOps::detail);
    }

    /** inData 按 hashAlgID（SingDefine 摘要码）摘要；reqType 1 时响应不带证书；tsExt 为 DER 编码的扩展 */
    static Answer createRequest(Map<String, String> p) throws Exception {
        int hash = number(p, "hashAlgID");
        TimeStampRequestGenerator generator = new TimeStampRequestGenerator();
        generator.setCertReq(!"1".equals(p.get("reqType")));
        byte[] ext = optBytes(p, "tsExt");
        if (ext != null) {
            Extensions extensions = Extensions.getInstance(ext);
            for (ASN1ObjectIdentifier oid : extensions.getExtensionOIDs()) {
                Extension e = extensions.getExtension(oid);
                generator.addExtension(oid, e.isCritical(), e.getExtnValue().getOctets());
            }
        }
        TimeStampRequest request = generator.generate(Crypto.hashOid(hash), Crypto.digest(hash, bytes(p, "inData")),
                new BigInteger(64, Crypto.RANDOM));
        return Answer.ok().put("tsRequest", request.getEncoded());
    }

    /** signAtureAlgID（SingDefine 签名算法码）为 SGD_SM3_SM2 时用密钥 1 签，否则用密钥 3 */
    static Answer createResponse(Map<String, String> p) throws Exception {
        int signMethod = number(p, "signAtureAlgID");
        int hash = Crypto.hashOf(signMethod);
        Keys.Entry key = StandInServer.keys().forSignMethod(signMethod);
        X509CertificateHolder cert = tsaCert(key);
        AlgorithmIdentifier digest = new AlgorithmIdentifier(Crypto.hashOid(hash));
        TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(new SignerInfoGeneratorBuilder(new BcDigestCalculatorProvider())
                .setContentDigest(digest).build(SignOps.contentSigner(key, signMethod), cert), new BcDigestCalculatorProvider().get(digest), POLICY);
        tokens.setAccuracySeconds(1);
        tokens.setTSA(new GeneralName(cert.getSubject()));
        tokens.addCertificates(new CollectionStore<>(Collections.singletonList(cert)));
        try {
            return Answer.ok().put("tsResponse", new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED)
                    .generateGrantedResponse(new TimeStampRequest(bytes(p, "tsRequest")), BigInteger.valueOf(SERIAL.incrementAndGet()), new Date()).getEncoded());
        } catch (IOException | TSPException | RuntimeException e) {
            throw new Failure(GM_INVALID_DATA_FORMAT, "time stamp request: " + e.getMessage());
        }
    }

    /**
     * 按 tsCert（给了时）或响应自带的证书验签名、证书用途与有效期；
     * 给了 hashAlgID / signAtureAlgID 时还要与响应所用的算法相符。
     */
    static Answer verify(Map<String, String> p) throws Exception {
        TimeStampToken token = token(p);
        X509CertificateHolder cert = has(p, "tsCert") ? Keys.parse(bytes(p, "tsCert")) : signerCert(token);
        if (!StandInServer.keys().issuerSignatureValid(cert)) {
            throw new Failure(GM_ERROR_INVALID_DATA, "time stamp certificate not issued by the CA it names");
        }
        try {
            // 签名算法名到标识的查找只为 verifier()，它不用标识（BouncyCastle 没有 SM3withRSA 的名字）
            token.validate(new SignerInformationVerifier(new DefaultCMSSignatureAlgorithmNameGenerator(),
                    name -> new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption), verifier(cert), new BcDigestCalculatorProvider()));
        } catch (TSPException | RuntimeException e) {
            throw new Failure(GM_ERROR_INVALID_DATA, "time stamp does not verify: " + e.getMessage());
        }
        boolean fits = !has(p, "hashAlgID")
                || token.getTimeStampInfo().getMessageImprintAlgOID().equals(Crypto.hashOid(number(p, "hashAlgID")));
        if (has(p, "signAtureAlgID")) {
            int signMethod = number(p, "signAtureAlgID");
            SignerInformation signer = token.toCMSSignedData().getSignerInfos().get(token.getSID());
            AsymmetricKeyParameter key = Keys.publicKey(cert.getSubjectPublicKeyInfo());
            fits &= signer.getDigestAlgOID().equals(Crypto.hashOid(Crypto.hashOf(signMethod)).getId())
                    && (key instanceof ECPublicKeyParameters) == (signMethod == Crypto.SGD_SM3_SM2);
        }
        if (!fits) {
            throw new Failure(GM_ERROR_INVALID_DATA, "time stamp algorithms differ");
        }
        return Answer.ok();
    }

    /**
     * itemNumber（同 IAlvavoCSPAPI.getTSDetail 的编号）：0 TSTInfo（DER），1 状态，2 生成时间（UTC 秒），
     * 3 精度，4 顺序（0 确定，-1 不确定），5 策略 OID，6 消息摘要，7 摘要算法（SingDefine 码），
     * 8 序号（十六进制），9 签名证书（DER）。
     */
    static Answer detail(Map<String, String> p) throws Exception {
        TimeStampResponse response = response(p);
        TimeStampToken token = tokenOf(response);
        TimeStampTokenInfo info = token.getTimeStampInfo();
        byte[] value;
        switch (number(p, "itemNumber")) {
            case 0: value = info.getEncoded(); break;
            case 1: value = utf8("" + response.getStatus()); break;
            case 2: value = utf8("" + info.getGenTime().getTime() / 1000); break;
            case 3: value = utf8(info.getGenTimeAccuracy() == null ? "" : info.getGenTimeAccuracy().toString()); break;
            case 4: value = utf8(info.isOrdered() ? "0" : "-1"); break;
            case 5: value = utf8(info.getPolicy().getId()); break;
            case 6: value = info.getMessageImprintDigest(); break;
            case 7: value = utf8("" + Crypto.hashOf(info.getMessageImprintAlgOID())); break;
            case 8: value = utf8(info.getSerialNumber().toString(16)); break;
            case 9: value = signerCert(token).getEncoded(); break;
            default: throw new Failure(GM_INVALID_DATA_FORMAT, "no item " + p.get("itemNumber"));
        }
        return Answer.ok().put("tsResondData", value);
    }

    private static TimeStampResponse response(Map<String, String> p) throws Failure {
        try {
            return new TimeStampResponse(bytes(p, "tsResponse"));
        } catch (IOException | TSPException | RuntimeException e) {
            throw new Failure(GM_INVALID_DATA_FORMAT, "time stamp response: " + e.getMessage());
        }
    }

    private static TimeStampToken token(Map<String, String> p) throws Failure {
        return tokenOf(response(p));
    }

    private static TimeStampToken tokenOf(TimeStampResponse response) throws Failure {
        if (response.getTimeStampToken() == null) {
            throw new Failure(GM_ERROR_INVALID_DATA, "no time stamp granted: " + response.getStatusString());
        }
        return response.getTimeStampToken();
    }

    @SuppressWarnings("unchecked")
    private static X509CertificateHolder signerCert(TimeStampToken token) throws Failure {
        Collection<X509CertificateHolder> certs = token.getCertificates().getMatches(token.getSID());
        if (certs.isEmpty()) {
            throw new Failure(GM_ERROR_CERT, "time stamp carries no certificate; give tsCert");
        }
        return certs.iterator().next();
    }

    /** CA 为密钥签发的时间戳证书（序列号 0x20 + 索引）：与密钥证书同一公钥，扩展用途只有 timeStamping（关键） */
    private static X509CertificateHolder tsaCert(Keys.Entry key) {
        return TSA_CERTS.computeIfAbsent(key, k -> {
            try {
                Keys.Entry ca = StandInServer.keys().ca();
                X500Name subject = new X500Name("CN=SVS Stand-in TSA " + (k.sm2 ? "SM2" : "RSA") + " Key " + k.index
                        + ",OU=SVS Stand-in,O=Alvavo Test,C=CN");
                return new X509v3CertificateBuilder(ca.cert.getSubject(), BigInteger.valueOf(0x20 + k.index),
                        k.cert.getNotBefore(), k.cert.getNotAfter(), subject, k.cert.getSubjectPublicKeyInfo())
                        .addExtension(Extension.basicConstraints, true, new BasicConstraints(false))
                        .addExtension(Extension.keyUsage, true, new KeyUsage(KeyUsage.digitalSignature | KeyUsage.nonRepudiation))
                        .addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping))
                        .build(SignOps.contentSigner(ca, Crypto.SGD_SM3_SM2));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /** 用 {@link Crypto#verify} 验证书公钥的签名（RSA 的摘要算法取自签名里的 DigestInfo）；算法标识不用 */
    private static ContentVerifierProvider verifier(X509CertificateHolder cert) throws Failure {
        AsymmetricKeyParameter key = Keys.publicKey(cert.getSubjectPublicKeyInfo());
        return new ContentVerifierProvider() {
            @Override
            public boolean hasAssociatedCertificate() {
                return true;
            }

            @Override
            public X509CertificateHolder getAssociatedCertificate() {
                return cert;
            }

            @Override
            public ContentVerifier get(AlgorithmIdentifier algorithm) {
                ByteArrayOutputStream signed = new ByteArrayOutputStream();
                return new ContentVerifier() {
                    @Override
                    public AlgorithmIdentifier getAlgorithmIdentifier() {
                        return algorithm;
                    }

                    @Override
                    public OutputStream getOutputStream() {
                        return signed;
                    }

                    @Override
                    public boolean verify(byte[] signature) {
                        try {
                            return Crypto.verify(key, 0, Crypto.DEFAULT_ID, signed.toByteArray(), signature, false);
                        } catch (Failure e) {
                            return false;
                        }
                    }
                };
            }
        };
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
