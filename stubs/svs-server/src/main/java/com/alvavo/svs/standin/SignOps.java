// Stand-in for the vendor's signature verification server (SVS), written from the SDK's calls
// (AlvavoCSPAPI and the acceptance suite); it is not the vendor's server.
package com.alvavo.svs.standin;

import com.alvavo.svs.standin.Operations.Failure;

import common.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.DERNull;
import common.org.bouncycastle.asn1.cms.Attribute;
import common.org.bouncycastle.asn1.cms.AttributeTable;
import common.org.bouncycastle.asn1.cms.CMSAttributes;
import common.org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import common.org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import common.org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import common.org.bouncycastle.cert.X509CertificateHolder;
import common.org.bouncycastle.cms.CMSException;
import common.org.bouncycastle.cms.CMSProcessableByteArray;
import common.org.bouncycastle.cms.CMSSignedData;
import common.org.bouncycastle.cms.CMSSignedDataGenerator;
import common.org.bouncycastle.cms.SignerInfoGeneratorBuilder;
import common.org.bouncycastle.cms.SignerInformation;
import common.org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import common.org.bouncycastle.crypto.params.ECPublicKeyParameters;
import common.org.bouncycastle.operator.ContentSigner;
import common.org.bouncycastle.operator.bc.BcDigestCalculatorProvider;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.alvavo.svs.standin.Operations.GM_ERROR_ATTACH_ERROR;
import static com.alvavo.svs.standin.Operations.GM_ERROR_CERT;
import static com.alvavo.svs.standin.Operations.GM_ERROR_PKCS7_PARSE_ERROR;
import static com.alvavo.svs.standin.Operations.GM_INVALID_HANDLE;
import static com.alvavo.svs.standin.Operations.GM_INVALID_SIGNATURE;
import static com.alvavo.svs.standin.Operations.bytes;
import static com.alvavo.svs.standin.Operations.flag;
import static com.alvavo.svs.standin.Operations.has;
import static com.alvavo.svs.standin.Operations.number;
import static com.alvavo.svs.standin.Operations.optBytes;
import static com.alvavo.svs.standin.Operations.text;

/**
 * 数据签名验签与 PKCS#7（CMS SignedData）消息签名验签，以及它们的 Init/Update/Final 多包形式：
 * hashValue 是句柄，服务器按它累积数据，Final 时对全部数据签名或验签。
 */
final class SignOps {

    /** 多包运算进行中的状态 */
    private static final class Running {
        final byte[] signerId;
        final ByteArrayOutputStream data = new ByteArrayOutputStream();

        Running(byte[] signerId) {
            this.signerId = signerId;
        }
    }

    private static final Map<String, Running> RUNNING = new ConcurrentHashMap<>();

    private SignOps() {
    }

    static void register() {
        Operations.register("signData", p -> signData(p, bytes(p, "inData"), Crypto.DEFAULT_ID));
        Operations.register("verifySignedData", p -> verifySignedData(p, bytes(p, "inData"), Crypto.DEFAULT_ID));
        Operations.register("signMessage", p -> signMessage(p, bytes(p, "inData")));
        Operations.register("verifySignedMessage", p -> verifySignedMessage(bytes(p, "signedMessage"),
                flag(p, "originalText") ? null : bytes(p, "inData"), flag(p, "hashFlag")));
        for (String name : new String[]{"signData", "verifySignedData", "signMessage", "verifySignedMessage"}) {
            Operations.register(name + "Init", SignOps::init);
            Operations.register(name + "Update", SignOps::update);
        }
        Operations.register("signDataFinal", p -> {
            Running r = finish(p);
            return signData(p, r.data.toByteArray(), r.signerId);
        });
        Operations.register("verifySignedDataFinal", p -> {
            Running r = finish(p);
            return verifySignedData(p, r.data.toByteArray(), r.signerId);
        });
        Operations.register("signMessageFinal", p -> signMessage(p, finish(p).data.toByteArray()));
        Operations.register("verifySignedMessageFinal", p -> verifySignedMessage(bytes(p, "signature"),
                finish(p).data.toByteArray(), false));
    }

