// Stand-in for the vendor's signature verification server (SVS), written from the SDK's calls
// (AlvavoCSPAPI and the acceptance suite); it is not the vendor's server.
// SM9 here is a PLAIN STAND-IN, not SM9: no served package implements SM9 (pairings on BN curves).
// Each (masterKeyId, userId) gets secrets derived by HMAC-SM3 from a master secret the server holds;
// "encryption" is SM4-CBC with an HMAC-SM3 tag, the "signature" is an HMAC-SM3 of the text. Both
// round-trip and fail on changed input, but neither is the identity-based cryptography of SM9.
package com.alvavo.svs.standin;

import com.alvavo.svs.standin.Operations.Failure;

import common.org.bouncycastle.crypto.digests.SM3Digest;
import common.org.bouncycastle.crypto.macs.HMac;
import common.org.bouncycastle.crypto.params.KeyParameter;
import common.org.bouncycastle.util.Arrays;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import static com.alvavo.svs.standin.Operations.GM_ERROR_DECRYPT_FAILED;
import static com.alvavo.svs.standin.Operations.GM_INVALID_DATA_FORMAT;
import static com.alvavo.svs.standin.Operations.GM_INVALID_SIGNATURE;
import static com.alvavo.svs.standin.Operations.bytes;
import static com.alvavo.svs.standin.Operations.number;
import static com.alvavo.svs.standin.Operations.optBytes;
import static com.alvavo.svs.standin.Operations.text;

/**
 * SM9 加解密与签名验签的替身（见文件头：不是真正的 SM9）。密文为 iv(16) || SM4-CBC(PKCS#7) || HMAC-SM3 标签；
 * iv 不给时随机。algorithm 不参与运算。
 */
final class Sm9Ops {
    private static final int SM4_CBC = 0x00000402;
    /** 每个 masterKeyId 的主秘密，首次用到时随机生成 */
    private static final Map<Integer, byte[]> MASTERS = new ConcurrentHashMap<>();

    private Sm9Ops() {
    }

    static void register() {
        Operations.register("sm9/encrypt", Sm9Ops::encrypt);
        Operations.register("sm9/decrypt", Sm9Ops::decrypt);
        Operations.register("sm9/sign", p -> Answer.ok().put("signature",
                hmac(secret(p, "sign"), bytes(p, "plainText"))));
        Operations.register("sm9/verify", p -> {
            if (!MessageDigest.isEqual(hmac(secret(p, "sign"), bytes(p, "plainText")), bytes(p, "signature"))) {
                throw new Failure(GM_INVALID_SIGNATURE, "SM9 stand-in signature does not verify");
            }
            return Answer.ok();
        });
    }

    static Answer encrypt(Map<String, String> p) throws Exception {
        byte[] key = secret(p, "encrypt");
        byte[] iv = optBytes(p, "iv");
        if (iv == null) {
            iv = new byte[16];
            Crypto.RANDOM.nextBytes(iv);
        } else if (iv.length != 16) {
            throw new Failure(GM_INVALID_DATA_FORMAT, "iv length " + iv.length);
        }
        byte[] body = Arrays.concatenate(iv, Crypto.symmetric(true, SM4_CBC, Arrays.copyOf(key, 16), iv, true,
                bytes(p, "plainText")));
        return Answer.ok().put("data", Arrays.concatenate(body, hmac(Arrays.copyOfRange(key, 16, 32), body)));
    }

    static Answer decrypt(Map<String, String> p) throws Exception {
        byte[] key = secret(p, "encrypt");
        byte[] cipher = bytes(p, "cipherText");
        if (cipher.length < 16 + 32) {
            throw new Failure(GM_INVALID_DATA_FORMAT, "SM9 stand-in cipher text too short");
        }
        byte[] body = Arrays.copyOf(cipher, cipher.length - 32);
        if (!MessageDigest.isEqual(hmac(Arrays.copyOfRange(key, 16, 32), body), Arrays.copyOfRange(cipher, body.length, cipher.length))) {
            throw new Failure(GM_ERROR_DECRYPT_FAILED, "SM9 stand-in cipher text changed or not for this user");
        }
        return Answer.ok().put("data", Crypto.symmetric(false, SM4_CBC, Arrays.copyOf(key, 16), Arrays.copyOf(body, 16),
                true, Arrays.copyOfRange(body, 16, body.length)));
    }

    /** HMAC-SM3(主秘密, 用途 || 0 || userId)，32 字节 */
    private static byte[] secret(Map<String, String> p, String purpose) throws Failure {
        byte[] master = MASTERS.computeIfAbsent(number(p, "masterKeyId"), id -> {
            byte[] bytes = new byte[32];
            Crypto.RANDOM.nextBytes(bytes);
            return bytes;
        });
        return hmac(master, (purpose + "\0" + text(p, "userId")).getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] hmac(byte[] key, byte[] data) {
        HMac mac = new HMac(new SM3Digest());
        mac.init(new KeyParameter(key));
        mac.update(data, 0, data.length);
        byte[] out = new byte[mac.getMacSize()];
        mac.doFinal(out, 0);
        return out;
    }
}
