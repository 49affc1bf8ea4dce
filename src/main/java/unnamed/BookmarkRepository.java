/*
 * Reads and writes bookmark rows through a greenDAO DAO held in a static field. getInstance must
 * run once before any static method, because the constructor is the only place that sets dao;
 * until then the statics fail on a null DAO. addBookmark and saveBookmark reuse the row that
 * already holds a url, so writes through them leave at most one row per url.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.draledor.browser.database.bean.BookMark;
import com.draledor.browser.database.dao.BookMarkDao;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 * Bookmark table access over the greenDAO session. The DAO is static, so the static members work
 * once getInstance has run.
 */
public final class BookmarkRepository {
    private static BookmarkRepository instance;
    public static BookMarkDao dao;

    private BookmarkRepository(Context context) {
        // Each new instance overwrites the static dao; getInstance makes only one.
        dao = DaoManager.getInstance(context).getDaoSession().bookMarkDao;
    }

    public static synchronized BookmarkRepository getInstance(Context context) {
        if (instance == null) {
            instance = new BookmarkRepository(context);
        }
        return instance;
    }

    /** Newest first. */
    public final List<BookMark> getAll() {
        return dao.queryBuilder().orderDesc(BookMarkDao.Properties.date).list();
    }

    public static BookMark findByUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // limit(1): if several rows share the url, only the first one found is returned.
        List<BookMark> list = dao.queryBuilder().where(BookMarkDao.Properties.url.eq(url)).limit(1).list();
        return list.isEmpty() ? null : list.get(0);
    }

    /** A url already bookmarked keeps its one row; only its title and date are refreshed. */
    public static void addBookmark(String title, String url, Bitmap favicon) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BookMark mark = findByUrl(url);
        // A new row has no id, so insertOrReplace inserts it; a found row keeps its id and is
        // replaced in place.
        if (mark == null) {
            mark = new BookMark();
            mark.url = url;
        }
        // An empty title falls back to the url: title "" and url u store u as the title.
        mark.title = TextUtils.isEmpty(title) ? url : title;
        mark.date = System.currentTimeMillis();
        // Without a favicon, a found row keeps its stored icon.
        if (favicon != null) {
            ByteArrayOutputStream stream = new ByteArrayOutputStream();
            // PNG is lossless, so the encoder ignores the quality value 100.
            favicon.compress(Bitmap.CompressFormat.PNG, 100, stream);
            mark.favicon = stream.toByteArray();
        }
        dao.insertOrReplace(mark);
    }

    /** Stores a prepared bookmark (for example one made from a history row). */
    public static void saveBookmark(BookMark mark) {
        if (mark == null || TextUtils.isEmpty(mark.url)) {
            return;
        }
        BookMark existing = findByUrl(mark.url);
        if (existing != null) {
            // Taking the existing id makes insertOrReplace overwrite that row instead of adding a
            // second row for the same url.
            mark.id = existing.id;
        }
        // Only missing values are filled in; a date or title that is already set is kept.
        if (mark.date == null) {
            mark.date = System.currentTimeMillis();
        }
        if (mark.title == null) {
            mark.title = mark.url;
        }
        dao.insertOrReplace(mark);
    }

    public static void update(BookMark mark) {
        dao.update(mark);
    }

    public final void deleteByUrl(String url) {
        if (url == null) {
            return;
        }
        // Deletes in SQL without updating cached entities; detachAll then clears the DAO's
        // identity scope, so no stale object for a removed row is handed out later.
        dao.queryBuilder().where(BookMarkDao.Properties.url.eq(url)).buildDelete()
                .executeDeleteWithoutDetachingEntities();
        dao.detachAll();
    }

    public static void deleteBookmarks(List<BookMark> bookmarks) {
        if (bookmarks != null && !bookmarks.isEmpty()) {
            dao.deleteInTx(bookmarks);
        }
    }

    /** Bookmarks whose title or url contains the keyword, newest first. */
    public static List<BookMark> searchBookMarks(String keyword) {
        // The keyword goes into the LIKE pattern unescaped, so % or _ in it act as wildcards, and
        // a null keyword becomes "%null%".
        String pattern = "%" + keyword + "%";
        return dao.queryBuilder()
                .whereOr(BookMarkDao.Properties.title.like(pattern), BookMarkDao.Properties.url.like(pattern))
                .orderDesc(BookMarkDao.Properties.date).list();
    }
}
