/*
 * Adds and removes pending sync files in the pending_file table through one lazily created
 * Repository. HOLDER is the only way to reach the instance, and each method fetches the database
 * from dbHelper and quietly does nothing when none is available. Rows are matched by name when
 * they are removed.
 */
package unnamed;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.List;

/**
 * The pending files of the cloud file sync, kept in the file-sync database.
 */
public final class Repository {
    /**
     * HOLDER.getInstance is synchronized, so only one Repository, and one DatabaseHelper, is
     * created per process.
     */
    public static final RepositoryHolder HOLDER = new RepositoryHolder();
    private static Repository instance;

    public final DatabaseHelper dbHelper;

    private Repository() {
        // Takes its context from AppVersionStore, so that store must be ready before the first
        // getInstance call.
        dbHelper = new DatabaseHelper(AppVersionStore.getContext());
    }

    public static final class RepositoryHolder {
        public synchronized Repository getInstance() {
            if (instance == null) {
                instance = new Repository();
            }
            return instance;
        }
    }

    /** Stores the files (a file of the same name is replaced). */
    public void addAll(List<PendingFile> files) {
        // Each file is inserted on its own, with no wrapping transaction, so a failure midway
        // keeps the rows already written; an empty list writes nothing.
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db == null) {
            return;
        }
        for (PendingFile file : files) {
            ContentValues values = new ContentValues();
            values.put("name", file.name);
            values.put("hash", file.hash);
            values.put("url", file.url);
            db.insertWithOnConflict("pending_file", null, values, SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public void remove(PendingFile file) {
        SQLiteDatabase db = dbHelper.getDatabase();
        if (db != null) {
            // Only the name is matched, so the file's hash and url play no part in which row goes.
            db.delete("pending_file", "name = ?", new String[] {file.name});
        }
    }

    /**
     * Calls remove for each file, fetching the database each time; an empty list removes nothing.
     */
    public void removeAll(List<PendingFile> files) {
        for (PendingFile file : files) {
            remove(file);
        }
    }
}
