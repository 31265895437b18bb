package com.veltevio.sdkf.net;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose buffer is taken from a BytePool, grows through it, and goes back
 * to it on close().
 */
public class PooledByteStream extends ByteArrayOutputStream {

    /**
     * Smallest buffer taken, also used when the expected length is unknown (-1).
     */
    private static final int MIN_SIZE = 256;

    private final BytePool pool;

    public PooledByteStream(BytePool pool, int expectedLength) {
        this.pool = pool;
        this.buf = pool.acquire(Math.max(expectedLength, MIN_SIZE));
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        if (count + len > buf.length) {
            byte[] larger = pool.acquire((count + len) * 2);
            System.arraycopy(buf, 0, larger, 0, count);
            pool.release(buf);
            buf = larger;
        }
        super.write(buffer, offset, len);
    }

    @Override
    public void close() {
        pool.release(buf);
    }
}
