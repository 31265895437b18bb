package com.veltevio.sdkf.config;

/**
 * 渠道类型：NORMAL 在后台线程初始化，PPTV 在主线程初始化并回调
 */
public enum ChannelType {
    NORMAL,
    PPTV
}
