/*
 * Loader whose results arrive as CachedAd through a CachedAdListener.
 */
package unnamed;

public interface CacheAdLoader extends AdLoader<CachedAdListener> {
}
