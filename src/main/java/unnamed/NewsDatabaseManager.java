/*
 * Opens the news_db database lazily and holds one master and one session in static fields, created
 * on the first getInstance or getDaoSession call.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

public class NewsDatabaseManager {
    private Context context;
    private static NewsDatabaseManager instance;
    private static NewsDaoMaster daoMaster;
    private static NewsDaoSession daoSession;
    private static NewsDaoMaster.DevOpenHelper helper;

    /**
     * helper must be set before getDaoMaster runs, because getDaoMaster opens the writable
     * database through it.
     */
    private NewsDatabaseManager(Context context) {
        this.context = context;
        helper = new NewsDaoMaster.DevOpenHelper(context, "news_db");
        NewsDatabaseManager.getDaoMaster(context);
        NewsDatabaseManager.getDaoSession(context);
    }

    /**
     * Only the first caller's context is used; later calls return the existing instance whatever
     * context they pass.
     */
    public static NewsDatabaseManager getInstance(Context context) {
        if (instance == null) {
            synchronized (NewsDatabaseManager.class) {
                if (instance == null) {
                    instance = new NewsDatabaseManager(context);
                }
            }
        }
        return instance;
    }

    private static NewsDaoMaster getDaoMaster(Context context) {
        if (daoMaster == null) {
            synchronized (NewsDatabaseManager.class) {
                if (daoMaster == null) {
                    // When getDaoSession is the first call, getInstance creates the helper here;
                    // the class lock is reentrant, so the constructor's nested calls do not block.
                    if (helper == null) {
                        getInstance(context);
                    }
                    SQLiteDatabase db = helper.getWritableDatabase();
                    daoMaster = new NewsDaoMaster(db);
                }
            }
        }
        return daoMaster;
    }

    public static NewsDaoSession getDaoSession(Context context) {
        if (daoSession == null) {
            synchronized (NewsDatabaseManager.class) {
                daoSession = getDaoMaster(context).newDaoSession();
            }
        }
        return daoSession;
    }
}
