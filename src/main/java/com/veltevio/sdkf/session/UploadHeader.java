/*
 * Builds the fixed front of an upload payload by string concatenation around a JSONObject. The
 * payload is only valid JSON once the caller appends the sessions array and a closing brace.
 */
package com.veltevio.sdkf.session;

import com.veltevio.sdkf.config.SdkConfig;
import com.veltevio.sdkf.util.ApplicationHolder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报负载的开头
 */
class UploadHeader {

    /**
     * 生成 {"header":{appId, package, time},"sessions": ，其后由 SessionBatch 写入会话数组
     */
    static String build() {
        JSONObject header = new JSONObject();
        try {
            header.put("appId", SdkConfig.getInstance().getAppId());
            // ApplicationHolder must already hold the Application here.
            header.put("package", ApplicationHolder.getApplication().getPackageName());
            header.put("time", System.currentTimeMillis());
        } catch (JSONException ex) {
            throw new IllegalStateException(ex);
        }
        return "{\"header\":" + header + ",\"sessions\":";
    }
}
