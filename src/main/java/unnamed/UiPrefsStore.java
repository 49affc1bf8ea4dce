/*
 * Puts one int into the private store the caller names, and writes it with apply so the call
 * doesn't wait for the disk.
 */
package unnamed;

import android.content.Context;

/**
 * Writes to a named settings store of the app.
 */
public final class UiPrefsStore {

    public static void putInt(Context context, String name, String key, int value) {
        context.getSharedPreferences(name, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
    }
}
