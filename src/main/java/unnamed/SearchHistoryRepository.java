/*
 * Reads and deletes greenDAO search history rows through a DAO stored in a static field by the one
 * instance's constructor.
 */
package unnamed;

import android.content.Context;

import com.draledor.browser.database.bean.SearchHistory;
import com.draledor.browser.database.dao.SearchHistoryDao;

import java.util.List;

/**
 * Search history access over the greenDAO session. The DAO is static, so the static members work
 * once getInstance has run.
 */
public final class SearchHistoryRepository {
    private static SearchHistoryRepository instance;
    public static SearchHistoryDao dao;

    private SearchHistoryRepository(Context context) {
        dao = DaoManager.getInstance(context).getDaoSession().searchHistoryDao;
    }

    /**
     * The context is used only on the first call; later calls return the same instance.
     */
    public static synchronized SearchHistoryRepository getInstance(Context context) {
        if (instance == null) {
            instance = new SearchHistoryRepository(context);
        }
        return instance;
    }

    /** Most recent search first. */
    public final List<SearchHistory> getAll() {
        return dao.queryBuilder().orderDesc(SearchHistoryDao.Properties.searchDate).list();
    }

    /**
     * Matches the whole title exactly and in no particular order.
     */
    public final List<SearchHistory> queryByTitle(String title) {
        return dao.queryBuilder().where(SearchHistoryDao.Properties.title.eq(title)).list();
    }

    public final void removeHistories(List<SearchHistory> histories) {
        // A null or empty list is ignored; otherwise every row is deleted in one transaction.
        if (histories != null && !histories.isEmpty()) {
            dao.deleteInTx(histories);
        }
    }

    /** Searches containing the keyword, most recent first. */
    public static List<SearchHistory> searchByKeyword(String keyword) {
        // Matches the keyword anywhere in the title, so "cat" also finds "concatenate". SQLite's
        // LIKE ignores ASCII case by default.
        return dao.queryBuilder().where(SearchHistoryDao.Properties.title.like("%" + keyword + "%"))
                .orderDesc(SearchHistoryDao.Properties.searchDate).list();
    }
}
