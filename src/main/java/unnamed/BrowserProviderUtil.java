/*
 * Trims and marks rows of the provider's bookmarks table by date or url, ignoring any failure so
 * housekeeping never interrupts its caller.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

/**
 * Housekeeping on the bookmarks table of BrowserProvider, where rows with bookmark = 0 are
 * history.
 */
public final class BrowserProviderUtil {
    public static final Uri BOOKMARKS_URI = Uri.parse("content://com.draledor.browser.provider.Browser/bookmarks");
    private static final int MAX_HISTORY = 500;

    private BrowserProviderUtil() {
    }

    /** Keeps the 500 newest history rows; bookmarks are never touched. */
    public static void clearOldHistory(ContentResolver resolver) {
        Cursor cursor = null;
        try {
            // Sorting newest first lets a row position mark the age cut.
            cursor = resolver.query(BOOKMARKS_URI, new String[]{"_id", "date"}, "bookmark = 0", null, "date DESC");
            if (cursor != null && cursor.getCount() > MAX_HISTORY) {
                // Position 500 is the 501st newest row: with 600 history rows, its date becomes
                // the cut and every history row dated at or before it is deleted, leaving the
                // newer 500.
                cursor.moveToPosition(MAX_HISTORY);
                long date = cursor.getLong(cursor.getColumnIndex("date"));
                resolver.delete(BOOKMARKS_URI, "bookmark = 0 AND date <= ?", new String[]{String.valueOf(date)});
            }
        } catch (Exception e) {
        } finally {
            // Closed in finally, so an exception after the query still releases the cursor.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static void clearOldSearches(ContentResolver resolver) {
        SearchRecordStore.trimRecords(resolver);
    }

    public static void markPrivacySite(ContentResolver resolver, String url) {
        if (url == null) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("privacy_site", 1);
        try {
            // Sets the flag on every row with this url, bookmarks and history alike.
            resolver.update(BOOKMARKS_URI, values, "url = ?", new String[]{url});
        } catch (Exception e) {
        }
    }
}
