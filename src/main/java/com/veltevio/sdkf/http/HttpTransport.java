package com.veltevio.sdkf.http;

import com.veltevio.sdkf.log.Logger;
import com.veltevio.sdkf.net.BytePool;
import com.veltevio.sdkf.net.NetworkException;
import com.veltevio.sdkf.net.PooledByteStream;
import com.veltevio.sdkf.net.Response;
import com.veltevio.sdkf.net.Transport;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * The transport by java http network.
 */
public class HttpTransport implements Transport {

    private final SSLSocketFactory sslSocketFactory;
    private final BytePool bufferPool;

    /**
     * Constructor.
     */
    public HttpTransport() {
        sslSocketFactory = createSslSocketFactory();
        // The pool holds at most 4096 bytes in total; larger arrays are dropped on release.
        bufferPool = new BytePool(1024 * 4);
    }

    /**
     * Create a TLS SSLSocketFactory using the default certificate checks.
     *
     * @return SSLSocketFactory, or null if it could not be created.
     */
    private SSLSocketFactory createSslSocketFactory() {
        SSLSocketFactory factory = null;
        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key and trust managers select the platform defaults, so server certificates are
            // still checked normally.
            sslContext.init(null, null, new SecureRandom());
            factory = sslContext.getSocketFactory();

        } catch (Throwable t) {
            // ignore, ignore, ignore
        }
        // If creation failed this is null, and HTTPS connections keep their own default factory.
        return factory;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Response execute(String url, Map headers, byte[] body) throws NetworkException {
        // At most three attempts; the third failure of any kind is wrapped in NetworkException
        // with its cause.
        int retryCount = 0;

        while (true) {
            retryCount++;

            if (retryCount > 1) {
                Logger.warn("[Network] retry count: " + retryCount);
            }
            Response response = new Response();
            HttpURLConnection connection = null;
            try {
                connection = openConnection(url);
                addHeaders(connection, headers);
                writeBody(connection, body);
                int statusCode = connection.getResponseCode();
                Logger.debug("[Network] Response status code: " + statusCode);

                response.setStatusCode(statusCode);

                // Non-2xx codes go through the IOException handler and are retried like network
                // errors; the response holding this code is not returned.
                if (statusCode < HttpURLConnection.HTTP_OK
                        || statusCode > 299) {
                    throw new IOException("statusCode == " + statusCode);
                }

                byte[] responseBody = readBody(connection);
                response.setBody(new String(responseBody, "UTF-8"));
                Logger.debug("[Network] Response body: "
                        + response.getBody());

                // log the statistics.
                int reqSize = body != null ? body.length : 0;
                int respSize = 0;
                // The Content-Length header is preferred; when it is unknown (-1) or zero, the
                // decoded body is measured in the platform default charset.
                if (connection.getContentLength() > 0) {
                    respSize = connection.getContentLength();
                } else if (response.getBody() != null) {
                    respSize = response.getBody().getBytes().length;
                }
                Logger.debug("[Network] Traffic statistics, req: " + formatSize(reqSize) + ", resp: " + formatSize(respSize));

                return response;
            } catch (SocketTimeoutException e) {
                Logger.error("[Network] TimeoutException");
                if (retryCount >= 3) {
                    Logger.error("[Network] retry failed, retry count: " + retryCount);
                    throw new NetworkException("TimeoutException", e);
                }
            } catch (IOException e) {
                Logger.error("[Network] IOException");
                if (retryCount >= 3) {
                    Logger.error("[Network] retry failed, retry count: " + retryCount);
                    throw new NetworkException("IOException", e);
                }
            } catch (Throwable e) {
                Logger.error("[Network] Exception: " + e.getMessage());
                if (retryCount >= 3) {
                    Logger.error("[Network] retry failed, retry count: " + retryCount);
                    throw new NetworkException("Throwable", e);
                }
            } finally {
                // Runs after every attempt, success or failure, so each retry opens a fresh
                // connection.
                if (connection != null) {
                    connection.disconnect();
                }
            }
        }
    }

