/*
 * Mutable state shared by a banner's visibility checks: the views awaiting a check, a main-thread
 * handler and an active flag.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Visibility checks of a banner's tracked views: the views waiting for a check and the handler
 * that runs them; inactive once destroyed.
 */
public final class BannerState {
    public final List<View> pending = new ArrayList<>();
    /**
     * Bound to the main looper, so posted checks run on the UI thread whatever thread made this
     * object.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    public boolean active = true;
}
