/*
 * Pause and resume callbacks, forwarded and reported by CachedAd and NativeAdData.
 */
package unnamed;

/**
 * 广告生命周期的回调
 */
public interface AdLifecycleListener {
    void onPause();

    void onResume();
}
