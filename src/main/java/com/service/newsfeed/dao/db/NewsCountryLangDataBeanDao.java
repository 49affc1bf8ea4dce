/*
 * greenDAO mapping between NewsCountryLangDataBean and the NEWS_COUNTRY_LANG_DATA_BEAN table,
 * keyed by a Long id that SQLite assigns. Schema methods create and drop the table, the two
 * bindValues overloads copy language, text and newsCountry into statement parameters, and the
 * readEntity overloads either build a new bean or refill an existing one from a cursor row. All
 * three string columns are nullable, so each field round-trips null.
 */
package com.service.newsfeed.dao.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.service.newsfeed.dao.bean.NewsCountryLangDataBean;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

import unnamed.NewsDaoSession;

public class NewsCountryLangDataBeanDao extends AbstractDao<NewsCountryLangDataBean, Long> {

    public static final String TABLENAME = "NEWS_COUNTRY_LANG_DATA_BEAN";

    /**
     * Properties of entity NewsCountryLangDataBean.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinals 0 to 3 must match the cursor offsets in readEntity and, plus one, the bind
         * indexes in bindValues.
         */
        public final static Property IdProperty = new Property(0, Long.class, "id", true, "_id");
        public final static Property LanguageProperty = new Property(1, String.class, "language", false, "LANGUAGE");
        public final static Property TextProperty = new Property(2, String.class, "text", false, "TEXT");
        public final static Property NewsCountryProperty = new Property(3, String.class, "newsCountry", false, "NEWS_COUNTRY");
    }


    public NewsCountryLangDataBeanDao(DaoConfig config, NewsDaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db) {
        StringBuilder constraint = new StringBuilder("");
        // Because constraint is empty the table is created without IF NOT EXISTS, so calling this
        // twice on one database fails.
        db.execSQL("CREATE TABLE " + constraint + "\"" + TABLENAME + "\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"LANGUAGE\" TEXT," + // 1: language
                "\"TEXT\" TEXT," + // 2: text
                "\"NEWS_COUNTRY\" TEXT);"); // 3: newsCountry
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db) {
        // IF EXISTS lets this run on a database that lacks the table without an error.
        StringBuilder sql = new StringBuilder();
        sql.append("DROP TABLE IF EXISTS ");
        sql.append("\"");
        sql.append(TABLENAME);
        sql.append("\"");
        db.execSQL(sql.toString());
    }


    /** @inheritdoc */
    @Override
    public void bindValues(DatabaseStatement stmt, NewsCountryLangDataBean entity) {
        // Clearing old bindings makes every skipped null field bind as NULL rather than a value
        // left from an earlier entity.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            // Leaving id unbound when null lets the AUTOINCREMENT column pick the next row id on
            // insert.
            stmt.bindLong(1, id);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(2, language);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String newsCountry = entity.getNewsCountry();
        if (newsCountry != null) {
            // Unlike the channel cache table, no column here is NOT NULL, so any field may be
            // skipped.
            stmt.bindString(4, newsCountry);
        }
    }

    @Override
    public void bindValues(SQLiteStatement stmt, NewsCountryLangDataBean entity) {
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }

        String language = entity.getLanguage();
        if (language != null) {
            stmt.bindString(2, language);
        }

        String text = entity.getText();
        if (text != null) {
            stmt.bindString(3, text);
        }

        String newsCountry = entity.getNewsCountry();
        if (newsCountry != null) {
            stmt.bindString(4, newsCountry);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the key column at offset is NULL, rather than the 0 that getLong would
        // give.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }

    /** @inheritdoc */
    @Override
    public NewsCountryLangDataBean readEntity(Cursor cursor, int offset) {
        // Example: with offset 4, id comes from column 4 and newsCountry from column 7.
        NewsCountryLangDataBean entity = new NewsCountryLangDataBean( //
                cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
                cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // language
                cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // text
                cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3) // newsCountry
        );
        return entity;
    }

    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, NewsCountryLangDataBean entity, int offset) {
        // Refills an existing bean in place, overwriting every field including id with the row's
        // values.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLanguage(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setText(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setNewsCountry(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
    }

    /** @inheritdoc */
    @Override
    public Long updateKeyAfterInsert(NewsCountryLangDataBean entity, long rowId) {
        // The row id from the insert becomes the entity's key and is also returned.
        entity.setId(rowId);
        return rowId;
    }

    /** @inheritdoc */
    @Override
    public Long getKey(NewsCountryLangDataBean entity) {
        if (entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override
    public boolean hasKey(NewsCountryLangDataBean entity) {
        // True only after an id was set, either by updateKeyAfterInsert or by the caller.
        return entity.getId() != null;
    }

    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows update calls for this entity type.
        return true;
    }

}
