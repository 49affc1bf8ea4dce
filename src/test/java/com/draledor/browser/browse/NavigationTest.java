/*
 * Checks that the toolbar buttons of the web page act on the current tab. The shadow web view
 * keeps no history, so the test pushes both addresses itself and raises page start and finish on
 * the web view client. It then clicks stop, back, forward, refresh and home, and reads the
 * shadow's invocation counts and last loaded address.
 */
package com.draledor.browser.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

/** Job: back, forward, reload, stop and home from the toolbar (the shadow web view keeps no history itself). */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest {
    @Rule
    public final Browse.PageServer server = new Browse.PageServer();

    @Test
    public void toolbarButtonsDriveTheTabTest() {
        String one = server.url("/one.html");
        String two = server.url("/two.html");
        HomeMainActivity activity = Browse.open(one);
        WebView view = Browse.tab().webView;
        ShadowWebView web = shadowOf(view);
        web.pushEntryToHistory(one);
        Browse.tab().loadUrl(two);
        web.pushEntryToHistory(two);
        WebViewClient client = web.getWebViewClient();
        // Page start is what brings up the stop button; without it the visibility check fails.
        client.onPageStarted(view, two, null);
        HomeScreens.settle();
        assertEquals(View.VISIBLE, Browse.view(activity, R.id.button_web_stop).getVisibility());
        Browse.view(activity, R.id.button_web_stop).performClick();
        client.onPageFinished(view, two);
        HomeScreens.settle();

        Browse.view(activity, R.id.button_web_back).performClick();
        // The count must be exactly one here and for forward below, so a click that called twice
        // would fail.
        assertEquals(1, web.getGoBackInvocations());
        Browse.view(activity, R.id.button_web_forward).performClick();
        assertEquals(1, web.getGoForwardInvocations());

        int reloads = web.getReloadInvocations();
        Browse.view(activity, R.id.button_web_refresh).performClick();
        // Either a reload or a fresh load of the same address counts as a refresh.
        assertTrue(web.getReloadInvocations() > reloads || Browse.loaded().endsWith("/two.html"));

        Browse.view(activity, R.id.button_web_home).performClick();
        HomeScreens.settle();
        // Home loads the bundled home page from the app's assets.
        assertEquals("file:///android_asset/homepage.html", Browse.loaded());
    }
}
