package unnamed;

/**
 * Settings copied from a Builder; later Builder changes do not affect a built config.
 */
public class RequestConfig {
    /** Event codes (retryCount) posted by the home page's news list: open a news url, log a click. */
    public static final int REQUEST_FRAGMENT_NEWS_URL = 16;
    public static final int REQUEST_NEWS_LOG_CLICK = 17;

    public int retryCount;

    public IndexedLabel target;

    public RequestConfig(Builder builder) {
        this.retryCount = builder.retryCount;
        this.target = builder.target;
    }

    public static final class Builder {
        public int retryCount;

        public IndexedLabel target;

        public final RequestConfig build() {
            return new RequestConfig(this);
        }
    }
}
