package com.veltevio.sdkf.net;

/**
 * A response: status code and body text.
 */
public class Response {
    private int statusCode;
    private String body;

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
