/*
 * Result callback for one ad load: a typed ad or an error code.
 */
package unnamed;

import com.ads.lib.mediation.bean.AdErrorCode;

/**
 * 广告成功或失败的回调接口
 */
public interface AdListener<AD extends BaseAd> {
    void onAdLoaded(AD ad);

    void onAdFailed(AdErrorCode adErrorCode);
}
