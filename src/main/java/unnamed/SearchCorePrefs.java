/*
 * Static helpers that read and write single values in the "search_core_default" preferences, the
 * same file SearchCoreManager reads top-site versions from.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class SearchCorePrefs {
  public static void putString(Context context, String key, String value) {
    String name = "search_core_default";
    SharedPreferences preferences = context.getSharedPreferences(name, 4);
    SharedPreferences.Editor edit = preferences.edit();
    edit.putString(key, value);
    // apply() saves asynchronously; reads through the same preferences object see the value at
    // once.
    edit.apply();
  }

  public static long getLong3(Context context, String key) {
    String name = "search_core_default";
    SharedPreferences preferences = context.getSharedPreferences(name, 4);
    // -1 is returned when the key is absent.
    return preferences.getLong(key, -1);
  }

  public static void putLong(Context context, String key, long value) {
    String name = "search_core_default";
    SharedPreferences preferences = context.getSharedPreferences(name, 4);
    SharedPreferences.Editor edit = preferences.edit();
    edit.putLong(key, value);
    edit.apply();
  }
}
