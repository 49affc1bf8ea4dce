/*
 * Cache-path loader for interstitials: it needs an Activity for its AdAdapter, hands results to a
 * CachedAdListener, and queues the load until the MoPub SDK is initialized.
 */
package unnamed;

import android.app.Activity;

import com.mopub.common.MoPub;

public class MopubInterstitialLoader implements CacheAdLoader {
    private AdAdapter adapter;

    public MopubInterstitialLoader(Activity activity, String sourceId, String placementId) {
        this.adapter = new AdAdapter(activity, sourceId, placementId);
    }

    @Override
    public final void destroy() {
        this.adapter.destroy();
    }

    @Override
    public final void setListener(CachedAdListener listener) {
        this.adapter.listener = listener;
    }

    @Override
    public final void load() {
        AdAdapter adapter = this.adapter;

        adapter.requested = true;

        // requested is already true here; a queued request loads nothing now, and a loaded adapter
        // is not reloaded.
        if (!MoPub.isSdkInitialized()) {
            MopubInitQueue.getInstance().enqueue(adapter.context, adapter.placementId);
        } else if (!adapter.loaded) {
            adapter.load();
        }
    }
}
