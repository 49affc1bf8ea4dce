/*
 * Runs the clear-browsing-data screen with search history unchecked and cookies checked. Before
 * that, a history entry and a search are saved, a cache file is created and a cookie is set. After
 * the button click and an idle of the data worker, the history, cache file and cookie must be
 * gone, the single search must remain, and the activity must be finishing. History and cache boxes
 * are left as the screen sets them.
 */
package com.draledor.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.webkit.CookieManager;
import android.widget.CheckBox;

import com.draledor.browser.R;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BrowserDataManager;
import unnamed.BrowserDataTestSupport;
import unnamed.BrowserHistoryRepository;
import unnamed.SearchHistoryRepository;

/** Clear browsing data: the checked kinds are cleared by the data worker, the rest stay. */
@RunWith(RobolectricTestRunner.class)
public class BrowserDataClearActivityTest {
    @Before
    public void setUp() throws Exception {
        BrowserDataTestSupport.resetBrowserData();
    }

    @Test
    public void checkedDataIsClearedAndUncheckedKept() throws Exception {
        BrowserDataManager manager = BrowserDataManager.getInstance();
        manager.saveHistory("http://a.test/", "A");
        manager.saveSearchHistory("cats");
        // Both saves are handed to the data worker; idling it stores them before the screen opens.
        BrowserDataTestSupport.idleWorker();

        BrowserDataClearActivity activity = Robolectric.buildActivity(BrowserDataClearActivity.class).setup().get();
        // The file sits in the activity's cache directory, so clearing the cache must delete it.
        File cached = new File(activity.getCacheDir(), "page.bin");
        assertTrue(cached.createNewFile());
        CookieManager.getInstance().setCookie("http://a.test/", "k=v");
        ((CheckBox) activity.findViewById(R.id.clear_data_search_history)).setChecked(false);
        ((CheckBox) activity.findViewById(R.id.clear_data_cookies)).setChecked(true);
        activity.findViewById(R.id.clear_data_button).performClick();
        // The click passes the clearing to the data worker, which is idled before any check.
        BrowserDataTestSupport.idleWorker();

        assertEquals(0, BrowserHistoryRepository.count());
        // Search history was unchecked, so the one saved search must still be there.
        assertEquals(1, SearchHistoryRepository.dao.count());
        assertTrue(!cached.exists());
        assertTrue(!CookieManager.getInstance().hasCookies());
        assertTrue(activity.isFinishing());
    }
}
