/*
 * Lazy, synchronized singleton that opens the greenDAO database once and keeps one session for the
 * whole process.
 */
package unnamed;

import android.content.Context;

/**
 * Process-wide holder of the browser's greenDAO database (bookmarks, browsing history, search
 * history): opened once, at start-up or on first use.
 */
public final class DaoManager {
    private static DaoManager instance;
    private final DaoSession daoSession;

    private DaoManager(Context context) {
        // The application context keeps the singleton from holding an activity; DevOpenHelper
        // means a schema change drops and recreates every table.
        DaoMaster.DevOpenHelper helper = new DaoMaster.DevOpenHelper(context.getApplicationContext(), "browser_data_db");
        daoSession = new DaoMaster(helper.getWritableDatabase()).newDaoSession();
    }

    /**
     * The context only matters on the first call; later calls return the same instance whatever
     * context they pass.
     */
    public static synchronized DaoManager getInstance(Context context) {
        if (instance == null) {
            instance = new DaoManager(context);
        }
        return instance;
    }

    public final DaoSession getDaoSession() {
        return daoSession;
    }
}