    /**
     * Open a HTTP connection to the URL.
     *
     * @param url the url string.
     * @return The HttpURLConnection.
     * @throws IOException If Network have any problem.
     */
    private HttpURLConnection openConnection(String url) throws IOException {

        URL u = new URL(url);
        // open http connection
        HttpURLConnection conn = (HttpURLConnection) u.openConnection();
        conn.setRequestMethod("POST");
        // Copies the global follow-redirects default onto this connection.
        conn.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        conn.setConnectTimeout(20000); // 20 seconds
        conn.setReadTimeout(20000); // 20 seconds
        conn.setUseCaches(false);
        conn.setDoInput(true);

        if ("https".equals(u.getProtocol())) {
            if (sslSocketFactory != null) {
                ((HttpsURLConnection) conn).setSSLSocketFactory(sslSocketFactory);
            }
        }
        return conn;
    }

    /**
     * add the HTTP headers to HTTP connection.
     *
     * @param conn    HTTP connection.
     * @param headers the headers map.
     */
    private void addHeaders(HttpURLConnection conn, Map headers) {
        // Keys and values are cast to String; other types throw ClassCastException, which counts
        // as a failed attempt.
        Set<Map.Entry> set = headers.entrySet();
        for (Map.Entry entry : set) {
            conn.addRequestProperty((String) entry.getKey(), (String) entry.getValue());
        }
    }

    /**
     * Write the body (content) to HTTP connection,
     * this method will not close the connection.
     * tips: The connection must be opened before calling this method.
     *
     * @param conn the HTTP connection.
     * @param body the body, content.
     * @throws IOException If network has any problem or out of memory.
     */
    private void writeBody(HttpURLConnection conn, byte[] body) throws IOException {
        // Must be set before getOutputStream, which also makes the request send a body.
        conn.setDoOutput(true);
        DataOutputStream out = null;
        try {
            out = new DataOutputStream(conn.getOutputStream());
            // A null body is sent as an empty one.
            if (body != null) {
                out.write(body);
            }
        } catch (IOException e) {
            Logger.error("[Network] write request body fail.");
            throw e;
        } finally {
            if (out != null) {
                try {
                    // Closing ends the request body before getResponseCode is called.
                    out.close();
                } catch (IOException e) {
                    // ignore, ignore, ignore
                }
            }
        }
    }

    /**
     * Read the response body from HTTP connection.
     * tips: The connection must be opened before calling this method,
     * this method will read from conn.getInputStream or conn.getErrorStream.
     *
     * @param conn the HTTP Connection.
     * @return the response body byte array.
     * @throws IOException If Network have any problem or out of memory.
     */
    private byte[] readBody(HttpURLConnection conn) throws IOException {
        byte[] bytes = null;
        InputStream in = null;
        try {
            in = conn.getInputStream();
        } catch (IOException e) {
            in = conn.getErrorStream();
        }
        if (in != null) {
            try {
                // -1 when the server gave no length; passed to PooledByteStream as is.
                int contentLength = conn.getContentLength();
                bytes = readStream(in, contentLength);
            } catch (IOException e) {
                Logger.error("[Network] read response body fail.");
                throw e;
            } finally {
                try {
                    in.close();
                } catch (IOException e) {
                    // ignore, ignore, ignore
                }
            }
        }
        return bytes;
    }

    /**
     * Read the stream in, to a byte array.
     * This method will not close the Stream in.
     *
     * @param in            The stream in.
     * @param contentLength the stream in content length.
     * @return the byte array.
     * @throws IOException If Network have any problem or out of memory.
     */
    private byte[] readStream(InputStream in, int contentLength) throws IOException {

        PooledByteStream buffer = new PooledByteStream(bufferPool, contentLength);

        byte[] tmp = null;
        try {
            // The pool may hand back a buffer longer than 1024; read fills up to its full length.
            tmp = bufferPool.acquire(1024);
            int l;
            while ((l = in.read(tmp)) != -1) {
                buffer.write(tmp, 0, l);
            }
            return buffer.toByteArray();

        } finally {
            // Returns the read buffer to the pool; if acquire threw, tmp is null and release
            // ignores it.
            bufferPool.release(tmp);
            buffer.close();
        }
    }

    /**
     * Example: 1536 gives 1 kb, since division truncates; exactly 1024 stays 1024 b.
     */
    private static String formatSize(long size) {
        if (size > 1024) {
            int sizeKb = (int) (size / 1024.0);
            return sizeKb + " kb";
        }
        return size + " b";
    }
}
