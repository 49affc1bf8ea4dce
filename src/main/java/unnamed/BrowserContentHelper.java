/*
 * Deletes rows through the browser's content provider and swallows any failure, so callers get no
 * sign of whether anything was removed.
 */
package unnamed;

import android.content.ContentResolver;
import android.net.Uri;

/**
 * Removes rows from BrowserProvider's tables: a page by url, and touch icons no row refers to.
 */
public final class BrowserContentHelper {
    private static final Uri BOOKMARKS_URI = Uri.parse("content://com.draledor.browser.provider.Browser/bookmarks");
    private static final Uri TOUCHICON_URI = Uri.parse("content://com.draledor.browser.provider.Browser/touchicon_info");

    private BrowserContentHelper() {
    }

    /** Drops touch icons that no bookmark or history row refers to any more. */
    public static void clearOldData(ContentResolver resolver) {
        try {
            // The subquery reads the bookmarks table, which holds history rows too, so an icon
            // still used by either kind is kept; null icon urls are filtered out because NOT IN
            // against a set containing NULL would match nothing.
            resolver.delete(TOUCHICON_URI,
                    "touchicon_url NOT IN (SELECT touchicon_url FROM bookmarks WHERE touchicon_url IS NOT NULL)", null);
        } catch (Exception e) {
        }
    }

    /** Removes the history rows (bookmark = 0) of a url; its bookmark stays. */
    public static void removeByUrl(ContentResolver resolver, String url) {
        if (url == null) {
            return;
        }
        try {
            resolver.delete(BOOKMARKS_URI, "url = ? AND bookmark = 0", new String[]{url});
        } catch (Exception e) {
        }
    }
}
