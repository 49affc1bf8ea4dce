/*
 * A read-only view of the store, opened in multi-process mode through AppVersionStore's context,
 * which must be set before any call. Values come back as they are stored, with fixed defaults.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings shared by all processes, store "app_sp_ipc" (quick view mode, font size, upgrade flag).
 * Written through IpcPrefsStore.
 */
public final class IpcPrefs {
    static final String NAME = "app_sp_ipc";

    private static SharedPreferences prefs() {
        // Fetching the store on every read instead of caching it lets MODE_MULTI_PROCESS reload
        // values other processes have changed.
        return AppVersionStore.getContext().getSharedPreferences(NAME, Context.MODE_MULTI_PROCESS);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /** Font size is a percentage; until the user picks one it is 100. Other keys default to 0. */
    public static int getInt(String key) {
        return prefs().getInt(key, "setting_font_text_size".equals(key) ? 100 : 0);
    }
}
