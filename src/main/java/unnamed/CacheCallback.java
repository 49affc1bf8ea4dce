package unnamed;

/**
 * Adds no methods to CachedAdCallbackExt; CacheEvictCallback implements it.
 */
public interface CacheCallback extends CachedAdCallbackExt {
}
