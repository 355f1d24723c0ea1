// Stand-in for the vendor's signature verification server (SVS), written from the SDK's calls
// (AlvavoCSPAPI and the acceptance suite); it is not the vendor's server.
package com.alvavo.svs.standin;

import com.alvavo.svs.standin.Operations.Failure;

import common.org.bouncycastle.asn1.ASN1ObjectIdentifier;
import common.org.bouncycastle.asn1.gm.GMObjectIdentifiers;
import common.org.bouncycastle.asn1.nist.NISTObjectIdentifiers;
import common.org.bouncycastle.asn1.oiw.OIWObjectIdentifiers;
import common.org.bouncycastle.asn1.x509.DigestInfo;
import common.org.bouncycastle.crypto.AsymmetricBlockCipher;
import common.org.bouncycastle.crypto.Digest;
import common.org.bouncycastle.crypto.InvalidCipherTextException;
import common.org.bouncycastle.crypto.Signer;
import common.org.bouncycastle.crypto.digests.SHA1Digest;
import common.org.bouncycastle.crypto.digests.SHA224Digest;
import common.org.bouncycastle.crypto.digests.SHA256Digest;
import common.org.bouncycastle.crypto.digests.SHA384Digest;
import common.org.bouncycastle.crypto.digests.SHA512Digest;
import common.org.bouncycastle.crypto.digests.SM3Digest;
import common.org.bouncycastle.crypto.encodings.PKCS1Encoding;
import common.org.bouncycastle.crypto.engines.RSAEngine;
import common.org.bouncycastle.crypto.engines.SM2Engine;
import common.org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import common.org.bouncycastle.crypto.params.ECDomainParameters;
import common.org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import common.org.bouncycastle.crypto.params.ECPublicKeyParameters;
import common.org.bouncycastle.crypto.params.ParametersWithID;
import common.org.bouncycastle.crypto.params.ParametersWithRandom;
import common.org.bouncycastle.crypto.signers.RSADigestSigner;
import common.org.bouncycastle.crypto.signers.SM2Signer;
import common.org.bouncycastle.jce.provider.BouncyCastleProvider;
import common.org.bouncycastle.math.ec.ECPoint;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.spec.ECGenParameterSpec;
import java.util.Arrays;
import java.util.Map;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import static com.alvavo.svs.standin.Operations.GM_ERROR_DECRYPT_FAILED;
import static com.alvavo.svs.standin.Operations.GM_ERROR_KEY_INDEX;
import static com.alvavo.svs.standin.Operations.GM_ERROR_NOT_SUPPORTED_KEY_TYPE;
import static com.alvavo.svs.standin.Operations.GM_ERROR_SIGN_METHOD;
import static com.alvavo.svs.standin.Operations.GM_INVALID_DATA_FORMAT;

/** 密码原语：摘要、SM2/RSA 签名验签与加解密、SM2 的 Z 值、对称算法 */
public final class Crypto {
    public static final Provider BC = new BouncyCastleProvider();
    public static final SecureRandom RANDOM = new SecureRandom();
    /** SM2 默认签名者 ID */
    public static final byte[] DEFAULT_ID = "1234567812345678".getBytes(StandardCharsets.US_ASCII);
    /** SingDefine.SGD_SM3_SM2 */
    public static final int SGD_SM3_SM2 = 0x00020201;
    public static final int SGD_SM3 = 1;

    /** 摘要码（SingDefine / MessageAlgoEnum）-> OID */
    private static final Map<Integer, ASN1ObjectIdentifier> HASH_OIDS = Map.of(
            SGD_SM3, GMObjectIdentifiers.sm3, 0x02, OIWObjectIdentifiers.idSHA1,
            0x20, NISTObjectIdentifiers.id_sha224, 0x04, NISTObjectIdentifiers.id_sha256,
            0x08, NISTObjectIdentifiers.id_sha384, 0x10, NISTObjectIdentifiers.id_sha512);

    private Crypto() {
    }

    // ---- 摘要 ----

    public static Digest newDigest(int hash) throws Failure {
        switch (hash) {
            case SGD_SM3: return new SM3Digest();
            case 0x02: return new SHA1Digest();
            case 0x20: return new SHA224Digest();
            case 0x04: return new SHA256Digest();
            case 0x08: return new SHA384Digest();
            case 0x10: return new SHA512Digest();
            default: throw new Failure(GM_ERROR_SIGN_METHOD, "unknown hash " + hash);
        }
    }

    public static byte[] digest(int hash, byte[] data) throws Failure {
        Digest digest = newDigest(hash);
        digest.update(data, 0, data.length);
        byte[] out = new byte[digest.getDigestSize()];
        digest.doFinal(out, 0);
        return out;
    }

    public static ASN1ObjectIdentifier hashOid(int hash) throws Failure {
        ASN1ObjectIdentifier oid = HASH_OIDS.get(hash);
        if (oid == null) {
            throw new Failure(GM_ERROR_SIGN_METHOD, "unknown hash " + hash);
        }
        return oid;
    }

