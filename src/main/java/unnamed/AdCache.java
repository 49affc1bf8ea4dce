/*
 * Process-wide singleton holding cached ads in a public map keyed by string; CacheLoadListener
 * puts loaded ads in, and expiry callbacks call evict to destroy and drop them.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告的缓存池
 */
public class AdCache {

    public Map<String, CachedAd> cache = new HashMap<>();

    private AdCache() {
    }

    // 双重校验锁
    private static volatile AdCache instance;

    public static AdCache getInstance() {
        if (instance == null) {
            synchronized (AdCache.class) {
                if (instance == null) {
                    instance = new AdCache();
                }
            }
        }
        return instance;
    }

    /**
     * 从缓存里清除广告
     *
     * @param key 索引键
     */
    public final void evict(String key) {
        // A missing key does nothing; an entry is destroyed and removed only when canEvict returns
        // false for it.
        CachedAd ad = this.cache.get(key);
        // 检查是否可以删除缓存
        if (ad != null && !canEvict(ad)) {
            // 将callback设置为null，避免多余的通知
            ad.listener = null;
            // 销毁广告
            if (!ad.isDetached()) {
                ad.adapter.destroy();
            }
            this.cache.remove(key);
        }
    }

    /**
     * A detached ad (null adapter) reports delivered, skipped and hidden, so this returns false
     * for it.
     */
    public static boolean canEvict(CachedAd ad) {
        // 广告既未展示、也未跳过或隐藏时返回true
        return !ad.isDelivered() && !ad.isSkipped() && !ad.isHidden();
    }
}
