/*
 * Keeps a few session flags and counters in one private preferences file, opened by init and
 * shared through a static field by every getter and setter. init must run with a non-null context
 * before any other call, because the accessors read prefs directly and it stays null until then.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The Branch session settings, kept in "branch_referral_shared_pref"; init(Context) names the
 * context the next calls use.
 */
public final class BranchPrefs {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        if (context != null) {
            // The application context is preferred when there is one; both branches open the same
            // file in mode 0 (MODE_PRIVATE).
            prefs = context.getApplicationContext() != null
                    ? context.getApplicationContext().getSharedPreferences("branch_referral_shared_pref", 0)
                    : context.getSharedPreferences("branch_referral_shared_pref", 0);
        }
    }

    public static boolean getBool(String key) {
        return prefs.getBoolean(key, false);
    }

    public static void setBool(String key, Boolean value) {
        // A null value is stored as false, since Boolean.TRUE.equals(null) is false; apply writes
        // in the background.
        prefs.edit().putBoolean(key, Boolean.TRUE.equals(value)).apply();
    }

    public static long getLong(String key) {
        return prefs.getLong(key, 0L);
    }

    public static void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public static void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