    /** OID -> 摘要码 */
    public static int hashOf(ASN1ObjectIdentifier oid) throws Failure {
        for (Map.Entry<Integer, ASN1ObjectIdentifier> entry : HASH_OIDS.entrySet()) {
            if (entry.getValue().equals(oid)) {
                return entry.getKey();
            }
        }
        throw new Failure(GM_ERROR_SIGN_METHOD, "unknown digest " + oid);
    }

    /** 签名算法码 -> 摘要码：SM3withSM2，或 0x00010000|摘要码 的 RSA 签名 */
    public static int hashOf(int signMethod) throws Failure {
        if (signMethod == SGD_SM3_SM2) {
            return SGD_SM3;
        }
        if ((signMethod & 0xFFFF0000) == 0x00010000 && HASH_OIDS.containsKey(signMethod & 0xFFFF)) {
            return signMethod & 0xFFFF;
        }
        throw new Failure(GM_ERROR_SIGN_METHOD, "unknown sign method " + signMethod);
    }

    /** SM2 的 Z 值：SM3(ENTL || ID || a || b || xG || yG || xA || yA) */
    public static byte[] sm2Z(ECPublicKeyParameters key, byte[] id) {
        Digest digest = new SM3Digest();
        int bits = id.length * 8;
        digest.update((byte) (bits >> 8));
        digest.update((byte) bits);
        digest.update(id, 0, id.length);
        ECDomainParameters domain = key.getParameters();
        ECPoint g = domain.getG().normalize();
        ECPoint q = key.getQ().normalize();
        for (byte[] part : new byte[][]{domain.getCurve().getA().getEncoded(), domain.getCurve().getB().getEncoded(),
                g.getAffineXCoord().getEncoded(), g.getAffineYCoord().getEncoded(),
                q.getAffineXCoord().getEncoded(), q.getAffineYCoord().getEncoded()}) {
            digest.update(part, 0, part.length);
        }
        byte[] z = new byte[digest.getDigestSize()];
        digest.doFinal(z, 0);
        return z;
    }

    // ---- 签名验签 ----

    /** hashFlag：先对数据做摘要，再签摘要 */
    public static byte[] sign(AsymmetricKeyParameter key, int signMethod, byte[] id, byte[] data, boolean hashFlag)
            throws Exception {
        int hash = hashOf(signMethod);
        boolean sm2 = key instanceof ECPrivateKeyParameters;
        if (sm2 != (signMethod == SGD_SM3_SM2)) {
            throw new Failure(GM_ERROR_KEY_INDEX, "key does not fit sign method " + signMethod);
        }
        byte[] input = hashFlag ? digest(hash, data) : data;
        Signer signer;
        if (sm2) {
            signer = new SM2Signer();
            signer.init(true, new ParametersWithID(new ParametersWithRandom(key, RANDOM), id));
        } else {
            signer = new RSADigestSigner(newDigest(hash), hashOid(hash));
            signer.init(true, key);
        }
        signer.update(input, 0, input.length);
        return signer.generateSignature();
    }

    /** signMethod 为 0 时不限定：SM2 密钥按 SM3withSM2，RSA 按签名里的 DigestInfo */
    public static boolean verify(AsymmetricKeyParameter key, int signMethod, byte[] id, byte[] data, byte[] signature,
                                 boolean hashFlag) throws Failure {
        if (key instanceof ECPublicKeyParameters) {
            if (signMethod != 0 && signMethod != SGD_SM3_SM2) {
                return false;
            }
            byte[] input = hashFlag ? digest(SGD_SM3, data) : data;
            SM2Signer signer = new SM2Signer();
            signer.init(false, new ParametersWithID(key, id));
            signer.update(input, 0, input.length);
            return signer.verifySignature(signature);
        }
        DigestInfo info;
        try {
            AsymmetricBlockCipher rsa = new PKCS1Encoding(new RSAEngine());
            rsa.init(false, key);
            info = DigestInfo.getInstance(rsa.processBlock(signature, 0, signature.length));
        } catch (Exception e) {
            return false;
        }
        int hash = hashOf(info.getAlgorithmId().getAlgorithm());
        if (signMethod != 0 && hashOf(signMethod) != hash) {
            return false;
        }
        byte[] input = hashFlag ? digest(hash, data) : data;
        return MessageDigest.isEqual(digest(hash, input), info.getDigest());
    }

    // ---- 非对称加解密（SM2 为 C1C3C2，RSA 为 PKCS#1 v1.5） ----

    public static byte[] encrypt(AsymmetricKeyParameter key, byte[] data) throws InvalidCipherTextException {
        if (key instanceof ECPublicKeyParameters) {
            SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
            sm2.init(true, new ParametersWithRandom(key, RANDOM));
            return sm2.processBlock(data, 0, data.length);
        }
        AsymmetricBlockCipher cipher = new PKCS1Encoding(new RSAEngine());
        cipher.init(true, new ParametersWithRandom(key, RANDOM));
        return cipher.processBlock(data, 0, data.length);
    }

