package com.draledor.browser.homepage.view;

import com.ads.lib.mediation.bean.AdErrorCode;

import unnamed.BaseAd;
import unnamed.NativeAdData;
import unnamed.NativeAdListener;
import unnamed.NativeViewConfig;

/**
 * Callback for native ad loads that fills in the given HomeNativeAdView.
 */
public final class HomeNativeAdView$1 implements NativeAdListener {
    final HomeNativeAdView val$homeView;

    public HomeNativeAdView$1(HomeNativeAdView homeNativeAdView) {
        this.val$homeView = homeNativeAdView;
    }

    @Override
    public final void onAdLoaded(NativeAdData ad) {
        NativeAdData data = (NativeAdData)ad;
        // A cast of null stays null; the view is filled only when an ad really loaded.
        if(data != null) {
            HomeNativeAdView.adList.add(data);
            // The listener must not be null here, because it is called with no check.
            val$homeView.listener.onAdLoaded();
            // 0 is VISIBLE and 8 is GONE: video ads show the video container, all other ads show
            // the normal ad layout.
            int visibility = data.isVideo ? 0 : 8;
            int adVisibility = data.isVideo ? 8 : 0;
            val$homeView.videoContainer.setVisibility(visibility);
            val$homeView.adContainer.setVisibility(adVisibility);
            if(data.isVideo) {
                NativeViewConfig.NativeViewConfigBuilder builder = new NativeViewConfig.NativeViewConfigBuilder(val$homeView.videoContainer);
                builder.iconId = 2131690254;
                data.bindView(builder.build());
            } else {
                // The title view gets data.body and the body view gets data.title.
                val$homeView.titleView.setText(data.body);
                val$homeView.bodyView.setText(data.title);
                NativeViewConfig.NativeViewConfigBuilder builder = new NativeViewConfig.NativeViewConfigBuilder(val$homeView.adContainer);
                builder.titleId = 2131690252;
                builder.mainImageId = 2131690249;
                builder.iconId = 2131690248;
                builder.textId = 2131690253;
                data.bindView(builder.build());
                if(val$homeView.iconView != null) {
                    val$homeView.iconView.setVisibility(0);
                }

                if(val$homeView.callToActionView != null) {
                    val$homeView.callToActionView.setVisibility(0);
                }

                if(val$homeView.adChoicesView != null) {
                    val$homeView.adChoicesView.setVisibility(0);
                }

                // Sets the background to 0, which is fully transparent.
                val$homeView.setBackgroundColor(0);
            }
        }

    }

    @Override
    public final void onAdFailed(AdErrorCode errorCode) {
        // On failure the listener is only read into a local; it is not called and the view is left
        // as it was.
        HomeNativeAdView.OnAdLoadedListener listener = val$homeView.listener;
    }
}
