/*
 * Serves a browser SQLite database through a content provider: each URI path under one authority
 * maps to a match code, getTableName turns that code back into a table name, and query, insert,
 * update, delete and bulkInsert run against that table. Each operation first obtains the shared
 * BrowserDatabaseHelper if it is not yet held, and all of them are synchronized on the provider so
 * that this setup and the transactions do not interleave. Each write method begins a transaction
 * and closes it through endTransaction in a finally block, and successful changes notify observers
 * through the content resolver. Caught exceptions turn into a null or zero result.
 */
package com.draledor.browser.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.annotation.NonNull;

import unnamed.BrowserDatabaseHelper;

public class BrowserProvider extends ContentProvider {

    /**
     * Captured in onCreate; used for the helper lookup and for the content resolver that receives
     * change notifications.
     */
    private Context context;
    /**
     * Created by the first data operation rather than in onCreate; each data method checks it for
     * null before use.
     */
    private BrowserDatabaseHelper databaseHelper = null;

    /**
     * A URI that matches no path gives NO_MATCH, which getTableName maps to null, so the operation
     * then does no database work.
     */
    private static final UriMatcher URI_MATCHER = new UriMatcher(
            UriMatcher.NO_MATCH);

    static {
        // Codes 1 to 6 must stay in step with the switch in getTableName; each path equals the
        // table name it resolves to, e.g. the path bookmarks gives code 1 and then table
        // bookmarks.
        URI_MATCHER.addURI("com.draledor.browser.provider.Browser", "bookmarks",
                1);
        URI_MATCHER.addURI("com.draledor.browser.provider.Browser", "search_record",
                2);
        URI_MATCHER.addURI("com.draledor.browser.provider.Browser", "thumbnails",
                3);
        URI_MATCHER.addURI("com.draledor.browser.provider.Browser", "touchicon_info",
                4);
        // Code 5 is read by query as a join of bookmarks with touchicon_info rather than as a
        // plain table read.
        URI_MATCHER.addURI("com.draledor.browser.provider.Browser", "bookmark_and_touchicon_info",
                5);

        URI_MATCHER.addURI("com.draledor.browser.provider.Browser", "t_h_r",
                6);

    }

    @Override
    public boolean onCreate() {
        // Returning true tells the framework the provider loaded; the database is opened only by
        // the first data call.
        context = getContext();
        return true;
    }

