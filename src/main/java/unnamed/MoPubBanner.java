/*
 * Wraps a MoPubView so that a loaded banner reaches the NativeAdListener as native ad data.
 * Callers set listener, layoutParams and autoRefresh and then call loadBanner. MoPub answers
 * through onBannerLoaded or onBannerFailed, both of which clear loading. On load, an AdController
 * is built whose bindViews puts the banner into the view holder's root, and the tracking fields
 * carry the source and ad unit ids. Once ready is set, both callbacks are dropped.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ads.lib.mediation.bean.AdErrorCode;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/**
 * A MoPub banner of one ad unit, delivered as a native ad whose view is the banner.
 */
public final class MoPubBanner implements MoPubView.BannerAdListener {
    public final Context context;
    public final String sourceId;
    public final String adUnitId;
    public NativeAdListener listener;
    public FrameLayout.LayoutParams layoutParams;
    public boolean autoRefresh;
    public boolean loading;
    public BannerViewManager impressionTracker;
    public ViewGroup container;
    public MoPubView bannerView;
    /** Set once destroyed. */
    public boolean ready;

    public MoPubBanner(Context context, String sourceId, String adUnitId) {
        this.context = context;
        this.sourceId = sourceId;
        this.adUnitId = adUnitId;
    }

    public void loadBanner() {
        // loading stays true until MoPub calls one of the two callbacks.
        loading = true;
        bannerView = new MoPubView(context);
        // layoutParams and autoRefresh are read only here, so they have to be set before
        // loadBanner.
        if (layoutParams != null) {
            bannerView.setLayoutParams(layoutParams);
        }
        bannerView.setAdUnitId(adUnitId);
        bannerView.setAutorefreshEnabled(autoRefresh);
        bannerView.setBannerAdListener(this);
        bannerView.loadAd();
    }

    @Override
    public void onBannerLoaded(MoPubView banner) {
        loading = false;
        // With no listener or a destroyed wrapper, the banner loads but nobody is told.
        if (listener == null || ready) {
            return;
        }
        NativeAdData.NativeAdBuilder builder = new NativeAdData.NativeAdBuilder(new AdController() {
            @Override
            public void setLifecycleListener(AdLifecycleListener adLifecycleListener) {
            }

            @Override
            public boolean isReady() {
                return !ready;
            }

            @Override
            public boolean isValid() {
                return bannerView != null;
            }

            @Override
            public boolean isExpired() {
                return false;
            }

            @Override
            protected void bindViews(NativeViewHolder viewHolder) {
                // The banner goes only into a ViewGroup root and only while it has no parent,
                // because a view can sit in one parent at a time; binding a second holder leaves
                // it where it is.
                if (viewHolder.rootView instanceof ViewGroup && bannerView.getParent() == null) {
                    container = (ViewGroup) viewHolder.rootView;
                    container.addView(bannerView);
                }
            }
        });
        builder.context = context;
        builder.trackingPlacement = sourceId;
        // The tracking placement is the source id and the tracking source is the ad unit id.
        builder.trackingSource = adUnitId;
        listener.onAdLoaded(builder.build());
    }

    @Override
    public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
        loading = false;
        if (listener != null && !ready) {
            // Every MoPub error is reported as no fill.
            listener.onAdFailed(AdErrorCode.NETWORK_NO_FILL);
        }
    }
}
