/*
 * Tries a placement's ad sources one at a time until one loads. loadNext takes the first source
 * off the list, picks a loader by its network string, wires that loader's results back into
 * onAdLoaded or onAdFailed, and starts it. Each failure moves on to the next source, and only the
 * failure of the last source reaches the outer listener. isLoading is set by the caller and
 * cleared here once a result is final.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ads.lib.mediation.bean.AdErrorCode;

import java.util.List;

public final class AdDispatcher {
    private Context context;
    private String placementId;
    public String sourceKey;
    public boolean isLoading = false;
    public List<AdSource> adapters;
    public AdLoader loader;
    public AdListener listener;

    public AdDispatcher(Context context, String placementId, String sourceKey) {
        this.context = context;
        this.placementId = placementId;
        this.sourceKey = sourceKey;
    }

    public final boolean hasAdapters() {
        return null != this.adapters && this.adapters.size() > 0;
    }

    /**
     * Precondition: adapters must be non-empty, since remove(0) throws on an empty list; callers
     * check hasAdapters first.
     */
    public final void loadNext() {
        //取出一条请求
        AdSource placement = this.adapters.remove(0);

        // A source with an empty network is treated as a failed source.
        if (!TextUtils.isEmpty(placement.network)) {
            // Cleared so that a source whose network matches no case cannot reuse the previous
            // source's loader.
            this.loader = null;
            // 按广告平台选择加载器
            switch (placement.network) {
                case "mp":
                    this.loader = AdFactory
                            .create(MopubFullscreenLoader.class.getSimpleName(), this.context, this.placementId,
                                    placement.adUnitId);
                    break;
                case "mpn":
                    this.loader = AdFactory
                            .create(MopubMediumRectLoader.class.getSimpleName(), this.context, this.placementId,
                                    placement.adUnitId);
                    break;
                case "mpln":
                    this.loader = AdFactory
                            .create(MopubBannerLoader.class.getSimpleName(), this.context, this.placementId,
                                    placement.adUnitId);
                    break;
                case "mp1": {
                    // This source needs a current activity; without one the loader stays null and
                    // the source fails as not found.
                    Activity activity = ActivityRegistry.getInstance().getCurrentActivity();
                    if (activity != null) {
                        this.loader = new MopubInterstitialLoader(activity, this.placementId,
                                placement.adUnitId);
                    }
                    break;
                }
                default:
                    break;
            }

            String.format("#dispatch placementId = [%s]", placement.adUnitId);
            // Factory loaders are BannerLoaders and get the native bridge; the interstitial loader
            // is a CacheAdLoader and gets the cache bridge.
            if (this.loader != null) {
                if (this.loader instanceof BannerLoader) {
                    // 设置加载结果的回调
                    this.loader.setListener(new DispatcherNativeListener(this));
                }
                if (this.loader instanceof CacheAdLoader) {
                    this.loader.setListener(new DispatcherCacheListener(this));
                }
                this.loader.load();
                return;
            } else {
                // A missing loader counts as NATIVE_ADAPTER_NOT_FOUND for this source, so later
                // sources are still tried.
                onAdFailed(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND);
            }

        } else {
            onAdFailed(AdErrorCode.NATIVE_ADAPTER_NOT_FOUND);
        }

    }

    /**
     * Example: with sources [mpn, xyz], mpn fails, so loadNext takes xyz, which matches no case
     * and fails again; the list is now empty, so the listener receives NATIVE_ADAPTER_NOT_FOUND
     * and isLoading goes false.
     */
    public final void onAdFailed(AdErrorCode errorCode) {
        if (hasAdapters()) {
            loadNext();
        } else {
            if (this.listener != null) {
                // 通知上层监听器
                this.listener.onAdFailed(errorCode);
            }
            this.isLoading = false;
        }
    }

    public final void onAdLoaded(BaseAd ad) {
        // 通知上层监听器
        if (this.listener != null) {
            this.listener.onAdLoaded(ad);
        }
        this.isLoading = false;
    }
}
