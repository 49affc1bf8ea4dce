/*
 * Checks that the page menu's bookmark row toggles a bookmark for the current page. bookmarkRow
 * reopens the menu each time and idles the background worker before the row is read. Each click is
 * followed by another idle before BookmarkRepository is queried, so the label and the repository
 * are compared after the same work has run.
 */
package com.draledor.browser.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.widget.TextView;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BookmarkRepository;
import unnamed.BrowserDataTestSupport;

/** Job: the page menu's bookmark row adds the page; then it reads Remove bookmark and removes it. */
@RunWith(RobolectricTestRunner.class)
public class PageMenuBookmarkTest {
    @Rule
    public final Browse.PageServer server = new Browse.PageServer();
    private HomeMainActivity activity;

    @Before
    public void setUp() throws Exception {
        // The data is cleared first, so a bookmark left by another test can't make the row start
        // out as Remove bookmark.
        BrowserDataTestSupport.resetBrowserData();
        activity = Browse.open(server.url("/menu.html"));
    }

    private TextView bookmarkRow() throws Exception {
        Browse.view(activity, R.id.address_site_container).performClick();
        HomeScreens.settle();
        // The worker's pending tasks run before the row is returned, so the label checked by the
        // caller reflects them.
        BrowserDataTestSupport.idleWorker();
        return Browse.controller(activity).overflowMenu.rootView.findViewById(R.id.web_more_add_bookmark);
    }

    @Test
    public void bookmarkRowAddsThenRemovesThePageTest() throws Exception {
        String url = server.url("/menu.html");
        TextView row = bookmarkRow();
        assertEquals(activity.getString(R.string.web_toolbar_bookmark), row.getText().toString());
        row.performClick();
        // The add has gone through once the worker is idle, so findByUrl can see it.
        BrowserDataTestSupport.idleWorker();
        assertNotNull(BookmarkRepository.findByUrl(url));

        row = bookmarkRow();
        assertEquals(activity.getString(R.string.web_more_remove_bookmark), row.getText().toString());
        row.performClick();
        BrowserDataTestSupport.idleWorker();
        assertNull(BookmarkRepository.findByUrl(url));
        assertEquals(activity.getString(R.string.web_toolbar_bookmark), bookmarkRow().getText().toString());
    }
}
