/*
 * Subclasses read an OkHttp Response and wrap the outcome in a ParseResult.
 */
package unnamed;

import okhttp3.Response;

/**
 * Turns an HTTP answer into a result. Runs on the request thread.
 */
public abstract class BaseResponseParser<T> {

    public abstract ParseResult<T> parseResponse(Response response);
}
