/*
 * Exposes the shared downloads table through a ContentProvider, reusing DownloadDatabase's open
 * database instead of a helper of its own. A URI with a second path segment addresses one row by
 * id, which where() combines with any caller selection. Insert fills defaults for state columns
 * the caller left out. Every insert, and every delete or update that changed rows, notifies
 * observers of the collection URI.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Publishes the downloads table at content://com.bralerex.downloadslibrary_PACKAGE/all_downloads
 * (and all_downloads/ID for one row) and tells observers of every change.
 */
public class DownloadProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // Nothing is opened here; the database is reached through DownloadDatabase on first use.
        return true;
    }

    private SQLiteDatabase db() {
        return DownloadDatabase.getInstance(getContext()).database;
    }

    private static String where(Uri uri, String selection) {
        // A single segment addresses the whole table, so the selection passes through unchanged.
        if (uri.getPathSegments().size() < 2) {
            return selection;
        }
        // For .../all_downloads/12 with selection "status = 200" this gives "_id = 12 AND (status
        // = 200)"; parseId throws if the last segment is not a number.
        String byId = "_id = " + ContentUris.parseId(uri);
        return selection == null ? byId : byId + " AND (" + selection + ")";
    }

    private void notifyChange() {
        // Always the collection URI, so list observers are told even when only one row changed.
        getContext().getContentResolver().notifyChange(DownloadsContract.Downloads.getContentUri(getContext()), null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = db().query("downloads", projection, where(uri, selection), selectionArgs, null, null, sortOrder);
        // Registers the cursor for change notices on the queried URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getPathSegments().size() < 2 ? "vnd.android.cursor.dir/download" : "vnd.android.cursor.item/download";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copied so the defaults below do not alter the caller's ContentValues.
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("lastmod")) {
            row.put("lastmod", System.currentTimeMillis());
        }
        if (!row.containsKey("status")) {
            // A row inserted without a state starts queued as 190, unpaused, with no progress or
            // failures and not yet scanned.
            row.put("status", 190);
        }
        if (!row.containsKey("control")) {
            row.put("control", 0);
        }
        if (!row.containsKey("current_bytes")) {
            row.put("current_bytes", 0);
        }
        if (!row.containsKey("numfailed")) {
            row.put("numfailed", 0);
        }
        if (!row.containsKey("scanned")) {
            row.put("scanned", 0);
        }
        long id = db().insert("downloads", null, row);
        // A failed insert returns null, which callers turn into id -1.
        if (id == -1) {
            return null;
        }
        notifyChange();
        return ContentUris.withAppendedId(DownloadsContract.Downloads.getContentUri(getContext()), id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db().delete("downloads", where(uri, selection), selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db().update("downloads", values, where(uri, selection), selectionArgs);
        if (count > 0) {
            notifyChange();
        }
        return count;
    }
}