    // ---- 多包 ----

    private static Answer init(Map<String, String> p) throws Exception {
        Crypto.hashOf(number(p, "signMethod"));
        byte[] signerId = optBytes(p, "signerID");
        Running running = new Running(signerId == null ? Crypto.DEFAULT_ID : signerId);
        running.data.write(bytes(p, "inData"));
        byte[] handle = new byte[16];
        Crypto.RANDOM.nextBytes(handle);
        String hashValue = Base64.getEncoder().encodeToString(handle);
        RUNNING.put(hashValue, running);
        return Answer.ok().put("hashValue", hashValue);
    }

    private static Answer update(Map<String, String> p) throws Exception {
        String hashValue = text(p, "hashValue");
        Running running = RUNNING.get(hashValue);
        if (running == null) {
            throw new Failure(GM_INVALID_HANDLE, "no running operation " + hashValue);
        }
        running.data.write(bytes(p, "inData"));
        return Answer.ok().put("hashValue", hashValue);
    }

    private static Running finish(Map<String, String> p) throws Failure {
        Running running = RUNNING.remove(text(p, "hashValue"));
        if (running == null) {
            throw new Failure(GM_INVALID_HANDLE, "no running operation " + p.get("hashValue"));
        }
        return running;
    }

    // ---- 数据签名 ----

    private static Answer signData(Map<String, String> p, byte[] data, byte[] signerId) throws Exception {
        int signMethod = number(p, "signMethod");
        Keys.Entry key = StandInServer.keys().signer(p, signMethod);
        return Answer.ok().put("signature", Crypto.sign(key.privateKey, signMethod, signerId, data, flag(p, "hashFlag")));
    }

    /** type 1：按证书；type 2：按证书序列号；否则按应用的证书 */
    private static Answer verifySignedData(Map<String, String> p, byte[] data, byte[] signerId) throws Exception {
        int signMethod = number(p, "signMethod");
        String type = p.getOrDefault("type", "");
        AsymmetricKeyParameter key = "1".equals(type) ? Keys.publicKey(Keys.parse(bytes(p, "cert")).getSubjectPublicKeyInfo())
                : "2".equals(type) ? StandInServer.keys().bySerial(text(p, "certSN")).publicKey
                : StandInServer.keys().forSignMethod(signMethod).publicKey;
        if (!Crypto.verify(key, signMethod, signerId, data, bytes(p, "signature"), flag(p, "hashFlag"))) {
            throw new Failure(GM_INVALID_SIGNATURE, "signature does not verify");
        }
        return Answer.ok();
    }

    // ---- PKCS#7 ----

    /**
     * CMS SignedData，带签名者证书；originalText 为 true 时附带原文；authenticationAttributes 为 false 时直接签原文；
     * certificateChain 为 true 时加上 CA 证书。
     */
    private static Answer signMessage(Map<String, String> p, byte[] data) throws Exception {
        int signMethod = number(p, "signMethod");
        Keys keys = StandInServer.keys();
        Keys.Entry key = keys.signer(p, signMethod);
        int hash = Crypto.hashOf(signMethod);
        byte[] content = flag(p, "hashFlag") ? Crypto.digest(hash, data) : data;
        ContentSigner signer = contentSigner(key, signMethod);
        CMSSignedDataGenerator generator = new CMSSignedDataGenerator();
        generator.addSignerInfoGenerator(new SignerInfoGeneratorBuilder(new BcDigestCalculatorProvider())
                .setDirectSignature(!flag(p, "authenticationAttributes"))
                .setContentDigest(new AlgorithmIdentifier(Crypto.hashOid(hash)))
                .build(signer, key.cert));
        generator.addCertificate(key.cert);
        if (flag(p, "certificateChain")) {
            generator.addCertificate(keys.ca().cert);
        }
        CMSSignedData signedData = generator.generate(new CMSProcessableByteArray(content), flag(p, "originalText"));
        return Answer.ok().put("signedMessage", signedData.getEncoded());
    }

