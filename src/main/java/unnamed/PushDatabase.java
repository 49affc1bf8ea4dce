/*
 * Keeps one process-wide SQLiteOpenHelper for the push client and hands out its readable or
 * writable database. Both openers go through the same lazily built instance, so every caller
 * shares one connection pool. onCreate builds both tables the first time the file is opened.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The push client's database: fetched messages (push_messages) and its key/value settings
 * (keyvalue).
 */
public final class PushDatabase extends SQLiteOpenHelper {
    /**
     * Built on the first open and shared from then on; the application context is stored so no
     * activity is held.
     */
    private static PushDatabase instance;

    private PushDatabase(Context context) {
        super(context, "push_sdk.db", null, 1);
    }

    /**
     * Synchronized so two threads opening the database at once cannot create two helpers on the
     * same file.
     */
    private static synchronized PushDatabase get(Context context) {
        if (instance == null) {
            instance = new PushDatabase(context.getApplicationContext());
        }
        return instance;
    }

    public static SQLiteDatabase openForRead(Context context) {
        return get(context).getReadableDatabase();
    }

    public static SQLiteDatabase openForWrite(Context context) {
        return get(context).getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // msg_status starts at -1 for a newly inserted message unless the insert supplies a
        // status.
        db.execSQL("CREATE TABLE push_messages (_id INTEGER PRIMARY KEY AUTOINCREMENT, msg_id TEXT,"
                + " msg_servertime INTEGER, msg_content TEXT, msg_status INTEGER DEFAULT -1,"
                + " msg_module INTEGER, msg_type INTEGER, msg_localexpire INTEGER)");
        // key is the primary key, so a second insert with the same key fails unless the insert
        // asks to replace.
        db.execSQL("CREATE TABLE keyvalue (key TEXT PRIMARY KEY, value TEXT)");
    }

    /**
     * The schema is at version 1 and nothing runs on upgrade, so raising the version number alone
     * leaves the existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
