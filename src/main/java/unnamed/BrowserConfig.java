/*
 * Holds two process-wide display flags in one lazily created instance; it starts in home mode with
 * search mode off.
 */
package unnamed;

import android.content.Context;

/** Which screen the browser shows: the home page (homeMode) or the search/web page (searchMode). */
public final class BrowserConfig {
    private static BrowserConfig instance;
    public boolean homeMode = true;
    public boolean searchMode;

    /**
     * Synchronized, so two threads cannot each create their own instance.
     */
    public static synchronized BrowserConfig getInstance(Context context) {
        if (instance == null) {
            instance = new BrowserConfig();
        }
        return instance;
    }
}