    @Override
    public synchronized Cursor query(
            @NonNull Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {

        // Stays null when the URI does not match or an exception is caught, so callers must handle
        // a null cursor.
        Cursor cursor = null;
        try {
            if (databaseHelper == null) {
                databaseHelper = BrowserDatabaseHelper.getInstance(context);
            }

            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            String tableName = getTableName(URI_MATCHER.match(uri));

            if (null != tableName) {
                // The join matches rows on touchicon_url, keeps bookmarks with no icon row through
                // the left outer join, sorts by visite descending and caps the result at 25 rows;
                // the caller's projection, selection, arguments and sort order are not used on
                // this path.
                if (tableName.equals("bookmark_and_touchicon_info")) {
                    //as a special case, join the table to query bookmark joined with touchicon
                    String sql = "select * from "
                            + "bookmarks" + " as a "
                            + "left outer join " + "touchicon_info"
                            + " as b on a.touchicon_url = b.touchicon_url"
                            + " order by a.visite desc limit 25";
                    cursor = db.rawQuery(sql, null);
                } else {
                    cursor = db.query(tableName, projection, selection, selectionArgs, null, null, sortOrder);
                }

                // Registers the cursor for change notifications on the request URI, so later
                // notifyChange calls for that URI reach the cursor's observers.
                cursor.setNotificationUri(context.getContentResolver(), uri);
            }
        } catch (Exception ignored) {

        }
        return cursor;
    }


    @Override
    public synchronized Uri insert(@NonNull Uri uri, ContentValues values) {
        // Stays null when the URI does not match, the insert fails or an exception is caught.
        Uri result = null;
        try {
            if (databaseHelper == null) {
                databaseHelper = BrowserDatabaseHelper
                        .getInstance(context);
            }

            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            String tableName = getTableName(URI_MATCHER.match(uri));

            if (null != tableName) {
                db.beginTransaction();

                // SQLiteDatabase.insert returns the new row id, or -1 on error, hence the id >= 0
                // test below.
                long id = db.insert(tableName, null, values);

                // Only a successful insert marks the transaction successful; otherwise ending it
                // rolls back. For new row id 42 on the bookmarks URI, the result is that URI with
                // /42 appended, and observers of that row URI are notified.
                if (id >= 0) {
                    db.setTransactionSuccessful();
                    result = ContentUris.withAppendedId(uri, id);
                    context.getContentResolver().notifyChange(result, null);
                }
            }

        } catch (Exception ignored) {

        } finally {
            // Runs on every path, including after a caught exception; the commit or rollback takes
            // effect here.
            endTransaction();
        }

        return result;
    }


    @Override
    public synchronized int delete(@NonNull Uri uri, String selection, String[] selectionArgs) {
        // Rows deleted; zero when nothing matched, the URI is unknown or an exception was caught.
        int result = 0;
        try {
            if (databaseHelper == null) {
                databaseHelper = BrowserDatabaseHelper
                        .getInstance(context);
            }

            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            String tableName = getTableName(URI_MATCHER.match(uri));

            if (null != tableName) {
                db.beginTransaction();

                result = db.delete(tableName, selection, selectionArgs);

                // With zero rows deleted the transaction is not marked successful and no observer
                // is notified; notification goes to the request URI, not to individual row URIs.
                if (result > 0) {
                    db.setTransactionSuccessful();
                    context.getContentResolver().notifyChange(uri, null);
                }
            }

        } catch (Exception ignored) {

        } finally {
            endTransaction();
        }

        return result;
    }

    @Override
    public synchronized int update(@NonNull Uri uri, ContentValues values, String selection,
                     String[] selectionArgs) {
        // Rows changed, with the same zero cases as delete.
        int result = 0;

        try {
            if (databaseHelper == null) {
                databaseHelper = BrowserDatabaseHelper
                        .getInstance(context);
            }

            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            String tableName = getTableName(URI_MATCHER.match(uri));

            if (null != tableName) {
                db.beginTransaction();
                result = db.update(tableName, values, selection, selectionArgs);

                // As in delete: commit and notify only when at least one row changed.
                if (result > 0) {
                    db.setTransactionSuccessful();
                    context.getContentResolver().notifyChange(uri, null);
                }
            }

        } catch (Exception ignored) {

        } finally {
            endTransaction();
        }

        return result;

    }

    @Override
    public synchronized int bulkInsert(@NonNull Uri uri, @NonNull ContentValues[] values) {
        // Counts only the rows SQLite accepted.
        int result = 0;
        try {
            if (databaseHelper == null) {
                databaseHelper = BrowserDatabaseHelper
                        .getInstance(context);
            }

            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            String tableName = getTableName(URI_MATCHER.match(uri));

            if (null != tableName) {
                // One transaction wraps the whole array, so the accepted rows commit together when
                // it ends.
                db.beginTransaction();

                for (int i = 0, size = values.length; i < size; i++) {
                    long id = db.insert(tableName, null, values[i]);
                    // A failed row gives -1 and is skipped without stopping the loop; e.g. three
                    // values with one failure return 2, and the other two rows still commit.
                    if (id >= 0) {
                        Uri uri1 = ContentUris.withAppendedId(uri, id);
                        context.getContentResolver().notifyChange(uri1, null);
                        result++;
                    }
                }
                // Marked successful after the loop for any count of accepted rows; an empty array
                // returns 0.
                db.setTransactionSuccessful();

            }

        } catch (Exception ignored) {

        } finally {
            endTransaction();
        }

        return result;
    }

    /**
     * Shared cleanup for the write methods: it fetches the writable database again and ends its
     * current transaction, swallowing any exception raised by that call.
     */
    private synchronized void endTransaction() {
        if (databaseHelper != null) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            try {
                db.endTransaction();
            } catch (Exception ignored) {

            }
        }
    }


    /**
     * Maps a UriMatcher code back to its table name; any other code, NO_MATCH included, gives
     * null, which every caller treats as no table.
     */
    private static String getTableName(int type) {
        String result = null;
        switch (type) {
            case 1:
                result = "bookmarks";
                break;

            case 2:
                result = "search_record";
                break;

            case 3:
                result = "thumbnails";
                break;

            case 4:
                result = "touchicon_info";
                break;

            case 5:
                result = "bookmark_and_touchicon_info";
                break;

            case 6:
                result = "t_h_r";
                break;

        }
        return result;

    }


    /**
     * No MIME type is reported for any URI.
     */
    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }


}
