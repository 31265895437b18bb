/*
 * Checks that the app id and key are non-empty, loads the SDK through PluginLoader, and hands the
 * outcome to the observer as an error code: 0 on success, 1 for an empty id or key, 2 when loading
 * throws.
 */
package com.veltevio.sdk.access;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import com.veltevio.sdkf.log.Logger;
import com.veltevio.sdkf.plugin.PluginLoader;
import com.veltevio.sdkf.util.ApplicationHolder;

/**
 * SDK 接口，由 GPApiFactory 创建
 */
public class GPApi {
    /**
     * 初始化 SDK：创建 SDK 目录并开始会话统计。结果在调用线程上交给 observer。
     */
    public void initSdk(Context context, String appId, String appKey, IGPSDKInitObsv observer) {
        // This runs before the id check, so the Application is held even when init fails.
        ApplicationHolder.init((Application) context.getApplicationContext());
        GPSDKInitResult result = new GPSDKInitResult();
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(appKey)) {
            Logger.error("initSdk: appId和appKey不能为空");
            result.mInitErrCode = 1;
        } else {
            try {
                PluginLoader.getInstance().load(context);
                result.mInitErrCode = 0;
            } catch (Throwable ex) {
                Logger.error("initSdk failed: " + ex);
                result.mInitErrCode = 2;
            }
        }
        observer.onInitFinish(result);
    }
}
