package com.veltevio.sdkf.net;

import java.util.Map;

/**
 * Sends a request body to a url and returns the response.
 */
public interface Transport {

    /**
     * @param url     the url string.
     * @param headers the request headers, String to String.
     * @param body    the request body.
     * @return the response.
     * @throws NetworkException If the request could not be completed.
     */
    Response execute(String url, Map headers, byte[] body) throws NetworkException;
}
