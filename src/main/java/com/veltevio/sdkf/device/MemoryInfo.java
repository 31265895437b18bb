/*
 * Parses /proc/meminfo into a MemorySnapshot whose fields are byte counts. getSnapshot rereads the
 * file on every call and also stores the result in a static field. Any field that is not found or
 * does not parse stays 0, and DeviceInfo.getMemory uses that 0 to choose its fallback estimate.
 */
package com.veltevio.sdkf.device;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

/**
 * 内存信息
 */
public final class MemoryInfo {

    /**
     * 内存信息
     */
    private static MemorySnapshot snapshot = null;

    /**
     * 获取内存信息
     *
     * @return 内存信息
     */
    public static MemorySnapshot getSnapshot() {
        // Reads the file fresh each time rather than returning the stored snapshot.
        return (MemoryInfo.snapshot = readMeminfo());
    }

    /**
     * 读取设备内存信息
     */
    private static MemorySnapshot readMeminfo() {
        MemorySnapshot memorySnapshot = new MemorySnapshot();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/meminfo"));
            String line;
            // Reading stops early once total is set and either MemAvailable, or all of MemFree,
            // Buffers and Cached, are nonzero; && binds tighter than ||, which gives exactly that
            // grouping.
            while ((line = reader.readLine()) != null) {
                // 所需字段均已读取则停止
                if (memorySnapshot.total != 0
                        && (memorySnapshot.available != 0 || memorySnapshot.free != 0
                        && memorySnapshot.buffers != 0 && memorySnapshot
                        .cached != 0)) {
                    break;
                }

                line = line.trim();
                if (line.length() == 0) {
                    continue;
                }
                // Matching is by prefix on the trimmed line, so a "SwapCached" line does not start
                // with "Cached" and is not taken.
                if (line.startsWith("MemTotal")) {
                    memorySnapshot.total = parseKilobytes(line, "MemTotal");
                } else if (line.startsWith("MemFree")) {
                    memorySnapshot.free = parseKilobytes(line, "MemFree");
                } else if (line.startsWith("MemAvailable")) {
                    memorySnapshot.available = parseKilobytes(line, "MemAvailable");
                } else if (line.startsWith("Buffers")) {
                    memorySnapshot.buffers = parseKilobytes(line, "Buffers");
                } else if (line.startsWith("Cached")) {
                    memorySnapshot.cached = parseKilobytes(line, "Cached");
                }
            }

        } catch (Throwable ex) {
            ex.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignore) {
                }
                reader = null;
            }
        }
        return memorySnapshot;
    }

    private static long parseKilobytes(String line, String name) {
        long result = 0;
        try {
            // "MemTotal:  3809188 kB" splits to "3809188"; shifting left by 10 multiplies by 1024,
            // giving 3,900,608,512 bytes. A malformed line yields 0.
            String kBytes = line.split(":\\s+", 2)[1].toLowerCase().replace("kb", "").trim();
            result = (Long.parseLong(kBytes) << 10);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return result;
    }
}
