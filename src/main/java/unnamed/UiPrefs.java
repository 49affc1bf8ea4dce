/*
 * Static getters and setters over one private SharedPreferences file, which is looked up again on
 * every call through AppVersionStore's context; the platform returns the same instance for the
 * same name.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The main process's settings store "app_sp_ui" (download path, desktop mode, ad block,
 * suggestions, dialogs already shown, ...).
 */
public final class UiPrefs {
    /**
     * Package-private, so other classes in this package can open the same file by name.
     */
    static final String NAME = "app_sp_ui";

    private static SharedPreferences prefs() {
        return AppVersionStore.getContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    /**
     * A missing key reads as 0, and getLong does the same with 0L.
     */
    public static int getInt(String key) {
        return prefs().getInt(key, 0);
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0L);
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    /**
     * apply updates memory at once and writes the file in the background, so a get that follows
     * already sees the new value.
     */
    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static void putLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }
}
