/*
 * Records the outcome of one HTTP request: the uri, the status code, the body text and any
 * exception.
 */
package com.ixraren.jixue.model;

public class HttpResult {
    /**
     * Stays -1 until a status is assigned. toString prints uri, statusCode and body, but not
     * error.
     */
    public int statusCode = -1;
    public String body;
    public String uri;
    public Exception error;

    public HttpResult(String uri2) {
        uri = uri2;
    }

    @Override
    public String toString() {
        return "HttpResult " +
                " uri = " + uri +
                " statusCode = " + statusCode +
                " resultString = " + body;
    }
}
