/*
 * Drives the home page's top-site grid through adding a site on the manage page and through
 * reordering and deleting in edit mode, then checks both the in-memory TopSitesManager lists and
 * what BrowserDataManager stored. Writes are posted to BrowserDataManager's worker thread, so
 * saved() drains that looper after the UI has settled; reading the stored lists earlier would see
 * the old state. Positions 9 and 10 and the keys youtube and facebook rest on the top sites the
 * home page shows at launch.
 */
package com.draledor.browser.homepage.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.common.searchcore.bean.VidTopSiteInfo;
import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.homepage.view.HomeEditTopSiteView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import unnamed.BrowserDataManager;
import unnamed.TopSitesManager;

/** Job: add, edit (reorder, delete) and manage top sites, kept across restarts. */
@RunWith(RobolectricTestRunner.class)
public class TopSiteEditingTest {
    private static RecyclerView grid(HomeMainActivity activity) {
        return activity.findViewById(R.id.home_top_site_grid);
    }

    /**
     * Runs every message queued on BrowserDataManager's worker looper, so writes posted by the UI
     * are finished before the stored lists are read.
     */
    private static void saved() {
        shadowOf(BrowserDataManager.getInstance().workerHandler.getLooper()).idle();
    }

    @Test
    public void addedSiteIsShownAndSavedTest() {
        HomeMainActivity activity = HomeScreens.launchHome();
        RecyclerView grid = grid(activity);
        // the "More" cell (position 9) opens the manage page, whose full grid ends with the add tile
        grid.findViewHolderForAdapterPosition(9).itemView.performClick();
        HomeScreens.settle();
        TopSiteManageFragment manage = HomeScreens.page(activity, TopSiteManageFragment.class);
        assertNotNull(manage);
        RecyclerView full = manage.getView().findViewById(R.id.home_top_site_grid);
        // The last adapter position is taken as the add tile, whatever the grid's size.
        full.findViewHolderForAdapterPosition(full.getAdapter().getItemCount() - 1).itemView.performClick();
        HomeScreens.settle();
        AddTopSiteFragment add = HomeScreens.page(activity, AddTopSiteFragment.class);
        ((EditText) add.getView().findViewById(R.id.add_top_site_title)).setText("Example");
        ((EditText) add.getView().findViewById(R.id.add_top_site_url)).setText("example.org");
        add.getView().findViewById(R.id.add_top_site_done).performClick();
        HomeScreens.settle();
        saved();
        List<VidTopSiteInfo> kept = BrowserDataManager.getInstance().getCustomTopSites();
        assertEquals("http://example.org", kept.get(kept.size() - 1).url);
        // Index 10 of topSites is where the new site must land in memory, and it must also be one
        // of the customSites entries.
        assertTrue(TopSitesManager.getInstance(activity).customSites.contains(
                TopSitesManager.getInstance(activity).topSites.get(10)));
    }

    @Test
    public void reorderAndDeleteAreSavedTest() {
        HomeMainActivity activity = HomeScreens.launchHome();
        grid(activity).findViewHolderForAdapterPosition(0).itemView.performLongClick();
        HomeScreens.settle();
        TopSiteEditFragment edit = HomeScreens.page(activity, TopSiteEditFragment.class);
        HomeEditTopSiteView editView = edit.getView().findViewById(R.id.home_edit_topsite_view);
        RecyclerView list = editView.topSiteRecyclerView;
        RecyclerView.ViewHolder first = list.findViewHolderForAdapterPosition(0);
        // The drag is driven by calling the drag callback directly: onMove moves the first card
        // onto the second, and clearView ends the drag, after which the new order is already in
        // TopSitesManager.
        editView.dragCallback.onMove(list, first, list.findViewHolderForAdapterPosition(1));
        editView.dragCallback.clearView(list, first);
        // facebook, the second card before the swap, is now first.
        assertEquals("facebook", TopSitesManager.getInstance(activity).topSites.get(0).key);
        HomeScreens.settle();
        // Deleting the new first card removes facebook, so youtube, the card the swap moved down,
        // leads once the done button is pressed.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.del_btn).performClick();
        edit.getView().findViewById(R.id.top_done_btn).performClick();
        HomeScreens.settle();
        saved();
        assertEquals("youtube", TopSitesManager.getInstance(activity).topSites.get(0).key);
        // The deleted site is remembered by key in BrowserDataManager, not only dropped from the
        // in-memory list.
        assertTrue(BrowserDataManager.getInstance().getDeletedNetopSites().contains("facebook"));
        // Pressing done also closes the edit page, so its fragment is no longer added.
        assertFalse(edit.isAdded());
    }
}
