/*
 * An immutable pair of a body encoding type and a server address, both fixed when the request is
 * built.
 */
package unnamed;

/**
 * A request to a content server: its address and how its body is encoded (ZeusRequestFactory
 * TYPE_FLAT_BUFFER or TYPE_JSON).
 */
public class ZeusRequest {

    public final int type;

    public final String url;

    public ZeusRequest(int type, String url) {
        this.type = type;
        this.url = url;
    }
}
