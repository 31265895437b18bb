/*
 * Lazily creates one shared GPApi; the lock keeps concurrent first calls from making two.
 */
package com.veltevio.sdk.access;

/**
 * 创建并持有 SDK 唯一的接口对象
 */
public class GPApiFactory {
    private static GPApi gpApi;

    public static synchronized GPApi getGPApi() {
        if (gpApi == null) {
            gpApi = new GPApi();
        }
        return gpApi;
    }
}
