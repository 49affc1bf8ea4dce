/*
 * Hosts the bookmark and history pages and drives their shared edit mode. The fragments report row
 * actions and selection changes back through OnHistoryActionListener, and the selection is kept in
 * the two lists here. Deletes and saves go as messages to BrowserDataManager's worker, after which
 * the affected page is refreshed. The empty state of each page arrives as String events on
 * EventBus, which must be registered in onCreate and unregistered in onDestroy.
 */
package com.draledor.browser.bookmark;

import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.draledor.browser.R;
import com.draledor.browser.database.bean.BookMark;
import com.draledor.browser.database.bean.BrowserHistory;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

import unnamed.BrowserDataManager;
import unnamed.OnHistoryActionListener;
import unnamed.UrlIntentHandler;

/**
 * Bookmarks and history on two pages. Tapping a row opens its page in the browser; the edit mode
 * selects rows (one by one or all) and deletes them through BrowserDataManager's worker.
 */
public class BookMarkAndHistoryActivity extends AppCompatActivity implements OnHistoryActionListener, View.OnClickListener {
    /**
     * Sent as Message.what to the worker handler, with the argument in Message.obj.
     */
    private static final int MSG_DB_DELETE_HISTORY_BY_URL = 9;
    private static final int MSG_DB_SAVE_BOOKMARK = 29;
    private static final int MSG_DB_DELETE_BOOKMARKS = 31;
    private static final int MSG_DB_DELETE_HISTORIES = 32;

