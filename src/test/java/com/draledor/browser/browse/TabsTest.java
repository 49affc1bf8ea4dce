/*
 * Tests of the tab manager, driven through the TabManager singleton and the tab-manager page. The
 * first test opens two tabs, switches by index, then closes them one by one with the card close
 * buttons until only a home tab is left and the manager page is gone. The second opens a tab from
 * the home screen and removes all tabs through the delete-all button and its confirmation dialog.
 */
package com.draledor.browser.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.homepage.fragement.HomePageFragment;
import com.draledor.browser.homepage.fragement.TabMangerFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BrowserTab;
import unnamed.TabManager;
import unnamed.UrlActions;

/** Job: open, switch and close tabs in the tab manager, and close them all. */
@RunWith(RobolectricTestRunner.class)
public class TabsTest {
    @Rule
    public final Browse.PageServer server = new Browse.PageServer();

    @Test
    public void tabManagerSwitchesAndClosesTabsTest() {
        // The tab showing the first page is kept so the switch below can be checked by identity.
        HomeMainActivity activity = Browse.open(server.url("/a.html"));
        BrowserTab first = Browse.tab();
        UrlActions.openNewTab(server.url("/b.html"), false);
        HomeScreens.settle();
        // Both TabManager and, below, the manager list's adapter must count the second tab.
        assertEquals(2, TabManager.getInstance().getTabCount());

        Browse.view(activity, R.id.button_tab_manager).performClick();
        HomeScreens.settle();
        TabMangerFragment manager = HomeScreens.page(activity, TabMangerFragment.class);
        assertNotNull(manager);
        RecyclerView list = (RecyclerView) manager.getView().findViewById(R.id.tab_list);
        assertEquals(2, list.getAdapter().getItemCount());

        // Switching to index 0 makes the first tab current again; assertSame checks it is the same
        // object, not an equal one.
        TabManager.getInstance().updateCurrentIndex(0);
        assertSame(first, Browse.tab());

        // Position 1 is the second tab's card; closing it leaves one tab.
        View card = list.getLayoutManager().findViewByPosition(1);
        card.findViewById(R.id.tab_card_close).performClick();
        HomeScreens.settle();
        assertEquals(1, TabManager.getInstance().getTabCount());

        // Closing the last tab does not leave zero tabs: the current tab is a home page and the
        // manager page has been closed.
        list.getLayoutManager().findViewByPosition(0).findViewById(R.id.tab_card_close).performClick();
        HomeScreens.settle();
        assertTrue(Browse.tab().isHomePage());
        assertNull(HomeScreens.page(activity, TabMangerFragment.class));
    }

    @Test
    public void deleteAllReturnsHomeWithOneHomeTabTest() {
        HomeMainActivity activity = HomeScreens.launchHome();
        UrlActions.openNewTab(server.url("/a.html"), true);
        HomeScreens.settle();
        Browse.view(activity, R.id.button_tab_manager).performClick();
        HomeScreens.settle();
        TabMangerFragment manager = HomeScreens.page(activity, TabMangerFragment.class);

        // Delete all only asks; the dialog's positive button does the deletion.
        manager.getView().findViewById(R.id.delete_all).performClick();
        HomeScreens.settle();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        HomeScreens.settle();
        // After deletion exactly one home tab is left, with the home page shown instead of the
        // manager.
        assertEquals(1, TabManager.getInstance().getTabCount());
        assertTrue(Browse.tab().isHomePage());
        assertNull(HomeScreens.page(activity, TabMangerFragment.class));
        assertNotNull(HomeScreens.page(activity, HomePageFragment.class));
        // Back is pressed in that state as well; any exception it throws fails the test.
        activity.onBackPressed();
        HomeScreens.settle();
    }
}
