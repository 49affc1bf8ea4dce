/*
 * One process-wide instance keeps a bounded history of name/value pairs and handles registering
 * the device once. track and getEvents both lock the same list, so callers on any thread see it
 * consistently. Registration takes the URL that ConfigLoader loads and sends a
 * RegisterActivateRequest. On success it stores nrf_act_registered, which isRegistered reads in
 * later runs.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * The attribution tracker: keeps the events of this run (name and value, newest last, at most
 * 100) and writes each to the log.
 */
public final class EventTracker {
    private static final EventTracker instance = new EventTracker();
    private final List<String[]> events = new ArrayList<>();
    public ConnectivityReceiver receiver;

    private EventTracker() {
    }

    public static EventTracker getInstance() {
        return instance;
    }

    public static void track(String name, String value) {
        synchronized (instance.events) {
            instance.events.add(new String[]{name, value});
            // Dropping the oldest entry after each add holds the list at 100: the 101st event
            // pushes out the first.
            if (instance.events.size() > 100) {
                instance.events.remove(0);
            }
        }
        // Every event is logged, even one that later falls out of the capped list.
        Log.i("neptune", name + "=" + value);
    }

    /** True once the registration with the attribution server succeeded. */
    public static boolean isRegistered() {
        return AppVersionStore.getContext() != null && PrefsHelper.getBoolean("nrf_act_registered");
    }

    /** Known once the shumeng id was stored; null before. */
    public static ShumengInfo getShumengInfo() {
        Context context = AppVersionStore.getContext();
        // Without a context the id counts as empty, so the result is null rather than a failure.
        String id = context == null ? "" : ShumengIds.readShumengId(context);
        return TextUtils.isEmpty(id) ? null : new ShumengInfo(id);
    }

    /**
     * Registers this device with the attribution server (cloud_config.prop neptune.server.url);
     * nothing to do once registered or without a server. Success is remembered and announced
     * through RegSuccessReceiver.
     */
    void register(Context context) {
        if (ConfigLoader.serverUrl == null) {
            // Loads the configuration only while no server URL is known yet.
            ConfigLoader.load();
        }
        // Checked again after loading: if the configuration still has no URL, there is nowhere to
        // register.
        if (isRegistered() || ConfigLoader.serverUrl == null) {
            return;
        }
        try {
            if (new RegisterActivateRequest(context, "").send(ConfigLoader.serverUrl)) {
                PrefsHelper.putBoolean("nrf_act_registered", true);
                RegSuccessReceiver.sendRegSuccess(context, "register");
            }
        } catch (Exception e) {
            // A failure is only logged; the flag stays unset, so a later call tries again.
            Log.w("neptune", "register failed: " + e);
        }
    }

    /** The events tracked in this run, oldest first. */
    public static List<String[]> getEvents() {
        synchronized (instance.events) {
            // Hands out a copy taken under the lock, so callers can iterate it while other threads
            // keep tracking.
            return new ArrayList<>(instance.events);
        }
    }
}
