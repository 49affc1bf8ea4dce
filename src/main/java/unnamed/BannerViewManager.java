/*
 * Groups a banner's impression maps with its own BannerState and a main-thread handler.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * Impression tracking of a banner: views waiting to become visible and views already counted.
 */
public final class BannerViewManager {
    /**
     * Both maps are plain HashMaps keyed by view, which are not safe to use from several threads
     * at once.
     */
    public final Map<View, Long> pendingViews = new HashMap<>();
    public final Map<View, Long> trackedViews = new HashMap<>();
    public final BannerState state = new BannerState();
    public final Handler handler = new Handler(Looper.getMainLooper());
}
