/*
 * Reads strings from the private application_store preferences file; a missing key gives an empty
 * string.
 */
package unnamed;

import android.content.Context;

/**
 * Values the browser keeps for itself in the "application_store" preferences, e.g. a search
 * template that overrides the chosen engine's web channel.
 */
public final class ApplicationStore {
    private static final String FILE = "application_store";

    public static final class Keys {
        /**
         * The key under which the search template is stored, for use with getString.
         */
        public static String searchTemplate() {
            return "search_template";
        }
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getString(key, "");
    }
}
