/*
 * Collects ad unit ids for MoPub initialization in one process-wide instance. The LinkedHashSet
 * keeps the order of first queuing and drops repeats. The first non-null context seen is kept as
 * an application context.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Ad unit ids waiting for the MoPub SDK to be initialized with them; the first one queued is the
 * one the SDK is initialized with. Empty ids (no ad configured) are ignored.
 */
public final class MopubInitQueue {
    private static final MopubInitQueue INSTANCE = new MopubInitQueue();

    /**
     * For example, queuing "a", "b", "a" leaves [a, b], with "a" first.
     */
    private final Set<String> pending = new LinkedHashSet<>();
    private Context context;

    public static MopubInitQueue getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized so calls from different threads do not corrupt the set or race on the context.
     */
    public synchronized void enqueue(Context context, String adUnitId) {
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        if (this.context == null && context != null) {
            // The application context is kept so that the singleton keeps no activity alive.
            this.context = context.getApplicationContext();
        }
        pending.add(adUnitId);
    }
}
