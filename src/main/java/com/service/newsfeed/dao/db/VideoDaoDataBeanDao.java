/*
 * Persists VideoDaoDataBean objects in a ten-column SQLite table through greenDAO's AbstractDao.
 * The primary key is dbID, stored as _id with AUTOINCREMENT. id is an ordinary nullable ID column
 * with no key role here. Property ordinals, the createTable column list, the bind indexes in
 * bindValues and the cursor offsets in both readEntity methods all follow one order, so any column
 * change must be made in each place at once. Writing goes through bindValues, loading goes through
 * readKey and readEntity, and updateKeyAfterInsert writes the generated row id back into dbID.
 */
package com.service.newsfeed.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.service.newsfeed.dao.bean.VideoDaoDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.NewsDaoSession;

/**
 * DAO for table "VIDEO_DAO_DATA_BEAN".
 */
public class VideoDaoDataBeanDao extends AbstractDao<VideoDaoDataBean, Long> {

    /**
     * Must agree with the table name spelled out in createTable and dropTable, which use their own
     * literals rather than this constant.
     */
    public static final String TABLENAME = "VIDEO_DAO_DATA_BEAN";

    /**
     * Properties of entity VideoDaoDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Flagged as pk, so dbID rather than id is what readKey, getKey, hasKey and
         * updateKeyAfterInsert work with.
         */
        public final static Property dbID = new Property(0, Long.class, "dbID", true, "_id");
        public final static Property id = new Property(1, Long.class, "id", false, "ID");
        public final static Property progress = new Property(2, float.class, "progress", false, "PROGRESS");
        public final static Property categoryID = new Property(3, int.class, "categoryID", false, "CATEGORY_ID");
        public final static Property second = new Property(4, float.class, "second", false, "SECOND");
        public final static Property playUrl = new Property(5, String.class, "playUrl", false, "PLAY_URL");
        /**
         * The property name article_title follows the entity's field name, while the stored column
         * is ARTICLE_TITLE; queries built from this Property refer to the column name.
         */
        public final static Property articleTitle = new Property(6, String.class, "article_title", false, "ARTICLE_TITLE");
        public final static Property duration = new Property(7, int.class, "duration", false, "DURATION");
        public final static Property thumbnailUrl = new Property(8, String.class, "thumbnailUrl", false, "THUMBNAIL_URL");
        public final static Property resolutions = new Property(9, String.class, "resolutions", false, "RESOLUTIONS");
    }


    public VideoDaoDataBeanDao(DaoConfig config, NewsDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // Columns backed by primitives (progress, categoryID, second, duration) are NOT NULL,
        // while ID and the four text columns may hold NULL.
        db.execSQL("CREATE TABLE " + "\"VIDEO_DAO_DATA_BEAN\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: dbID
                "\"ID\" INTEGER," + // 1: id
                "\"PROGRESS\" REAL NOT NULL ," + // 2: progress
                "\"CATEGORY_ID\" INTEGER NOT NULL ," + // 3: categoryID
                "\"SECOND\" REAL NOT NULL ," + // 4: second
                "\"PLAY_URL\" TEXT," + // 5: playUrl
                "\"ARTICLE_TITLE\" TEXT," + // 6: article_title
                "\"DURATION\" INTEGER NOT NULL ," + // 7: duration
                "\"THUMBNAIL_URL\" TEXT," + // 8: thumbnailUrl
                "\"RESOLUTIONS\" TEXT);"); // 9: resolutions
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        String sql = "DROP TABLE IF EXISTS \"VIDEO_DAO_DATA_BEAN\"";
        db.execSQL(sql);
    }

    @Override
    public void bindValues(DatabaseStatement stmt, VideoDaoDataBean entity) {
        // The statement is reused across entities, and null fields below are skipped rather than
        // bound, so this reset is what makes those parameters NULL instead of carrying over the
        // previous entity's values.
        stmt.clearBindings();
        
        Long dbID = entity.getDbID();
        if (dbID != null) {
            stmt.bindLong(1, dbID);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
        // Float fields go through bindDouble into REAL columns; a progress of 0.25f widens to
        // exactly 0.25, and readEntity narrows it back with getFloat.
        stmt.bindDouble(3, entity.getProgress());
        stmt.bindLong(4, entity.getCategoryID());
        stmt.bindDouble(5, entity.getSecond());
 
        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(6, playUrl);
        }
 
        String article_title = entity.getArticle_title();
        if (article_title != null) {
            stmt.bindString(7, article_title);
        }
        // Parameter index is the ordinal plus one, so duration at ordinal 7 becomes parameter 8;
        // primitive fields are bound unconditionally since they cannot be null.
        stmt.bindLong(8, entity.getDuration());
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(9, thumbnailUrl);
        }
 
        String resolutions = entity.getResolutions();
        if (resolutions != null) {
            stmt.bindString(10, resolutions);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, VideoDaoDataBean entity) {
        // Mirrors the DatabaseStatement overload line for line, so the two need to be changed
        // together.
        stmt.clearBindings();
        
        Long dbID = entity.getDbID();
        if (dbID != null) {
            stmt.bindLong(1, dbID);
        }
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(2, id);
        }
        stmt.bindDouble(3, entity.getProgress());
        stmt.bindLong(4, entity.getCategoryID());
        stmt.bindDouble(5, entity.getSecond());
 
        String playUrl = entity.getPlayUrl();
        if (playUrl != null) {
            stmt.bindString(6, playUrl);
        }
 
        String article_title = entity.getArticle_title();
        if (article_title != null) {
            stmt.bindString(7, article_title);
        }
        stmt.bindLong(8, entity.getDuration());
 
        String thumbnailUrl = entity.getThumbnailUrl();
        if (thumbnailUrl != null) {
            stmt.bindString(9, thumbnailUrl);
        }
 
        String resolutions = entity.getResolutions();
        if (resolutions != null) {
            stmt.bindString(10, resolutions);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Column offset+0 is _id, the dbID key; offset lets the same code read rows whose columns
        // start later in a wider cursor.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public VideoDaoDataBean readEntity(Cursor cursor, int offset) {
        // Values are taken in column order from offset+0 to offset+9, for example duration from
        // offset+7. Primitive columns skip the isNull check because their NOT NULL constraint
        // means a value is present.
        VideoDaoDataBean entity = new VideoDaoDataBean( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // dbID
            cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1), // id
            cursor.getFloat(offset + 2), // progress
            cursor.getInt(offset + 3), // categoryID
            cursor.getFloat(offset + 4), // second
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // playUrl
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // article_title
            cursor.getInt(offset + 7), // duration
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // thumbnailUrl
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // resolutions
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, VideoDaoDataBean entity, int offset) {
        // Refills an existing entity field by field with the same offsets and null handling as the
        // constructing overload.
        entity.setDbID(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setId(cursor.isNull(offset + 1) ? null : cursor.getLong(offset + 1));
        entity.setProgress(cursor.getFloat(offset + 2));
        entity.setCategoryID(cursor.getInt(offset + 3));
        entity.setSecond(cursor.getFloat(offset + 4));
        entity.setPlayUrl(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setArticle_title(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setDuration(cursor.getInt(offset + 7));
        entity.setThumbnailUrl(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setResolutions(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }
    
    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(VideoDaoDataBean entity, long rowId) {
        // The new row id goes into dbID, not id, so id keeps whatever value the caller set.
        entity.setDbID(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(VideoDaoDataBean entity) {
        // A null entity yields a null key; otherwise the key is dbID, never the separate id field.
        if(entity != null) {
            return entity.getDbID();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(VideoDaoDataBean entity) {
        // An entity whose dbID is null counts as having no key; when it is bound for insert,
        // parameter 1 stays NULL and SQLite's AUTOINCREMENT assigns the _id.
        return entity.getDbID() != null;
    }

    /** @inheritdoc */
    @Override    
    public final boolean isEntityUpdateable() {
        // Returning true allows update operations on this entity type.
        return true;
    }
    
}
