/*
 * Trims search-history rows through the browser's content provider. One method deletes rows with a
 * given content; the other keeps roughly the 500 most recent by last_require_time. Exceptions from
 * the provider are caught and dropped.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;

public class SearchRecordStore {
    public static final Uri CONTENT_URI = Uri.parse("content://com.draledor.browser.provider.Browser/search_record");
    private static final String[] COLUMNS = {"_id", "content", "domain", "type", "last_require_time"};

    public static void deleteRecord(ContentResolver contentResolver, String content) {
        assert contentResolver != null;
        try {
            // The content is bound as a selection argument, and every row whose content equals it
            // exactly is deleted.
            contentResolver.delete(CONTENT_URI, "content=?", new String[]{content});
        } catch (Exception e) {
        }
    }

    public static void trimRecords(ContentResolver contentResolver) {
        Cursor cursor = null;
        try {
            // Only _id and last_require_time are fetched, newest first, so position 500 is the
            // 501st newest row.
            cursor = contentResolver.query(CONTENT_URI, new String[]{COLUMNS[0], COLUMNS[4]}, null, null, COLUMNS[4] + " DESC");
            if (cursor != null && cursor.getCount() > 500) {
                cursor.moveToPosition(500);
                // Rows strictly older than that 501st row are deleted, so rows tied with it stay.
                // Example: 600 rows with distinct times lose 99 and keep 501.
                contentResolver.delete(CONTENT_URI, COLUMNS[4] + " < " + cursor.getLong(cursor.getColumnIndex(COLUMNS[4])), null);
            }
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        } catch (Exception e2) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e3) {
                }
            }
        } catch (Throwable th) {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e4) {
                }
            }
            // Throwables that are not Exceptions are rethrown once the cursor is closed.
            throw th;
        }
    }
}
