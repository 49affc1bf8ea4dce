package unnamed;

/**
 * Settings copied from a Builder; later Builder changes do not affect a built config.
 */
public class RequestConfig {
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
