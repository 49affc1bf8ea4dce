/*
 * Loads a MoPub interstitial through its adapter and reports to a NativeAdListener, so it can sit
 * in AdDispatcher's banner-loader path.
 */
package unnamed;

import android.content.Context;

import com.mopub.common.MoPub;

public class MopubFullscreenLoader implements BannerLoader {
    private MopubInterstitialAdapter adapter;

    @Override
    public final void setListener(NativeAdListener listener) {
        this.adapter.listener = listener;
    }

    public MopubFullscreenLoader(Context context, String sourceId, String placementId) {
        this.adapter = new MopubInterstitialAdapter(context, sourceId, placementId);
    }

    @Override
    public final void destroy() {
        MopubInterstitialAdapter adapter = this.adapter;
        // The interstitial is destroyed only if one exists; the destroyed flag is set either way.
        if (adapter.interstitial != null) {
            adapter.interstitial.destroy();
        }
        adapter.destroyed = true;
    }

    @Override
    public final void load() {
        MopubInterstitialAdapter adapter = this.adapter;

        // Marked requested before the SDK check, so the flag holds even when the load is only
        // queued for later.
        adapter.requested = true;

        if (!MoPub.isSdkInitialized()) {
            MopubInitQueue.getInstance().enqueue(adapter.context, adapter.placementId);
        } else if (!adapter.loaded) {
            adapter.load();
        }
    }
}
