/*
 * greenDAO master for the three browser tables. Static helpers create and drop the tables. The
 * constructor registers each DAO's config under SCHEMA_VERSION, and the session factories hand
 * those configs to DaoSession. The open helpers call createAllTables on first open; the Dev
 * variant drops and recreates the tables on an upgrade.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.draledor.browser.database.dao.BookMarkDao;
import com.draledor.browser.database.dao.BrowserHistoryDao;
import com.draledor.browser.database.dao.SearchHistoryDao;

import org.greenrobot.greendao.AbstractDaoMaster;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseOpenHelper;
import org.greenrobot.greendao.database.StandardDatabase;
import org.greenrobot.greendao.identityscope.IdentityScopeType;

/**
 * Registers the bookmark, browser history and search history DAOs under schema version 1. The
 * create, drop and register lists must name the same DAO classes.
 */
public final class DaoMaster extends AbstractDaoMaster {
    /**
     * Passed to both the master and the open helpers; raising it makes DevOpenHelper wipe every
     * table on the next open.
     */
    public static final int SCHEMA_VERSION = 1;

    /**
     * A new entity must be added here, in dropAllTables and in the constructor's registration
     * list, or its table and DAO config fall out of step.
     */
    public static void createAllTables(Database db) {
        BookMarkDao.createTable(db);
        BrowserHistoryDao.createTable(db);
        SearchHistoryDao.createTable(db);
    }

    public static void dropAllTables(Database db) {
        BookMarkDao.dropTable(db);
        BrowserHistoryDao.dropTable(db);
        SearchHistoryDao.dropTable(db);
    }

    public DaoMaster(SQLiteDatabase db) {
        // Wraps the raw Android database in greenDAO's Database interface before registration.
        this(new StandardDatabase(db));
    }

    private DaoMaster(Database db) {
        super(db, SCHEMA_VERSION);
        // Each registerDaoClass builds the config that DaoSession later looks up by DAO class; a
        // class missing here makes that lookup return null.
        registerDaoClass(BookMarkDao.class);
        registerDaoClass(BrowserHistoryDao.class);
        registerDaoClass(SearchHistoryDao.class);
    }

    @Override
    public final AbstractDaoSession newSession() {
        // The untyped factory delegates here, so both factories give a session-scoped identity
        // cache.
        return newDaoSession();
    }

    public final DaoSession newDaoSession() {
        // Session scope keeps one entity object per key for the life of this session.
        return new DaoSession(db, IdentityScopeType.Session, daoConfigMap);
    }

    @Override
    public final AbstractDaoSession newSession(IdentityScopeType type) {
        // Lets the caller pick the identity scope, e.g. None so that no entities are cached.
        return new DaoSession(db, type, daoConfigMap);
    }

    /** Creates all tables on first open. Upgrades are left to subclasses. */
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
            // Upgrading loses user data: every row is dropped before onCreate rebuilds empty
            // tables, for example when going from version 1 to 2.
            Log.i("greenDAO", "Upgrading schema from version " + oldVersion + " to " + newVersion + " by dropping all tables");
            dropAllTables(db);
            onCreate(db);
        }
    }
}
