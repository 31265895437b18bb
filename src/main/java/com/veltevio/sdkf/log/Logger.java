/*
 * Thin wrappers over android.util.Log that put every SDK message under one tag, so logcat can
 * filter on it.
 */
package com.veltevio.sdkf.log;

import android.util.Log;

/**
 * SDK 日志
 */
public class Logger {
    private static final String TAG = "VeltevioSDK";

    public static void debug(String msg) {
        Log.d(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }
}
