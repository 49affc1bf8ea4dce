/*
 * Immutable event object; its three fields are set once in the constructor and read by the
 * subscriber.
 */
package unnamed;

/**
 * A tapped social site (key, address, icon), posted on the event bus so MainFragment opens its
 * page analysis.
 */
public final class SiteEntry {
    public final String key;
    public final String url;
    public final String imgUrl;

    public SiteEntry(String key, String url, String imgUrl) {
        this.key = key;
        this.url = url;
        this.imgUrl = imgUrl;
    }
}
