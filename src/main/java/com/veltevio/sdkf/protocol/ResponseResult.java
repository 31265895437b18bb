/*
 * Parses a server reply body. When the body is not JSON or lacks an integer code, code stays -1
 * and msg keeps the raw body, so isSuccess is false.
 */
package com.veltevio.sdkf.protocol;

import org.json.JSONObject;

/**
 * 上报服务器的应答 {"code":0,"msg":"..."}；code 为 0 表示成功
 */
public class ResponseResult {
    private int code = -1;
    private String msg;

    public ResponseResult(String body) {
        msg = body;
        try {
            JSONObject json = new JSONObject(body);
            code = json.getInt("code");
            msg = json.optString("msg");
        } catch (Throwable ex) {
            // 无法解析的应答按失败处理
        }
    }

    public boolean isSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "ResponseResult{code=" + code + ", msg='" + msg + "'}";
    }
}
