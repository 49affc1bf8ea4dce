/*
 * Queues browser data work onto one background HandlerThread and hands any results back to the
 * main thread. That work covers visit and search history, bookmarks, favicons and touch icons,
 * WebView storage clearing, and small JSON files in app-private storage. Public methods pack their
 * arguments into a Message with an MSG_DB_ code and post it to workerHandler. BrowserDataHandler
 * then runs the matching case on the worker looper, one message at a time in the order they were
 * sent. Queries that produce data post a UIMSG_ message to uiHandler whose obj is an Object array
 * with the caller's callback first, and uiHandler unpacks it and calls the callback on the main
 * thread. The top-site readers run on whichever thread calls them, and the worker reuses them as
 * well.
 */
package unnamed;

import com.google.gson.reflect.TypeToken;

import com.google.gson.Gson;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.GeolocationPermissions;
import android.webkit.WebIconDatabase;
import android.webkit.WebStorage;
import android.webkit.WebViewDatabase;

import com.common.searchcore.bean.VidTopSiteInfo;
import com.draledor.browser.app.SuperBrowserApplication;
import com.draledor.browser.database.bean.BookMark;
import com.draledor.browser.database.bean.BrowserHistory;
import com.draledor.browser.database.bean.SearchHistory;
import com.draledor.browser.database.dao.BrowserHistoryDao;
import com.draledor.browser.database.dao.SearchHistoryDao;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

//浏览器数据管理器
@SuppressLint("NewApi")
public final class BrowserDataManager {

    /**
     * Worker request codes. Each value selects one case in BrowserDataHandler.handleMessage, and
     * the handler casts msg.obj to the type that case expects, so a code must always be sent with
     * the matching payload.
     */
    private static final int MSG_DB_SAVE_HISTORY = 1;
    private static final int MSG_DB_UPDATE_FAVICON = 2;
    private static final int MSG_DB_CHECK_BOOKMARK = 3;//检查书签
    private static final int MSG_DB_GET_BOOKMARKS = 4;//获取书签
    private static final int MSG_DB_TOGGLE_BOOKMARK = 5;
    private static final int MSG_DB_UPDATE_TOUCHICON = 6;
    private static final int MSG_DB_CLEAR_HISTORY_DATA = 7;
    private static final int MSG_DB_SAVE_SEARCH_HISTORY = 8;
    private static final int MSG_DB_DELETE_HISTORY_BY_URL = 9;
    private static final int MSG_DB_LOAD_HISTORY = 12;
    private static final int MSG_DB_CLEAN_PROVIDERS = 14;
    private static final int MSG_DB_OPEN_ICON_DB = 20;
    private static final int MSG_DB_CLOSE_ICON_DB = 21;
    private static final int MSG_DB_CLEAR_CACHE = 22;
    private static final int MSG_DB_CLEAR_COOKIE = 23;
    private static final int MSG_DB_CLEAR_FORM = 24;
    private static final int MSG_DB_CLEAR_USERNAME = 25;
    private static final int MSG_DB_CLEAR_LOCATION_ACCESS = 26;
    private static final int MSG_DB_ADD_BOOKMARK = 28;
    private static final int MSG_DB_SAVE_BOOKMARK = 29;
    private static final int MSG_DB_UPDATE_BOOKMARK = 30;
    private static final int MSG_DB_DELETE_BOOKMARKS = 31;
    private static final int MSG_DB_DELETE_HISTORIES = 32;
    private static final int MSG_DB_MARK_PRIVACY_SITE = 35;
    private static final int MSG_DB_GET_HISTORY_COUNT = 36;
    private static final int MSG_DB_CHECK_SEARCH_URL = 37;
    private static final int MSG_DB_CLEAR_SEARCH_HISTORY = 39;
    private static final int MSG_DB_REPORT_SEARCH = 40;
    private static final int MSG_DB_REMOVE_BY_URL = 41;
    private static final int MSG_DB_WRITE_STREAM = 42;
    private static final int MSG_DB_LOAD_TOP_SITES = 43;

