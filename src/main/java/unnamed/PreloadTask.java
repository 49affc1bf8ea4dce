/*
 * Callable that releases the cached ad's adapter when run, doing nothing if the ad is already
 * detached; it returns null.
 */
package unnamed;

import java.util.concurrent.Callable;

/**
 * 释放缓存广告适配器的任务
 */
public final class PreloadTask implements Callable {
    final AdCache adCache;
    final CachedAd ad;

    public PreloadTask(AdCache adCache, CachedAd ad) {
        this.adCache = adCache;
        this.ad = ad;
    }

    @Override
    public final Object call() throws Exception {
        this.ad.destroyAdapter();
        return null;
    }
}
