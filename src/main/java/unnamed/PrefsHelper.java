/*
 * Methods that take a Context work on the news store. The Context-free ones use the analytics
 * store, reached through AppVersionStore.getContext(), so they need that context set first. Every
 * write uses apply, so it shows in memory at once and reaches disk later. Missing keys read as "",
 * 0 or false.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

/**
 * Settings stores used outside the UI: the news feed's store "news_content" (calls with a
 * Context), named stores through getPreferences, and the analytics/registration store
 * "MainAlex" (calls without a Context).
 */
public final class PrefsHelper {
    private static final String NEWS = "news_content";
    private static final String ANALYTICS = "MainAlex";

    /**
     * Install referrer data as written by saveReferrer; missing values read as "" and 0.
     */
    public static final class ReferrerInfo {
        public String referrer;
        public long clickTs;
        public long installBeginTs;
    }

    public static SharedPreferences getPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    // news store

    public static String getString(Context context, String key) {
        return getString(context, key, "");
    }

    /** news_param_session_id is written as an int by the Application, so any stored type is read as text. */
    public static String getString(Context context, String key, String defValue) {
        // getAll returns the raw stored object, so an int 42 comes back as "42" where a typed
        // getString would throw ClassCastException; a missing key gives defValue.
        Object value = getPreferences(context, NEWS).getAll().get(key);
        return value != null ? String.valueOf(value) : defValue;
    }

    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context, NEWS).getBoolean(key, false);
    }

    public static long getLong(Context context, String key) {
        // Unlike getString, this is a typed read, so a key stored as another type throws
        // ClassCastException.
        return getPreferences(context, NEWS).getLong(key, 0L);
    }

    public static void putString(Context context, String key, String value) {
        getPreferences(context, NEWS).edit().putString(key, value).apply();
    }

    public static void putLong(Context context, String key, long value) {
        getPreferences(context, NEWS).edit().putLong(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        getPreferences(context, NEWS).edit().putBoolean(key, value).apply();
    }

    // analytics store

    private static SharedPreferences analytics() {
        // The store is looked up on every call through the app-wide context.
        return getPreferences(AppVersionStore.getContext(), ANALYTICS);
    }

    public static SharedPreferences.Editor edit() {
        // Nothing is written until the caller applies or commits the returned editor.
        return analytics().edit();
    }

    public static long getLong(String key) {
        return analytics().getLong(key, 0L);
    }

    public static int getInt(String key) {
        return analytics().getInt(key, 0);
    }

    public static boolean getBoolean(String key) {
        return analytics().getBoolean(key, false);
    }

    public static Set<String> getStringSet(String key, Set<String> defValue) {
        return analytics().getStringSet(key, defValue);
    }

    public static void putLong(String key, long value) {
        analytics().edit().putLong(key, value).apply();
    }

    public static void putInt(String key, int value) {
        analytics().edit().putInt(key, value).apply();
    }

    public static void putBoolean(String key, boolean value) {
        analytics().edit().putBoolean(key, value).apply();
    }

    public static String getSessionToken() {
        return analytics().getString("session_token", "");
    }

    /** Launch times kept as a comma-separated list; null when none were kept. */
    public static int[] getIntList() {
        String list = analytics().getString("launch_times", "");
        // A missing key and an empty stored list both give null, never an empty array.
        if (list.isEmpty()) {
            return null;
        }
        // E.g. "3, 10,7" gives [3, 10, 7]; a part that is not a number throws
        // NumberFormatException.
        String[] parts = list.split(",");
        int[] values = new int[parts.length];
        for (int i = 0; i < parts.length; i++) {
            values[i] = Integer.parseInt(parts[i].trim());
        }
        return values;
    }

    public static boolean isReferrerDone() {
        // True once saveReferrer has run, whatever referrer it stored.
        return analytics().contains("referrer");
    }

    public static ReferrerInfo getReferrerInfo() {
        SharedPreferences sp = analytics();
        ReferrerInfo info = new ReferrerInfo();
        info.referrer = sp.getString("referrer", "");
        info.clickTs = sp.getLong("referrer_click_ts", 0L);
        info.installBeginTs = sp.getLong("referrer_install_begin_ts", 0L);
        return info;
    }

    public static void saveReferrer(String referrer, long clickTs, long installBeginTs) {
        // All three values go into one edit, so readers see them change together.
        analytics().edit().putString("referrer", referrer).putLong("referrer_click_ts", clickTs)
                .putLong("referrer_install_begin_ts", installBeginTs).apply();
    }
}
