/*
 * Turns a stored url, params and converter into an immutable Request for RequestTask to send.
 */
package unnamed;

import com.service.newsfeed.contentloader.Converter;

/**
 * Builds a Request from an address and request params; for POST the params are turned into the
 * body by the converter.
 */
public class RequestBuilder<P> {

    private final String url;
    private final P params;
    private final Converter<P, ?> converter;

    public RequestBuilder(String url, P params, Converter<P, ?> converter) {
        this.url = url;
        this.params = params;
        this.converter = converter;
    }

    /**
     * A null method means GET, and "post" becomes "POST". The converter runs only for POST, so
     * create(t, "post") has body = converter.convert(params). A POST without a converter keeps a
     * null body, which RequestTask sends as an empty one.
     */
    public Request create(int type, String method) {
        String httpMethod = method == null ? "GET" : method.toUpperCase();
        Object body = null;
        if ("POST".equals(httpMethod) && converter != null) {
            body = converter.convert(params);
        }
        return new Request(type, url, httpMethod, body);
    }
}
