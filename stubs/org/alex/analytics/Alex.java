// Stand-in for the Alex analytics SDK (org.alex.analytics), an outside service that is not served:
// it records the events the app logs, with the extra parameters from the registered provider, and
// sends nothing.
package org.alex.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public final class Alex {

    /** Adds the app's extra parameters to every event. */
    public interface a {
        void a(Bundle bundle);
    }

    /** One recorded event. */
    public static final class Event {
        public final String tracker;
        public final int id;
        public final String name;
        public final Bundle params;
        public final boolean core;

        Event(String tracker, int id, String name, Bundle params, boolean core) {
            this.tracker = tracker;
            this.id = id;
            this.name = name;
            this.params = params;
            this.core = core;
        }
    }

    private static Context context;
    private static Class<?> urlProvider;
    private static volatile a extraParams;
    private static String productId;
    private static final List<Event> events = new ArrayList<>();

    public static void init(Context ctx, Class<?> urlProviderClass) {
        context = ctx;
        if (urlProviderClass != null) {
            urlProvider = urlProviderClass;
        }
    }

    public static void setExtraParamsProvider(a provider) {
        extraParams = provider;
    }

    public static void setProductId(String id) {
        productId = id;
    }

    public static String getProductId() {
        return productId;
    }

    private static void record(String tracker, int id, String name, Bundle bundle, boolean core) {
        Bundle params = bundle != null ? new Bundle(bundle) : new Bundle();
        a provider = extraParams;
        if (provider != null) {
            provider.a(params);
        }
        synchronized (events) {
            events.add(new Event(tracker, id, name, params, core));
        }
    }

    public static void logEvent(String tracker, int id, Bundle bundle) {
        record(tracker, id, null, bundle, false);
    }

    /** Sent through the core channel: at once rather than batched (here: recorded the same way). */
    public static void sendCoreEvent(String tracker, int id, Bundle bundle) {
        record(tracker, id, null, bundle, true);
    }

    public static void logScreen(String tracker, String screen) {
        Bundle b = new Bundle();
        b.putString("screen", screen);
        record(tracker, 0, "screen", b, false);
    }

    public static void logTextEvent(String tracker, String category, String action, String label) {
        Bundle b = new Bundle();
        b.putString("category", category);
        b.putString("action", action);
        b.putString("label", label);
        record(tracker, 0, "text", b, false);
    }

    /** What was logged so far, oldest first. */
    public static List<Event> getEvents() {
        synchronized (events) {
            return new ArrayList<>(events);
        }
    }
}