    /**
     * Reply codes handled only by uiHandler. Each reply carries the original callback, so results
     * reach the requester without any stored per-request state.
     */
    private static final int UIMSG_DB_BOOKMARK_CHECKED = 51;
    private static final int UIMSG_DB_ALL_BOOKMARKS = 52;
    private static final int UIMSG_DB_ALL_HISTORY = 53;
    private static final int UIMSG_DB_ALL_TOPSITE_DATA = 54;
    /**
     * Lazily created singleton, assigned only inside the synchronized getInstance.
     */
    private static BrowserDataManager _instance;
    /**
     * Set once in the constructor to a handler on the worker looper. Every sender checks it for
     * null before posting.
     */
    public BrowserDataHandler workerHandler;
    /**
     * Read from the application at field initialisation, so the application context must already
     * be set when getInstance first runs. It is used for files, repositories, resources and
     * WebView databases.
     */
    Context context = SuperBrowserApplication.appContext;
    /**
     * Bound to the main looper, so every callback in the switch below runs on the UI thread no
     * matter which thread posted the reply.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {


        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // arg1 carries the lookup result: the worker sets it to 1 when a bookmark with
                // that URL exists and to 0 otherwise.
                case UIMSG_DB_BOOKMARK_CHECKED:
                    BookmarkCheckRequest req = (BookmarkCheckRequest) msg.obj;
                    if (req.callback != null) {
                        req.callback.onCheckResult(req.url, msg.arg1 == 1);
                    }
                    break;
                case UIMSG_DB_ALL_BOOKMARKS:
                    // Layout [callback, bookmarks], as built by the MSG_DB_GET_BOOKMARKS case.
                    Object[] callbackAndBookmarks = (Object[]) msg.obj;
                    BookmarkListCallback bookmarkListCallback = (BookmarkListCallback) callbackAndBookmarks[0];
                    List<BookMark> bookList = (List<BookMark>) callbackAndBookmarks[1];
                    if (bookmarkListCallback != null) {
                        bookmarkListCallback.onBookmarks(bookList);
                    }
                    break;
                case UIMSG_DB_ALL_HISTORY:
                    // Layout [callback, today, yesterday, earlier], matching the order in which
                    // MSG_DB_LOAD_HISTORY queries the repository.
                    Object[] callbackAndHistory = (Object[]) msg.obj;
                    HistoryCallback callback = (HistoryCallback) callbackAndHistory[0];
                    List<BrowserHistory> todayHistory = (List<BrowserHistory>) callbackAndHistory[1];
                    List<BrowserHistory> yesterdayHistory = (List<BrowserHistory>) callbackAndHistory[2];
                    List<BrowserHistory> beforeYesterdayHistory = (List<BrowserHistory>) callbackAndHistory[3];
                    // With a null callback the loaded lists are dropped without error.
                    if (callback != null) {
                        callback.onHistory(todayHistory, yesterdayHistory, beforeYesterdayHistory);
                    }
                    break;
                case UIMSG_DB_ALL_TOPSITE_DATA:
                    // Layout [callback, custom top sites, deleted Netop sites, sorted Netop
                    // sites], as built by MSG_DB_LOAD_TOP_SITES.
                    Object[] callbackAndTopSite = (Object[]) msg.obj;
                    TopSitesCallback topSitesCallback = (TopSitesCallback) callbackAndTopSite[0];
                    List<VidTopSiteInfo> allCustomTopSite = (List<VidTopSiteInfo>) callbackAndTopSite[1];
                    List<String> allDeleteNetopSite = (List<String>) callbackAndTopSite[2];
                    List<String> allSortedNetopSite = (List<String>) callbackAndTopSite[3];
                    if (topSitesCallback != null) {
                        topSitesCallback.onTopSites(allCustomTopSite, allDeleteNetopSite, allSortedNetopSite);
                    }
            }
        }

    };


    /**
     * Starts the worker thread before creating the handler, because getLooper needs a started
     * thread to return its looper. From then on every queued request runs serially on that one
     * thread. For example, a writeFile followed by a loadTopSites request reads the newly written
     * file.
     */
    private BrowserDataManager() {
        HandlerThread workerThread = new HandlerThread("browserdatathread");
        workerThread.start();
        workerHandler = new BrowserDataHandler(workerThread.getLooper());
    }

    /**
     * Synchronized so that concurrent first calls share one instance and only one worker thread is
     * started.
     */
    public static synchronized BrowserDataManager getInstance() {
        if (_instance == null) {
            _instance = new BrowserDataManager();
        }
        return _instance;
    }

    /**
     * Ignores null and file: URLs. arg1 encodes shouldShowToastMessage as 1 or 0. On the worker,
     * the host's configured query parameter name is looked up and read from the URL.
     */
    public final void submitUrlForCheck(String url, boolean shouldShowToastMessage) {
         if (url == null || url.startsWith("file:") || workerHandler == null) {
            return;
        }
        Message msg = new Message();
        msg.what = MSG_DB_CHECK_SEARCH_URL;
        msg.obj = url;
        msg.arg1 = shouldShowToastMessage ? 1 : 0;
        workerHandler.sendMessage(msg);
    }

