/*
 * Attaches a CustomBrowserView to a window, detaches it and attaches it again, as a list or pager
 * does. Afterwards its WebView must still be its own child and must never have been destroyed, so
 * a detach that tears the WebView down or takes it out of the component fails one of the two
 * checks.
 */
package org.solrirel.libwebview.widgets;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The web view component may leave its window and come back, as in a list or a pager. */
@RunWith(RobolectricTestRunner.class)
public class CustomBrowserViewTest {
    @Test
    public void aReattachedComponentHasALiveWebView() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        FrameLayout host = new FrameLayout(activity);
        activity.setContentView(host);
        CustomBrowserView component = new CustomBrowserView(activity);
        host.addView(component);
        host.removeView(component);
        host.addView(component);

        assertSame(component, component.getWebView().getParent());
        assertFalse(shadowOf(component.getWebView()).wasDestroyCalled());
    }
}
