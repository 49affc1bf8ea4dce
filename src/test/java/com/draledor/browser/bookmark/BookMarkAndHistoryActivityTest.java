/*
 * Each test clears the stored browser data, seeds bookmarks or history through the repositories,
 * then drives the screen by clicks. Database work runs on a data worker, so every change is
 * followed by BrowserDataTestSupport.idleWorker before the screen or the repositories are read.
 * Switching to the history page also needs the main looper idled. Rows are reached with
 * findViewHolderForAdapterPosition, which needs the list measured and laid out first.
 */
package com.draledor.browser.bookmark;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import unnamed.BookmarkRepository;
import unnamed.BrowserDataManager;
import unnamed.BrowserDataTestSupport;
import unnamed.BrowserHistoryRepository;
import unnamed.TabManager;
import unnamed.WebMenuView;

/** The bookmarks and history screen: open a row, a row's menu, select and delete, empty views. */
@RunWith(RobolectricTestRunner.class)
public class BookMarkAndHistoryActivityTest {

    @Before
    public void setUp() throws Exception {
        // The counts asserted below, such as one row or zero rows, hold only if no earlier test's
        // bookmarks or history remain.
        BrowserDataTestSupport.resetBrowserData();
    }

    private BookMarkAndHistoryActivity open() {
        ActivityController<BookMarkAndHistoryActivity> controller =
                Robolectric.buildActivity(BookMarkAndHistoryActivity.class).setup();
        // setup runs create, start and resume. The pages' first loads go to the data worker, which
        // is idled so the lists are filled before the activity is returned.
        BrowserDataTestSupport.idleWorker();
        return controller.get();
    }

    private static RecyclerView list(BookMarkAndHistoryActivity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Robolectric lays nothing out by itself, so the list is measured and laid out at exactly
        // 480 by 800 px. Without this it has no child views and findViewHolderForAdapterPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void pageMenuOpensTheScreenAndABookmarkRowOpensItsPage() {
        // Makes the repository with the Application before the static addBookmark uses it.
        BookmarkRepository.getInstance(RuntimeEnvironment.getApplication());
        BookmarkRepository.addBookmark("A", "http://a.test/", null);
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebMenuView menu = new WebMenuView(host, false, 0);
        // The menu's bookmark item starts the screen. That same intent is then used to build the
        // activity, so the screen is tested as the menu opens it.
        menu.show(host.getWindow().getDecorView());
        menu.rootView.findViewById(R.id.web_more_bookmark).performClick();
        Intent fromMenu = shadowOf(host).getNextStartedActivity();
        BookMarkAndHistoryActivity activity =
                Robolectric.buildActivity(BookMarkAndHistoryActivity.class, fromMenu).setup().get();
        BrowserDataTestSupport.idleWorker();

        RecyclerView bookmarks = list(activity, R.id.bookmark_recycler_view);
        assertEquals(1, bookmarks.getAdapter().getItemCount());
        bookmarks.findViewHolderForAdapterPosition(0).itemView.performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://a.test/", started.getDataString());
        // Opening a page also finishes the bookmarks screen.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rowMenuAddsAHistoryPageToTheBookmarks() {
        BrowserDataManager.getInstance().saveHistory("http://h.test/", "H");
        BrowserDataTestSupport.idleWorker();
        BookMarkAndHistoryActivity activity = open();
        // Item 1 of the pager is the history page. Idling the main looper lets the pager attach
        // that page before its list is looked up.
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView history = list(activity, R.id.history_recycler_view);
        assertEquals(1, history.getAdapter().getItemCount());
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_more_button).performClick();
        // The row's more button opens a PopupWindow; the Application shadow records the latest one
        // shown.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.bookmark_popup_add_bookmark).performClick();
        BrowserDataTestSupport.idleWorker();

        assertNotNull(BookmarkRepository.findByUrl("http://h.test/"));
        // The bookmark page's adapter must show the new row as well as the repository.
        assertEquals(1, activity.bookMarkFragment.adapter.getItemCount());
    }

    @Test
    public void rowMenuOpenPageLoadsInTheCurrentTab() {
        HomeMainActivity home = HomeScreens.launchHome();
        int tabs = TabManager.getInstance().getTabCount();
        BrowserDataManager.getInstance().saveHistory("http://h.test/", "H");
        BrowserDataTestSupport.idleWorker();
        BookMarkAndHistoryActivity activity = open();
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView history = list(activity, R.id.history_recycler_view);
        history.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_more_button).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.bookmark_popup_open).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        // onNewIntent is protected, so reflection hands the started intent to the running home
        // screen the way the system would.
        ReflectionHelpers.callInstanceMethod(home, "onNewIntent", ClassParameter.from(Intent.class, started));
        HomeScreens.settle();

        // An unchanged tab count shows that the open action loads into the current tab rather than
        // adding one.
        assertEquals(tabs, TabManager.getInstance().getTabCount());
        assertEquals("http://h.test/", TabManager.getInstance().currentTab.getUrl2());
    }

    @Test
    public void selectedHistoryRowsAreDeletedAndSelectAllEmptiesTheList() {
        BrowserDataManager manager = BrowserDataManager.getInstance();
        manager.saveHistory("http://1.test/", "1");
        manager.saveHistory("http://2.test/", "2");
        manager.saveHistory("http://3.test/", "3");
        BrowserDataTestSupport.idleWorker();
        BookMarkAndHistoryActivity activity = open();
        activity.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.bookmark_history_edit).performClick();
        RecyclerView history = list(activity, R.id.history_recycler_view);
        // In edit mode a row click selects the row. Selecting rows 0 and 1 of three and deleting
        // leaves 1 in both the repository and the adapter.
        history.findViewHolderForAdapterPosition(0).itemView.performClick();
        history.findViewHolderForAdapterPosition(1).itemView.performClick();
        activity.findViewById(R.id.bookmark_history_delete).performClick();
        BrowserDataTestSupport.idleWorker();
        assertEquals(1, BrowserHistoryRepository.count());
        assertEquals(1, activity.historyFragment.adapter.getItemCount());

        activity.findViewById(R.id.bookmark_history_edit).performClick();
        // Select all and then delete removes the last row, so the count is 0 and the empty view
        // shows.
        activity.findViewById(R.id.bookmark_history_select_all).performClick();
        activity.findViewById(R.id.bookmark_history_delete).performClick();
        BrowserDataTestSupport.idleWorker();
        assertEquals(0, BrowserHistoryRepository.count());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.history_empty_view).getVisibility());
    }

    @Test
    public void emptyBookmarksShowTheEmptyViewAndDisableEditing() {
        BookMarkAndHistoryActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.bookmark_empty_view).getVisibility());
        // With no bookmarks the edit button is disabled, so clicking it leaves the edit bar
        // hidden.
        assertTrue(!activity.findViewById(R.id.bookmark_history_edit).isEnabled());
        activity.findViewById(R.id.bookmark_history_edit).performClick();
        assertEquals(View.GONE, activity.findViewById(R.id.bookmark_history_edit_bar).getVisibility());
        assertNull(BookmarkRepository.findByUrl("http://none.test/"));
    }
}
