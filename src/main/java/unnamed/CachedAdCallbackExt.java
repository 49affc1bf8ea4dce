/*
 * Adds no methods to CacheAdCallback; CacheCallback builds on it.
 */
package unnamed;

public interface CachedAdCallbackExt extends CacheAdCallback {
}
