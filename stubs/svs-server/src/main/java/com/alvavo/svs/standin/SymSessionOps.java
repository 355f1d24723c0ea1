// Stand-in for the vendor's signature verification server (SVS), written from the SDK's calls
// (AlvavoCSPAPI and the acceptance suite); it is not the vendor's server.
package com.alvavo.svs.standin;

import com.alvavo.svs.standin.Operations.Failure;

import common.org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

import static com.alvavo.svs.standin.Operations.GM_INVALID_DATA_FORMAT;
import static com.alvavo.svs.standin.Operations.GM_INVALID_HANDLE;
import static com.alvavo.svs.standin.Operations.bytes;
import static com.alvavo.svs.standin.Operations.number;
import static com.alvavo.svs.standin.Operations.optBytes;
import static com.alvavo.svs.standin.Operations.text;

/** 对称会话：每个应用一组句柄，各记着算法、密钥、iv 与填充，只在内存里 */
final class SymSessionOps {
    private static final Map<String, Map<String, Session>> SESSIONS = new ConcurrentHashMap<>();
    private static final AtomicLong HANDLES = new AtomicLong();

    /** 一个打开的会话 */
    private static final class Session {
        final int symMethod;
        final byte[] key;
        final byte[] iv;
        final int padding;
        final String keyIndex;

        Session(int symMethod, byte[] key, byte[] iv, int padding, String keyIndex) {
            this.symMethod = symMethod;
            this.key = key;
            this.iv = iv;
            this.padding = padding;
            this.keyIndex = keyIndex;
        }

        byte[] apply(boolean encrypt, byte[] data) throws Exception {
            return Crypto.symmetric(encrypt, symMethod, key, iv, padding == 1, data);
        }
    }

    private SymSessionOps() {
    }

    static void register() {
        Operations.register("openSymSession", SymSessionOps::open);
        Operations.register("closeSymSession", p -> {
            session(p);
            sessions(p).remove(p.get("symSession"));
            return Answer.ok();
        });
        Operations.register("symSessionEncrypt", p -> Answer.ok().put("cypherData", session(p).apply(true, bytes(p, "srcData"))));
        Operations.register("symSessionDecrypt", p -> Answer.ok().put("srcData", session(p).apply(false, bytes(p, "cypherData"))));
        Operations.register("getSymSessionList", p -> Answer.ok().put("symSessionList",
                utf8(String.join("\n", new TreeMap<>(sessions(p)).keySet()))));
        Operations.register("getSymSessionArgs", SymSessionOps::args);
    }

    /** 密钥长度须合 symMethod；padding 1 为 PKCS#7 */
    static Answer open(Map<String, String> p) throws Exception {
        int symMethod = number(p, "symMethod");
        byte[] key = bytes(p, "symKey");
        if (key.length != Crypto.symKeyLength(symMethod)) {
            throw new Failure(GM_INVALID_DATA_FORMAT, "key length " + key.length);
        }
        String handle = Long.toString(HANDLES.incrementAndGet());
        sessions(p).put(handle, new Session(symMethod, key, optBytes(p, "iv"), number(p, "padding"),
                p.getOrDefault("keyIndex", "")));
        return Answer.ok().put("symSession", handle);
    }

    /**
     * keyIndex 为参数编号（同 IAlvavoCSPAPI.getSymSessionArgs）：1 密钥（十六进制），2 密钥，3 iv（十六进制），4 iv，
     * 5 打开时的 keyIndex，6 模式码，7 填充，8 算法码（symMethod 去掉模式）。都以 base64 传送。
     */
    static Answer args(Map<String, String> p) throws Exception {
        Session s = session(p);
        byte[] iv = s.iv == null ? new byte[0] : s.iv;
        byte[] value;
        switch (number(p, "keyIndex")) {
            case 1: value = utf8(Hex.toHexString(s.key)); break;
            case 2: value = s.key; break;
            case 3: value = utf8(Hex.toHexString(iv)); break;
            case 4: value = iv; break;
            case 5: value = utf8(s.keyIndex); break;
            case 6: value = utf8("" + (s.symMethod & 0xFF)); break;
            case 7: value = utf8("" + s.padding); break;
            case 8: value = utf8("" + (s.symMethod & ~0xFF)); break;
            default: throw new Failure(GM_INVALID_DATA_FORMAT, "no session argument " + p.get("keyIndex"));
        }
        return Answer.ok().put("symSessionList", value);
    }

    private static Map<String, Session> sessions(Map<String, String> p) {
        return SESSIONS.computeIfAbsent(p.getOrDefault("appentity", ""), app -> new ConcurrentHashMap<>());
    }

    private static Session session(Map<String, String> p) throws Failure {
        Session session = sessions(p).get(text(p, "symSession"));
        if (session == null) {
            throw new Failure(GM_INVALID_HANDLE, "no session " + p.get("symSession"));
        }
        return session;
    }

    private static byte[] utf8(String text) {
        return text.getBytes(StandardCharsets.UTF_8);
    }
}
