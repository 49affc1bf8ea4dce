/*
 * Loads every row of pending_file into PendingFile objects, with no filter and no ordering.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** Reads the pending files of the file-sync database. */
public final class PendingFileQuery {
    private final SQLiteDatabase database;

    public PendingFileQuery(SQLiteDatabase database) {
        this.database = database;
    }

    public List<PendingFile> queryAll() {
        List<PendingFile> files = new ArrayList<>();
        // Columns are read by position, so the projection order name, hash, url must match the
        // constructor's argument order.
        Cursor cursor = database.query("pending_file", new String[] {"name", "hash", "url"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                files.add(new PendingFile(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            // The cursor is closed even if reading a row throws; an empty table gives an empty
            // list.
            cursor.close();
        }
        return files;
    }
}
