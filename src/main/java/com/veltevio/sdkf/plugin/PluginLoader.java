/*
 * Singleton that prepares storage paths and then starts session tracking. loaded becomes true only
 * after both return, so an exception in either leaves it false.
 */
package com.veltevio.sdkf.plugin;

import android.content.Context;

import com.veltevio.sdkf.session.SessionManager;
import com.veltevio.sdkf.storage.StoragePaths;

/**
 * 加载 SDK：创建 SDK 目录并开始会话统计
 */
public class PluginLoader {
    private static PluginLoader instance;

    /**
     * volatile, so threads other than the loader see the flag.
     */
    private volatile boolean loaded = false;

    public static synchronized PluginLoader getInstance() {
        if (instance == null) {
            instance = new PluginLoader();
        }
        return instance;
    }

    public void load(Context context) {
        StoragePaths.init(context);
        SessionManager.getInstance().start(context);
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }
}
