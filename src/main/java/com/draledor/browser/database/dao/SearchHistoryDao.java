/*
 * Persists SearchHistory entities in the SEARCH_HISTORY table through greenDAO. createTable and
 * dropTable manage the schema, bindValues writes an entity into statement parameters, and
 * readEntity rebuilds it from a cursor. The Properties ordinals, the CREATE TABLE column order,
 * the bind positions (ordinal plus one) and the cursor offsets must agree. Every column except _id
 * is nullable, so each field is bound and read with a null check.
 */
package com.draledor.browser.database.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.draledor.browser.database.bean.SearchHistory;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.DaoSession;

/**
 * DAO for table "SEARCH_HISTORY".
 */
public class SearchHistoryDao extends AbstractDao<SearchHistory, Long> {

    public static final String TABLENAME = "SEARCH_HISTORY";

    /**
     * Properties of entity SearchHistory.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 2 give both the column order and the offset added to the entity's start
         * position in a cursor.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property title = new Property(1, String.class, "title", false, "TITLE");
        public final static Property searchDate = new Property(2, Long.class, "search_date", false, "SEARCH_DATE");
    }


    public SearchHistoryDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        StringBuilder constraint = new StringBuilder();
        constraint.append("");
        // Unlike BOOK_MARK and BROWSER_HISTORY, TITLE and SEARCH_DATE carry no NOT NULL, so an
        // entry with neither value can be stored. Without IF NOT EXISTS, this fails when the table
        // already exists.
        db.execSQL("CREATE TABLE " + constraint + "\"SEARCH_HISTORY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TITLE\" TEXT," + // 1: title
                "\"SEARCH_DATE\" INTEGER);"); // 2: search_date
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        // Succeeds whether or not the table exists.
        String sql = "DROP TABLE IF EXISTS \"SEARCH_HISTORY\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, SearchHistory entity) {
        // Unbound parameters read as NULL, so clearing first ensures a null title or date is
        // stored as NULL rather than as a value left from the previous entity.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.title;
        if (title != null) {
            // Position 2 because bind positions are 1-based: the title's ordinal 1 plus one.
            stmt.bindString(2, title);
        }
 
        Long searchDate = entity.search_date;
        if (searchDate != null) {
            stmt.bindLong(3, searchDate);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, SearchHistory entity) {
        // Mirrors the DatabaseStatement overload for Android's SQLiteStatement; keep both in step.
        stmt.clearBindings();
 
        Long id = entity.id;
        if (id != null) {
            stmt.bindLong(1, id);
        }
 
        String title = entity.title;
        if (title != null) {
            stmt.bindString(2, title);
        }
 
        Long searchDate = entity.search_date;
        if (searchDate != null) {
            stmt.bindLong(3, searchDate);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public SearchHistory readEntity(Cursor cursor, int offset) {
        // With offset 0, columns 0, 1 and 2 give id, title and search_date; a NULL in any of them
        // yields null in the entity.
        SearchHistory entity = new SearchHistory( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // title
            cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2) // search_date
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, SearchHistory entity, int offset) {
        // Refills an existing entity with the same mapping, so each field becomes null where its
        // column is NULL.
        entity.id = cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
        entity.title = cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1);
        entity.search_date = cursor.isNull(offset + 2) ? null : cursor.getLong(offset + 2);
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(SearchHistory entity, long rowId) {
        // Writes the generated row id back so the entity can be updated or deleted by key
        // afterwards.
        entity.id = rowId;
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(SearchHistory entity) {
        if(entity != null) {
            return entity.id;
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(SearchHistory entity) {
        // Throws NullPointerException for a null entity, whereas getKey returns null.
        return entity.id != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }
    
}
