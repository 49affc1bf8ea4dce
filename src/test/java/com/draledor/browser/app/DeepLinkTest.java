/*
 * Sends view intents through ChainProvider's navigator and checks what each link does. The
 * social-page app links show a not-installed toast. An open link with a url parameter and a plain
 * web link both start HomeMainActivity with the target as the intent data. The app-link tests
 * expect navigate to return 1.
 */
package com.draledor.browser.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.draledor.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChainProvider;
import unnamed.Navigator;

@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * Wraps the link in an ACTION_VIEW intent, gives the request the Application as its context
     * and returns navigate's result. ChainProvider.instance must already be set; the main
     * process's onCreate sets it, and AppStartTest asserts this.
     */
    private static int open(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        Navigator.Builder builder = Navigator.Builder.withIntent(intent);
        builder.context = RuntimeEnvironment.getApplication();
        return ChainProvider.instance.navigate(builder.build());
    }

    @Test
    public void appLinkRunsItsActionTest() {
        Application app = RuntimeEnvironment.getApplication();
        // No Facebook app is installed under Robolectric, so the page action can only show the
        // not-installed toast. That toast is how the test shows the action ran.
        assertEquals(1, open("xapplink://com.draledor.browser/facebook_page"));
        // the page action ran: with no Facebook app here it says so
        assertEquals(app.getString(R.string.facebook_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void twitterPageLinkAsksForTwitterTest() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(1, open("xapplink://com.draledor.browser/twitter_page"));
        assertEquals(app.getString(R.string.twitter_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void appLinkUrlParameterOpensThePageTest() {
        Application app = RuntimeEnvironment.getApplication();
        // The url parameter is percent-encoded: %3A and %2F decode to ':' and '/'. The started
        // intent must carry the decoded form.
        assertEquals(1, open("xapplink://com.draledor.browser/open?url=https%3A%2F%2Fexample.com%2Fnews"));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.draledor.browser.homepage.HomeMainActivity", started.getComponent().getClassName());
        assertEquals("https://example.com/news", started.getData().toString());
    }

    @Test
    public void webLinkIsSentToHomeTest() {
        Application app = RuntimeEnvironment.getApplication();
        // The result of navigate is not checked for a web link; only the intent it starts is
        // checked.
        open("https://example.com/page");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.draledor.browser.homepage.HomeMainActivity", started.getComponent().getClassName());
        assertEquals("https://example.com/page", started.getData().toString());
    }
}
