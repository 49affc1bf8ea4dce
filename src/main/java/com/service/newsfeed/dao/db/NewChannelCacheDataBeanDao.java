/*
 * greenDAO mapping between NewChannelCacheDataBean and the NEW_CHANNEL_CACHE_DATA_BEAN table, with
 * id as the Long primary key. createTable and dropTable manage the schema, bindValues writes an
 * entity's fields into insert or update statements, readEntity and readKey rebuild objects from
 * cursor rows, and updateKeyAfterInsert stores the generated row id back into the entity. Column
 * positions are shared by Properties, the CREATE statement, the bind indexes and the cursor
 * offsets, so all four must change together.
 */
package com.service.newsfeed.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.service.newsfeed.dao.bean.NewChannelCacheDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.NewsDaoSession;

public class NewChannelCacheDataBeanDao extends AbstractDao<NewChannelCacheDataBean, Long> {

    public static final String TABLENAME = "NEW_CHANNEL_CACHE_DATA_BEAN";

    /**
     * Properties of entity NewChannelCacheDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * The first argument is the column ordinal used with cursor offsets; the last is the SQL
         * column name, so id maps to _id.
         */
        public final static Property IdProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property ChannelListProperty = new Property(1, String.class, "channelList", false, "CHANNEL_LIST");
        public final static Property ChannelLanguageProperty = new Property(2, String.class, "channelLanguage", false, "CHANNEL_LANGUAGE");
        public final static Property IsDefaultProperty = new Property(3, int.class, "isDefault", false, "IS_DEFAULT");
    }


    public NewChannelCacheDataBeanDao(DaoConfig config, NewsDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        // constraint stays empty, so the statement has no IF NOT EXISTS and fails when the table
        // already exists.
        StringBuilder constraint = new StringBuilder("");
        // IS_DEFAULT is NOT NULL because the bean holds it as a primitive int; the other columns
        // accept NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + //
                "\"CHANNEL_LIST\" TEXT," + // 1: channelList
                "\"CHANNEL_LANGUAGE\" TEXT," + // 2: channelLanguage
                "\"IS_DEFAULT\" INTEGER NOT NULL );"); // 3: isDefault
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        // IF EXISTS turns dropping a missing table into a no-op instead of an error.
        StringBuilder sql = new StringBuilder();
        sql.append("DROP TABLE IF EXISTS ");
        sql.append("\"");
        sql.append(TABLENAME);
        sql.append("\"");
        db.execSQL(sql.toString());
    }


    /** @inheritdoc */
    @Override
    public void bindValues(DatabaseStatement stmt, NewChannelCacheDataBean entity) {
        // Clearing first matters on a reused statement: a null field skips its bind, and without
        // the clear it would keep the previous entity's value instead of NULL.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Bind indexes are 1-based, one above the Property ordinals; a null id stays unbound,
            // so SQLite assigns a new row id on insert.
            stmt.bindLong(1, id);
        }

        String channelList = entity.getChannelList();
        if (channelList != null) {
            stmt.bindString(2, channelList);
        }

        String channelLanguage = entity.getChannelLanguage();
        if (channelLanguage != null) {
            stmt.bindString(3, channelLanguage);
        }
        // isDefault is always bound, satisfying the NOT NULL column.
        stmt.bindLong(4, entity.getIsDefault());
    }

    @Override
    public void bindValues(SQLiteStatement stmt, NewChannelCacheDataBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String channelList = entity.getChannelList();
        if (channelList != null) {
            stmt.bindString(2, channelList);
        }

        String channelLanguage = entity.getChannelLanguage();
        if (channelLanguage != null) {
            stmt.bindString(3, channelLanguage);
        }
        stmt.bindLong(4, entity.getIsDefault());
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Example: with offset 0 the key is column 0; a row whose columns start at position 5
        // reads its key from column 5.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NewChannelCacheDataBean readEntity(Cursor cursor, int offset) {
        // isDefault is read without an isNull check because its column is NOT NULL.
        NewChannelCacheDataBean entity = new NewChannelCacheDataBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // channelList
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // channelLanguage
                cursor.getInt(offset + 3) // isDefault
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewChannelCacheDataBean entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setChannelList(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setChannelLanguage(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setIsDefault(cursor.getInt(offset + 3));
    }

    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(NewChannelCacheDataBean entity, long rowId) {
        // Writes the generated row id into the entity, so later updates and deletes can find the
        // row by key.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NewChannelCacheDataBean entity) {
        // Returns null both for a null entity and for one not yet inserted.
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NewChannelCacheDataBean entity) {
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        return true;
    }

}
