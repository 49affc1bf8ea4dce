/*
 * Loads a MoPub interstitial for one placement and, once it loads, hands the listener a native ad
 * whose bindViews shows it full-screen. load needs an Activity: the context itself, or else the
 * one ActivityRegistry reports as current. Without either, the failure path runs at once. The
 * destroyed flag, set by callers, silences both result callbacks, and shown and dismissed events
 * are ignored.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

import com.ads.lib.mediation.bean.AdErrorCode;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * A full-screen MoPub ad delivered as a native ad: binding it shows the interstitial.
 */
public final class MopubInterstitialAdapter implements MoPubInterstitial.InterstitialAdListener {
    public final Context context;
    public final String sourceId;
    public final String placementId;
    public NativeAdListener listener;
    public MoPubInterstitial interstitial;
    public boolean requested;
    public boolean loaded;
    public boolean destroyed;

    public MopubInterstitialAdapter(Context context, String sourceId, String placementId) {
        this.context = context;
        this.sourceId = sourceId;
        this.placementId = placementId;
    }

    public void load() {
        // Interstitials are created with an activity, so a non-activity context falls back to the
        // registry's current activity.
        Activity activity = context instanceof Activity ? (Activity) context
                : ActivityRegistry.getInstance().getCurrentActivity();
        if (activity == null) {
            // Reported like a MoPub no-fill, so the listener hears onAdFailed synchronously from
            // inside load.
            onInterstitialFailed(null, MoPubErrorCode.NO_FILL);
            return;
        }
        interstitial = new MoPubInterstitial(activity, placementId);
        interstitial.setInterstitialAdListener(this);
        interstitial.load();
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial ad) {
        // loaded is set even when nobody is listening or the adapter is destroyed.
        loaded = true;
        if (listener == null || destroyed) {
            return;
        }
        NativeAdData.NativeAdBuilder builder = new NativeAdData.NativeAdBuilder(new AdController() {
            @Override
            public void setLifecycleListener(AdLifecycleListener adLifecycleListener) {
            }

            @Override
            public boolean isReady() {
                // Ready only while MoPub says the loaded ad can still be shown.
                return interstitial != null && interstitial.isReady();
            }

            @Override
            public boolean isValid() {
                // Valid until the adapter is marked destroyed.
                return !destroyed;
            }

            @Override
            public boolean isExpired() {
                return false;
            }

            @Override
            protected void bindViews(NativeViewHolder viewHolder) {
                // Binding to any view holder shows the interstitial; the holder's own views are
                // not used.
                if (interstitial != null) {
                    interstitial.show();
                }
            }
        });
        builder.context = context;
        builder.trackingPlacement = sourceId;
        // The tracking placement is the source id and the tracking source is the MoPub placement
        // id.
        builder.trackingSource = placementId;
        listener.onAdLoaded(builder.build());
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial ad, MoPubErrorCode errorCode) {
        if (listener != null && !destroyed) {
            // Every error code is reported as no fill.
            listener.onAdFailed(AdErrorCode.NETWORK_NO_FILL);
        }
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial ad) {
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial ad) {
    }
}
