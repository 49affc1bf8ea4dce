/*
 * Holds a native ad's text fields, video flag, timestamp and controller, built from a
 * NativeAdBuilder. It registers itself with its controller as the lifecycle listener, so the
 * controller's pause and resume reach onPause and onResume, which forward and report them.
 * bindView turns a view config into a holder for the controller.
 */
package unnamed;

import android.content.Context;

/**
 * 原生广告数据，通过 {@link NativeAdBuilder} 构建。
 */
public final class NativeAdData extends BaseAd implements AdLifecycleListener {

    public String title;
    public String body;
    public boolean isVideo;
    public long timestamp;
    public AdController adController;

    /**
     * Never assigned here, so pause and resume are only forwarded once something sets it; they
     * are reported either way.
     */
    private AdLifecycleListener listener;
    private Context context;

    private String adId;
    private String source;
    private String trackingPlacement;
    private String trackingSource;

    private String ctaText;

    /**
     * Mutable bag of values copied once by the NativeAdData constructor; build can be called
     * repeatedly, each call giving a new ad.
     */
    public static final class NativeAdBuilder {
        public String title;
        public String body;
        public String timestamp;
        public String isVideo;
        public String controller;
        long adId;
        public boolean source;
        AdController adController;
        public Context context;
        public String trackingPlacement;
        public String trackingSource;

        public NativeAdBuilder(AdController adController) {
            this.adController = adController;
        }

        public final NativeAdData build() {
            return new NativeAdData(this);
        }
    }

    public NativeAdData(NativeAdBuilder builder) {

        this.adId = builder.title;
        this.source = builder.body;
        this.title = builder.timestamp;
        this.body = builder.isVideo;
        this.ctaText = builder.controller;
        this.timestamp = builder.adId;
        this.isVideo = builder.source;
        this.adController = builder.adController;
        // 用于上报事件的数据
        this.context = builder.context;
        this.trackingPlacement = builder.trackingPlacement;
        this.trackingSource = builder.trackingSource;

        // Without a controller nothing registers for lifecycle events, and bindView binds nothing.
        if (this.adController != null) {
            this.adController.setLifecycleListener(this);
        }
    }

    @Override
    public final void onPause() {
        if (this.listener != null) {
            this.listener.onPause();
        }
        // 上报事件
        if (context != null && trackingPlacement != null && trackingSource != null) {
            AdEventReporter.reportPause(context, trackingPlacement, trackingSource);
        }
    }

    @Override
    public final void onResume() {
        if (this.listener != null) {
            this.listener.onResume();
        }
        // 上报事件
        if (context != null && trackingPlacement != null && trackingSource != null) {
            AdEventReporter.reportResume(context, trackingPlacement, trackingSource);
        }
    }

    /**
     * config.view is the root searched for every configured id.
     */
    public final void bindView(NativeViewConfig config) {
        // 根据配置绑定视图
        NativeViewHolder holder = NativeViewHolder.bind(config.view, config);
        if (this.adController != null) {
            // 将view和holder提供给实现的controller
            this.adController.bindViews(holder);
        }
    }

}
