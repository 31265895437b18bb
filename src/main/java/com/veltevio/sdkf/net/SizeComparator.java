/*
 * Orders byte arrays by length, shortest first. Subtracting two lengths cannot overflow, since
 * neither can be negative.
 */
package com.veltevio.sdkf.net;

import java.util.Comparator;

final class SizeComparator implements Comparator {
    public int compareSize(byte[] buffer, byte[] buffer2) {
        return buffer.length - buffer2.length;
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareSize((byte[]) o1, (byte[]) o2);
    }
}
