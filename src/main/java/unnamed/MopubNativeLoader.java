/*
 * Exposes a whole source waterfall as one banner loader: it owns an AdDispatcher, acts as that
 * dispatcher's listener, and passes each final result on to its own listener.
 */
package unnamed;

import android.content.Context;

import com.ads.lib.mediation.bean.AdErrorCode;

public final class MopubNativeLoader implements BannerLoader, NativeAdListener {
    private final AdDispatcher adLoader;

    public NativeAdListener listener;

    @Override
    public final void setListener(NativeAdListener adListener) {
        this.listener = adListener;
    }

    public MopubNativeLoader(Context context, String sourceId, String placementId) {

        // AdDispatcher与AdLoaderListener互相持有
        this.adLoader = new AdDispatcher(context.getApplicationContext(), sourceId, placementId);
        this.adLoader.listener = this;
    }

    @Override
    public final void destroy() {
        // Destroys only the dispatcher's current loader.
        if (this.adLoader != null && this.adLoader.loader != null) {
            this.adLoader.loader.destroy();
        }
    }

    @Override
    public final void load() {
        AdDispatcher adDispatcher = this.adLoader;
        // A call during a running load does nothing; with no fetched sources the flag is cleared
        // and the listener is never called.
        if (!adDispatcher.isLoading) {
            adDispatcher.isLoading = true;
            adDispatcher.adapters = PlacementFetcher.fetch(adDispatcher.sourceKey);
            if (adDispatcher.hasAdapters()) {
                adDispatcher.loadNext();
            } else {
                adDispatcher.isLoading = false;
            }
        }
    }

    @Override
    public final void onAdLoaded(NativeAdData nativeAd) {
        if (this.listener != null) {
            this.listener.onAdLoaded(nativeAd);
        }
    }

    @Override
    public final void onAdFailed(AdErrorCode errorCode) {
        if (this.listener != null) {
            this.listener.onAdFailed(errorCode);
        }
    }
}
