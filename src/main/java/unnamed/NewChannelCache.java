/*
 * Keeps news channel records in a local database table through one shared instance that acts as a
 * data callback. getData reads back every stored row. onDataList and onData write into the table
 * after passing the data to the base class. onDone empties the table, so any rows written before
 * it is called are lost.
 */
package unnamed;

import android.content.Context;

import com.service.newsfeed.dao.bean.NewChannelCacheDataBean;
import com.service.newsfeed.dao.db.NewChannelCacheDataBeanDao;

import java.util.List;

/**
 * @Description: 新闻频道缓存
 */

public class NewChannelCache extends DataCallback<NewChannelCacheDataBean> {
    private static NewChannelCache instance = null;

    /**
     * Creation is guarded by the class lock, so concurrent first calls build only one instance;
     * the context from the first call opens the database, and later contexts are ignored.
     */
    public static NewChannelCache getInstance(Context context) {
        synchronized (NewChannelCache.class) {
            if (instance == null) {
                instance = new NewChannelCache(context);
            }

            return instance;
        }
    }

    private NewChannelCacheDataBeanDao dao;

    private NewChannelCache(Context context) {
        dao = NewsDatabaseManager.getDaoSession(context)
                .channelCacheDao;
    }

    @Override
    public final List<NewChannelCacheDataBean> getData() {
        // Returns every stored row, with no filter or ordering.
        return dao.queryBuilder().list();
    }

    @Override
    public final void onDataList(List<NewChannelCacheDataBean> dataList) {
        super.onDataList(dataList);
        // Appends the batch in one transaction without clearing first, so rows from earlier calls
        // stay until onDone runs.
        dao.insertInTx(dataList);
    }

    @Override
    public final void onData(NewChannelCacheDataBean newChannelCacheDataBean) {
        super.onData(newChannelCacheDataBean);
        dao.insert(newChannelCacheDataBean);
    }

    @Override
    public final void onDone() {
        super.onDone();
        // Deletes all channel rows after the base handling.
        dao.deleteAll();
    }
}
