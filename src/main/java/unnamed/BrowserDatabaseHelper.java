/*
 * Opens the app's SQLite database through one shared helper, creates five tables on first open,
 * and brings older files forward to schema version 5. getInstance builds the helper lazily, so
 * every caller shares one SQLiteOpenHelper. On an upgrade, onUpgrade moves a local counter through
 * the steps in order. A file at version 2 therefore runs only the steps for 3, 4 and 5.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public final class BrowserDatabaseHelper extends SQLiteOpenHelper {
    /**
     * Set lazily by getInstance and kept for the rest of the process.
     */
    private static BrowserDatabaseHelper instance;

    /**
     * Synchronized so two threads calling at once cannot each build a helper. Only the context
     * from the first call is used; later contexts are ignored.
     */
    public static synchronized BrowserDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BrowserDatabaseHelper(context);
        }
        return instance;
    }

    private BrowserDatabaseHelper(Context context) {
        // Version 5 makes the platform call onUpgrade for any file stored at versions 1 to 4. No
        // cursor factory is passed.
        super(context, "browser.db", null, 5);
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // Every table uses IF NOT EXISTS, so onUpgrade can rerun onCreate on an old file without
        // failing on tables that already exist.
        db.execSQL("CREATE TABLE IF NOT EXISTS bookmarks(_id INTEGER PRIMARY KEY AUTOINCREMENT,title TEXT,url TEXT,created LONG,date LONG,parent INTEGER,bookmark INTEGER,folder INTEGER NOT NULL DEFAULT 0,visite INTEGER NOT NULL DEFAULT 0,favicon BLOB DEFAULT NULL,touchicon_url TEXT,privacy_site INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE IF NOT EXISTS search_record(_id INTEGER PRIMARY KEY AUTOINCREMENT,content TEXT,domain TEXT,type INTEGER,last_require_time INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS thumbnails (_id INTEGER PRIMARY KEY,thumbnail_data BLOB NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS touchicon_info (touchicon_url TEXT PRIMARY KEY,touchicon_data BLOB NOT NULL);");
        db.execSQL("CREATE TABLE IF NOT EXISTS t_h_r(_id INTEGER PRIMARY KEY AUTOINCREMENT,key TEXT,title TEXT,url TEXT,imgUrl TEXT,bgColor INTEGER,deepColor INTEGER,pos INTEGER,colorIndex INTEGER,isDel INTEGER,word TEXT,us INTEGER,vc INTEGER NOT NULL DEFAULT 0,site_sort INTEGER NOT NULL DEFAULT -1);");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moves forward only when a step commits, so later checks see how far the schema has come.
        int version = oldVersion;
        if (oldVersion < 2) {
            onCreate(db);
            // Setting 2 keeps the vc ALTER, since an existing t_h_r may lack that column; the next
            // steps still run.
            version = 2;
        }

        if (version < 3) {
            // Each ALTER runs in its own transaction. If it throws, the transaction ends without
            // being marked successful, version stays put, and the next step still runs.
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE t_h_r ADD vc INTEGER  NOT NULL DEFAULT 0;");
                db.setTransactionSuccessful();
                version = 3;
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        }

        if (version < 4) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE bookmarks ADD privacy_site INTEGER NOT NULL DEFAULT 0;");
                db.setTransactionSuccessful();
                version = 4;
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        }

        // This is the last step, so the counter is not advanced after it.
        if (version < 5) {
            db.beginTransaction();
            try {
                db.execSQL("ALTER TABLE t_h_r ADD site_sort INTEGER NOT NULL DEFAULT -1;");
                db.setTransactionSuccessful();
            } catch (Exception e) {
            } finally {
                db.endTransaction();
            }
        }
    }
}