    /**
     * 用 {@link Crypto#sign} 签：SM2 为 SM3withSM2（默认签名者 ID），RSA 为 PKCS#1 v1.5（rsaEncryption，摘要按 signMethod）。
     * BouncyCastle 的 JCA 没有 SM3withRSA，所以不用 JCA。
     */
    static ContentSigner contentSigner(Keys.Entry key, int signMethod) {
        ByteArrayOutputStream signed = new ByteArrayOutputStream();
        return new ContentSigner() {
            @Override
            public AlgorithmIdentifier getAlgorithmIdentifier() {
                return key.sm2 ? new AlgorithmIdentifier(GMObjectIdentifiers.sm2sign_with_sm3)
                        : new AlgorithmIdentifier(PKCSObjectIdentifiers.rsaEncryption, DERNull.INSTANCE);
            }

            @Override
            public OutputStream getOutputStream() {
                return signed;
            }

            @Override
            public byte[] getSignature() {
                try {
                    return Crypto.sign(key.privateKey, signMethod, Crypto.DEFAULT_ID, signed.toByteArray(), false);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        };
    }

    /** detached 为 null 时用消息里附带的原文 */
    @SuppressWarnings("unchecked")
    private static Answer verifySignedMessage(byte[] der, byte[] detached, boolean hashFlag) throws Exception {
        CMSSignedData signedData;
        try {
            signedData = detached == null ? new CMSSignedData(der) : new CMSSignedData(new CMSProcessableByteArray(detached), der);
        } catch (CMSException | RuntimeException e) {
            throw new Failure(GM_ERROR_PKCS7_PARSE_ERROR, "PKCS#7: " + e.getMessage());
        }
        if (signedData.getSignedContent() == null) {
            throw new Failure(GM_ERROR_ATTACH_ERROR, "no content to verify");
        }
        byte[] content = (byte[]) signedData.getSignedContent().getContent();
        Collection<SignerInformation> signers = signedData.getSignerInfos().getSigners();
        if (signers.isEmpty()) {
            throw new Failure(GM_INVALID_SIGNATURE, "no signer");
        }
        for (SignerInformation signer : signers) {
            Collection<X509CertificateHolder> certs = signedData.getCertificates().getMatches(signer.getSID());
            if (certs.isEmpty()) {
                throw new Failure(GM_ERROR_CERT, "signer certificate missing");
            }
            AsymmetricKeyParameter key = Keys.publicKey(certs.iterator().next().getSubjectPublicKeyInfo());
            int hash = Crypto.hashOf(new ASN1ObjectIdentifier(signer.getDigestAlgOID()));
            // 附着式消息里带的已是摘要；分离式由调用方给原文，先做摘要
            byte[] signed = hashFlag && detached != null ? Crypto.digest(hash, content) : content;
            AttributeTable attributes = signer.getSignedAttributes();
            if (attributes != null) {
                Attribute digest = attributes.get(CMSAttributes.messageDigest);
                if (digest == null || !MessageDigest.isEqual(Crypto.digest(hash, signed),
                        ASN1OctetString.getInstance(digest.getAttrValues().getObjectAt(0)).getOctets())) {
                    throw new Failure(GM_INVALID_SIGNATURE, "message digest differs");
                }
                signed = signer.getEncodedSignedAttributes();
            }
            int signMethod = key instanceof ECPublicKeyParameters ? Crypto.SGD_SM3_SM2 : 0x00010000 | hash;
            if (!Crypto.verify(key, signMethod, Crypto.DEFAULT_ID, signed, signer.getSignature(), false)) {
                throw new Failure(GM_INVALID_SIGNATURE, "signature does not verify");
            }
        }
        return Answer.ok();
    }
}
