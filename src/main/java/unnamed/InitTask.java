/*
 * Runs the SDK start-up sequence. It opens an install-referrer connection when that service can be
 * reached, then queues a config load on the UI thread. It then registers a connectivity receiver
 * on the shared EventTracker unless the version-code check rules it out. Last, it schedules
 * InitContinuation on the background executor three seconds later and passes it the same tracker.
 */
package unnamed;

import android.content.Context;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import bolts.Task;

import com.android.installreferrer.api.InstallReferrerClient;

import java.util.concurrent.Callable;

public final class InitTask implements Runnable {
    @Override
    public final void run() {
        Context context = AppVersionStore.getContext();
        if (InstallReferrerListener.isReferrerServiceAvailable(context)) {
            InstallReferrerListener l = new InstallReferrerListener();
            l.referrerClient = InstallReferrerClient.newBuilder(context).build();
            // The listener receives its own setup callback. Any exception from starting the
            // connection is swallowed so that start-up goes on.
            try {
                l.referrerClient.startConnection(l);
            } catch (Exception e) {
            }
        }
        AppVersionStore.getAppKey();
        Task.call(new Callable<Boolean>() {
            @Override
            public final Boolean call() throws Exception {
                AppVersionStore.getSdkVersion();
                AppVersionStore.getAppKey();
                AppVersionStore.getContext();
                ConfigLoader.load();
                return true;
            }
        }, Task.UI_THREAD_EXECUTOR);
        ProcessNameUtils.getProcessName();
        EventTracker t = EventTracker.getInstance();
        // Receivers are skipped only when a stored version code differs from the current one.
        boolean register = true;
        if (AppVersionStore.isFirstRun()) {
            long storedVersionCode = AppVersionStore.getStoredVersionCode();
            // Example: a stored code of 0 means none is stored, so the receivers register. A
            // stored 12 against a current 13 skips them, but only on a first run.
            if (storedVersionCode != 0L && AppVersionStore.getVersionCode() != storedVersionCode) {
                register = false;
            }
        }
        if (register) {
            Context ctx = AppVersionStore.getContext();
            t.receiver = new ConnectivityReceiver();
            LocalBroadcastManager.getInstance(ctx).registerReceiver(t.receiver, new IntentFilter("6a1.627e7-5942-46f0-baed-07e34545d9e5"));
            EventTracker.track("init_start_bn", "");
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("c8.f9b625-9f1d-49bc-8076-af453b304967");
            // The same receiver object is registered twice: with LocalBroadcastManager for in-app
            // broadcasts, and with the context for system connectivity changes.
            ctx.registerReceiver(t.receiver, filter);
        }
        Task.delay(3000).continueWith(new InitContinuation(t), Task.BACKGROUND_EXECUTOR);
    }
}
