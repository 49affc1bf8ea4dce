/*
 * Maps BookMark objects to rows of the BOOK_MARK SQLite table for greenDAO. createTable and
 * dropTable manage the schema, the two bindValues overloads copy an entity into statement
 * parameters, and readKey and the two readEntity methods copy cursor columns back. One column
 * order is shared by all of them: Properties ordinals, the CREATE TABLE columns, 1-based bind
 * positions and 0-based cursor offsets must line up, so adding a column means editing each place.
 * After an insert, the generated row id is written into the entity through updateKeyAfterInsert.
 */
package com.draledor.browser.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.draledor.browser.database.bean.BookMark;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "BOOK_MARK".
 */
public class BookMarkDao extends AbstractDao<BookMark, Long> {

    public static final String TABLENAME = "BOOK_MARK";

    /**
     * Properties of entity BookMark.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column position used for cursor offsets; the true flag marks
         * id as the primary key stored in _id.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property url = new Property(2, String.class, "url", false, "URL");
        public final static Property date = new Property(3, Long.class, "date", false, "DATE");
        public final static Property visitCount = new Property(4, int.class, "visit_count", false, "VISIT_COUNT");
        public final static Property favicon = new Property(5, byte[].class, "favicon", false, "FAVICON");
        public final static Property touchiconUrl = new Property(6, String.class, "touchicon_url", false, "TOUCHICON_URL");
    }


    public BookMarkDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        StringBuilder constraint = new StringBuilder();
        constraint.append("");
        // A plain CREATE TABLE without IF NOT EXISTS, so this succeeds only when BOOK_MARK is
        // absent. TITLE, URL and VISIT_COUNT are NOT NULL and the other columns may hold null;
        // AUTOINCREMENT stops SQLite from reusing the ids of deleted rows.
        db.execSQL("CREATE TABLE " + constraint + "\"BOOK_MARK\" (" + //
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
        // IF EXISTS makes this a no-op when the table was never created.
        String sql = "DROP TABLE IF EXISTS \"BOOK_MARK\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, BookMark entity) {
        // The statement is reused across entities and a null field skips its bind, so without
        // clearing, the previous entity's value would stay in that slot instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            // Bind positions are 1-based, one above the Properties ordinal; leaving _id unbound
            // when id is null lets SQLite assign the row id.
            stmt.bindLong(1, id);
        }
        // title and url are bound without a null check, matching their NOT NULL columns, so both
        // must be set before an insert or update.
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
    public void bindValues(SQLiteStatement stmt, BookMark entity) {
        // Same binding as the DatabaseStatement overload, but for Android's SQLiteStatement; the
        // two must change together.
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
        // The key is the _id column, found at the entity's start offset in the row.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public BookMark readEntity(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the row; with offset 3, for example,
        // title comes from column 4. Only the nullable columns are checked with isNull, because
        // the schema forbids null in title, url and visit_count.
        BookMark entity = new BookMark( //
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
    public void readEntity(Cursor cursor, BookMark entity, int offset) {
        // Fills an existing entity in place, using the same column mapping as the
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
    public Long updateKeyAfterInsert(BookMark entity, long rowId) {
        // Stores the generated row id so that later updates or deletes by key find this row.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(BookMark entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(BookMark entity) {
        // Unlike getKey, this requires a non-null entity.
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true allows existing rows to be rewritten through update calls.
        return true;
    }
    
}
