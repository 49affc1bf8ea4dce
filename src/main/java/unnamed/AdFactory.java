/*
 * Builds a banner-style loader from a loader's simple class name, passing the context and both ids
 * straight through; any other name yields null, which AdDispatcher treats as a missing adapter.
 */
package unnamed;

import android.content.Context;

public final class AdFactory {

    public static BannerLoader create(
            String className,
            Context context,
            String sourceId,
            String placementId) {
        if (className.equals(MopubFullscreenLoader.class.getSimpleName())) {
            return new MopubFullscreenLoader(context, sourceId, placementId);
        }
        if (className.equals(MopubMediumRectLoader.class.getSimpleName())) {
            return new MopubMediumRectLoader(context, sourceId, placementId);
        } else if (className.equals(MopubBannerLoader.class.getSimpleName())) {
            return new MopubBannerLoader(context, sourceId, placementId);
        }
        return null;
    }
}
