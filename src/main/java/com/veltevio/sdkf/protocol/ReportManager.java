/*
 * Builds one session report: a random UUID as the session id, plus a JSON object with the session
 * type, time, app id, every current EventTracker value and device details from DeviceInfo. It
 * needs ApplicationHolder to hold the Application and SdkConfig to be loadable. handleResponse
 * only logs whether the upload succeeded.
 */
package com.veltevio.sdkf.protocol;

import android.content.Context;

import com.veltevio.sdkf.config.SdkConfig;
import com.veltevio.sdkf.device.DeviceInfo;
import com.veltevio.sdkf.log.Logger;
import com.veltevio.sdkf.session.Session;
import com.veltevio.sdkf.util.ApplicationHolder;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.UUID;

/**
 * 会话报告：新的会话 ID 和会话内容 JSON
 */
public class ReportManager {
    private final String sessionId;
    private final String json;

    private ReportManager(String sessionId, String json) {
        this.sessionId = sessionId;
        this.json = json;
    }

    /**
     * @param type 会话类型（见 Session.typeToName）
     */
    public static ReportManager create(int type) {
        String sessionId = UUID.randomUUID().toString();
        Context context = ApplicationHolder.getApplication();
        JSONObject json = new JSONObject();
        try {
            json.put("sessionId", sessionId);
            json.put("type", Session.typeToName(type));
            json.put("time", System.currentTimeMillis());
            json.put("appId", SdkConfig.getInstance().getAppId());
            // EventTracker values are written after the fixed keys, so a value under the same
            // name, such as time or type, replaces them. The device keys written after it can in
            // turn overwrite an EventTracker value.
            for (Map.Entry<String, String> entry : EventTracker.getInstance().getValues().entrySet()) {
                json.put(entry.getKey(), entry.getValue());
            }
            json.put("androidId", DeviceInfo.getAndroidId(context));
            json.put("imei", DeviceInfo.getImei(context));
            json.put("cpuAbi", DeviceInfo.getCpuAbi(context));
            json.put("rom", DeviceInfo.getRomVersion(context));
            json.put("emulator", DeviceInfo.getEmulatorInfo(context));
            json.put("memory", new JSONArray(DeviceInfo.getMemory()));
            json.put("dataStorage", new JSONArray(DeviceInfo.getDataStorage()));
            json.put("externalStorage", new JSONArray(DeviceInfo.getExternalStorage()));
        } catch (Throwable ex) {
            Logger.error("[Report] Can't build session json: " + ex);
        }
        return new ReportManager(sessionId, json.toString());
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getJson() {
        return json;
    }

    /**
     * 记录上报结果；res 为 null 表示没有收到应答
     */
    public static void handleResponse(Context context, ResponseResult res) {
        // A null result is logged as a failure as well.
        if (res != null && res.isSuccess()) {
            Logger.info("[Report] report success: " + res);
        } else {
            Logger.error("[Report] report fail: " + res);
        }
    }
}
