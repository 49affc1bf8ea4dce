/*
 * Keeps a rolling list of the last twenty activity lifecycle events. When the crash framework
 * calls collect, it writes them as text under ActivityTrace in the memory store. The constructor
 * registers the callbacks, so events arrive from then on. Only created, resumed, paused and
 * destroyed are recorded.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.LinkedList;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraStore;

/**
 * Writes the last activity events (ActivityTrace) seen before the crash.
 */
public final class ApplicationCollector extends BaseCollector implements Application.ActivityLifecycleCallbacks {
    /**
     * Entries read like "SimpleName:resumed"; add and collect both hold this object's lock while
     * using the list.
     */
    private final LinkedList<String> trace = new LinkedList<>();

    public ApplicationCollector(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    private synchronized void add(Activity activity, String event) {
        trace.add(activity.getClass().getSimpleName() + ":" + event);
        // Adding the 21st entry drops the oldest, so the list never holds more than 20.
        if (trace.size() > 20) {
            trace.removeFirst();
        }
    }

    @Override
    public synchronized void collect(HeraStore heraStore, Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        // Oldest first, one entry per line; with no events the stored value is an empty string.
        for (String item : trace) {
            sb.append(item).append('\n');
        }
        heraStore.getMemoryStore().putValue("ActivityTrace", sb.toString());
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        add(activity, "created");
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        add(activity, "resumed");
    }

    @Override
    public void onActivityPaused(Activity activity) {
        add(activity, "paused");
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        add(activity, "destroyed");
    }
}
