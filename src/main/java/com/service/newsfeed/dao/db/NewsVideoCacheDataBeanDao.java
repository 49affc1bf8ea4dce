/*
 * Maps NewsVideoCacheDataBean objects to rows of a four-column SQLite table through greenDAO's
 * AbstractDao, keyed by the auto-incrementing _id column. Several places share one column order
 * (id, channelID, resultData, lang): the Properties ordinals, the createTable column list, the
 * bind indexes in bindValues and the cursor offsets in readEntity. A column change has to be made
 * in all of them together. Writes go through bindValues, reads go through readKey and readEntity,
 * and updateKeyAfterInsert copies the new row id back into the entity.
 */
package com.service.newsfeed.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.service.newsfeed.dao.bean.NewsVideoCacheDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.NewsDaoSession;

/**
 * DAO for table "NEWS_VIDEO_CACHE_DATA_BEAN".
 */
public class NewsVideoCacheDataBeanDao extends AbstractDao<NewsVideoCacheDataBean, Long> {

    /**
     * Must agree with the table name spelled out in createTable and dropTable, which use their own
     * string literals rather than this constant.
     */
    public static final String TABLENAME = "NEWS_VIDEO_CACHE_DATA_BEAN";

    /**
     * Properties of entity NewsVideoCacheDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 and the pk flag make id the key that readKey, getKey and hasKey work with;
         * when id is null the row's key is left to SQLite's AUTOINCREMENT.
         */
        public final static Property id = new Property(0, Long.class, "id", true, "_id");
        public final static Property channelID = new Property(1, int.class, "channelID", false, "CHANNEL_ID");
        public final static Property resultData = new Property(2, String.class, "resultData", false, "RESULT_DATA");
        public final static Property lang = new Property(3, String.class, "lang", false, "LANG");
    }


    public NewsVideoCacheDataBeanDao(DaoConfig config, NewsDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // CHANNEL_ID is the only NOT NULL column because the entity holds it as a primitive int;
        // the other values are nullable objects.
        db.execSQL("CREATE TABLE " + "\"NEWS_VIDEO_CACHE_DATA_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"CHANNEL_ID\" INTEGER NOT NULL ," + // 1: channelID
                "\"RESULT_DATA\" TEXT," + // 2: resultData
                "\"LANG\" TEXT);"); // 3: lang
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        String sql = "DROP TABLE IF EXISTS \"NEWS_VIDEO_CACHE_DATA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, NewsVideoCacheDataBean entity) {
        // The statement is reused, and null fields below are skipped rather than bound, so this
        // reset is what leaves those parameters NULL instead of holding the previous entity's
        // values.
        stmt.clearBindings();
        
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // Bind index is the property ordinal plus one, so channelID at ordinal 1 goes to parameter
        // 2; it is bound unconditionally since an int cannot be null.
        stmt.bindLong(2, entity.getChannelID());
 
        String resultData = entity.getResultData();
        if (resultData != null) {
            stmt.bindString(3, resultData);
        }
 
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(4, lang);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, NewsVideoCacheDataBean entity) {
        // Same binding as the DatabaseStatement overload; the two must stay identical when columns
        // change.
        stmt.clearBindings();
        
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getChannelID());
 
        String resultData = entity.getResultData();
        if (resultData != null) {
            stmt.bindString(3, resultData);
        }
 
        String lang = entity.getLang();
        if (lang != null) {
            stmt.bindString(4, lang);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the cursor index of this table's first column, so with offset 4, for example
        // after another table's columns, the key is read from column 4.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public NewsVideoCacheDataBean readEntity(Cursor cursor, int offset) {
        // Nullable columns are checked with isNull so they yield null rather than a default, while
        // CHANNEL_ID is read directly because its NOT NULL constraint guarantees a value.
        NewsVideoCacheDataBean entity = new NewsVideoCacheDataBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // channelID
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // resultData
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // lang
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsVideoCacheDataBean entity, int offset) {
        // Overwrites every field of an existing instance using the same offsets, so an object can
        // be refilled instead of newly allocated.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelID(cursor.getInt(offset + 1));
        entity.setResultData(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLang(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(NewsVideoCacheDataBean entity, long rowId) {
        // Stores the SQLite row id as the entity's key, so after an insert hasKey returns true and
        // later updates and deletes address that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(NewsVideoCacheDataBean entity) {
        // A null entity yields a null key rather than an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NewsVideoCacheDataBean entity) {
        return entity.getId() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true lets the DAO issue UPDATE statements for this entity type.
        return true;
    }
    
}
