/*
 * Builds a greenDAO session with one DAO per news table. Each DAO uses its own copy of the
 * master's config, set to the requested identity scope. The DAOs are then registered by entity
 * class so the session's generic entity methods reach the right one.
 */
package unnamed;

import com.service.newsfeed.dao.bean.NewChannelCacheDataBean;
import com.service.newsfeed.dao.bean.NewsCountryLangDataBean;
import com.service.newsfeed.dao.bean.NewsVideoCacheDataBean;
import com.service.newsfeed.dao.bean.VideoDaoDataBean;
import com.service.newsfeed.dao.db.NewChannelCacheDataBeanDao;
import com.service.newsfeed.dao.db.NewsCountryLangDataBeanDao;
import com.service.newsfeed.dao.db.NewsVideoCacheDataBeanDao;
import com.service.newsfeed.dao.db.VideoDaoDataBeanDao;

import java.util.Map;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.AbstractDaoSession;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.identityscope.IdentityScopeType;
import org.greenrobot.greendao.internal.DaoConfig;

public final class NewsDaoSession extends AbstractDaoSession {
    public final NewChannelCacheDataBeanDao channelCacheDao;
    private final VideoDaoDataBeanDao videoDao;
    public final NewsVideoCacheDataBeanDao newsVideoCacheDao;
    public final NewsCountryLangDataBeanDao countryLangDao;
    /**
     * Per-session configs; cloning keeps the identity scope set up here apart from the master's
     * shared configs and from other sessions.
     */
    private final DaoConfig channelCacheConfig;
    private final DaoConfig videoConfig;
    private final DaoConfig newsVideoConfig;
    private final DaoConfig countryLangConfig;

    public NewsDaoSession(Database db, IdentityScopeType type,
                          Map<Class<? extends AbstractDao<?, ?>>, DaoConfig> daoConfigMap) {
        super(db);
        // The map must hold an entry for each of the four DAO classes; a missing one makes get
        // return null and clone throw.
        this.channelCacheConfig =
                daoConfigMap.get(NewChannelCacheDataBeanDao.class).clone();
        this.channelCacheConfig.initIdentityScope(type);
        this.videoConfig = daoConfigMap.get(VideoDaoDataBeanDao.class).clone();
        this.videoConfig.initIdentityScope(type);
        this.newsVideoConfig =
                daoConfigMap.get(NewsVideoCacheDataBeanDao.class).clone();
        this.newsVideoConfig.initIdentityScope(type);
        this.countryLangConfig =
                daoConfigMap.get(NewsCountryLangDataBeanDao.class).clone();
        this.countryLangConfig.initIdentityScope(type);
        // DAOs are created only after every config has its identity scope set.
        this.channelCacheDao = new NewChannelCacheDataBeanDao(channelCacheConfig, this);
        this.videoDao = new VideoDaoDataBeanDao(videoConfig, this);
        this.newsVideoCacheDao = new NewsVideoCacheDataBeanDao(newsVideoConfig, this);
        this.countryLangDao = new NewsCountryLangDataBeanDao(countryLangConfig, this);
        // Maps each entity class to its DAO; without this, inserting or loading that entity
        // through the session finds no DAO.
        registerDao(NewChannelCacheDataBean.class, this.channelCacheDao);
        registerDao(VideoDaoDataBean.class, this.videoDao);
        registerDao(NewsVideoCacheDataBean.class, this.newsVideoCacheDao);
        registerDao(NewsCountryLangDataBean.class, this.countryLangDao);
    }

}
