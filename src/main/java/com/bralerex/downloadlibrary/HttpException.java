/*
 * Wraps an exception with a numeric status for download failures; throwForResponse turns any
 * response code into a thrown instance and never returns normally.
 */
package com.bralerex.downloadlibrary;

public class HttpException extends Exception {
    public int statusCode;

    public HttpException(int statusCode, String msg) {
        super(msg);
        this.statusCode = statusCode;
    }

    public HttpException(int statusCode, String msg, Throwable throwable) {
        super(msg, throwable);
        this.statusCode = statusCode;
    }

    public HttpException(int statusCode, Throwable throwable) {
        super(throwable);
        this.statusCode = statusCode;
    }

    /**
     * Always throws: codes 400–599 keep their own value, 300–399 become 493 and any other code
     * becomes 494, so 404 is thrown as 404 and 302 as 493.
     */
    public static HttpException throwForResponse(int responseCode, String message) throws HttpException {
        String msg = "Unhandled HTTP response: " + responseCode + " " + message;
        if (responseCode >= 400 && responseCode < 600) {
            throw new HttpException(responseCode, msg);
        } else if (responseCode >= 300 && responseCode < 400) {
            throw new HttpException(493, msg);
        } else {
            throw new HttpException(494, msg);
        }
    }

    public int getStatusCode() {
        return this.statusCode;
    }
}
