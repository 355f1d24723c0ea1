// Stand-in for the vendor's signature verification server (SVS), written from the SDK's calls
// (AlvavoCSPAPI and the acceptance suite); it is not the vendor's server.
package com.alvavo.svs.standin;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * 一次操作的应答：respValue 加有序的 name/value 对。
 * HTTP 前端写成 {@code respValue=<code>&name=value...}（值不做 url 编码，二进制值为 base64）。
 */
public final class Answer {
    private final long respValue;
    private final List<String[]> pairs = new ArrayList<>();

    private Answer(long respValue) {
        this.respValue = respValue;
    }

    public static Answer ok() {
        return new Answer(0L);
    }

    public static Answer error(long code) {
        return new Answer(code);
    }

    /** 追加一对文本值 */
    public Answer put(String name, String value) {
        pairs.add(new String[]{name, value});
        return this;
    }

    /** 追加一对二进制值（base64） */
    public Answer put(String name, byte[] value) {
        return put(name, Base64.getEncoder().encodeToString(value));
    }

    public long respValue() {
        return respValue;
    }

    /** 按名取值，没有时为 null */
    public String get(String name) {
        for (String[] pair : pairs) {
            if (pair[0].equals(name)) {
                return pair[1];
            }
        }
        return null;
    }

    /** HTTP 应答体 */
    public String toForm() {
        StringBuilder body = new StringBuilder("respValue=").append(respValue);
        for (String[] pair : pairs) {
            body.append('&').append(pair[0]).append('=').append(pair[1]);
        }
        return body.toString();
    }
}
