// Stand-in for the vendor's signature verification server (SVS), written from the SDK's calls
// (AlvavoCSPAPI and the acceptance suite); it is not the vendor's server.
package com.alvavo.svs.standin;

import com.alvavo.svs.standin.Operations.Failure;

import common.org.bouncycastle.asn1.x500.X500Name;
import common.org.bouncycastle.asn1.x509.BasicConstraints;
import common.org.bouncycastle.asn1.x509.Extension;
import common.org.bouncycastle.asn1.x509.KeyUsage;
import common.org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import common.org.bouncycastle.cert.X509CertificateHolder;
import common.org.bouncycastle.cert.X509v3CertificateBuilder;
import common.org.bouncycastle.cert.jcajce.JcaX509ExtensionUtils;
import common.org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import common.org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import common.org.bouncycastle.crypto.util.PrivateKeyFactory;
import common.org.bouncycastle.crypto.util.PublicKeyFactory;
import common.org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import common.org.bouncycastle.operator.jcajce.JcaContentVerifierProviderBuilder;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.PublicKey;
import java.util.Base64;
import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

import static com.alvavo.svs.standin.Operations.GM_ERROR_CERT;
import static com.alvavo.svs.standin.Operations.GM_ERROR_CERT_DECODE;
import static com.alvavo.svs.standin.Operations.GM_ERROR_KEY_INDEX;
import static com.alvavo.svs.standin.Operations.GM_ERROR_KEY_VALUE;

/**
 * 服务器的密钥与证书：启动时生成的 SM2 CA，索引 1 的 SM2 密钥与索引 3 的 RSA-2048 密钥，
 * 两张证书都由这个 CA 以 SM3withSM2 签发。应用按签名算法用索引 1（SM3withSM2）或 3（RSA）。
 */
public final class Keys {
    public static final int SM2_INDEX = 1;
    public static final int RSA_INDEX = 3;

    /** 一个密钥：证书与轻量级 API 的公私钥 */
    public static final class Entry {
        public final int index;
        public final boolean sm2;
        public final X509CertificateHolder cert;
        public final AsymmetricKeyParameter privateKey;
        public final AsymmetricKeyParameter publicKey;

        Entry(int index, boolean sm2, KeyPair pair, X509CertificateHolder cert) throws IOException {
            this.index = index;
            this.sm2 = sm2;
            this.cert = cert;
            this.privateKey = PrivateKeyFactory.createKey(pair.getPrivate().getEncoded());
            this.publicKey = PublicKeyFactory.createKey(cert.getSubjectPublicKeyInfo());
        }

        public byte[] der() throws IOException {
            return cert.getEncoded();
        }
    }

    private final String password;
    private final KeyPair caPair;
    private final Entry ca;
    private final Map<Integer, Entry> byIndex = new TreeMap<>();

    public Keys(String password) throws Exception {
        this.password = password;
        caPair = Crypto.newKeyPair(true);
        X500Name caName = name("SVS Stand-in CA");
        ca = new Entry(0, true, caPair, issue(caName, caPair.getPublic(), 1, true));
        for (int index : new int[]{SM2_INDEX, RSA_INDEX}) {
            boolean sm2 = index == SM2_INDEX;
            KeyPair pair = Crypto.newKeyPair(sm2);
            X500Name subject = name("SVS Stand-in " + (sm2 ? "SM2" : "RSA") + " Key " + index);
            byIndex.put(index, new Entry(index, sm2, pair, issue(subject, pair.getPublic(), 0x10 + index, false)));
        }
    }

    private static X500Name name(String cn) {
        return new X500Name("CN=" + cn + ",OU=SVS Stand-in,O=Alvavo Test,C=CN");
    }

