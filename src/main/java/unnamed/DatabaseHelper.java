/*
 * SQLiteOpenHelper for a version-1 database with two tables, one keyed by file name and one by
 * package name. Callers get the handle through getDatabase, which turns an open failure into null.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The cloud file-sync database: the pending files (name, hash, url) and the app records
 * (package, version code, version name) that the file-sync report lists.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
    public DatabaseHelper(Context context) {
        super(context, "cloud_files.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each name and each package can appear only once, because both are primary keys; a plain
        // second insert with the same key fails.
        db.execSQL("CREATE TABLE pending_file (name TEXT PRIMARY KEY, hash TEXT, url TEXT)");
        db.execSQL("CREATE TABLE app_record (package_name TEXT PRIMARY KEY, version_code INTEGER, version_name TEXT)");
    }

    /**
     * The version is fixed at 1, so this is not reached.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The open database, or null when it can't be opened. */
    public SQLiteDatabase getDatabase() {
        // Only SQLiteException is caught, and callers must check for a null result.
        try {
            return getWritableDatabase();
        } catch (SQLiteException e) {
            return null;
        }
    }
}
