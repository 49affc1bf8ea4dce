/*
 * Reads and deletes history entities through a DAO stored in a static field when the single
 * instance is built, so static and instance methods share it and any call made before getInstance
 * meets a null dao. The three date queries split rows at local midnights (from the start of today,
 * the day before it, and everything older), each newest first.
 */
package unnamed;

import android.content.Context;

import com.draledor.browser.database.bean.BrowserHistory;
import com.draledor.browser.database.dao.BrowserHistoryDao;

import java.util.Calendar;
import java.util.List;

/**
 * Browsing history access over the greenDAO session, with the today / yesterday / earlier split
 * the history screen shows. The DAO is static, so the static members work once getInstance has
 * run.
 */
public final class BrowserHistoryRepository {
    private static BrowserHistoryRepository instance;
    public static BrowserHistoryDao dao;

    private BrowserHistoryRepository(Context context) {
        // Runs only on the first getInstance call; later calls, even with another context, reuse
        // this DAO.
        dao = DaoManager.getInstance(context).getDaoSession().browserHistoryDao;
    }

    public static synchronized BrowserHistoryRepository getInstance(Context context) {
        if (instance == null) {
            instance = new BrowserHistoryRepository(context);
        }
        return instance;
    }

    public static int count() {
        return (int) dao.count();
    }

    public final List<BrowserHistory> queryByUrl(String url) {
        return dao.queryBuilder().where(BrowserHistoryDao.Properties.url.eq(url)).list();
    }

    public static void update(BrowserHistory history) {
        dao.update(history);
    }

    public final void deleteByUrl(String url) {
        if (url == null) {
            return;
        }
        // Rows are deleted in SQL without touching cached entities, so detachAll then drops every
        // cached entity, which keeps later loads from returning deleted rows out of the identity
        // scope.
        dao.queryBuilder().where(BrowserHistoryDao.Properties.url.eq(url)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    public final void removeHistories(List<BrowserHistory> histories) {
        deleteHistories(histories);
    }

    public static void deleteHistories(List<BrowserHistory> histories) {
        // Null or empty lists return early and open no transaction.
        if (histories != null && !histories.isEmpty()) {
            dao.deleteInTx(histories);
        }
    }

    /** Start of today in local time. */
    private static long startOfToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    private static long startOfYesterday() {
        Calendar calendar = Calendar.getInstance();
        // Steps back one calendar day from today's midnight instead of subtracting 24 hours, so
        // month ends roll over: midnight on 1 March gives midnight on the last day of February.
        calendar.setTimeInMillis(startOfToday());
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return calendar.getTimeInMillis();
    }

    public static List<BrowserHistory> getTodayHistory() {
        // There is only a lower bound, so rows dated in the future also land in today's list.
        return dao.queryBuilder().where(BrowserHistoryDao.Properties.date.ge(startOfToday()))
                .orderDesc(BrowserHistoryDao.Properties.date).list();
    }

    public static List<BrowserHistory> getYesterdayHistory() {
        // The range is half-open, from the start of yesterday up to but not including the start of
        // today, so a row at exactly midnight belongs to today and never to both lists.
        return dao.queryBuilder().where(BrowserHistoryDao.Properties.date.ge(startOfYesterday()),
                BrowserHistoryDao.Properties.date.lt(startOfToday()))
                .orderDesc(BrowserHistoryDao.Properties.date).list();
    }

    public static List<BrowserHistory> getEarlierHistory() {
        return dao.queryBuilder().where(BrowserHistoryDao.Properties.date.lt(startOfYesterday()))
                .orderDesc(BrowserHistoryDao.Properties.date).list();
    }

    /** History rows whose title or url contains the keyword, most recent first. */
    public static List<BrowserHistory> searchByKeyword(String keyword) {
        // The keyword is not escaped, so any % or _ it contains acts as a LIKE wildcard.
        String pattern = "%" + keyword + "%";
        return dao.queryBuilder()
                .whereOr(BrowserHistoryDao.Properties.title.like(pattern), BrowserHistoryDao.Properties.url.like(pattern))
                .orderDesc(BrowserHistoryDao.Properties.date).list();
    }
}
