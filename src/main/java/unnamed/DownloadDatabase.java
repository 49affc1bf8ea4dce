/*
 * Owns the SQLite downloads table and offers the record operations the library uses: pause,
 * resume, restart, remove, insert a finished file, and the list queries. One process-wide instance
 * opens the database. Reads and writes from here still go through the ContentResolver at
 * DownloadsContract's URI, whose provider works on this same database and notifies observers.
 * Batch operations build an id filter from the array and add a status condition. After resume and
 * remove, the repository wakes the download service so it acts on the new state.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.bralerex.downloadlibrary.VidDownloadInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The downloads table (columns of Android's DownloadProvider) and the record operations on it.
 * Changes go through the content provider so the download service sees them.
 */
public final class DownloadDatabase {
    /**
     * Created lazily; getInstance is synchronized so two threads cannot open two helpers.
     */
    private static DownloadDatabase instance;

    public final SQLiteDatabase database;
    public final String table = "downloads";
    final Context context;
    final ContentResolver contentResolver;

    static final class OpenHelper extends SQLiteOpenHelper {
        OpenHelper(Context context) {
            super(context, "downloads.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // deleted and the three network columns are NOT NULL with defaults, so an insert that
            // omits them still gets 0, -1, 1 and 1.
            db.execSQL("CREATE TABLE downloads(_id INTEGER PRIMARY KEY AUTOINCREMENT, uri TEXT, hint TEXT, "
                    + "_data TEXT, mimetype TEXT, destination INTEGER, visibility INTEGER, control INTEGER, "
                    + "status INTEGER, numfailed INTEGER, method INTEGER, lastmod BIGINT, useragent TEXT, "
                    + "referer TEXT, headers TEXT, total_bytes INTEGER, current_bytes INTEGER, etag TEXT, "
                    + "title TEXT, description TEXT, scanned BOOLEAN, is_visible_in_downloads_ui BOOLEAN, "
                    + "deleted BOOLEAN NOT NULL DEFAULT 0, mediaprovider_uri TEXT, "
                    + "allowed_network_types INTEGER NOT NULL DEFAULT -1, allow_roaming INTEGER NOT NULL DEFAULT 1, "
                    + "allow_metered INTEGER NOT NULL DEFAULT 1, errorMsg TEXT, segments TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

    private DownloadDatabase(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold an
        // activity alive.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.contentResolver = this.context.getContentResolver();
        // getWritableDatabase opens the file, creating it on first use, so the first getInstance
        // call does disk work.
        this.database = new OpenHelper(this.context).getWritableDatabase();
    }

    public static synchronized DownloadDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new DownloadDatabase(context);
        }
        return instance;
    }

    /** "_id = ? OR _id = ?" with one placeholder per id. */
    public static String whereClause(long[] ids) {
        // For ids {5, 9} this gives "(_id = ? OR _id = ?)", paired with whereArgs' {"5", "9"}; the
        // parentheses keep an appended AND from binding only to the last term.
        StringBuilder where = new StringBuilder("(");
        for (int i = 0; i < ids.length; i++) {
            if (i > 0) {
                where.append(" OR ");
            }
            where.append("_id = ?");
        }
        return where.append(")").toString();
    }

    public static String[] whereArgs(long[] ids) {
        // One decimal string per id, in the same order as whereClause's placeholders.
        String[] args = new String[ids.length];
        for (int i = 0; i < ids.length; i++) {
            args[i] = Long.toString(ids[i]);
        }
        return args;
    }

    private Uri contentUri() {
        return DownloadsContract.Downloads.getContentUri(context);
    }

    private int update(ContentValues values, long[] ids, String extraWhere) {
        // Nothing to match, so it returns 0 without calling the provider.
        if (ids == null || ids.length == 0) {
            return 0;
        }
        // extraWhere is ANDed after the parenthesized id list, e.g. "(_id = ? OR _id = ?) AND
        // status != 200".
        String where = whereClause(ids) + (extraWhere == null ? "" : " AND " + extraWhere);
        return contentResolver.update(contentUri(), values, where, whereArgs(ids));
    }

    /**
     * Control 1 makes a running download's segments stop, and they store 193 themselves; rows
     * still waiting are set to 193 here.
     */
    public void pauseDownloads(long[] ids) {
        ContentValues values = new ContentValues();
        // The first pass marks every unfinished row with control 1 and leaves completed (200) rows
        // untouched.
        values.put("control", 1);
        update(values, ids, "status != 200");
        // The same values now also carry status 193, but only rows in 190, 194, 195 or 196 receive
        // them; a row already running keeps its status and stops on its own.
        values.put("status", 193);
        update(values, ids, "status IN (190, 194, 195, 196)");
    }

    public void resumeDownloads(long[] ids) {
        ContentValues values = new ContentValues();
        // Clears the pause flag, requeues the row as 190 and resets the failure count to zero;
        // completed rows are excluded.
        values.put("control", 0);
        values.put("status", 190);
        values.put("numfailed", 0);
        update(values, ids, "status != 200");
        // The service is woken only after the rows have changed, so it sees them as queued.
        DownloadRepository.getInstance(context).refresh(true);
    }

    /** Puts one paused, waiting or failed download back in the queue; the bytes already written are kept. */
    public void restartDownload(long id) {
        resumeDownloads(new long[]{id});
    }

    /** Marks the rows deleted (the service stops and drops them) and removes the file at path, if any. */
    public void removeDownloads(String path, long[] ids) {
        ContentValues values = new ContentValues();
        // Soft delete: the row stays with deleted = 1 and drops out of query, which filters on
        // deleted = 0.
        values.put("deleted", 1);
        update(values, ids, null);
        if (!TextUtils.isEmpty(path)) {
            // The result of the file delete is ignored; a missing file still leaves the rows
            // marked.
            new File(path).delete();
        }
        DownloadRepository.getInstance(context).refresh(true);
    }

    public void removeDownloads(long[] ids) {
        removeDownloads(null, ids);
    }

    public void removeByPath(String path) {
        if (path == null) {
            return;
        }
        // Unlike removeDownloads, this deletes the rows outright and does not wake the service; a
        // null path returns early.
        contentResolver.delete(contentUri(), "_data = ?", new String[]{path});
    }

    /** Records a file that is already complete on disk as a finished download. */
    public long insert(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // The type comes from the lower-cased text after the last dot; a name with no dot, or an
        // unknown extension, stores a null mimetype.
        String mimeType = dot < 0 ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase(Locale.ROOT));
        ContentValues values = new ContentValues();
        values.put("destination", 4);
        values.put("_data", file.getAbsolutePath());
        values.put("hint", Uri.fromFile(file).toString());
        values.put("title", name);
        values.put("mimetype", mimeType);
        // Stored as complete: status 200 with current and total bytes both equal to the file
        // length, so it lists as downloaded.
        values.put("status", 200);
        values.put("scanned", 1);
        values.put("deleted", 0);
        values.put("is_visible_in_downloads_ui", 1);
        values.put("visibility", 2);
        values.put("total_bytes", file.length());
        values.put("current_bytes", file.length());
        values.put("lastmod", System.currentTimeMillis());
        Uri uri = contentResolver.insert(contentUri(), values);
        // The new id is the last segment of the returned URI; a failed insert gives -1.
        return uri == null ? -1 : Long.parseLong(uri.getLastPathSegment());
    }

