/*
 * Watches for a shumeng id to become readable and records it in PrefsHelper once it is.
 * startPolling runs at most one background check at a time. If the id is still missing after the
 * loop, the object registers itself on the "_dna" preferences and starts polling again when the
 * "device_id" key changes. Once the id is found or already flagged, the listener is removed. The
 * listening and polling flags are guarded by the object's monitor.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

public final class ShumengIdPoller implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * True while this object is registered as a preference listener; it prevents registering or
     * removing the listener twice.
     */
    private boolean listening = false;
    /**
     * True while a poll is running, so an overlapping startPolling call returns at once.
     */
    private boolean polling   = false;

    ShumengIdPoller() {
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences sp, String key) {
        if (key != null && key.equals("device_id")) {
            startPolling();
        }
    }

    private void stopListening() {
        synchronized (this) {
            if (!this.listening) {
                return;
            }
            this.listening = false;
        }
        // The unregister call runs outside the lock, since only the flag change needs it.
        Context context = AppVersionStore.getContext();
        context.getSharedPreferences(context.getPackageName() + "_" + "dna", 0).unregisterOnSharedPreferenceChangeListener(this);
    }

    final void startPolling() {
        synchronized (this) {
            if (this.polling) {
                return;
            }
            this.polling = true;
        }
        // If the id is already flagged, no thread starts and polling is cleared again so that a
        // later call can run.
        if (PrefsHelper.getBoolean("nrf_act_has_shumeng_id")) {
            stopListening();
            synchronized (this) {
                this.polling = false;
                return;
            }
        }
        new Thread(new Runnable() {
            @Override
            public final void run() {
                // Lowers this thread to Android's background priority, 10.
                android.os.Process.setThreadPriority(10);
                // Checks up to six times, one second apart, whether the shumeng id is available.
                boolean hasId = false;
                // In the worst case this sleeps about six seconds before giving up.
                for (int i = 6; i > 0; i--) {
                    hasId = PrefsHelper.getBoolean("nrf_act_has_shumeng_id");
                    if (hasId) {
                        break;
                    }
                    String sid = ShumengIds.readShumengId(AppVersionStore.getContext());
                    if (TextUtils.isEmpty(sid)) {
                        try {
                            Thread.sleep(1000L);
                        } catch (InterruptedException e) {
                        }
                    } else {
                        // The flag is stored as a boolean, so later getBoolean checks in this
                        // class find it set.
                        PrefsHelper.putBoolean("nrf_act_has_shumeng_id", true);
                        EventTracker.track("shumeng_poll_bn", "");
                        hasId = true;
                        break;
                    }
                }
                if (hasId) {
                    stopListening();
                } else {
                    // Not found yet: wait for the device id preference to change.
                    synchronized (ShumengIdPoller.this) {
                        if (!ShumengIdPoller.this.listening) {
                            ShumengIdPoller.this.listening = true;
                            Context context = AppVersionStore.getContext();
                            context.getSharedPreferences(context.getPackageName() + "_" + "dna", 0).registerOnSharedPreferenceChangeListener(ShumengIdPoller.this);
                        }
                    }
                }
                // polling is cleared last on every path, so the next preference change can start a
                // new poll.
                synchronized (ShumengIdPoller.this) {
                    ShumengIdPoller.this.polling = false;
                }
            }
        }).start();
    }
}
