/*
 * Callback that receives the init outcome from GPApi.initSdk.
 */
package com.veltevio.sdk.access;

/**
 * 初始化结果回调
 */
public interface IGPSDKInitObsv {
    void onInitFinish(GPSDKInitResult result);
}
