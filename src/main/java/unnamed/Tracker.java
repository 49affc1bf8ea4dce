/*
 * Keeps one Tracker per name in a static map for the life of the process, and entries are never
 * removed. Events go to the Alex SDK under the tracker's name. logEvent and its aliases log, track
 * and report go through Alex.logEvent, screens and text events through their own calls, and the
 * core channel through sendCoreEvent. getAnalytics, getSession and getLogger return the tracker
 * itself.
 */
package unnamed;

import android.os.Bundle;

import org.alex.analytics.Alex;

import java.util.HashMap;
import java.util.Map;

/**
 * A named analytics logger ("browser", "trade", "neptune", ...) over the Alex SDK. One instance per
 * name; get, create, of and forName all return it.
 */
public final class Tracker {
    private static final Map<String, Tracker> trackers = new HashMap<>();

    private final String name;
    /**
     * Made once per tracker, so getCoreChannel always returns the same channel.
     */
    private final Channel coreChannel;

    /** The SDK's core channel: events that go out at once. */
    public final class Channel {
        public void sendEvent(int eventId, Bundle bundle) {
            // Reads the enclosing tracker's name, so each tracker's channel reports under that
            // tracker's own name.
            Alex.sendCoreEvent(name, eventId, bundle);
        }
    }

    private Tracker(String name) {
        this.name = name;
        this.coreChannel = new Channel();
    }

    public static Tracker get(String name) {
        // The lock makes the lookup and the insert one step, so two threads that ask for a new
        // name at once still get the same instance; a null name is a valid HashMap key.
        synchronized (trackers) {
            Tracker t = trackers.get(name);
            if (t == null) {
                t = new Tracker(name);
                trackers.put(name, t);
            }
            return t;
        }
    }

    public static Tracker create(String name) {
        return get(name);
    }

    public static Tracker of(String name) {
        return get(name);
    }

    public static Tracker forName(String name) {
        return get(name);
    }

    /** A bare tracking ping with a code, on the "default" tracker. */
    public static void track(String code) {
        get("default").logTextEvent("track", code, "");
    }

    public String getName() {
        return name;
    }

    public void logEvent(int eventId, Bundle bundle) {
        Alex.logEvent(name, eventId, bundle);
    }

    public void log(int eventId, Bundle bundle) {
        logEvent(eventId, bundle);
    }

    public void track(int eventId, Bundle bundle) {
        logEvent(eventId, bundle);
    }

    public void report(int eventId, Bundle bundle) {
        logEvent(eventId, bundle);
    }

    public void logScreen(String screen) {
        Alex.logScreen(name, screen);
    }

    public void logTextEvent(String category, String action, String label) {
        Alex.logTextEvent(name, category, action, label);
    }

    public Tracker getAnalytics() {
        return this;
    }

    public Tracker getSession() {
        return this;
    }

    public Tracker getLogger() {
        return this;
    }

    public Channel getCoreChannel() {
        return coreChannel;
    }
}
