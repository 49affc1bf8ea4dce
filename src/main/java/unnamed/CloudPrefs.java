/*
 * Reads and writes typed values in the "cloud" preference file obtained through PrefsHelper, plus
 * two helpers that open any named preference file directly. Every write uses commit, so it blocks
 * until the value is persisted and the next read sees it. putAll batches a Bundle into one editor,
 * while the single-value setters each commit on their own. The getters fall back to 0 or null for
 * missing keys, so callers cannot tell an absent value from a stored 0.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

public final class CloudPrefs {
    public static final CloudPrefs INSTANCE = new CloudPrefs();

    private CloudPrefs() {
    }

    /**
     * The lint check is suppressed because commit is used on purpose; the call blocks until the
     * write finishes.
     */
    @SuppressLint({"ApplySharedPref"})
    public static void putLong2(
            Context context,
            String key,
            long value
    ) {
        PrefsHelper.getPreferences(context, "cloud").edit().putLong(key, value).commit();
    }

    @SuppressLint({"ApplySharedPref"})
    public static void putInt2(
            Context context,
            String key,
            int value
    ) {
        PrefsHelper.getPreferences(context, "cloud").edit().putInt(key, value).commit();
    }

    @SuppressLint({"ApplySharedPref"})
    public static void putAll(
            Context context,
            Bundle bundle
    ) {
        // One editor and one commit cover the whole bundle, so all accepted values are persisted
        // together.
        SharedPreferences cloud = PrefsHelper.getPreferences(context, "cloud");
        SharedPreferences.Editor edit = cloud.edit();
        for (String key : bundle.keySet()) {
            Object value = bundle.get(key);
            // Only Integer, Long, String and Boolean values are copied; any other type, or a null
            // value, is skipped without error.
            if (value instanceof Integer) {
                edit.putInt(key, ((Number) value).intValue());
            } else if (value instanceof Long) {
                edit.putLong(key, ((Number) value).longValue());
            } else if (value instanceof String) {
                edit.putString(key, (String) value);
            } else if (value instanceof Boolean) {
                edit.putBoolean(key, (Boolean) value);
            }
        }
        edit.commit();
    }

    public static long getLong2(
            Context context,
            String key,
            long defaultValue
    ) {
        return PrefsHelper.getPreferences(context, "cloud").getLong(key, defaultValue);
    }

    /**
     * A missing key reads as 0. For example, DeviceInfoReport gets 0 for "fdc" when nothing was
     * ever stored.
     */
    public static int getInt2(Context context, String key) {
        return PrefsHelper.getPreferences(context, "cloud").getInt(key, 0);
    }

    public static String getString2(
            Context context,
            String key
    ) {
        // Returns null when the key is absent.
        return PrefsHelper.getPreferences(context, "cloud").getString(key, null);
    }

    public static String getStringFrom(
            Context context,
            String prefName,
            String key
    ) {
        // Bypasses PrefsHelper and opens the file by its raw name in mode 0 (private).
        SharedPreferences preference = context.getSharedPreferences(prefName, 0);
        return preference.getString(key, null);
    }

    public static long getMinLong(
            Context context,
            String key1,
            String key2
    ) {
        SharedPreferences pref = PrefsHelper.getPreferences(context, "cloud");
        // Missing keys read as 0, so a single absent key pulls the result down to 0 or below. For
        // example, key1=500 with key2 missing gives 0.
        return Math.min(
                pref.getLong(key1, 0),
                pref.getLong(key2, 0)
        );
    }

    public static boolean hasKey(
            Context context,
            String prefName,
            String key
    ) {
        SharedPreferences preference = context.getSharedPreferences(prefName, 0);
        return preference.contains(key);
    }
}
