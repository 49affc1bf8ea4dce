/*
 * Bridges a cache loader's results into its AdDispatcher, so a loaded CachedAd ends the load and a
 * failure moves on to the next source.
 */
package unnamed;

import com.ads.lib.mediation.bean.AdErrorCode;

final class DispatcherCacheListener implements CachedAdListener {
    final AdDispatcher dispatcher;

    DispatcherCacheListener(AdDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onAdLoaded(CachedAd cachedAd) {
        this.dispatcher.onAdLoaded(cachedAd);
    }

    @Override
    public final void onAdFailed(AdErrorCode errorCode) {
        this.dispatcher.onAdFailed(errorCode);
    }
}
