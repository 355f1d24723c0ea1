// Stand-in for the vendor's signature verification server (SVS), written from the SDK's calls
// (AlvavoCSPAPI and the acceptance suite); it is not the vendor's server.
package com.alvavo.svs.standin;

import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 操作表：名字（HTTP 路径 /api/v1.0/ 之后的部分）-> 操作。HTTP 与 TCP 前端都经 {@link #call} 调用。
 * 一个操作族在 static 块里登记一行。
 */
public final class Operations {

    /** 一个操作：请求参数（按 SDK 发送的名字）-> 应答 */
    @FunctionalInterface
    public interface Operation {
        Answer apply(Map<String, String> params) throws Exception;
    }

    /** 以错误码结束一个操作 */
    public static final class Failure extends Exception {
        final long code;

        public Failure(long code, String message) {
            super(message);
            this.code = code;
        }
    }

    // 错误码（SDK 的 properties/ErrCode）
    public static final long GM_ERROR_CERT_INFO_TYPE = 0x04000002;
    public static final long GM_ERROR_SIGN_METHOD = 0x04000004;
    public static final long GM_ERROR_KEY_INDEX = 0x04000005;
    public static final long GM_ERROR_KEY_VALUE = 0x04000006;
    public static final long GM_ERROR_CERT = 0x04000007;
    public static final long GM_ERROR_CERT_DECODE = 0x04000008;
    public static final long GM_INVALID_SIGNATURE = 0x0400000C;
    public static final long GM_INVALID_DATA_FORMAT = 0x0400000D;
    public static final long GM_SYSTEM_FAILURE = 0x0400000E;
    public static final long GM_INVALID_HANDLE = 0x04000010;
    public static final long GM_ERROR_PUBLICKEY = 0x04000013;
    public static final long GM_ERROR_NOT_SUPPORTED_KEY_TYPE = 0x04000017;
    public static final long GM_ERROR_DECRYPT_FAILED = 0x0400001C;
    public static final long GM_ERROR_PKCS7_PARSE_ERROR = 0x04000030;
    public static final long GM_ERROR_XML_PARSE_ERROR = 0x04000032;
    public static final long GM_ERROR_ATTACH_ERROR = 0x04000037;
    public static final long APPCODE_FAILURE = 0x04000070;

    private static final Map<String, Operation> OPERATIONS = new ConcurrentHashMap<>();

    static {
        CertOps.register();
        SignOps.register();
        XmlOps.register();
        CipherOps.register();
        SafeOps.register();
        TimeStampOps.register();
        SymSessionOps.register();
        Sm9Ops.register();
    }

    private Operations() {
    }

    public static void register(String name, Operation operation) {
        OPERATIONS.put(name, operation);
    }

    public static boolean exists(String name) {
        return OPERATIONS.containsKey(name);
    }

    /** 检查 appentity，执行操作，把异常变成错误码 */
    public static Answer call(String name, Map<String, String> params) {
        Operation operation = OPERATIONS.get(name);
        if (operation == null) {
            return Answer.error(GM_SYSTEM_FAILURE);
        }
        String app = params.get("appentity");
        if (app != null && !app.equals(StandInServer.settings().appCode)) {
            return Answer.error(APPCODE_FAILURE);
        }
        try {
            return operation.apply(params);
        } catch (Failure e) {
            return Answer.error(e.code);
        } catch (IllegalArgumentException e) {
            return Answer.error(GM_INVALID_DATA_FORMAT);
        } catch (Exception e) {
            System.err.println("svs-server " + name + ": " + e);
            return Answer.error(GM_SYSTEM_FAILURE);
        }
    }

    // ---- 参数 ----

    /** 必填文本参数 */
    public static String text(Map<String, String> p, String name) throws Failure {
        String value = p.get(name);
        if (value == null) {
            throw new Failure(GM_INVALID_DATA_FORMAT, "missing " + name);
        }
        return value;
    }

    /** 必填 base64 参数，解码 */
    public static byte[] bytes(Map<String, String> p, String name) throws Failure {
        return Base64.getDecoder().decode(text(p, name));
    }

    /** 可选 base64 参数，空时为 null */
    public static byte[] optBytes(Map<String, String> p, String name) {
        String value = p.get(name);
        return value == null || value.isEmpty() ? null : Base64.getDecoder().decode(value);
    }

    public static int number(Map<String, String> p, String name) throws Failure {
        return Integer.parseInt(text(p, name).trim());
    }

    public static boolean flag(Map<String, String> p, String name) {
        return Boolean.parseBoolean(p.get(name));
    }

    public static boolean has(Map<String, String> p, String name) {
        String value = p.get(name);
        return value != null && !value.isEmpty();
    }
}
