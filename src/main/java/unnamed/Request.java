/*
 * Holds what RequestTask needs to send a content request; the type and url are passed on to
 * ZeusRequest.
 */
package unnamed;

/**
 * A content request ready to send: address, HTTP method and, for POST, the converted body.
 */
public class Request extends ZeusRequest {

    public final String method;

    public final Object body;

    /**
     * method is expected in upper case as RequestBuilder gives it, because RequestTask compares it
     * with "POST" exactly.
     */
    public Request(int type, String url, String method, Object body) {
        super(type, url);
        this.method = method;
        this.body = body;
    }
}
