/*
 * Session built by DaoMaster. It clones each registered config, sets the identity scope on the
 * clone, builds the DAO from it and registers the DAO by entity class. Registration lets the base
 * session's generic methods find the right DAO.
 */
package unnamed;

import com.draledor.browser.database.bean.BookMark;
import com.draledor.browser.database.bean.BrowserHistory;
import com.draledor.browser.database.bean.SearchHistory;
import com.draledor.browser.database.dao.BookMarkDao;
import com.draledor.browser.database.dao.BrowserHistoryDao;
import com.draledor.browser.database.dao.SearchHistoryDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * Holds one DAO per entity of the browser database; each DAO gets its own copy of the master's
 * config.
 */
public final class DaoSession extends AbstractDaoSession {
    public final BookMarkDao bookMarkDao;
    public final BrowserHistoryDao browserHistoryDao;
    public final SearchHistoryDao searchHistoryDao;

    public DaoSession(Database db, IdentityScopeType type,
                      Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // Cloning gives each session its own identity cache, so two sessions never share cached
        // entities; a DAO class not registered in DaoMaster makes get return null and this line
        // throw.
        DaoConfig bookMarkConfig = daoConfigMap.get(BookMarkDao.class).clone();
        bookMarkConfig.initIdentityScope(type);
        DaoConfig browserHistoryConfig = daoConfigMap.get(BrowserHistoryDao.class).clone();
        browserHistoryConfig.initIdentityScope(type);
        DaoConfig searchHistoryConfig = daoConfigMap.get(SearchHistoryDao.class).clone();
        searchHistoryConfig.initIdentityScope(type);

        this.bookMarkDao = new BookMarkDao(bookMarkConfig, this);
        this.browserHistoryDao = new BrowserHistoryDao(browserHistoryConfig, this);
        this.searchHistoryDao = new SearchHistoryDao(searchHistoryConfig, this);

        // Registering by entity class lets AbstractDaoSession methods such as insert and load
        // choose the DAO from an entity's type.
        registerDao(BookMark.class, this.bookMarkDao);
        registerDao(BrowserHistory.class, this.browserHistoryDao);
        registerDao(SearchHistory.class, this.searchHistoryDao);
    }
}
