package com.veltevio.sdk.access;

/**
 * 初始化结果
 */
public class GPSDKInitResult {
    //0 表示成功，其它值表示失败
    public int mInitErrCode;
}
