/*
 * Stores the latest stage and logs each stage as a deeplink_ action event.
 */
package unnamed;

import android.os.Bundle;

/**
 * Receives each stage of a deep-link navigation (start, inapp, tosystem, invalid, fallback, ...)
 * and logs it as an action event.
 */
public final class DeepLinkResultListener {
    /**
     * volatile, so a read from any thread sees the newest stage.
     */
    public volatile String lastStage;

    public void onResult(String stage, Bundle bundle) {
        lastStage = stage;
        // The caller's bundle is copied, so adding action_s leaves it unchanged; a stage of
        // "start" gives "deeplink_start".
        Bundle b = bundle != null ? new Bundle(bundle) : new Bundle();
        b.putString("action_s", "deeplink_" + stage);
        Tracker.get("browser").logEvent(67244405, b);
    }
}
