/*
 * Tests the intents HomeMainActivity handles: a VIEW intent opens its address in the current tab,
 * a second one sent through onNewIntent replaces it, a link arriving on the home page opens one
 * page that one back closes, and a web-search intent searches its query.
 */
package com.draledor.browser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.draledor.browser.R;
import com.draledor.browser.homepage.fragement.SearchWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.BrowserTab;
import unnamed.TabManager;

/** Jobs: a VIEW intent with an address opens that page; a web-search intent searches. */
@RunWith(RobolectricTestRunner.class)
public class ViewIntentTest {
    @Test
    public void viewIntentOpensTheAddressTest() {
        HomeMainActivity activity = HomeScreens.launch(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page")), true);
        assertNotNull(HomeScreens.page(activity, SearchWebFragment.class));
        assertEquals("https://example.com/page", TabManager.getInstance().currentTab.getUrl2());
    }

    @Test
    public void secondViewIntentShowsItsPageAndAddressTest() {
        HomeMainActivity activity = HomeScreens.launch(
                new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/page")), true);
        // onNewIntent is called directly on the running activity, the way Android delivers a
        // further intent to it.
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/second")));
        HomeScreens.settle();
        BrowserTab tab = TabManager.getInstance().currentTab;
        assertEquals("https://example.com/second", tab.getUrl2());
        // The WebView must be visible, not hidden behind the home page.
        assertTrue(tab.webView.isShown());
        // Robolectric's WebView fires no page callbacks by itself, so the test calls
        // onPageStarted, after which the address bar must show the new address.
        shadowOf(tab.webView).getWebViewClient().onPageStarted(tab.webView, "https://example.com/second", null);
        View page = HomeScreens.page(activity, SearchWebFragment.class).getView();
        assertEquals("https://example.com/second", ((EditText) page.findViewById(R.id.address_input)).getText().toString());
    }

    @Test
    public void linkArrivingOnTheHomePageOpensOnePageThatOneBackClosesTest() {
        HomeMainActivity activity = HomeScreens.launchHome();
        activity.onNewIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/link")));
        HomeScreens.settle();
        assertNotNull(HomeScreens.page(activity, SearchWebFragment.class));
        // One back press must close the page the link opened, leaving no search page.
        activity.onBackPressed();
        HomeScreens.settle();
        assertNull(HomeScreens.page(activity, SearchWebFragment.class));
    }

    @Test
    public void searchIntentSearchesTheQueryTest() {
        Intent search = new Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", "cricket score");
        HomeMainActivity activity = HomeScreens.launch(search, true);
        assertNotNull(HomeScreens.page(activity, SearchWebFragment.class));
        // The query extra is searched with its space sent as '+'.
        assertTrue(TabManager.getInstance().currentTab.getUrl2().contains("q=cricket+score"));
    }
}
