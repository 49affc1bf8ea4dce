/*
 * Base for MoPub banner loaders: it owns a MoPubBanner wrapper, sizes its layout from the
 * subclass's dp width and height, and loads it once the SDK is initialized.
 */
package unnamed;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.mopub.common.MoPub;

public abstract class MopubBaseBannerLoader implements BannerLoader {

    protected MoPubBanner wrapper;
    protected Context context;

    public MopubBaseBannerLoader(Context context, String sourceId, String placementId) {
        this.wrapper = new MoPubBanner(context, sourceId, placementId);
        this.context = context;
    }

    @Override
    public final void setListener(NativeAdListener listener) {
        this.wrapper.listener = listener;
    }

    @Override
    public final void load() {
        // dp to px is the value times density plus one, truncated; 320 dp at density 2.0 gives 641
        // px, and 50 dp at 1.5 gives 76 px.
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();
        int realWidth = (int) (getWidth() * metrics.density + 1.0F);
        int realHeight = (int) (getHeight() * metrics.density + 1.0F);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(realWidth, realHeight);
        params.gravity = Gravity.CENTER_HORIZONTAL;

        this.wrapper.layoutParams = params;
        this.wrapper.autoRefresh = true;

        // Before SDK initialization the request is only queued with the wrapper's context and ad
        // unit id; after it, a load already in flight is not restarted.
        if (!MoPub.isSdkInitialized()) {
            MopubInitQueue.getInstance().enqueue(this.wrapper.context, this.wrapper.adUnitId);
        } else if (!this.wrapper.loading) {
            this.wrapper.loadBanner();
        }
    }

    @Override
    public final void destroy() {
        MoPubBanner banner = this.wrapper;
        // Teardown clears the tracker's queued and tracked views and its state's pending list,
        // removes message 0 from both handlers, and marks the state inactive.
        if (banner.impressionTracker != null) {
            BannerViewManager manager = banner.impressionTracker;

            manager.pendingViews.clear();
            manager.trackedViews.clear();

            BannerState state = manager.state;
            state.pending.clear();
            state.handler.removeMessages(0);
            state.active = false;

            manager.handler.removeMessages(0);
        }
        if (banner.container != null) {
            banner.container.removeAllViews();
        }
        if (banner.bannerView != null) {
            banner.bannerView.destroy();
        }

        banner.ready = true;
    }

    public abstract float getWidth();


    public abstract float getHeight();
}