    public static byte[] decrypt(AsymmetricKeyParameter key, byte[] data) throws Failure {
        try {
            if (key instanceof ECPrivateKeyParameters) {
                SM2Engine sm2 = new SM2Engine(SM2Engine.Mode.C1C3C2);
                sm2.init(false, key);
                return sm2.processBlock(data, 0, data.length);
            }
            AsymmetricBlockCipher cipher = new PKCS1Encoding(new RSAEngine());
            cipher.init(false, key);
            return cipher.processBlock(data, 0, data.length);
        } catch (InvalidCipherTextException | RuntimeException e) {
            throw new Failure(GM_ERROR_DECRYPT_FAILED, "decrypt: " + e.getMessage());
        }
    }

    /** SM2（sm2p256v1）或 RSA-2048 密钥对 */
    public static KeyPair newKeyPair(boolean sm2) throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance(sm2 ? "EC" : "RSA", BC);
        if (sm2) {
            generator.initialize(new ECGenParameterSpec("sm2p256v1"), RANDOM);
        } else {
            generator.initialize(2048, RANDOM);
        }
        return generator.generateKeyPair();
    }

    // ---- 对称算法（SymAlgoEnum：高位为算法，低 8 位为模式） ----

    /** 密钥长度；SM1 也有长度（可生成密钥），但没有实现 */
    public static int symKeyLength(int symMethod) throws Failure {
        switch (symMethod & ~0xFF) {
            case 0x100: case 0x400: case 0x1000: return 16;
            case 0x2000: case 0x20000: return 24;
            case 0x4000: return 32;
            case 0x10000: return 8;
            default: throw new Failure(GM_ERROR_NOT_SUPPORTED_KEY_TYPE, "unknown sym method " + symMethod);
        }
    }

    public static byte[] symmetric(boolean encrypt, int symMethod, byte[] key, byte[] iv, boolean pkcs7, byte[] data)
            throws Exception {
        String name;
        switch (symMethod & ~0xFF) {
            case 0x400: name = "SM4"; break;
            case 0x1000: case 0x2000: case 0x4000: name = "AES"; break;
            case 0x20000: name = "DESede"; break;
            case 0x10000: name = "DES"; break;
            default: throw new Failure(GM_ERROR_NOT_SUPPORTED_KEY_TYPE, "no cipher for sym method " + symMethod);
        }
        String mode;
        switch (symMethod & 0xFF) {
            case 0x01: mode = "ECB"; break;
            case 0x02: mode = "CBC"; break;
            case 0x04: mode = "CFB"; break;
            case 0x08: mode = "OFB"; break;
            case 0x80: mode = "CTR"; break;
            default: throw new Failure(GM_ERROR_NOT_SUPPORTED_KEY_TYPE, "unknown mode of " + symMethod);
        }
        if (key.length != symKeyLength(symMethod)) {
            throw new Failure(GM_INVALID_DATA_FORMAT, "key length " + key.length);
        }
        int block = name.startsWith("DES") ? 8 : 16;
        Cipher cipher = Cipher.getInstance(name + "/" + mode + "/NoPadding", BC);
        int opmode = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
        if ("ECB".equals(mode)) {
            cipher.init(opmode, new SecretKeySpec(key, name));
        } else if (iv == null) {
            throw new Failure(GM_INVALID_DATA_FORMAT, mode + " needs an iv");
        } else {
            cipher.init(opmode, new SecretKeySpec(key, name), new IvParameterSpec(iv));
        }
        try {
            if (encrypt) {
                return cipher.doFinal(pkcs7 ? pad(data, block) : data);
            }
            byte[] plain = cipher.doFinal(data);
            return pkcs7 ? unpad(plain, block) : plain;
        } catch (IllegalBlockSizeException e) {
            throw new Failure(GM_INVALID_DATA_FORMAT, "data is not a whole number of blocks");
        }
    }

    private static byte[] pad(byte[] data, int block) {
        int n = block - data.length % block;
        byte[] out = Arrays.copyOf(data, data.length + n);
        Arrays.fill(out, data.length, out.length, (byte) n);
        return out;
    }

    private static byte[] unpad(byte[] data, int block) throws Failure {
        int n = data.length == 0 ? 0 : data[data.length - 1] & 0xFF;
        if (n < 1 || n > block || n > data.length) {
            throw new Failure(GM_ERROR_DECRYPT_FAILED, "bad padding");
        }
        for (int i = data.length - n; i < data.length; i++) {
            if ((data[i] & 0xFF) != n) {
                throw new Failure(GM_ERROR_DECRYPT_FAILED, "bad padding");
            }
        }
        return Arrays.copyOf(data, data.length - n);
    }
}
