/*
 * Stores each loaded ad in the cache under this listener's fixed key, replacing any earlier entry
 * there, and gives the ad an evict callback for that key; failures store nothing.
 */
package unnamed;

import com.ads.lib.mediation.bean.AdErrorCode;

public final class CacheLoadListener implements CachedAdListener {
    final AdCache adCache;
    final String key;

    public CacheLoadListener(AdCache adCache, String key) {
        this.adCache = adCache;
        this.key = key;
    }

    @Override
    public final void onAdLoaded(CachedAd cachedAd) {
        // 设置一个回调，以从缓存中回收广告
        cachedAd.listener = new CacheEvictCallback(this);
        // 将广告添加到缓存中
        this.adCache.cache.put(this.key, cachedAd);
    }

    @Override
    public final void onAdFailed(AdErrorCode code) {
        // Do nothing
    }
}