    BookMarkFragment bookMarkFragment;
    HistoryFragment historyFragment;
    ViewPager viewPager;
    private TextView editButton;
    private View editBar;
    private TextView selectAllButton;
    boolean editMode = false;
    boolean bookmarkEmpty = true;
    boolean historyEmpty = true;
    final List<BookMark> selectedBookmarks = new ArrayList<>();
    final List<BrowserHistory> selectedHistories = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bookmark_history);
        bookMarkFragment = BookMarkFragment.newInstance("bookmark");
        historyFragment = HistoryFragment.newInstance("history");
        // The fragments hand the listener to their adapters when their views are made.
        bookMarkFragment.listener = this;
        historyFragment.listener = this;

        viewPager = findViewById(R.id.bookmark_history_pager);
        final Fragment[] pages = {bookMarkFragment, historyFragment};
        final int[] titles = {R.string.web_toolbar_bookmark, R.string.history_title};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return getString(titles[position]);
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // A selection belongs to one page, so switching pages always leaves edit mode.
                setEditMode(false);
                updateEditButton();
            }
        });
        TabLayout tabs = findViewById(R.id.bookmark_history_tabs);
        tabs.setupWithViewPager(viewPager);

        findViewById(R.id.bookmark_history_back).setOnClickListener(this);
        editButton = findViewById(R.id.bookmark_history_edit);
        editButton.setOnClickListener(this);
        editBar = findViewById(R.id.bookmark_history_edit_bar);
        selectAllButton = findViewById(R.id.bookmark_history_select_all);
        selectAllButton.setOnClickListener(this);
        findViewById(R.id.bookmark_history_delete).setOnClickListener(this);
        updateEditButton();
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        if (editMode) {
            setEditMode(false);
            return;
        }
        super.onBackPressed();
    }

    /** The pages report whether they are empty; the edit button only works on a page with rows. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void operateBookmarkAndHistory(String event) {
        // Any other String posted on the bus returns early without touching the buttons.
        if ("bookmark_empty".equals(event)) {
            bookmarkEmpty = true;
        } else if ("bookmark_not_empty".equals(event)) {
            bookmarkEmpty = false;
        } else if ("history_empty".equals(event)) {
            historyEmpty = true;
        } else if ("history_not_empty".equals(event)) {
            historyEmpty = false;
        } else {
            return;
        }
        // Edit mode ends when the page being shown becomes empty, since there is nothing left to
        // select.
        if (currentPageEmpty() && editMode) {
            setEditMode(false);
        }
        updateEditButton();
    }

    private boolean onBookmarkPage() {
        // Page 0 is the bookmarks page, following the order of the pages array.
        return viewPager.getCurrentItem() == 0;
    }

    private boolean currentPageEmpty() {
        if (onBookmarkPage()) {
            return bookmarkEmpty;
        }
        // HistoryFragment posts only its empty state, so rows shown count as not empty.
        return historyEmpty && (historyFragment.adapter == null || historyFragment.adapter.getItemCount() == 0);
    }

    private void updateEditButton() {
        editButton.setEnabled(!currentPageEmpty());
        editButton.setText(editMode ? R.string.cancel : R.string.bookmark_history_edit);
    }

    /**
     * Both lists are cleared on every switch. Entering edit mode passes these same lists to the
     * fragments, so a selection starts empty and is shared with them.
     */
    final void setEditMode(boolean on) {
        editMode = on;
        selectedBookmarks.clear();
        selectedHistories.clear();
        if (on) {
            bookMarkFragment.setBookMarks(selectedBookmarks);
            historyFragment.setHistories(selectedHistories);
        }
        bookMarkFragment.setEditMode(on);
        historyFragment.setEditMode(on);
        editBar.setVisibility(on ? View.VISIBLE : View.GONE);
        updateSelectAll();
        updateEditButton();
    }

    /**
     * A selection counts as complete only on a page that has rows and when the sizes match; the
     * select callbacks never add duplicates, so equal sizes mean every row is selected.
     */
    private boolean allSelected() {
        if (onBookmarkPage()) {
            return bookMarkFragment.adapter != null && bookMarkFragment.adapter.getItemCount() > 0
                    && selectedBookmarks.size() == bookMarkFragment.adapter.getItemCount();
        }
        return historyFragment.adapter != null && historyFragment.adapter.getItemCount() > 0
                && selectedHistories.size() == historyFragment.adapter.getItemCount();
    }

    private void updateSelectAll() {
        selectAllButton.setText(allSelected() ? R.string.bookmark_history_unselect_all : R.string.bookmark_history_select_all);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bookmark_history_back) {
            onBackPressed();
        } else if (id == R.id.bookmark_history_edit) {
            // Leaving edit mode is always allowed, but entering it is allowed only on a page with
            // rows.
            if (editMode || !currentPageEmpty()) {
                setEditMode(!editMode);
            }
        } else if (id == R.id.bookmark_history_select_all) {
            boolean all = !allSelected();
            if (onBookmarkPage()) {
                bookMarkFragment.setAllSelected(all);
            } else {
                historyFragment.setAllSelected(all);
            }
            updateSelectAll();
        } else if (id == R.id.bookmark_history_delete) {
            deleteSelected();
        }
    }

    private void sendToWorker(int what, Object obj) {
        BrowserDataManager manager = BrowserDataManager.getInstance();
        // When the worker handler is null, the request is dropped silently.
        if (manager.workerHandler != null) {
            Message message = manager.workerHandler.obtainMessage(what, obj);
            manager.workerHandler.sendMessage(message);
        }
    }

    final void deleteSelected() {
        if (onBookmarkPage()) {
            if (selectedBookmarks.isEmpty()) {
                return;
            }
            // The selection is copied because setEditMode(false), right after this call, clears
            // the list the worker would otherwise read later on its own thread.
            sendToWorker(MSG_DB_DELETE_BOOKMARKS, new ArrayList<>(selectedBookmarks));
            setEditMode(false);
            bookMarkFragment.refreshData();
        } else {
            if (selectedHistories.isEmpty()) {
                return;
            }
            sendToWorker(MSG_DB_DELETE_HISTORIES, new ArrayList<>(selectedHistories));
            // This runs before setEditMode(false) clears the selection. Its result decides whether
            // the history page is marked empty.
            if (historyFragment.adapter.deleteSelected()) {
                historyFragment.updateEmptyState(true);
            }
            setEditMode(false);
        }
    }

    // ---- rows and their menu ----

    @Override
    public void onOpenUrl(String url) {
        UrlIntentHandler.openUrlInApp(this, url, false);
        // The activity closes once the URL has been handed off to open.
        finish();
    }

    @Override
    public void onOpenInNewTab(String url) {
        UrlIntentHandler.openUrlInApp(this, url, true);
        finish();
    }

    @Override
    public void onDeleteBookmark(BookMark mark) {
        List<BookMark> list = new ArrayList<>();
        list.add(mark);
        sendToWorker(MSG_DB_DELETE_BOOKMARKS, list);
        bookMarkFragment.refreshData();
    }

    @Override
    public void onDeleteHistory(BrowserHistory history) {
        sendToWorker(MSG_DB_DELETE_HISTORY_BY_URL, history.url);
        historyFragment.onFragmentReady(null);
    }

    @Override
    public void onAddBookmark(BrowserHistory history) {
        BookMark mark = new BookMark();
        // A history entry without a title is saved with its URL as the title.
        mark.title = history.title == null ? history.url : history.title;
        mark.url = history.url;
        mark.favicon = history.favicon;
        mark.touchicon_url = history.touchicon_url;
        sendToWorker(MSG_DB_SAVE_BOOKMARK, mark);
        bookMarkFragment.refreshData();
    }

    // ---- edit-mode selection ----

    @Override
    public void onBookmarkSelected(BookMark mark) {
        // The contains check keeps each mark in the list only once, which allSelected's size
        // comparison relies on.
        if (!selectedBookmarks.contains(mark)) {
            selectedBookmarks.add(mark);
        }
        updateSelectAll();
    }

    @Override
    public void onBookmarkUnselected(BookMark mark) {
        selectedBookmarks.remove(mark);
        updateSelectAll();
    }

    @Override
    public void onHistorySelected(BrowserHistory history) {
        if (!selectedHistories.contains(history)) {
            selectedHistories.add(history);
        }
        updateSelectAll();
    }

    @Override
    public void onHistoryUnselected(BrowserHistory history) {
        selectedHistories.remove(history);
        updateSelectAll();
    }

    @Override
    public void onAllHistoriesSelected(List<BrowserHistory> histories) {
        // The list is replaced rather than appended to, so repeated select-all calls never create
        // duplicates.
        selectedHistories.clear();
        selectedHistories.addAll(histories);
    }

    @Override
    public void onAllHistoriesUnselected() {
        selectedHistories.clear();
    }
}
