/*
 * Tests HttpTransport against an HttpServer on the loopback address. The server counts requests
 * and replies, under a status the test can change, with the method, the X-Test header and the
 * request body repeated 600 times. The file also tests which buffers BytePool hands out. A fresh
 * server on a free port is started before each test and stopped after it.
 */
package com.veltevio.sdkf.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.sun.net.httpserver.HttpServer;
import com.veltevio.sdkf.net.BytePool;
import com.veltevio.sdkf.net.NetworkException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

/** HttpTransport against a server on this machine, and the BytePool it reads through. */
@RunWith(RobolectricTestRunner.class)
public class HttpTransportTest {
    private final AtomicInteger requests = new AtomicInteger();
    private HttpServer server;
    private String url;
    /**
     * Volatile because the handler reads it on a server thread after the test thread sets it.
     */
    private volatile int status = 200;

    @Before
    public void startServer() throws IOException {
        // Port 0 lets the system pick a free port; url is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.incrementAndGet();
            byte[] request = exchange.getRequestBody().readAllBytes();
            // Echoes the body 600 times: larger than the first buffer and than the pool's cap.
            String reply = exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("X-Test") + " "
                    + String.join("", Collections.nCopies(600, new String(request, StandardCharsets.UTF_8)));
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void postsTheBodyAndReturnsTheResponseText() throws Exception {
        String body = new HttpTransport().execute(url, Collections.singletonMap("X-Test", "h1"),
                "ab".getBytes(StandardCharsets.UTF_8)).getBody();
        // The request went as a POST carrying the X-Test header, and the long reply came back
        // whole.
        assertEquals("POST h1 " + String.join("", Collections.nCopies(600, "ab")), body);
        assertEquals(1, requests.get());

        // A null body is sent as an empty POST.
        assertEquals("POST null ", new HttpTransport().execute(url, Collections.emptyMap(), null).getBody());
        assertEquals(2, requests.get());
    }

    @Test
    public void nonSuccessStatusIsTriedThreeTimesThenThrows() {
        status = 503;
        try {
            new HttpTransport().execute(url, Collections.emptyMap(), new byte[]{'x'});
            fail();
        } catch (NetworkException expected) {
            // A 503 reply is counted three times before the NetworkException reaches the caller.
            assertEquals(3, requests.get());
        }
    }

    @Test
    public void bytePoolHandsOutTheSmallestFitAndDropsTheOldestPastItsCap() {
        // With a 4096-byte cap, big and mid (4000 bytes together) are both kept. A request for 500
        // takes mid as the smallest array that fits, 1500 takes big, and 5000 fits none, so a new
        // array of that length comes back.
        BytePool pool = new BytePool(4096);
        byte[] small = new byte[100];
        byte[] mid = new byte[1000];
        byte[] big = new byte[3000];
        pool.release(big);
        pool.release(mid);
        assertSame(mid, pool.acquire(500));
        assertSame(big, pool.acquire(1500));
        assertEquals(5000, pool.acquire(5000).length);

        pool.release(big);
        pool.release(small);
        pool.release(mid);
        // 4100 bytes over a cap of 4096: big, released first, is dropped.
        assertSame(small, pool.acquire(50));
        // big was dropped and mid's 1000 bytes are too few, so 2000 gets a new array.
        assertNotSame(big, pool.acquire(2000));

        byte[] oversize = new byte[5000];
        // An array larger than the whole cap is not kept, so 4500 gets a new array.
        pool.release(oversize);
        assertNotSame(oversize, pool.acquire(4500));
    }
}
