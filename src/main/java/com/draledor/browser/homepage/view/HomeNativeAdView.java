/*
 * A native ad card sized for use as a RecyclerView item. The constructor inflates the layout,
 * sizes the media view to a 1.91:1 banner, and sets 16dp side margins and a rounded background.
 * AdFillListener receives a loaded ad, appends it to the static adList shared by every instance,
 * and notifies the view's OnAdLoadedListener. It then shows either the video container or the
 * standard container and binds the ad's views through a NativeViewConfig. isRenderable is a
 * separate static check on an ad's controller.
 */
package com.draledor.browser.homepage.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ads.lib.mediation.widget.NativeMediaView;
import com.ads.lib.mediation.bean.AdErrorCode;
import com.draledor.browser.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.MopubNativeLoader;
import unnamed.NativeAdData;
import unnamed.BaseAd;
import unnamed.NativeAdListener;
import unnamed.NativeViewConfig;

public class HomeNativeAdView extends FrameLayout{

    public interface OnAdLoadedListener{
        void onAdLoaded();
    }
    public Context context;
    public MopubNativeLoader adLoader;
    private NativeMediaView mediaView;
    TextView titleView;
    TextView bodyView;
    View adChoicesView;
    View iconView;
    TextView callToActionView;
    ViewGroup adContainer;
    ViewGroup videoContainer;
    public OnAdLoadedListener listener;
    /**
     * This static list is shared by every instance and is only appended to here, so it grows by
     * one for each loaded ad.
     */
    public static  List<NativeAdData> adList = new ArrayList<>();

    public HomeNativeAdView(Context context, OnAdLoadedListener listener) {
        super(context, null);
        this.context = context;
        this.listener = listener;
        View.inflate(this.context, R.layout.item_native_ad_layout, this);
        mediaView = (NativeMediaView) findViewById(R.id.media_view);
        mediaView.setBackgroundColor(this.context.getResources().getColor(R.color.black));
        titleView = (TextView) findViewById(R.id.native_title);
        bodyView = (TextView) findViewById(R.id.native_text);
        adChoicesView = findViewById(R.id.ad_choices_view);
        iconView = findViewById(R.id.native_icon_image);
        callToActionView = (TextView) findViewById(R.id.native_cta);
        adContainer = (ViewGroup)findViewById(R.id.native_layout);
        videoContainer = (ViewGroup) findViewById(R.id.video_container);

        // This relies on the media view's parent being a LinearLayout, since setBannerSize casts
        // its layout params.
        setBannerSize(mediaView);

        // Using RecyclerView.LayoutParams makes the card a RecyclerView item with 16dp margins on
        // both sides.
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        int leftMargin = AppUtils.dpToPx(this.context, 16.0F);
        int rightMargin = leftMargin;
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
        this.setLayoutParams(lp);
        adContainer.setBackgroundResource(R.drawable.bg_rounded_corners);
    }

    /**
     * adData itself must be non-null, because its controller is read first.
     */
    public static boolean isRenderable(NativeAdData adData){
        // An ad without a controller cannot be rendered. It also must be unexpired, valid and
        // ready.
        return (adData.adController != null ? !adData.adController.isExpired() : false)
                && (adData.adController != null ? adData.adController.isValid() : false)
                && (adData.adController != null ? adData.adController.isReady() : false);
    }

    /**
     * The banner width is the display width minus 16dp on each side, and the height is that width
     * divided by 1.91, truncated. For example, on a 1080px-wide display where 16dp is 48px, the
     * width is 984 and the height is 984 / 1.91 ≈ 515.18, which becomes 515.
     */
    private void setBannerSize(View view) {
        int wMargin = AppUtils.dpToPx(context, 16.0F);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        int widthPadding = wMargin * 2;
        params.width = AppUtils.getDisplayWidth(context) - widthPadding;
        final double APP_AD_WIDTH_HEIGHT_RATIO = 1.91;
        params.height = (int) (params.width / APP_AD_WIDTH_HEIGHT_RATIO);
        view.setLayoutParams(params);
    }

    public static final class AdFillListener implements NativeAdListener {
        final HomeNativeAdView homeView;

        public AdFillListener(HomeNativeAdView homeNativeAdView) {
            this.homeView = homeNativeAdView;
        }

        @Override
        public final void onAdLoaded(NativeAdData ad) {
            NativeAdData data = (NativeAdData)ad;
            if(data != null) {
                HomeNativeAdView.adList.add(data);
                // The listener is called before any binding and must be non-null.
                homeView.listener.onAdLoaded();
                // 0 and 8 are View.VISIBLE and View.GONE, so exactly one of the two containers is
                // shown.
                int visibility = data.isVideo ? 0 : 8;
                int adVisibility = data.isVideo ? 8 : 0;
                homeView.videoContainer.setVisibility(visibility);
                homeView.adContainer.setVisibility(adVisibility);
                if(data.isVideo) {
                    // The builder is told by raw resource ids which child views hold the icon and
                    // other parts.
                    NativeViewConfig.NativeViewConfigBuilder builder = new NativeViewConfig.NativeViewConfigBuilder(homeView.videoContainer);
                    builder.iconId = 2131690254;
                    data.bindView(builder.build());
                } else {
                    homeView.titleView.setText(data.body);
                    homeView.bodyView.setText(data.title);
                    NativeViewConfig.NativeViewConfigBuilder builder = new NativeViewConfig.NativeViewConfigBuilder(homeView.adContainer);
                    builder.titleId = 2131690252;
                    builder.mainImageId = 2131690249;
                    builder.iconId = 2131690248;
                    builder.textId = 2131690253;
                    data.bindView(builder.build());
                    if(homeView.iconView != null) {
                        homeView.iconView.setVisibility(View.VISIBLE);
                    }

                    if(homeView.callToActionView != null) {
                        homeView.callToActionView.setVisibility(View.VISIBLE);
                    }

                    if(homeView.adChoicesView != null) {
                        homeView.adChoicesView.setVisibility(View.VISIBLE);
                    }

                    // A colour of 0 makes the card's own background transparent.
                    homeView.setBackgroundColor(0);
                }
            }

        }

        @Override
        public final void onAdFailed(AdErrorCode errorCode) {
            HomeNativeAdView.OnAdLoadedListener listener = homeView.listener;
        }
    }
}
