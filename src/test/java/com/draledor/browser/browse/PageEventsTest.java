/*
 * Raises web view events on a local page and checks how the app responds. The failed-load test
 * reports a connection error through the web view client and retries from the error page. The
 * full-screen test passes a plain view to the chrome client's custom-view hooks. The ad test
 * writes a rules file and checks shouldInterceptRequest against it. setUp opens the app before
 * each test, so every test works on the tab it created.
 */
package com.draledor.browser.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.webkit.WebResourceResponse;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;

import unnamed.AdBlockManager;

/** Jobs: the network error page with retry; full-screen video; an ad request blocked by the rules. */
@RunWith(RobolectricTestRunner.class)
public class PageEventsTest {
    @Rule
    public final Browse.PageServer server = new Browse.PageServer();
    private HomeMainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Browse.open(server.url("/start.html"));
    }

    @Test
    public void failedLoadShowsErrorPageAndRetryReloadsTest() {
        WebView web = Browse.tab().webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        // Port 1 normally has no listener, so this address can't load. The error itself is raised
        // by hand, since nothing is fetched.
        String broken = "http://127.0.0.1:1/gone.html";
        client.onPageStarted(web, broken, null);
        client.onReceivedError(web, WebViewClient.ERROR_CONNECT, "refused", broken);
        client.onPageFinished(web, broken);
        HomeScreens.settle();
        View error = Browse.view(activity, R.id.error_refresh_button);
        assertNotNull(error);
        assertTrue(error.isShown());

        int reloads = shadowOf(web).getReloadInvocations();
        String before = Browse.loaded();
        error.performClick();
        HomeScreens.settle();
        // A reload, a change of loaded address or a load of the broken address all count as the
        // retry having run.
        assertTrue(shadowOf(web).getReloadInvocations() > reloads || !before.equals(Browse.loaded())
                || broken.equals(Browse.loaded()));
    }

    @Test
    public void videoGoesFullScreenAndBackTest() {
        WebChromeClient chrome = shadowOf(Browse.tab().webView).getWebChromeClient();
        View video = new View(activity);
        chrome.onShowCustomView(video, mock(WebChromeClient.CustomViewCallback.class));
        HomeScreens.settle();
        // Showing the custom view attaches it within the activity, so it gains a parent.
        assertNotNull(video.getParent());
        // 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, so going full screen turns the activity
        // to landscape.
        assertEquals(0, activity.getRequestedOrientation());

        chrome.onHideCustomView();
        HomeScreens.settle();
        // Hiding removes the view again and leaves it without a parent.
        assertNull(video.getParent());
    }

    @Test
    public void adRequestIsBlockedByTheRulesTest() throws Exception {
        WebView web = Browse.tab().webView;
        WebViewClient client = shadowOf(web).getWebViewClient();
        client.onPageStarted(web, server.url("/ads.html"), null);
        String ad = "http://adserver.example.com/banner.js";
        // a page asks before the rules file is there; the file written later is still loaded
        assertNull(client.shouldInterceptRequest(web, ad));
        // Waits for the first rules load, started by the request above, to end before the file is
        // written.
        HomeScreens.await(() -> !AdBlockManager.getInstance().loading);

        Context app = RuntimeEnvironment.getApplication();
        // The true flag drops the zlib header and checksum, so the file holds raw deflate data.
        try (DeflaterOutputStream out = new DeflaterOutputStream(app.openFileOutput("adb.txt", 0),
                new Deflater(Deflater.DEFAULT_COMPRESSION, true))) {
            // The lines use adblock syntax: a comment, a rule blocking the host and everything
            // under it, and an exception for the allowed path.
            out.write("! rules\n||adserver.example.com^\n@@||adserver.example.com/allowed/\n".getBytes("UTF-8"));
        }
        // This request starts another rules load now that the file exists; its own result isn't
        // checked.
        client.shouldInterceptRequest(web, ad);
        HomeScreens.await(() -> !AdBlockManager.getInstance().urlRules.isEmpty() && !AdBlockManager.getInstance().loading);

        WebResourceResponse blocked = client.shouldInterceptRequest(web, ad);
        assertNotNull(blocked);
        // A blocked request gets an empty body, so the first read already reports end of stream.
        assertEquals(-1, blocked.getData().read());
        assertNull(client.shouldInterceptRequest(web, server.url("/app.js")));
        // The exception rule wins over the host block, so the allowed path passes through with no
        // response of its own.
        assertNull(client.shouldInterceptRequest(web, "http://adserver.example.com/allowed/logo.png"));
    }
}
