/*
 * Builder fields are set directly, and start() publishes a new immutable config that getCurrent
 * reads from any thread. getCurrent returns null until start runs, and each later start replaces
 * the previous config.
 */
package unnamed;

/**
 * Settings of the page prefetcher: how many pages ahead, whether it runs, who is told. The
 * Application builds it once at start-up; start() makes it the current config.
 */
public final class PrefetchConfig {
    /**
     * Volatile, so a config published by start on one thread is seen whole by readers on others.
     */
    private static volatile PrefetchConfig current;

    public final int count;
    public final boolean enabled;
    public final PrefetchCallback callback;

    private PrefetchConfig(Builder builder) {
        this.count = builder.count;
        this.enabled = builder.enabled;
        this.callback = builder.callback;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static PrefetchConfig getCurrent() {
        return current;
    }

    public static final class Builder {
        public int count;
        public boolean enabled;
        public PrefetchCallback callback;

        /**
         * Copies the builder's fields, so later changes to the builder do not reach the published
         * config.
         */
        public void start() {
            current = new PrefetchConfig(this);
        }
    }
}
