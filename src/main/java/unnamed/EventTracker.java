package unnamed;

import android.content.Context;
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
            if (instance.events.size() > 100) {
                instance.events.remove(0);
            }
        }
        Log.i("neptune", name + "=" + value);
    }

    /** True once the registration with the attribution server succeeded. */
    public static boolean isRegistered() {
        return AppVersionStore.getContext() != null && PrefsHelper.getBoolean("nrf_act_registered");
    }

    /** Registers this device with the attribution server; nothing to do once registered. */
    void register(Context context) {
        if (isRegistered()) {
            return;
        }
    }

    /** The events tracked in this run, oldest first. */
    public static List<String[]> getEvents() {
        synchronized (instance.events) {
            return new ArrayList<>(instance.events);
        }
    }
}
