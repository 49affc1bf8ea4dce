/*
 * Wraps one MoPub interstitial for the ad cache. load() starts the request. MoPub then calls back
 * here: a successful load hands a CachedAd pointing back at this adapter to the listener. Showing
 * and closing set flags that the cache reads later. release() and destroy() free the interstitial.
 */
package unnamed;

import android.app.Activity;

import com.ads.lib.mediation.bean.AdErrorCode;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * A MoPub interstitial kept in the ad cache: loaded ahead, delivered as a CachedAd, shown later.
 */
public final class AdAdapter implements MoPubInterstitial.InterstitialAdListener {
    public final Activity context;
    public final String sourceId;
    public final String placementId;
    /**
     * May be null. Loading still sets loaded, but no CachedAd is delivered without a listener.
     */
    public CachedAdListener listener;
    public boolean requested;
    public boolean loaded;
    /** The shown interstitial was closed. */
    public boolean hidden;
    /** The ad was dropped without being shown. */
    public boolean skipped;
    private boolean shown;
    private MoPubInterstitial interstitial;

    public AdAdapter(Activity activity, String sourceId, String placementId) {
        this.context = activity;
        this.sourceId = sourceId;
        this.placementId = placementId;
    }

    public void load() {
        // Each call builds a new interstitial and does not destroy the earlier one.
        interstitial = new MoPubInterstitial(context, placementId);
        interstitial.setInterstitialAdListener(this);
        interstitial.load();
    }

    public boolean isDelivered() {
        return shown;
    }

    /** Drops the loaded ad without showing it. */
    public void release() {
        skipped = true;
        // Calling destroy() more than once is harmless, because the interstitial is nulled after
        // its first destroy.
        destroy();
    }

    public void destroy() {
        if (interstitial != null) {
            interstitial.destroy();
            interstitial = null;
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial ad) {
        loaded = true;
        if (listener != null) {
            CachedAd cachedAd = new CachedAd();
            cachedAd.adapter = this;
            cachedAd.context = context;
            cachedAd.sourceId = sourceId;
            cachedAd.slotId = placementId;
            listener.onAdLoaded(cachedAd);
        }
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
        if (listener != null) {
            // Every MoPub error code is reported as NETWORK_NO_FILL; the original code is not
            // passed on.
            listener.onAdFailed(AdErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial ad) {
        shown = true;
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial ad) {
        hidden = true;
    }
}