    /** 由 CA 签发（CA 自己时为自签） */
    private X509CertificateHolder issue(X500Name subject, PublicKey key, int serial, boolean isCa) throws Exception {
        long now = System.currentTimeMillis();
        X500Name issuer = isCa ? subject : ca.cert.getSubject();
        JcaX509ExtensionUtils utils = new JcaX509ExtensionUtils();
        X509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(issuer, BigInteger.valueOf(serial),
                new Date(now - 86_400_000L), new Date(now + 10 * 365 * 86_400_000L), subject, key)
                .addExtension(Extension.basicConstraints, true, new BasicConstraints(isCa))
                .addExtension(Extension.keyUsage, true, new KeyUsage(isCa ? KeyUsage.keyCertSign | KeyUsage.cRLSign
                        : KeyUsage.digitalSignature | KeyUsage.nonRepudiation | KeyUsage.keyEncipherment
                        | KeyUsage.dataEncipherment))
                .addExtension(Extension.subjectKeyIdentifier, false, utils.createSubjectKeyIdentifier(key))
                .addExtension(Extension.authorityKeyIdentifier, false,
                        utils.createAuthorityKeyIdentifier(caPair.getPublic()));
        return builder.build(new JcaContentSignerBuilder("SM3withSM2").setProvider(Crypto.BC).build(caPair.getPrivate()));
    }

    public Entry ca() {
        return ca;
    }

    /** 按索引（导出证书，不要口令） */
    public Entry byIndex(int index) throws Failure {
        Entry entry = byIndex.get(index);
        if (entry == null) {
            throw new Failure(GM_ERROR_KEY_INDEX, "no key " + index);
        }
        return entry;
    }

    /** 按索引与口令（keyValue 为口令的 base64） */
    public Entry byIndex(String keyIndex, String keyValue) throws Failure {
        Entry entry = byIndex(Integer.parseInt(keyIndex.trim()));
        String given = keyValue == null ? "" : new String(Base64.getDecoder().decode(keyValue), StandardCharsets.UTF_8);
        if (!password.equals(given)) {
            throw new Failure(GM_ERROR_KEY_VALUE, "wrong password for key " + keyIndex);
        }
        return entry;
    }

    /** 应用按签名算法所用的密钥 */
    public Entry forSignMethod(int signMethod) throws Failure {
        Crypto.hashOf(signMethod);
        return byIndex.get(signMethod == Crypto.SGD_SM3_SM2 ? SM2_INDEX : RSA_INDEX);
    }

    /** 签名用的密钥：请求带 keyIndex 时按索引与口令，否则为应用的密钥；须合签名算法 */
    public Entry signer(Map<String, String> params, int signMethod) throws Failure {
        if (!Operations.has(params, "keyIndex")) {
            return forSignMethod(signMethod);
        }
        Crypto.hashOf(signMethod);
        Entry entry = byIndex(params.get("keyIndex"), params.get("keyValue"));
        if (entry.sm2 != (signMethod == Crypto.SGD_SM3_SM2)) {
            throw new Failure(GM_ERROR_KEY_INDEX, "key " + entry.index + " does not fit sign method " + signMethod);
        }
        return entry;
    }

    /** 按证书序列号：parseCert 类型 2 给出的形式（小写十六进制文本的 base64） */
    public Entry bySerial(String certSN) throws Failure {
        String hex = new String(Base64.getDecoder().decode(certSN), StandardCharsets.UTF_8).trim();
        for (Entry entry : byIndex.values()) {
            if (entry.cert.getSerialNumber().toString(16).equalsIgnoreCase(hex)) {
                return entry;
            }
        }
        throw new Failure(GM_ERROR_CERT, "no certificate with serial " + hex);
    }

    /**
     * 颁发者是本服务器的 CA 时，验 CA 的签名；受信任的根只有这个 CA，其它自签名证书不受信任；
     * 其它颁发者的证书不验（没有它们的证书）
     */
    public boolean issuerSignatureValid(X509CertificateHolder cert) throws Exception {
        if (!cert.getIssuer().equals(ca.cert.getSubject())) {
            return !cert.getIssuer().equals(cert.getSubject());
        }
        return cert.isSignatureValid(new JcaContentVerifierProviderBuilder().setProvider(Crypto.BC).build(ca.cert));
    }

    public static X509CertificateHolder parse(byte[] der) throws Failure {
        try {
            return new X509CertificateHolder(der);
        } catch (IOException | RuntimeException e) {
            throw new Failure(GM_ERROR_CERT_DECODE, "certificate: " + e.getMessage());
        }
    }

    public static AsymmetricKeyParameter publicKey(SubjectPublicKeyInfo info) throws Failure {
        try {
            return PublicKeyFactory.createKey(info);
        } catch (IOException | RuntimeException e) {
            throw new Failure(Operations.GM_ERROR_PUBLICKEY, "public key: " + e.getMessage());
        }
    }
}
