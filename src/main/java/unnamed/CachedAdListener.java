/*
 * Ad listener fixed to CachedAd results, used by cache loaders.
 */
package unnamed;

public interface CachedAdListener extends AdListener<CachedAd> {
}
