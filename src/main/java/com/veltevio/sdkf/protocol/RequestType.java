package com.veltevio.sdkf.protocol;

/**
 * 上报请求类型，名称即写入负载的 type 字段
 */
public enum RequestType {
    ping
}
