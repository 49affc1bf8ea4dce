/*
 * Expiry callback tied to one cache key: when the ad expires it asks the cache to evict that key,
 * and pause and resume are ignored.
 */
package unnamed;

final class CacheEvictCallback implements CacheCallback {
    final CacheLoadListener loadListener;

    CacheEvictCallback(CacheLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    // 广告过期，需要清除广告从缓存.
    @Override
    public final void onAdExpired() {
        this.loadListener.adCache.evict(this.loadListener.key);
    }

    @Override
    public final void onPause() {
    }

    @Override
    public final void onResume() {
    }
}
