/*
 * Runs as a bolts continuation and ignores the earlier task's result. Without the stored context
 * it stops quietly. Otherwise it registers the receiver before tracker.register, so the success
 * broadcast that call may send already has a listener, and it starts polling for the shumeng id
 * last.
 */
package unnamed;

import android.content.Context;

import bolts.Continuation;
import bolts.Task;

/**
 * The tracker's start, run in the background a little after InitTask: listen for the
 * registration result, register the device when it is not yet registered, and wait for the
 * shumeng id.
 */
public final class InitContinuation implements Continuation<Void, Void> {
    private final EventTracker tracker;

    public InitContinuation(EventTracker tracker) {
        this.tracker = tracker;
    }

    @Override
    public Void then(Task<Void> task) {
        Context context = AppVersionStore.getContext();
        if (context == null) {
            return null;
        }
        RegSuccessReceiver.register(context);
        tracker.register(context);
        new ShumengIdPoller().startPolling();
        return null;
    }
}
