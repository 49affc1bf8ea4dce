/*
 * Ad listener fixed to NativeAdData results, used by banner loaders.
 */
package unnamed;

public interface NativeAdListener extends AdListener<NativeAdData> {
}
