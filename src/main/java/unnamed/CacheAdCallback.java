/*
 * Lifecycle callbacks plus an expiry notice for cached ads.
 */
package unnamed;

public interface CacheAdCallback extends AdLifecycleListener {
    void onAdExpired();
}
