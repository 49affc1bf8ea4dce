/*
 * Caches one SharedPreferences object per store name for the whole process, behind a lock on the
 * map. init installs the callback that opens stores through the Application's own implementation
 * and empties the cache, so getSharedPreferences only uses stores opened for the current
 * Application. Until init runs, stores are opened through the application context instead.
 */
package com.draledor.browser.common.sp;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

/**
 * Every getSharedPreferences of the Application comes through here: the store for a name is
 * opened once through the Application's own (super) implementation and then handed out from a
 * cache. init (from attachBaseContext) starts a fresh cache for the new Application.
 */
public final class MockedSharedPreferencesManager {
    private static Handler handler;
    private static Callback callback;
    /**
     * Keyed by name only, and guarded by its own monitor in both init and getSharedPreferences.
     */
    private static final Map<String, SharedPreferences> stores = new HashMap<>();

    public interface Callback {
        SharedPreferences getSuperSharedPreferences(String name, int mode);
    }

    public static void init(Looper looper, Callback cb) {
        handler = new Handler(looper);
        callback = cb;
        // Clearing drops stores opened for an earlier Application, so later requests reopen them
        // through the new callback.
        synchronized (stores) {
            stores.clear();
        }
    }

    public static SharedPreferences getSharedPreferences(Context context, String name, int mode) {
        synchronized (stores) {
            // The mode takes part only on the first request for a name; a later call with another
            // mode gets the store opened with the first mode.
            SharedPreferences sp = stores.get(name);
            if (sp == null) {
                sp = callback != null ? callback.getSuperSharedPreferences(name, mode)
                        : context.getApplicationContext().getSharedPreferences(name, mode);
                stores.put(name, sp);
            }
            return sp;
        }
    }
}