    /**
     * Empty titles are dropped here before queueing, and the worker checks again before writing.
     */
    public final void saveSearchHistory(String title) {
        if (TextUtils.isEmpty(title)) return;
        if (workerHandler != null) {
            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_DB_SAVE_SEARCH_HISTORY, title));
        }
    }

    /**
     * The URL and title travel as a two-element String array that the worker reads by index, URL
     * first. Local file: pages are never recorded.
     */
    public final void saveHistory(String url, String title) {
        if (url == null || url.startsWith("file:") || workerHandler == null) {
            return;
        }
        workerHandler.sendMessage(workerHandler.obtainMessage(MSG_DB_SAVE_HISTORY, new String[]{url, title}));
    }


    /**
     * Sends the toggle request with arg1 set to 0, which the worker handles by deleting bookmarks
     * with this URL and showing a toast.
     */
    public final void removeBookmark(String url) {
        if (workerHandler != null) workerHandler.sendMessage(workerHandler.obtainMessage(MSG_DB_TOGGLE_BOOKMARK, 0, 0, url));
    }

    /**
     * A null or all-whitespace URL is answered at once on the caller's thread with false, without
     * touching the worker. For example, "  " trims to length 0. Any other URL is looked up on the
     * worker, and the answer arrives later on the main thread.
     */
    public final void checkBookmark(String url, UrlCheckCallback callback) {
        if (url != null && url.trim().length() != 0) {
            if (workerHandler != null) {
                // The byte argument only selects the package-visible constructor; its value is not
                // used.
                BookmarkCheckRequest req = new BookmarkCheckRequest((byte) 0);
                req.url = url;
                req.callback = callback;
                workerHandler.sendMessage(workerHandler.obtainMessage(MSG_DB_CHECK_BOOKMARK, req));
            }
        } else {
            callback.onCheckResult(url, false);
        }
    }

    /**
     * The callback rides in msg.obj and comes back paired with the bookmark list in
     * UIMSG_DB_ALL_BOOKMARKS.
     */
    public final void loadBookmarks(BookmarkListCallback callback) {
        if (workerHandler != null) workerHandler.sendMessage(workerHandler.obtainMessage(MSG_DB_GET_BOOKMARKS, callback));
    }

    /**
     * Queues the content-provider clean-up, which runs three clearing calls through the app's
     * ContentResolver.
     */
    public final void clearOldData() {
        if (workerHandler != null) workerHandler.sendEmptyMessage(MSG_DB_CLEAN_PROVIDERS);
    }

    /**
     * Queues only the cache-clearing case, which removes web icons, web storage data and
     * WebDataUtils data. Cookies, form data, passwords and location grants each have separate
     * codes.
     */
    public final void clearAllData() {
        if (workerHandler != null) workerHandler.sendEmptyMessage(MSG_DB_CLEAR_CACHE);
    }

    /**
     * The write happens later on the worker. The file is opened in private mode without append, so
     * it replaces any earlier content of that file.
     */
    public final void writeFile(String fileName, String content) {
        FileWriteRequest fwr = new FileWriteRequest(fileName, content);
        if (workerHandler != null) {
            workerHandler.sendMessage(workerHandler.obtainMessage(MSG_DB_WRITE_STREAM, fwr));
        }
    }

    /**
     * Runs on the caller's thread, not the worker. getInstance is called with its result unused
     * before the static count() call, and the same pattern comes before other static repository
     * calls in the handler.
     */
    public final int getHistoryCount() {
        BrowserHistoryRepository.getInstance(context);
        return BrowserHistoryRepository.count();
    }

    /**
     * Reads the SortNetopSites file and parses it as a JSON string array. For example, ["a","b"]
     * yields a list holding a and b. A missing file gives an empty string, and unparsable JSON is
     * caught; both return an empty, mutable list.
     */
    public final List<String> getSortedNetopSites() {
        List<String> list = new ArrayList();
        String json = readFile("SortNetopSites");
        if (!TextUtils.isEmpty(json)) {
            try {
                // The anonymous TypeToken subclass keeps the generic type List<String> at runtime,
                // so Gson builds a typed list instead of guessing element types.
                list.addAll((List<String>) new Gson().fromJson(json, new TypeToken<List<String>>() {

                }.getType()));
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Same parsing as getSortedNetopSites, for the deletedNetopSites file.
     */
    public final List<String> getDeletedNetopSites() {
        List<String> list = new ArrayList();
        String json = readFile("deletedNetopSites");
        if (!TextUtils.isEmpty(json)) {
            try {
                list.addAll((List<String>) new Gson().fromJson(json, new TypeToken<List<String>>() {

                }.getType()));
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Same pattern for the customTopsites file, with Gson mapping each JSON object onto a
     * VidTopSiteInfo.
     */
    public final List<VidTopSiteInfo> getCustomTopSites() {
        List<VidTopSiteInfo> list = new ArrayList();
        String json = readFile("customTopsites");
        if (!TextUtils.isEmpty(json)) {
            try {
                list.addAll((List<VidTopSiteInfo>) new Gson().fromJson(json, new TypeToken<List<VidTopSiteInfo>>() {

                }.getType()));
            } catch (Exception e) {
            }
        }
        return list;
    }

    /**
     * Concatenates lines with no separator, so line breaks in the file are lost; the JSON callers
     * do not depend on them. A missing file raises FileNotFoundException, which is an IOException.
     * It is printed and the method returns "", which every caller treats as "no data".
     */
    private String readFile(String fileName) {
        StringBuilder sb = new StringBuilder();
        BufferedReader reader = null;
        try {
            FileInputStream fis = this.context.openFileInput(fileName);
            reader = new BufferedReader(new InputStreamReader(fis, "UTF-8"));
            while(true) {
                String temp = reader.readLine();
                if(temp == null) break;
                sb.append(temp);
            }
        } catch(IOException e) {
            // Any text read before the failure is still returned.
            e.printStackTrace();
        } finally {
            // reader is null when the open itself failed, so there is nothing to close.
            if(reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return sb.toString();
    }


    public interface BookmarkListCallback {
        void onBookmarks(List<BookMark> results);
    }

    /**
     * Receives the three lists in the order the worker reads the files: custom, deleted, then
     * sorted.
     */
    public interface TopSitesCallback {
        void onTopSites(List<VidTopSiteInfo> customTopSites, List<String> deletedNetopSites, List<String> sortedNetopSites);
    }

    /**
     * Receives the repository's today, yesterday and earlier queries as three separate lists.
     */
    public interface HistoryCallback {
        void onHistory(List<BrowserHistory> todayHistory, List<BrowserHistory> yesterdayHistory, List<BrowserHistory> beforeYesterdayHistory);
    }

    /**
     * exists is true when a bookmark row matched the URL. A null or blank URL reports false
     * without a lookup.
     */
    public interface UrlCheckCallback {
        void onCheckResult(String checkedUrl, boolean exists);
    }

    /**
     * The same object goes to the worker and then to uiHandler, which reads url and callback back
     * from it.
     */
    static final class BookmarkCheckRequest {
        String url;
        UrlCheckCallback callback;

        private BookmarkCheckRequest() {
        }

        BookmarkCheckRequest(byte b) {
            this();
        }
    }

    /**
     * Payload for MSG_DB_UPDATE_FAVICON. A null favicon makes that case skip both the history
     * update and the bookmark update.
     */
    static final class FaviconRequest {
        String url;
        Bitmap favicon;

        private FaviconRequest() {
        }

        FaviconRequest(byte b) {
            this();
        }
    }

    /**
     * A non-static inner class, so each request holds a reference to the manager. The worker reads
     * fileName and content when it writes.
     */
    final class FileWriteRequest {
        String fileName;
        String content;

        public FileWriteRequest(String file, String _content) {
            this.fileName = file;
            this.content = _content;
        }
    }


    /**
     * Payload for MSG_DB_ADD_BOOKMARK. The worker passes title, url and favicon to addBookmark in
     * that order.
     */
    public static final class BookmarkEditRequest {
        public String url;
        public String title;
        public Bitmap favicon;

        private BookmarkEditRequest() {
        }

        public BookmarkEditRequest(byte b) {
            this();
        }
    }

    /**
     * Runs only on the worker looper, so repository and file calls here stay off the main thread.
     * Results go back through uiHandler, never by returning a value.
     */
    public final class BrowserDataHandler extends Handler {
        public BrowserDataHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // If any row already has this URL, the first one gets the new title, the current
                // time and visit_count + 1, and nothing is inserted. Otherwise the table is pruned
                // if needed and a new row is added. Any exception is swallowed, so a failed save
                // simply loses that visit.
                case MSG_DB_SAVE_HISTORY: {//保存历史记录
                    String[] historyData = (String[]) msg.obj;
                    String url = historyData[0];
                    String title = historyData[1];
                    BrowserHistoryRepository repository = BrowserHistoryRepository.getInstance(context);
                    try {
                        List<BrowserHistory> list = repository.queryByUrl(url);
                        if (list != null && list.size() > 0) {
                            BrowserHistory history = list.get(0);
                            history.title = title;
                            history.date = System.currentTimeMillis();
                            history.visit_count++;
                            BrowserHistoryRepository.update(history);
                            // This break leaves the switch from inside the try, which skips the
                            // prune and insert below.
                            break;
                        }
                        // drop the 200 oldest entries once the table reaches 500 rows
                        if ((int) BrowserHistoryRepository.dao.count() >= 500) {
                            // Ascending by date with a limit of 200 picks the 200 oldest rows. For
                            // example, at 500 rows this leaves 300, and the insert below makes
                            // 301.
                            repository.removeHistories(BrowserHistoryRepository.dao.queryBuilder()
                                    .orderAsc(BrowserHistoryDao.Properties.date).limit(200).list());
                        }
                        BrowserHistory history = new BrowserHistory();
                        history.title = title;
                        history.url = url;
                        // A first visit starts the count at 1, so the update path above gives 2 on
                        // the next visit.
                        history.visit_count = 1;
                        history.date = System.currentTimeMillis();
                        BrowserHistoryRepository.dao.insert(history);
                    } catch (Exception e) {
                    }
                    break;
                  }
                // Converts the bitmap to PNG bytes and stores them on the first history row and on
                // the bookmark for the URL. The two updates are independent, so a bookmark still
                // gets its icon when no history row exists.
                case MSG_DB_UPDATE_FAVICON: {
                    FaviconRequest request = (FaviconRequest) msg.obj;
                    // update history favicon
                    BrowserHistoryRepository repository = BrowserHistoryRepository.getInstance(context);
                    String historyUrl = request.url;
                    Bitmap historyIcon = request.favicon;
                    if (historyIcon != null) {
                        List<BrowserHistory> list = repository.queryByUrl(historyUrl);
                        if (list != null && list.size() > 0) {
                            BrowserHistory history = list.get(0);
                            try {
                                // getByteCount is the raw pixel size, used only as the initial
                                // buffer capacity. The lossless PNG output is usually smaller, and
                                // the stream grows if it is not.
                                ByteArrayOutputStream stream = new ByteArrayOutputStream(historyIcon.getByteCount());
                                historyIcon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                history.favicon = stream.toByteArray();
                                BrowserHistoryRepository.update(history);
                            } catch (Exception e) {
                            }
                        }
                    }
                    // update bookmark favicon
                    BookmarkRepository.getInstance(context);
                    String bookmarkUrl = request.url;
                    Bitmap bookmarkIcon = request.favicon;
                    if (bookmarkIcon != null) {
                        BookMark mark = BookmarkRepository.findByUrl(bookmarkUrl);
                        if (mark != null) {
                            try {
                                ByteArrayOutputStream stream = new ByteArrayOutputStream(bookmarkIcon.getByteCount());
                                bookmarkIcon.compress(Bitmap.CompressFormat.PNG, 100, stream);
                                mark.favicon = stream.toByteArray();
                                BookmarkRepository.update(mark);
                            } catch (Exception e) {
                            }
                        }
                    }
                    break;
                  }
                // Sends the request object back with arg1 set to 1 when findByUrl returns a
                // bookmark and 0 when it returns null.
                case MSG_DB_CHECK_BOOKMARK: {//检查书签
                    BookmarkCheckRequest req = (BookmarkCheckRequest) msg.obj;
                    BookmarkRepository.getInstance(context);
                    BookMark bm = BookmarkRepository.findByUrl(req.url);
                    if (BrowserDataManager.this.uiHandler != null) {
                        BrowserDataManager.this.uiHandler.sendMessage(BrowserDataManager.this.uiHandler.obtainMessage(UIMSG_DB_BOOKMARK_CHECKED,
                                bm == null ? 0 : 1, 0, req));
                    }
                    break;
                  }
                case MSG_DB_GET_BOOKMARKS: {//获取书签
                    BookmarkListCallback callback = (BookmarkListCallback) msg.obj;
                    // The list from getAll is forwarded as is, with no copy or filtering.
                    List<BookMark> bookmarks = BookmarkRepository.getInstance(context).getAll();
                    if (BrowserDataManager.this.uiHandler != null) {
                        BrowserDataManager.this.uiHandler.sendMessage(BrowserDataManager.this.uiHandler.obtainMessage(UIMSG_DB_ALL_BOOKMARKS, new Object[]{
                                callback, bookmarks}));
                    }
                    break;
                  }
                case MSG_DB_TOGGLE_BOOKMARK: {// arg1 == 1 添加书签, 否则去除书签
                    String url = (String) msg.obj;
                    if (msg.arg1 == 1) {
                        BookmarkRepository.getInstance(context);
                        // The URL is passed as both title and URL, with no icon.
                        BookmarkRepository.addBookmark(url, url, null);
                        AppUtils.showToast(context, context.getText(2131296492), 0);
                        break;
                    }
                    BookmarkRepository.getInstance(context).deleteByUrl(url);
                    AppUtils.showToast(context, context.getText(2131296495), 0);
                    break;
                  }
                // The history row is updated whatever the values are. The bookmark is updated only
                // when both the page URL and the touch-icon URL are non-empty.
                case MSG_DB_UPDATE_TOUCHICON: {
                    String[] touchIconData = (String[]) msg.obj;
                    String url = touchIconData[0];
                    String touchIconUrl = touchIconData[1];
                    // update touchicon
                    List<BrowserHistory> list = BrowserHistoryRepository.getInstance(context).queryByUrl(url);
                    if (list != null && list.size() > 0) {
                        BrowserHistory history = list.get(0);
                        history.touchicon_url = touchIconUrl;
                        BrowserHistoryRepository.update(history);
                    }
                    // update touchicon on bookmark
                    BookmarkRepository.getInstance(context);
                    if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(touchIconUrl)) {
                        BookMark mark = BookmarkRepository.findByUrl(url);
                        if (mark != null) {
                            mark.touchicon_url = touchIconUrl;
                            BookmarkRepository.update(mark);
                        }
                    }
                    break;
                  }
                // Deletes every history row, not only the older ones.
                case MSG_DB_CLEAR_HISTORY_DATA: { //清除历史记录数据
                    BrowserHistoryRepository.getInstance(context);
                    BrowserHistoryRepository.dao.deleteAll();
                    break;
                  }
                // An existing title only gets its search_date refreshed, so repeated searches do
                // not create duplicates. A new title may first trigger pruning and is then
                // inserted. Exceptions are swallowed.
                case MSG_DB_SAVE_SEARCH_HISTORY: {
                    String title = (String) msg.obj;
                    if (!TextUtils.isEmpty(title)) {
                        long currentTimeMillis = System.currentTimeMillis();
                        SearchHistory history = new SearchHistory();
                        history.title = title;
                        history.search_date = currentTimeMillis;
                        SearchHistoryRepository repository = SearchHistoryRepository.getInstance(SuperBrowserApplication.appContext);
                        try {
                            List<SearchHistory> list = repository.queryByTitle(history.title);
                            if (list != null && list.size() > 0) {
                                SearchHistory existing = list.get(0);
                                existing.search_date = history.search_date;
                                SearchHistoryRepository.dao.update(existing);
                                break;
                            }
                            // drop the 10 oldest entries once the table reaches 50 rows
                            if ((int) SearchHistoryRepository.dao.count() >= 50) {
                                // searchDate ascending with a limit of 10 removes the 10 oldest.
                                // At 50 rows this leaves 40, and the insert makes 41.
                                repository.removeHistories(SearchHistoryRepository.dao.queryBuilder()
                                        .orderAsc(SearchHistoryDao.Properties.searchDate).limit(10).list());
                            }
                            SearchHistoryRepository.dao.insert(history);
                        } catch (Exception e) {
                        }
                    }
                    break;
                  }
                case MSG_DB_DELETE_HISTORY_BY_URL: {
                    String url = (String) msg.obj;
                    BrowserHistoryRepository.getInstance(context).deleteByUrl(url);
                    break;
                  }
                // Three separate repository queries. Each returned list is posted unchanged,
                // together with the callback.
                case MSG_DB_LOAD_HISTORY: {
                    HistoryCallback callback = (HistoryCallback) msg.obj;
                    BrowserHistoryRepository.getInstance(context);
                    List<BrowserHistory> todayHistory = BrowserHistoryRepository.getTodayHistory();
                    BrowserHistoryRepository.getInstance(context);
                    List<BrowserHistory> yesterdayHistory = BrowserHistoryRepository.getYesterdayHistory();
                    BrowserHistoryRepository.getInstance(context);
                    List<BrowserHistory> beforeYesterdayHistory = BrowserHistoryRepository.getEarlierHistory();
                    if (BrowserDataManager.this.uiHandler != null) {
                        BrowserDataManager.this.uiHandler.sendMessage(BrowserDataManager.this.uiHandler.obtainMessage(UIMSG_DB_ALL_HISTORY, new Object[]{
                                callback, todayHistory, yesterdayHistory, beforeYesterdayHistory}));
                    }
                    break;
                  }
                // Clean-up through the ContentResolver: old history, old searches and
                // BrowserContentHelper data, in that order.
                case MSG_DB_CLEAN_PROVIDERS: {
                    BrowserProviderUtil.clearOldHistory(context.getContentResolver());
                    BrowserProviderUtil.clearOldSearches(context.getContentResolver());
                    BrowserContentHelper.clearOldData(context.getContentResolver());
                    break;
                  }
                case MSG_DB_OPEN_ICON_DB: {
                    // open web icon db
                    try {
                        // Opens the icon store in the app-private icons directory, since mode 0 is
                        // private. Failures are ignored.
                        WebIconDatabase.getInstance().open(context.getDir("icons", 0).getPath());
                    } catch (Exception e) {
                    }
                    break;
                  }
                case MSG_DB_CLOSE_ICON_DB: {
                    // close web icon db
                    try {
                        WebIconDatabase.getInstance().close();
                    } catch (Exception e) {
                    }
                    break;
                  }
                // Each clearing step has its own try, so a failure in one still lets the later
                // ones run.
                case MSG_DB_CLEAR_CACHE: {//清理浏览器缓存
                    try {
                        WebIconDatabase.getInstance().removeAllIcons();
                    } catch (Exception e) {
                    }
                    try {
                        WebStorage.getInstance().deleteAllData();
                    } catch (Exception e) {
                    }
                    try {
                        WebDataUtils.clearData(context);
                    } catch (Exception e) {
                    }
                    break;
                  }
                case MSG_DB_CLEAR_COOKIE: {
                    try {
                        CookieManager.getInstance().removeAllCookie();
                    } catch (Exception e) {
                    }
                    break;
                  }
                case MSG_DB_CLEAR_FORM: {
                    try {
                        WebViewDatabase.getInstance(context).clearFormData();
                    } catch (Exception e) {
                    }
                    break;
                  }
                // Regular saved passwords and HTTP-auth credentials are cleared in separate tries,
                // so either clear can still run if the other throws.
                case MSG_DB_CLEAR_USERNAME: {
                    WebViewDatabase database = WebViewDatabase.getInstance(context);
                    try {
                        database.clearUsernamePassword();
                    } catch (Exception e) {
                    }
                    try {
                        database.clearHttpAuthUsernamePassword();
                    } catch (Exception e) {
                    }
                    break;
                  }
                case MSG_DB_CLEAR_LOCATION_ACCESS: {
                    // clear all location access data .
                    try {
                        GeolocationPermissions.getInstance().clearAll();
                    } catch (Exception e) {
                    }
                    break;
                  }
                case MSG_DB_ADD_BOOKMARK: {
                    BookmarkEditRequest request = (BookmarkEditRequest) msg.obj;
                    BookmarkRepository.getInstance(context);
                    // Uses the request's own title and icon, unlike the toggle path, which reuses
                    // the URL as the title.
                    BookmarkRepository.addBookmark(request.title, request.url, request.favicon);
                    AppUtils.showToast(context, context.getText(2131296492), 0);
                    break;
                  }
                case MSG_DB_SAVE_BOOKMARK: {
                    BookMark bookmark = (BookMark) msg.obj;
                    BookmarkRepository.getInstance(context);
                    // Stores the caller's full BookMark object, then shows a toast.
                    BookmarkRepository.saveBookmark(bookmark);
                    AppUtils.showToast(context, context.getText(2131296370), 0);
                    break;
                  }
                case MSG_DB_UPDATE_BOOKMARK: {
                    Object obj = msg.obj;
                    // The instanceof check makes a wrong or null payload a no-op instead of a
                    // ClassCastException.
                    if (obj instanceof BookMark) {
                        BookmarkRepository.getInstance(context);
                        BookmarkRepository.update((BookMark) obj);
                    }
                    break;
                  }
                case MSG_DB_DELETE_BOOKMARKS: {
                    List bookmarks = (List) msg.obj;
                    BookmarkRepository.getInstance(context);
                    // The raw list is passed through. Element types are whatever the sender put in
                    // it.
                    BookmarkRepository.deleteBookmarks(bookmarks);
                    AppUtils.showToast(context, context.getText(2131296495), 0);
                    break;
                  }
                case MSG_DB_DELETE_HISTORIES: {
                    List histories = (List) msg.obj;
                    BrowserHistoryRepository.getInstance(context);
                    // The raw list of history entries is handed to the repository unchanged.
                    BrowserHistoryRepository.deleteHistories(histories);
                    break;
                  }
                case MSG_DB_MARK_PRIVACY_SITE: {
                    String url = (String) msg.obj;
                    // Marks the URL through the ContentResolver helper; nothing is stored in the
                    // local repositories.
                    BrowserProviderUtil.markPrivacySite(context.getContentResolver(), url);
                    break;
                  }
                case MSG_DB_GET_HISTORY_COUNT: {
                    BrowserDataManager.this.getHistoryCount();
                    break;
                  }
                case MSG_DB_CHECK_SEARCH_URL: {
                    // The host selects the query parameter name configured for that search engine,
                    // and the parameter is read only when a name exists. Parse or lookup errors
                    // are ignored.
                    String url = (String) msg.obj;
                    try {
                        String host = UrlUtils.getHost(url);
                        String queryKey = SearchEngineConfig.getInstance(context).getQueryParamName(host);
                        if (!TextUtils.isEmpty(queryKey)) {
                            Uri.parse(url).getQueryParameter(queryKey);
                        }
                    } catch (Exception e) {
                    }
                    break;
                  }
                case MSG_DB_CLEAR_SEARCH_HISTORY: {
                    SearchHistoryRepository.getInstance(context);
                    SearchHistoryRepository.dao.deleteAll();
                    break;
                  }
                // A report is sent only when the URL carries a non-empty value for the host's
                // search parameter. For example, if the configured name is q, then q=cats reports,
                // while q= or a missing q sends nothing.
                case MSG_DB_REPORT_SEARCH: {
                    String url = (String) msg.obj;
                    try {
                        String host = UrlUtils.getHost(url);
                        String queryKey = SearchEngineConfig.getInstance(context).getQueryParamName(host);
                        // report only when the url carries the search engine's query parameter
                        if (!TextUtils.isEmpty(queryKey) && !TextUtils.isEmpty(Uri.parse(url).getQueryParameter(queryKey))) {
                            Bundle bundle = new Bundle();
                            bundle.putString("trigger_s", "search_total");
                            StatsReporter.report(67262837, bundle);
                        }
                    } catch (Exception e) {
                    }
                    break;
                  }
                case MSG_DB_REMOVE_BY_URL: {
                    String url = (String) msg.obj;
                    BrowserContentHelper.removeByUrl(context.getContentResolver(), url);
                    break;
                  }
                // Opens the file in private mode, replacing its content, and writes UTF-8 to match
                // readFile. Closing the writer in finally flushes the buffer; without the close,
                // buffered text might never reach the file.
                case MSG_DB_WRITE_STREAM: {
                    FileWriteRequest fwr = (FileWriteRequest) msg.obj;
                    BufferedWriter writer = null;
                    try {
                        FileOutputStream fos = context.openFileOutput(fwr.fileName, 0);
                        writer = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
                        writer.write(fwr.content);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (writer != null) {
                            try {
                                writer.close();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    break;
                  }
                // Reads all three top-site files on the worker, in the same order the callback
                // expects, and posts them together so the caller gets a consistent set in one
                // call.
                case MSG_DB_LOAD_TOP_SITES: {
                    TopSitesCallback callback = (TopSitesCallback) msg.obj;
                    List<VidTopSiteInfo> allCustomTopSites = BrowserDataManager.this.getCustomTopSites();
                    List<String> deletedNetopList = BrowserDataManager.this.getDeletedNetopSites();
                    List<String> sortedList = BrowserDataManager.this.getSortedNetopSites();
                    if (BrowserDataManager.this.uiHandler != null) {
                        BrowserDataManager.this.uiHandler.sendMessage(BrowserDataManager.this.uiHandler.obtainMessage(UIMSG_DB_ALL_TOPSITE_DATA, new Object[]{
                                callback, allCustomTopSites, deletedNetopList, sortedList}));
                    }
                    break;
                  }
                // Unknown codes are ignored.
                default:
                    break;
            }
        }
    }
}
