package unnamed;

import android.content.SharedPreferences;

import java.util.Set;

public final class SharedPrefs {

    public static SharedPreferences getPrefs() {
        return PrefsHelper.getPreferences(AppVersionStore.getContext(), "MainAlex");
    }

    public static SharedPreferences.Editor getEditor() {
        return PrefsHelper.getPreferences(AppVersionStore.getContext(), "MainAlex").edit();
    }

    public static void setLong(final String key, final long value) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putLong(key, value);
        editor.apply();
    }

    public static long getLong(final String key) {
        return getPrefs().getLong(key, 0L);
    }

    public static void setBoolean(final String key, final boolean value) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static boolean getBoolean(final String key, final boolean defaultValue) {
        return getPrefs().getBoolean(key, defaultValue);
    }

    public static void putBoolean(final String key, final boolean value,
                                  final SharedPreferences.Editor editor) {
        editor.putBoolean(key, value);
    }

    public static void setString(final String key, final String value) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(final String key) {
        return getPrefs().getString(key, "");
    }

    public static void setInt(final String key, final int value) {
        final SharedPreferences.Editor editor = getEditor();
        editor.putInt(key, value);
        editor.apply();
    }

    public static int getInt(final String key) {
        return getPrefs().getInt(key, 0);
    }

    public static void putInt(final String key, final int value,
                              final SharedPreferences.Editor editor) {
        editor.putInt(key, value);
    }

    public static Set<String> getStringSet(final String key,
                                           final Set<String> defaultValues) {
        return getPrefs().getStringSet(key, defaultValues);
    }
}
