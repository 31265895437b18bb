/*
 * Checked exception wrapping the cause of a failed transport request.
 */
package com.veltevio.sdkf.net;

/**
 * The request failed.
 */
public class NetworkException extends Exception {

    public NetworkException(String message, Throwable cause) {
        super(message, cause);
    }
}
