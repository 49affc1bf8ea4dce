/*
 * Keeps the NetworkStatusHelper that VidDownloadReceiver reuses across broadcasts, created on
 * first need, and hides a download's notification using its provider row.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * State and helpers VidDownloadReceiver keeps between broadcasts.
 */
public final class DownloadReceiverHandler {
    public NetworkStatusHelper networkStatusHelper;

    /**
     * Takes the download's notification away; a finished one shown as "completed" (visibility 1)
     * is set back to 0 so it is not shown again.
     */
    public void hideNotification(Context context, Uri uri, Cursor cursor) {
        // The cursor must sit on a row that carries _id, status and visibility, or
        // getColumnIndexOrThrow throws.
        long id = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        if (networkStatusHelper == null) {
            networkStatusHelper = new NetworkStatusHelper(context);
        }
        networkStatusHelper.cancelNotification(id);
        int status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        int visibility = cursor.getInt(cursor.getColumnIndexOrThrow("visibility"));
        if (DownloadsContract.Downloads.isStatusFinished(status) && visibility == 1) {
            ContentValues values = new ContentValues();
            values.put("visibility", 0);
            // Updates the row at uri, so uri must address that single download.
            context.getContentResolver().update(uri, values, null, null);
        }
    }
}
