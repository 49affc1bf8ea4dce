/*
 * Tests that DeepLinkDispatchActivity turns an xapplink link into a start of HomeMainActivity and
 * finishes itself; an unknown route still starts the home screen, and only once.
 */
package com.draledor.browser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.draledor.browser.main.DeepLinkDispatchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: an xapplink deep link reaches its route; the dispatch screen closes itself. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkDispatchTest {
    @Test
    public void xapplinkOpenRouteReachesTheHomeScreenTest() {
        // The target address is URL-encoded in the url parameter; the started intent must carry it
        // decoded as its data.
        Intent link = new Intent(Intent.ACTION_VIEW,
                Uri.parse("xapplink://com.draledor.browser/open?url=https%3A%2F%2Fexample.com%2Fa"));
        DeepLinkDispatchActivity activity = Robolectric.buildActivity(DeepLinkDispatchActivity.class, link).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("https://example.com/a", started.getData().toString());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void unknownXapplinkRouteOpensTheHomeScreenOnceTest() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("xapplink://com.draledor.browser/no_such_route"));
        DeepLinkDispatchActivity activity = Robolectric.buildActivity(DeepLinkDispatchActivity.class, link).setup().get();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), started.getComponent().getClassName());
        // A second started activity being null proves the fallback starts the home screen exactly
        // once.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
