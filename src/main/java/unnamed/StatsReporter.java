/*
 * Sends analytics events through a shared Tracker, created lazily under the name browser and kept
 * in a public static field. Each public method builds or passes on a Bundle with an event id. The
 * duration and browser-start reports fill fixed keys.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

public final class StatsReporter {
    public static Tracker tracker;

    private static void sendEvent(int eventName, Bundle bundle) {
        // The tracker is created on the first send, not at class load, and a tracker assigned from
        // outside is used as it is.
        if (tracker == null) {
            tracker = Tracker.get("browser");
        }
        tracker.track(eventName, bundle);
    }

    public static void report(int eventName, Bundle bundle) {
        sendEvent(eventName, bundle);
    }

    /** A download-manager event from the service (or any context): sent like an action event. */
    public static void report(Context context, Bundle bundle) {
        // The context is ignored; the bundle goes out under the same id as reportBrowserStart.
        sendEvent(67244405, bundle);
    }

    public static void reportDuration(String name, long duration, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putLong("duration_l", duration);
        bundle.putString("flag_s", flag);
        sendEvent(67240565, bundle);
    }

    public static void reportBrowserStart(String type, String container) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "start_browser_app");
        bundle.putString("type_s", type);
        bundle.putString("container_s", container);
        sendEvent(67244405, bundle);
    }
}
