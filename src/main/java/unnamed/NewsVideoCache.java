/*
 * Stores video records in a local table through one shared instance that acts as a data callback.
 * onDataList clears the table and then inserts the batch in one transaction, so each list replaces
 * the stored videos. onData appends one row, onDone deletes everything, and getData reads back all
 * rows.
 */
package unnamed;

import android.content.Context;

import com.service.newsfeed.dao.bean.NewsVideoCacheDataBean;
import com.service.newsfeed.dao.db.NewsVideoCacheDataBeanDao;

import java.util.List;

/**
 * @Description: 本地视频缓存数据
 */

public class NewsVideoCache extends DataCallback<NewsVideoCacheDataBean> {
    private static NewsVideoCache instance = null;

    public static NewsVideoCache getInstance(Context context) {
        synchronized (NewsVideoCache.class) {
            if (instance == null) {
                instance = new NewsVideoCache(context);
            }

            return instance;
        }
    }

    private NewsVideoCacheDataBeanDao dao;

    private NewsVideoCache(Context context) {
        // The DAO comes from the database session opened with the first context passed in.
        dao = NewsDatabaseManager.getDaoSession(context).newsVideoCacheDao;
    }

    @Override
    public final List<NewsVideoCacheDataBean> getData() {
        return dao.queryBuilder().list();
    }

    @Override
    public final void onDataList(List<NewsVideoCacheDataBean> dataList) {
        super.onDataList(dataList);
        // Clearing first means getData afterwards returns only this batch plus any later single
        // inserts; for example, 5 old rows and a 3-item list leave 3 rows.
        onDone();
        dao.insertInTx(dataList);
    }

    @Override
    public final void onData(NewsVideoCacheDataBean newsVideoCacheDataBean) {
        super.onData(newsVideoCacheDataBean);
        dao.insert(newsVideoCacheDataBean);
    }

    @Override
    public final void onDone() {
        super.onDone();
        dao.deleteAll();
    }
}
