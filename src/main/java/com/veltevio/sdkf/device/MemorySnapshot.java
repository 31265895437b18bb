/*
 * Mutable holder of memory figures, with public fields and no behaviour.
 */
package com.veltevio.sdkf.device;

/**
 * 内存快照，单位为字节；未读到的字段为 0
 */
public class MemorySnapshot {
    public long total;
    public long free;
    public long available;
    public long buffers;
    public long cached;
}
