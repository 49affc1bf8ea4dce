/*
 * Medium rectangle size, 300 by 250 dp; the base loader scales these to pixels by density and
 * loads the banner.
 */
package unnamed;

import android.content.Context;

public class MopubMediumRectLoader extends MopubBaseBannerLoader {

    public MopubMediumRectLoader(Context context, String sourceId, String placementId) {
        super(context, sourceId, placementId);
    }

    @Override
    public final float getWidth() {
        return (float) 300;
    }

    @Override
    public final float getHeight() {
        return (float) 250;
    }
}
