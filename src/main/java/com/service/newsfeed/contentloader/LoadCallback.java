/*
 * Receives each finished load from Transfer; the constants are custom errorCode values, kept apart
 * from the HTTP status.
 */
package com.service.newsfeed.contentloader;

public interface LoadCallback<T> {
    int RQEUST_URL_NULL = 1;

    int FAIL_TYPE_NO_INTERNET = 0;
    int FAIL_TYPE_NO_DATA = -1;
    int FAIL_TYPE_EXCEPTION = -2;

    void success(LoadResult<T> loadResult);

    void failure(LoadResult<T> loadResult);

}
