/*
 * Reload signals arrive through this content provider, and insert on the one registered "update"
 * path is its only operation with an effect. The inserted values name a file, and insert rebuilds
 * or reloads the in-memory object that depends on that file. Query, getType, delete and update
 * return empty results, so callers trigger reloads purely by inserting.
 */
package com.draledor.browser.app;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import java.util.HashMap;

import unnamed.UrlFilter;
import unnamed.GlobalSearchPrefs;

public class ProcessProvider extends ContentProvider {
    /**
     * Unregistered paths match as -1, the no-match value given here, so they skip every switch
     * case and nothing happens.
     */
    static final UriMatcher uriMatcher = new UriMatcher(-1);
    static final HashMap<String, Integer> updateKeys = new HashMap<>();

    static {
        uriMatcher.addURI("com.draledor.browser.processprovider", "update", 1314);
    }

    @Override // android.content.ContentProvider
    public boolean onCreate() {
        return false;
    }

    @Override // android.content.ContentProvider
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override // android.content.ContentProvider
    public String getType(Uri uri) {
        return null;
    }

    @Override // android.content.ContentProvider
    public Uri insert(Uri uri, ContentValues contentValues) {
        try {
            int code = uriMatcher.match(uri);
            switch (code) {
                case 1314:
                    String fileName = contentValues.getAsString("key_update_filename");
                    Context context = getContext();
                    // "v_r.dat" replaces the shared UrlFilter instance and "search_global.prop"
                    // reloads GlobalSearchPrefs; any other name, or null, does nothing.
                    if (!"v_r.dat".equals(fileName)) {
                        if ("search_global.prop".equals(fileName)) {
                            GlobalSearchPrefs.getInstance(context).reload();
                            break;
                        }
                    } else {
                        UrlFilter.instance = new UrlFilter(context);
                        break;
                    }
                    break;
            }
        } catch (Exception e) {
        }
        // Every failure is swallowed, including one from null values, and null is always returned,
        // so the caller learns nothing either way.
        return null;
    }

    @Override // android.content.ContentProvider
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override // android.content.ContentProvider
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }
}
