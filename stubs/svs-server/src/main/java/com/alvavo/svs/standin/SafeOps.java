// Stand-in for the vendor's signature verification server (SVS), written from the SDK's calls
// (AlvavoCSPAPI and the acceptance suite); it is not the vendor's server.
package com.alvavo.svs.standin;

import com.alvavo.svs.standin.Operations.Failure;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

import static com.alvavo.svs.standin.Operations.GM_INVALID_DATA_FORMAT;
import static com.alvavo.svs.standin.Operations.GM_INVALID_HANDLE;
import static com.alvavo.svs.standin.Operations.bytes;
import static com.alvavo.svs.standin.Operations.number;
import static com.alvavo.svs.standin.Operations.text;

/** 电子保险柜：每个应用一组按名存放的定长文件，只在内存里 */
final class SafeOps {
    private static final Map<String, Map<String, byte[]>> SAFES = new ConcurrentHashMap<>();

    private SafeOps() {
    }

    static void register() {
        Operations.register("createFile", SafeOps::createFile);
        Operations.register("writeFile", SafeOps::writeFile);
        Operations.register("readFile", SafeOps::readFile);
        Operations.register("deleteFile", p -> {
            synchronized (SAFES) {
                file(p);
                safe(p).remove(p.get("fileName"));
            }
            return Answer.ok();
        });
        Operations.register("getFileList", p -> {
            synchronized (SAFES) {
                return Answer.ok().put("data", String.join("\n", safe(p).keySet()).getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /** 新文件以 0 填满 fileLen 字节 */
    static Answer createFile(Map<String, String> p) throws Exception {
        String name = text(p, "fileName");
        int length = number(p, "fileLen");
        synchronized (SAFES) {
            if (name.isEmpty() || length < 0 || safe(p).containsKey(name)) {
                throw new Failure(GM_INVALID_DATA_FORMAT, "cannot create " + name);
            }
            safe(p).put(name, new byte[length]);
        }
        return Answer.ok();
    }

    /** 在 startValue 处写 Content（base64），不能超出文件长度 */
    static Answer writeFile(Map<String, String> p) throws Exception {
        int start = number(p, "startValue");
        byte[] content = bytes(p, "Content");
        synchronized (SAFES) {
            byte[] file = file(p);
            if (start < 0 || start + content.length > file.length) {
                throw new Failure(GM_INVALID_DATA_FORMAT, "write outside the file");
            }
            System.arraycopy(content, 0, file, start, content.length);
        }
        return Answer.ok();
    }

    static Answer readFile(Map<String, String> p) throws Exception {
        int start = number(p, "startValue");
        int length = number(p, "readLen");
        synchronized (SAFES) {
            byte[] file = file(p);
            if (start < 0 || length < 0 || start + length > file.length) {
                throw new Failure(GM_INVALID_DATA_FORMAT, "read outside the file");
            }
            return Answer.ok().put("data", Arrays.copyOfRange(file, start, start + length));
        }
    }

    private static Map<String, byte[]> safe(Map<String, String> p) {
        return SAFES.computeIfAbsent(p.getOrDefault("appentity", ""), app -> new TreeMap<>());
    }

    private static byte[] file(Map<String, String> p) throws Failure {
        byte[] file = safe(p).get(text(p, "fileName"));
        if (file == null) {
            throw new Failure(GM_INVALID_HANDLE, "no file " + p.get("fileName"));
        }
        return file;
    }
}
