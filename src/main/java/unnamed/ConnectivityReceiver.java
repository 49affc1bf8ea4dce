/*
 * Reacts to any broadcast by re-running the tracker's initialization continuation on a background
 * thread, unless the tracker already reports itself registered.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import bolts.Task;

/**
 * The attribution tracker's receiver: when the network comes back (or the tracker asks), the
 * registration left undone is tried again.
 */
public final class ConnectivityReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent or an already registered tracker ends here, so repeated broadcasts after a
        // success cost nothing.
        if (intent == null || EventTracker.isRegistered()) {
            return;
        }
        // onReceive runs on the main thread, so the init work moves to the Bolts background
        // executor; then is called with no prior task.
        Task.call(new java.util.concurrent.Callable<Void>() {
            @Override
            public Void call() {
                new InitContinuation(EventTracker.getInstance()).then(null);
                return null;
            }
        }, Task.BACKGROUND_EXECUTOR);
    }
}
