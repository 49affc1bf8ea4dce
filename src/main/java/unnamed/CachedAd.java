/*
 * A loaded ad held in AdCache, wrapping an AdAdapter whose null value marks it detached. It
 * forwards pause, resume and expiry to its listener, reports them through AdEventReporter when the
 * tracking fields are all set, and destroys the adapter on expiry.
 */
package unnamed;

import android.content.Context;

public final class CachedAd extends BaseAd implements CacheAdCallback {

    public AdAdapter adapter;
    public CacheAdCallback listener;
    // 用于上报事件的数据
    public Context context;
    public String sourceId;
    public String slotId;

    /**
     * Each state check treats a detached ad as true, so it never reads a null adapter.
     */
    public final boolean isHidden() {
        return this.isDetached() || this.adapter.hidden;
    }

    public final boolean isDelivered() {
        return this.isDetached() || this.adapter.isDelivered();
    }

    public final boolean isSkipped() {
        return this.isDetached() || this.adapter.skipped;
    }

    // 释放适配器
    public final void destroyAdapter() {
        if (this.isDetached()) {
            return;
        }
        this.adapter.release();
    }

    public final boolean isDetached() {
        return this.adapter == null;
    }

    @Override
    public final void onAdExpired() {
        // Reports are sent only when a listener is set; the adapter is destroyed whether or not
        // one is.
        if (this.listener != null) {
            this.listener.onAdExpired();
            if (context != null && sourceId != null && slotId != null) {
                AdEventReporter.reportExpired(context, sourceId, slotId);
            }
        }
        if (!this.isDetached()) {
            // 禁用适配器
            this.adapter.destroy();
        }
    }

    @Override
    public final void onPause() {
        // With no listener there is neither forwarding nor reporting.
        if (this.listener != null) {
            this.listener.onPause();
            if (context != null && sourceId != null && slotId != null) {
                AdEventReporter.reportPause(context, sourceId, slotId);
            }
        }
    }

    @Override
    public final void onResume() {
        if (this.listener != null) {
            this.listener.onResume();
            if (context != null && sourceId != null && slotId != null) {
                AdEventReporter.reportResume(context, sourceId, slotId);
            }
        }
    }
}
