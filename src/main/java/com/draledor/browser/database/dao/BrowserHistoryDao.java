/*
 * Maps BrowserHistory objects to rows of the BROWSER_HISTORY SQLite table for greenDAO, with the
 * same seven-column layout as BOOK_MARK. Entities go into the database through the bindValues
 * overloads and come back through readEntity and readKey. The Properties ordinals, the column
 * order in CREATE TABLE, the bind positions (ordinal plus one) and the cursor offsets all describe
 * one sequence and must be edited together. After an insert, updateKeyAfterInsert copies the new
 * row id into the entity.
 */
package com.draledor.browser.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.draledor.browser.database.bean.BrowserHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "BROWSER_HISTORY".
 */
public class BrowserHistoryDao extends AbstractDao<BrowserHistory, Long> {

    public static final String TABLENAME = "BROWSER_HISTORY";

    /**
     * Properties of entity BrowserHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The ordinal is the column's position in the row; true marks the primary key, which is
         * stored under the column name _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
        public final static Property date = new Property(3, Long.class, "date", false, "DATE");
        public final static Property visitCount = new Property(4, int.class, "visit_count", false, "VISIT_COUNT");
        public final static Property favicon = new Property(5, byte[].class, "favicon", false, "FAVICON");
        public final static Property touchiconUrl = new Property(6, String.class, "touchicon_url", false, "TOUCHICON_URL");
    }


    public BrowserHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        StringBuilder constraint = new StringBuilder();
        constraint.append("");
        // Has no IF NOT EXISTS, so it fails if BROWSER_HISTORY already exists. TITLE, URL and
        // VISIT_COUNT are declared NOT NULL; DATE, FAVICON and TOUCHICON_URL accept null.
        db.execSQL("CREATE TABLE " + constraint + "\"BROWSER_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT NOT NULL ," + // 1: title
                "\"URL\" TEXT NOT NULL ," + // 2: url
                "\"DATE\" INTEGER," + // 3: date
                "\"VISIT_COUNT\" INTEGER NOT NULL ," + // 4: visit_count
                "\"FAVICON\" BLOB," + // 5: favicon
                "\"TOUCHICON_URL\" TEXT);"); // 6: touchicon_url
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        // Succeeds whether or not the table exists.
        String sql = "DROP TABLE IF EXISTS \"BROWSER_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, BrowserHistory entity) {
        // Nullable fields skip their bind when null, and clearing turns those slots into NULL
        // instead of leaving a value from the last entity bound to this reused statement.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // Position 1 is _id; when id is null it stays unbound, and SQLite generates the key on
            // insert.
            stmt.bindLong(1, id);
        }
        // These two are bound without a null check because their columns reject null, so a history
        // entry needs a title and url before it is saved.
        stmt.bindString(2, entity.title);
        stmt.bindString(3, entity.url);
 
        Long date = entity.date;
        if (date != null) {
            stmt.bindLong(4, date);
        }
        // visit_count is a primitive int, so it is always bound, widened to a long.
        stmt.bindLong(5, entity.visit_count);
 
        byte[] favicon = entity.favicon;
        if (favicon != null) {
            stmt.bindBlob(6, favicon);
        }
 
        String touchiconUrl = entity.touchicon_url;
        if (touchiconUrl != null) {
            stmt.bindString(7, touchiconUrl);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, BrowserHistory entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; any change to one
        // must be made to the other.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindString(2, entity.title);
        stmt.bindString(3, entity.url);
 
        Long date = entity.date;
        if (date != null) {
            stmt.bindLong(4, date);
        }
        stmt.bindLong(5, entity.visit_count);
 
        byte[] favicon = entity.favicon;
        if (favicon != null) {
            stmt.bindBlob(6, favicon);
        }
 
        String touchiconUrl = entity.touchicon_url;
        if (touchiconUrl != null) {
            stmt.bindString(7, touchiconUrl);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the key column at the entity's start offset, null if the row has none.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BrowserHistory readEntity(Cursor cursor, int offset) {
        // Columns are read at offset plus the Properties ordinal; with offset 0, the favicon blob
        // is column 5. title, url and visit_count are read without isNull because the schema makes
        // them NOT NULL.
        BrowserHistory entity = new BrowserHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // title
            cursor.getString(offset + 2), // url
            cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3), // date
            cursor.getInt(offset + 4), // visit_count
            cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5), // favicon
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6) // touchicon_url
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, BrowserHistory entity, int offset) {
        // Overwrites every field of the given entity in place, using the same offsets as the
        // constructor-based readEntity.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.getString(offset + 1);
        entity.url = cursor.getString(offset + 2);
        entity.date = cursor.isNull(offset + 3) ? null : cursor.getLong(offset + 3);
        entity.visit_count = cursor.getInt(offset + 4);
        entity.favicon = cursor.isNull(offset + 5) ? null : cursor.getBlob(offset + 5);
        entity.touchicon_url = cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6);
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(BrowserHistory entity, long rowId) {
        // Puts the generated row id into the entity so that later calls by key refer to the
        // inserted row.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BrowserHistory entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BrowserHistory entity) {
        // Throws NullPointerException for a null entity, whereas getKey returns null.
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // true permits update calls on entities of this type.
        return true;
    }
    
}
