// Stand-in for the vendor's signature verification server (SVS), written from the SDK's calls
// (AlvavoCSPAPI and the acceptance suite); it is not the vendor's server.
package com.alvavo.svs.standin;

import com.alvavo.svs.standin.Operations.Failure;

import common.org.bouncycastle.asn1.ASN1Encodable;
import common.org.bouncycastle.asn1.ASN1Integer;
import common.org.bouncycastle.asn1.ASN1OctetString;
import common.org.bouncycastle.asn1.ASN1Sequence;
import common.org.bouncycastle.asn1.DEROctetString;
import common.org.bouncycastle.asn1.DERSequence;
import common.org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import common.org.bouncycastle.crypto.params.AsymmetricKeyParameter;
import common.org.bouncycastle.crypto.params.ECPublicKeyParameters;
import common.org.bouncycastle.crypto.util.PrivateKeyFactory;
import common.org.bouncycastle.util.Arrays;

import java.security.KeyPair;
import java.util.Map;

import static com.alvavo.svs.standin.Operations.GM_ERROR_NOT_SUPPORTED_KEY_TYPE;
import static com.alvavo.svs.standin.Operations.GM_ERROR_PUBLICKEY;
import static com.alvavo.svs.standin.Operations.bytes;
import static com.alvavo.svs.standin.Operations.flag;
import static com.alvavo.svs.standin.Operations.has;
import static com.alvavo.svs.standin.Operations.number;
import static com.alvavo.svs.standin.Operations.optBytes;
import static com.alvavo.svs.standin.Operations.text;

/** 数字信封、摘要、非对称密钥与加解密、对称密钥与加解密 */
final class CipherOps {
    private static final int ASYM_SM2 = 0x00020100;
    private static final int ASYM_RSA = 0x00010000;

    private CipherOps() {
    }

    static void register() {
        Operations.register("digitalEnvelopeEncode", CipherOps::envelopeEncode);
        Operations.register("digitalEnvelopeDecode", CipherOps::envelopeDecode);
        Operations.register("digest", CipherOps::digest);
        Operations.register("generateAsymKey", CipherOps::generateAsymKey);
        Operations.register("asymEncrypt", p -> Answer.ok().put("cypherData",
                Crypto.encrypt(Keys.publicKey(SubjectPublicKeyInfo.getInstance(bytes(p, "publicKey"))), bytes(p, "srcData"))));
        Operations.register("asymDecrypt", p -> Answer.ok().put("srcData",
                Crypto.decrypt(PrivateKeyFactory.createKey(bytes(p, "privatekey")), bytes(p, "cypherData"))));
        Operations.register("generateSymKey", p -> Answer.ok().put("symKey", random(Crypto.symKeyLength(number(p, "symMethod")))));
        Operations.register("symEncrypt", p -> Answer.ok().put("cypherData", Crypto.symmetric(true, number(p, "symMethod"),
                bytes(p, "symKey"), optBytes(p, "iv"), number(p, "padding") == 1, bytes(p, "srcData"))));
        Operations.register("symDecrypt", p -> Answer.ok().put("srcData", Crypto.symmetric(false, number(p, "symMethod"),
                bytes(p, "symKey"), optBytes(p, "iv"), number(p, "padding") == 1, bytes(p, "cypherData"))));
    }

    /**
     * 信封：随机对称密钥按 symMethod、iv、padding 加密原文，密钥用证书公钥（SM2 或 RSA）加密；
     * 编码为 DER SEQUENCE { INTEGER symMethod, OCTET STRING 加密的密钥, OCTET STRING 密文 }。
     */
    static Answer envelopeEncode(Map<String, String> p) throws Exception {
        int symMethod = number(p, "symMethod");
        AsymmetricKeyParameter recipient = Keys.publicKey(Keys.parse(bytes(p, "cert")).getSubjectPublicKeyInfo());
        byte[] key = random(Crypto.symKeyLength(symMethod));
        byte[] data = Crypto.symmetric(true, symMethod, key, optBytes(p, "iv"), number(p, "padding") == 1, bytes(p, "srcData"));
        return Answer.ok().put("data", new DERSequence(new ASN1Encodable[]{new ASN1Integer(symMethod),
                new DEROctetString(Crypto.encrypt(recipient, key)), new DEROctetString(data)}).getEncoded());
    }

    /** 用 keyIndex + keyValue 的私钥解开信封 */
    static Answer envelopeDecode(Map<String, String> p) throws Exception {
        Keys.Entry entry = StandInServer.keys().byIndex(text(p, "keyIndex"), p.get("keyValue"));
        ASN1Sequence envelope = ASN1Sequence.getInstance(bytes(p, "encodeData"));
        int symMethod = ASN1Integer.getInstance(envelope.getObjectAt(0)).intValueExact();
        byte[] key = Crypto.decrypt(entry.privateKey, ASN1OctetString.getInstance(envelope.getObjectAt(1)).getOctets());
        byte[] data = ASN1OctetString.getInstance(envelope.getObjectAt(2)).getOctets();
        return Answer.ok().put("srcData",
                Crypto.symmetric(false, symMethod, key, optBytes(p, "iv"), number(p, "padding") == 1, data));
    }

    /** SM3 且 typeFlag 为 true、给了公钥时为 SM3(Z || M) */
    static Answer digest(Map<String, String> p) throws Exception {
        int hash = number(p, "hashMethod");
        byte[] data = bytes(p, "inData");
        if (hash == Crypto.SGD_SM3 && flag(p, "typeFlag") && has(p, "publicKey")) {
            AsymmetricKeyParameter key = Keys.publicKey(SubjectPublicKeyInfo.getInstance(bytes(p, "publicKey")));
            if (!(key instanceof ECPublicKeyParameters)) {
                throw new Failure(GM_ERROR_PUBLICKEY, "not an SM2 public key");
            }
            byte[] id = optBytes(p, "signerID");
            data = Arrays.concatenate(Crypto.sm2Z((ECPublicKeyParameters) key, id == null ? Crypto.DEFAULT_ID : id), data);
        }
        return Answer.ok().put("digestData", Crypto.digest(hash, data));
    }

    /** privatekey 为 PKCS#8，publicKey 为 SubjectPublicKeyInfo，都是 base64 */
    static Answer generateAsymKey(Map<String, String> p) throws Exception {
        int method = number(p, "asymMethod");
        if (method != ASYM_SM2 && method != ASYM_RSA) {
            throw new Failure(GM_ERROR_NOT_SUPPORTED_KEY_TYPE, "asymMethod " + method);
        }
        KeyPair pair = Crypto.newKeyPair(method == ASYM_SM2);
        return Answer.ok().put("privatekey", pair.getPrivate().getEncoded()).put("publicKey", pair.getPublic().getEncoded());
    }

    private static byte[] random(int length) {
        byte[] bytes = new byte[length];
        Crypto.RANDOM.nextBytes(bytes);
        return bytes;
    }
}
