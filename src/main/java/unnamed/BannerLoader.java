/*
 * Loader whose results arrive as NativeAdData through a NativeAdListener.
 */
package unnamed;

public interface BannerLoader extends AdLoader<NativeAdListener> {
}
