/*
 * The volatile static fields make the hub and its scheme visible across threads. The per-thread
 * chain lets code running inside an interceptor reach the rest of the chain without having it
 * passed in.
 */
package unnamed;

/**
 * Holds the app's deep-link router hub (instance, set up by the Application with its link scheme)
 * and the chain position of the navigation in progress on this thread (INSTANCE.current()).
 */
public final class ChainProvider {
    public static volatile AnalyticsHub instance;
    public static volatile String scheme;
    public static final ChainProvider INSTANCE = new ChainProvider();

    private final ThreadLocal<AnalyticsHub.Chain> currentChain = new ThreadLocal<>();

    private ChainProvider() {
    }

    /** Called before the hub is read or set; the holder itself needs nothing more set up. */
    public static void prepare() {
    }

    /** The rest of the chain after the interceptor that is running now. */
    public AnalyticsHub.Chain current() {
        return currentChain.get();
    }

    /**
     * A null chain removes the thread's entry instead of storing null, so a pooled thread keeps no
     * stale chain.
     */
    void setCurrent(AnalyticsHub.Chain chain) {
        if (chain == null) {
            currentChain.remove();
        } else {
            currentChain.set(chain);
        }
    }
}
