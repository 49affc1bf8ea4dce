/*
 * Checks the home grids: the first top site opens its address in the current tab on a search page,
 * and the first social site starts StatusActivity.
 */
package com.draledor.browser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.draledor.browser.R;
import com.draledor.browser.homepage.fragement.SearchWebFragment;
import com.draledor.browser.status.StatusActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.TabManager;

/** Job: a top site opens its page; the WhatsApp social site opens StatusActivity. */
@RunWith(RobolectricTestRunner.class)
public class TopSiteOpensPageTest {
    @Test
    public void tappingATopSiteShowsItsPageTest() {
        HomeMainActivity activity = HomeScreens.launchHome();
        RecyclerView topSites = activity.findViewById(R.id.home_top_site_grid);
        // Position 0 is the first top site of the shipped config; the current tab must carry its
        // address.
        topSites.findViewHolderForAdapterPosition(0).itemView.performClick();
        HomeScreens.settle();
        assertNotNull(HomeScreens.page(activity, SearchWebFragment.class));
        assertEquals("https://m.youtube.com", TabManager.getInstance().currentTab.getUrl2());
    }

    @Test
    public void tappingWhatsAppOpensStatusScreenTest() {
        HomeMainActivity activity = HomeScreens.launchHome();
        GridView socialSites = activity.findViewById(R.id.gv_hot_site);
        // performItemClick calls the grid's item listener directly for position 0, and that entry
        // starts another activity instead of loading a page.
        socialSites.performItemClick(socialSites.getChildAt(0), 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(StatusActivity.class.getName(), started.getComponent().getClassName());
    }
}
