/*
 * Bridges a banner loader's NativeAdData results into its AdDispatcher: success ends the load, and
 * failure makes the dispatcher try its next source.
 */
package unnamed;

import com.ads.lib.mediation.bean.AdErrorCode;

final class DispatcherNativeListener implements NativeAdListener {
    final AdDispatcher dispatcher;

    DispatcherNativeListener(AdDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public final void onAdLoaded(NativeAdData nativeAd) {
        this.dispatcher.onAdLoaded(nativeAd);
    }

    @Override
    public final void onAdFailed(AdErrorCode errorCode) {
        this.dispatcher.onAdFailed(errorCode);
    }
}
