package com.veltevio.sdkf.net;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * Pool of reusable byte arrays capped at maxSize bytes in total; when the cap is passed, the
 * oldest released buffers are dropped first.
 */
public class BytePool {

    /**
     * the FIFO list.
     */
    private List fifo = new LinkedList();
    /**
     * ordered by size list.
     */
    private List bySize = new ArrayList(64);
    /**
     * current size.
     */
    private int currentSize = 0;
    /**
     * max size.
     */
    private final int maxSize;
    /**
     * size comparator.
     */
    protected static final Comparator sizeComparator = new SizeComparator();

    /**
     * @param maxSize maximum pool size in size terms
     */
    public BytePool(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * @param size minimum size of byte array desired
     * @return byte[] buffer
     */
    public synchronized byte[] acquire(int size) {

        // bySize is sorted by ascending length, so the first fit is the smallest buffer at least
        // size long; with no fit a new array of exactly size is made.
        for (int i = 0; i < bySize.size(); i++) {
            byte[] buffer = (byte[]) bySize.get(i);
            if (buffer.length >= size) {
                currentSize -= buffer.length;
                bySize.remove(i);
                // Arrays compare by identity, so this removes this exact buffer from the FIFO
                // list.
                fifo.remove(buffer);
                return buffer;
            }
        }
        return new byte[size];
    }

    /**
     * @param buffer buffer to return
     */
    public synchronized void release(byte[] buffer) {
        // A buffer longer than the whole cap is never kept.
        if (buffer == null || buffer.length > maxSize) return;

        fifo.add(buffer);

        // binarySearch returns (-(insertion point) - 1) when no equal-sized buffer is found
        int pos = Collections.binarySearch(bySize, buffer, sizeComparator);
        if (pos < 0) {
            pos = -pos - 1;
        }
        bySize.add(pos, buffer);
        currentSize += buffer.length;
        trimToSize();
    }


    /**
     * trims the pool to the specified max size.
     */
    private synchronized void trimToSize() {
        // Example: cap 4096 holding 3000 bytes, releasing 2048 gives 5048, so the oldest buffers
        // go until the total is 4096 or less.
        while (currentSize > maxSize) {
            final byte buffer[] = (byte[]) fifo.remove(0);
            bySize.remove(buffer);
            currentSize -= buffer.length;
        }
    }
}
