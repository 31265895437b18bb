/*
 * Holds pieces shared by upload payloads: a pattern that matches CR and LF, and a closing tail
 * with the request type and a fresh 32-hex-character nonce.
 */
package com.veltevio.sdkf.protocol;

import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 上报负载的公共部分
 */
public class PayloadEncoder {
    /**
     * 会话 JSON 中需去掉的换行
     */
    public static final Pattern STRIP_PATTERN = Pattern.compile("[\\r\\n]");

    /**
     * 负载结尾：请求类型和随机 nce，并闭合负载对象，如 ,"type":"ping","nce":"..."}
     */
    public static String buildNonce(RequestType type) {
        String nce = UUID.randomUUID().toString().replace("-", "");
        return ",\"type\":\"" + type.name() + "\",\"nce\":\"" + nce + "\"}";
    }
}
