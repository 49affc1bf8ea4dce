/*
 * Opens the page menu from the address area and taps its rows one after another, each through tap,
 * which reopens the menu first. The checks read the shadow web view, the UI preferences, the
 * activity's started intents and the tab count. All taps share one activity, so order matters:
 * exit comes late, and new tab comes last, after the activity is already marked finishing.
 */
package com.draledor.browser.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.settings.SettingsActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.TabManager;
import unnamed.UiPrefs;
import unnamed.WebMenuView;

/** Job: the page menu — new tab, desktop mode, share, refresh, settings, exit. */
@RunWith(RobolectricTestRunner.class)
public class PageMenuTest {
    @Rule
    public final Browse.PageServer server = new Browse.PageServer();
    private HomeMainActivity activity;

    @Before
    public void setUp() throws Exception {
        activity = Browse.open(server.url("/menu.html"));
    }

    private WebMenuView openMenu() throws Exception {
        Browse.view(activity, R.id.address_site_container).performClick();
        HomeScreens.settle();
        WebMenuView menu = Browse.controller(activity).overflowMenu;
        // Fails here, before any row is looked up, if the address tap did not show the menu.
        assertTrue(menu.isShowing());
        return menu;
    }

    private void tap(int id) throws Exception {
        openMenu().rootView.findViewById(id).performClick();
        HomeScreens.settle();
    }

    @Test
    public void menuEntriesActOnThePageTest() throws Exception {
        tap(R.id.web_more_refresh);
        // Either a reload or a fresh load of the page address counts as a refresh.
        assertTrue(shadowOf(Browse.tab().webView).getReloadInvocations() > 0
                || Browse.loaded().endsWith("/menu.html"));

        tap(R.id.web_more_desktop_mode_row);
        assertTrue(UiPrefs.getBoolean("web_current_tab_is_desktop_mode", false));
        // Desktop mode is checked twice: in the stored preference and in the user agent, which
        // must contain X11.
        assertTrue(Browse.tab().webView.getSettings().getUserAgentString().contains("X11"));

        tap(R.id.web_more_share);
        // getNextStartedActivity hands out each started intent once, so this is the share chooser
        // and the next call sees the settings screen.
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        // The chooser wraps the send intent in EXTRA_INTENT, and that intent's text must hold the
        // page address.
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(server.url("/menu.html")));

        tap(R.id.web_more_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        tap(R.id.web_more_exit);
        assertTrue(activity.isFinishing());

        tap(R.id.web_more_new_tab);
        assertEquals(2, TabManager.getInstance().getTabCount());
    }
}
