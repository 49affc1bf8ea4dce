/*
 * Reads every row of the app_record table into AppRecord objects, one per row, in the order the
 * cursor returns them.
 */
package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/** Reads the app records of the file-sync database. */
public final class AppRecordQuery {
    private final SQLiteDatabase database;

    public AppRecordQuery(SQLiteDatabase database) {
        this.database = database;
    }

    public List<AppRecord> queryAll() {
        List<AppRecord> records = new ArrayList<>();
        // With no selection, grouping or order, every row comes back, and the column order here
        // fixes the indexes 0 to 2 read below.
        Cursor cursor = database.query("app_record", new String[] {"package_name", "version_code", "version_name"}, null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                AppRecord record = new AppRecord();
                record.packageName = cursor.getString(0);
                record.versionCode = cursor.getInt(1);
                record.versionName = cursor.getString(2);
                records.add(record);
            }
        } finally {
            // The finally closes the cursor even when a read throws; an empty table yields an
            // empty list, never null.
            cursor.close();
        }
        return records;
    }
}
