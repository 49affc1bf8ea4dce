/*
 * Caches country and language records in a local table through one shared instance that acts as a
 * data callback. getData returns all rows. onDataList replaces the table's contents by deleting
 * every row and then inserting the batch in a transaction. onData appends a single row. onDone
 * clears the table.
 */
package unnamed;

import android.content.Context;

import com.service.newsfeed.dao.bean.NewsCountryLangDataBean;
import com.service.newsfeed.dao.db.NewsCountryLangDataBeanDao;

import java.util.List;

/**
 * @Description: 多语种国家数据缓存
 */

public class NewsCountryLangCache extends DataCallback<NewsCountryLangDataBean> {
    private static NewsCountryLangCache instance = null;

    /**
     * The class lock makes sure only one instance is built; the first caller's context decides
     * which database session is used.
     */
    public static NewsCountryLangCache getInstance(Context context) {
        synchronized (NewsCountryLangCache.class) {
            if (instance == null) {
                instance = new NewsCountryLangCache(context);
            }

            return instance;
        }
    }

    private NewsCountryLangDataBeanDao dao;

    private NewsCountryLangCache(Context context) {
        dao = NewsDatabaseManager.getDaoSession(context).countryLangDao;
    }

    @Override
    public final List<NewsCountryLangDataBean> getData() {
        return dao.queryBuilder().list();
    }

    @Override
    public final void onDataList(List<NewsCountryLangDataBean> dataList) {
        super.onDataList(dataList);

        // The clear must come before the insert, because reversing the order would delete the
        // fresh batch; this also runs the base onDone once for every list.
        onDone();

        dao.insertInTx(dataList);
    }

    @Override
    public final void onData(NewsCountryLangDataBean newsCountryLangDataBean) {
        super.onData(newsCountryLangDataBean);
        // A single record is appended without clearing, so it joins whatever the last list left.
        dao.insert(newsCountryLangDataBean);
    }

    @Override
    public final void onDone() {
        super.onDone();
        dao.deleteAll();
    }
}
