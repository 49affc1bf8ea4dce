/*
 * Rows report user actions through these methods and get nothing back, since every method returns
 * void. The select and unselect pairs let the host keep its own edit-mode selection in step with
 * the rows.
 */
package unnamed;

import com.draledor.browser.database.bean.BookMark;
import com.draledor.browser.database.bean.BrowserHistory;

import java.util.List;

/**
 * Callbacks from the bookmark and history rows to their host screen: opening a row, the actions of
 * a row's menu (BookmarkHistoryPopup), and the edit-mode selection.
 */
public interface OnHistoryActionListener {
    void onOpenUrl(String url);

    void onOpenInNewTab(String url);

    void onDeleteBookmark(BookMark mark);

    void onDeleteHistory(BrowserHistory history);

    void onAddBookmark(BrowserHistory history);

    void onBookmarkSelected(BookMark mark);

    void onBookmarkUnselected(BookMark mark);

    void onHistorySelected(BrowserHistory history);

    void onHistoryUnselected(BrowserHistory history);

    /**
     * Bulk form of onHistorySelected: the whole list arrives in one call.
     */
    void onAllHistoriesSelected(List<BrowserHistory> histories);

    /**
     * Takes no argument, so the host drops its entire history selection rather than removing
     * entries one by one.
     */
    void onAllHistoriesUnselected();
}
