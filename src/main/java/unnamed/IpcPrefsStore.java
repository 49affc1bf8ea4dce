/*
 * Every call reopens the named store with MODE_MULTI_PROCESS so that reads see other processes'
 * writes. Writes use apply, which updates memory at once but saves in the background, so another
 * process may not see a value right away.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes a named store that several processes use ("app_sp_ipc", "browser_push").
 */
public final class IpcPrefsStore {

    private static SharedPreferences prefs(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_MULTI_PROCESS);
    }

    public static int getInt(Context context, String name, String key, int defValue) {
        return prefs(context, name).getInt(key, defValue);
    }

    public static void putInt(Context context, String name, String key, int value) {
        prefs(context, name).edit().putInt(key, value).apply();
    }

    public static void putBoolean(Context context, String name, String key, boolean value) {
        prefs(context, name).edit().putBoolean(key, value).apply();
    }
}