    public List<VidDownloadInfo> query(String selection, String[] args) {
        List<VidDownloadInfo> list = new ArrayList<>();
        // Deleted rows and rows hidden from the downloads UI are always excluded; the selection is
        // wrapped in parentheses so an OR inside it cannot escape that filter.
        String where = "deleted = 0 AND is_visible_in_downloads_ui != 0" + (selection == null ? "" : " AND (" + selection + ")");
        // Oldest first by lastmod.
        Cursor cursor = contentResolver.query(contentUri(), null, where, args, "lastmod ASC");
        if (cursor == null) {
            return list;
        }
        try {
            while (cursor.moveToNext()) {
                list.add(toInfo(cursor));
            }
        } finally {
            // Closed in finally, so the cursor is released even when toInfo throws on a missing
            // column.
            cursor.close();
        }
        return list;
    }

    static VidDownloadInfo toInfo(Cursor cursor) {
        // Reads columns by name, and getColumnIndexOrThrow throws if one is absent; mFileName
        // receives the _data path, not the title.
        VidDownloadInfo info = new VidDownloadInfo();
        info.mId = cursor.getLong(cursor.getColumnIndexOrThrow("_id"));
        info.mStatus = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
        info.mFileName = cursor.getString(cursor.getColumnIndexOrThrow("_data"));
        info.mTitle = cursor.getString(cursor.getColumnIndexOrThrow("title"));
        info.mFailedMsg = cursor.getString(cursor.getColumnIndexOrThrow("errorMsg"));
        info.mMimeType = cursor.getString(cursor.getColumnIndexOrThrow("mimetype"));
        info.mCurrentByte = cursor.getLong(cursor.getColumnIndexOrThrow("current_bytes"));
        info.mTotalByte = cursor.getLong(cursor.getColumnIndexOrThrow("total_bytes"));
        info.mTime = cursor.getLong(cursor.getColumnIndexOrThrow("lastmod"));
        info.mControl = cursor.getInt(cursor.getColumnIndexOrThrow("control"));
        info.mSupportNetWork = cursor.getInt(cursor.getColumnIndexOrThrow("allowed_network_types"));
        info.mMediaUrl = cursor.getString(cursor.getColumnIndexOrThrow("mediaprovider_uri"));
        // The table has no HTTP code column, so this is always -1 here.
        info.mHttpCode = -1;
        return info;
    }

    public List<VidDownloadInfo> getAllDownloads() {
        return query(null, null);
    }

    public List<VidDownloadInfo> getDownloaded() {
        return query("status = 200", null);
    }

    public List<VidDownloadInfo> getDownloading() {
        // Everything not completed, including paused and failed rows.
        return query("status != 200", null);
    }

    public List<VidDownloadInfo> findByUrl(String url) {
        // Exact match on the uri column, with the URL bound as an argument.
        return query("uri = ?", new String[]{url});
    }
}
