/*
 * Sets up the greenDAO schema for four cached news tables. It registers their DAOs, creates or
 * drops their tables together, and hands out sessions that share its database and DAO configs. The
 * open helpers create the tables on a fresh database, and DevOpenHelper rebuilds them on every
 * schema upgrade.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.service.newsfeed.dao.db.NewChannelCacheDataBeanDao;
import com.service.newsfeed.dao.db.NewsCountryLangDataBeanDao;
import com.service.newsfeed.dao.db.NewsVideoCacheDataBeanDao;
import com.service.newsfeed.dao.db.VideoDaoDataBeanDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

public final class NewsDaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the base master and the open helper; raising it makes the helper run
     * onUpgrade, which in DevOpenHelper discards all stored rows.
     */
    public static final int SCHEMA_VERSION = 1;

    @Override
    public final AbstractDaoSession newSession() {
        return newDaoSession();
    }

    /**
     * Tables are created and dropped in the same fixed order, one per registered DAO.
     */
    public static void createAllTables(Database db) {
        NewChannelCacheDataBeanDao.createTable(db);
        VideoDaoDataBeanDao.createTable(db);
        NewsVideoCacheDataBeanDao.createTable(db);
        NewsCountryLangDataBeanDao.createTable(db);
    }

    public static void dropAllTables(Database db) {
        NewChannelCacheDataBeanDao.dropTable(db);
        VideoDaoDataBeanDao.dropTable(db);
        NewsVideoCacheDataBeanDao.dropTable(db);
        NewsCountryLangDataBeanDao.dropTable(db);
    }

    /**
     * Wraps the raw SQLite database in greenDAO's StandardDatabase for the private constructor.
     */
    public NewsDaoMaster(SQLiteDatabase db) {
        this(new StandardDatabase(db));
    }

    private NewsDaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registration adds a DaoConfig to daoConfigMap, which every session later clones; a
        // DAO left out here would make NewsDaoSession fail on its lookup.
        registerDaoClass(NewChannelCacheDataBeanDao.class);
        registerDaoClass(VideoDaoDataBeanDao.class);
        registerDaoClass(NewsVideoCacheDataBeanDao.class);
        registerDaoClass(NewsCountryLangDataBeanDao.class);
    }

    /**
     * Same as newSession(); the session-wide identity scope caches entities by key within that
     * session.
     */
    public final NewsDaoSession newDaoSession() {
        return new NewsDaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public final AbstractDaoSession newSession(IdentityScopeType type) {
        return new NewsDaoSession(db, type, daoConfigMap);
    }

    public static abstract class SchemaOpenHelper extends DatabaseOpenHelper {
        public SchemaOpenHelper(Context context, String name) {
            super(context, name, SCHEMA_VERSION);
        }

        @Override
        public void onCreate(Database db) {
            Log.i("greenDAO", "Creating tables for schema version " + SCHEMA_VERSION);
            createAllTables(db);
        }
    }

    /** Recreates all tables when the schema version changes. */
    public static final class DevOpenHelper extends SchemaOpenHelper {

        public DevOpenHelper(Context context, String name) {
            super(context, name);
        }

        @Override
        public final void onUpgrade(Database db, int oldVersion, int newVersion) {
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db);
            onCreate(db);
        }
    }

}
