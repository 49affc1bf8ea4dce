/*
 * Standard banner size, 320 by 50 dp; the base loader converts these to pixels by screen density
 * when it loads.
 */
package unnamed;

import android.content.Context;

public class MopubBannerLoader extends MopubBaseBannerLoader {
    public MopubBannerLoader(Context context, String sourceId, String placementId) {
        super(context, sourceId, placementId);
    }

    @Override
    public final float getWidth() {
        return (float) 320;
    }

    @Override
    public final float getHeight() {
        return (float) 50;
    }
}
