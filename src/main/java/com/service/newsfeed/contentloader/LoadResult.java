/*
 * Plain mutable holder for one load outcome; Transfer reports success only when httpCode is 200
 * and data is non-null, and failure otherwise.
 */
package com.service.newsfeed.contentloader;

public class LoadResult<T> {

    public String message;

    public int errorCode;

    public int httpCode;

    public String requestId;

    public T data;

    @Override
    public String toString() {
        return "LoadResult{" +
                "message='" + message + '\'' +
                ", errorCode=" + errorCode +
                ", httpCode=" + httpCode +
                ", requestId='" + requestId + '\'' +
                ", data=" + data +
                '}';
    }
}
