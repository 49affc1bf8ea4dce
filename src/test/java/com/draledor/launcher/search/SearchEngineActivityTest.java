/*
 * Checks that picking the second engine in SearchEngineActivity changes where a typed query goes.
 * The search config is loaded first through SearchCoreManager's work handler, then the second list
 * row is clicked and the stored default engine key is compared with it. A tab is opened, a query
 * is submitted, and the host of the URL the WebView loaded must be the chosen engine's search
 * host.
 */
package com.draledor.launcher.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.common.searchcore.bean.VidSEInfo;
import com.draledor.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BrowserTab;
import unnamed.LocaleUtils2;
import unnamed.SearchCoreManager;
import unnamed.TabManager;
import unnamed.UrlActions;

/** Choosing a search engine in Settings makes the next search go to that engine. */
@RunWith(RobolectricTestRunner.class)
public class SearchEngineActivityTest {
    @Test
    public void nextSearchUsesTheChosenEngineTest() {
        // the home page's top sites load the search config first (TopSitesPresenter.loadSites)
        Context app = RuntimeEnvironment.getApplication();
        SearchCoreManager core = SearchCoreManager.getInstance(app);
        // The message goes straight to the manager's work handler; draining the main looper lets
        // its result land before the activity reads the engine list.
        core.workHandler.sendMessage(core.workHandler.obtainMessage(0x000FF100, "homepage"));
        shadowOf(Looper.getMainLooper()).idle();
        SearchEngineActivity activity = Robolectric.buildActivity(SearchEngineActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.choosing_se_listview);
        // At least two engines are needed, since the test picks row 1 and compares it with row 0.
        assertTrue("the search config offers engines", list.getAdapter().getCount() > 1);
        VidSEInfo first = (VidSEInfo) list.getAdapter().getItem(0);
        VidSEInfo second = (VidSEInfo) list.getAdapter().getItem(1);

        // performItemClick needs a row view, so the adapter builds one for position 1; this
        // reaches the list's item click listener the way a tap would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(LocaleUtils2.isSameEngine(LocaleUtils2.getDefaultEngineKey(activity), second.key));

        BrowserTab tab = TabManager.getInstance().openTab(null, "http://page.test/", true, false, false, false);
        UrlActions.openInput(app, "cats");
        Uri searched = Uri.parse(shadowOf(tab.webView).getLastLoadedUrl());
        // The two engines must have different hosts, or the final host check could not tell which
        // one served the search.
        assertNotEquals(Uri.parse(first.searchUrl).getHost(), Uri.parse(second.searchUrl).getHost());
        assertEquals(Uri.parse(second.searchUrl).getHost(), searched.getHost());
        assertTrue(searched.toString().contains("cats"));
    }
}
