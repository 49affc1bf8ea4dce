/*
 * Launches the home screen through HomeScreens.launchHome under Robolectric and checks what the
 * first screen holds. One test looks up both home fragments, the search bar, the top-site grid,
 * the social-site grid and the shortcut menu bar. The other puts a stub ad into the static
 * HomeNativeAdView.adList before launch and expects the launch to bind it once and take it out of
 * that list. Because the list is static and outlives a test, it is emptied in a finally block
 * whether or not the assertions pass.
 */
package com.draledor.browser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import com.draledor.browser.R;
import com.draledor.browser.homepage.fragement.HomePageFragment;
import com.draledor.browser.homepage.fragement.MainFragment;
import com.draledor.browser.homepage.view.HomeNativeAdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AdController;
import unnamed.AdLifecycleListener;
import unnamed.NativeAdData;
import unnamed.NativeViewHolder;

/** Job: the app opens on the home page with its search bar, top sites and social sites. */
@RunWith(RobolectricTestRunner.class)
public class HomePageOpensTest {
    @Test
    public void launcherShowsSearchBarTopSitesAndSocialSitesTest() {
        HomeMainActivity activity = HomeScreens.launchHome();
        assertNotNull(HomeScreens.page(activity, MainFragment.class));
        assertNotNull(HomeScreens.page(activity, HomePageFragment.class));
        assertNotNull(activity.findViewById(R.id.home_fragment_search_bar));
        RecyclerView topSites = activity.findViewById(R.id.home_top_site_grid);
        // ten sites of the shipped config in compact mode (nine and "More"), the add tile is the 11th
        assertEquals(10, topSites.getAdapter().getItemCount());
        GridView socialSites = activity.findViewById(R.id.gv_hot_site);
        assertEquals(4, socialSites.getAdapter().getCount());
        assertTrue(activity.findViewById(R.id.shortcut_menu_bar).isShown());
    }

    @Test
    public void aCachedAdFillsTheAdRowTest() {
        // Each holder passed to the stub's bindViews lands here, so the list's size is the number
        // of times the home page bound the cached ad.
        List<NativeViewHolder> bound = new ArrayList<>();
        NativeAdData cached = new NativeAdData.NativeAdBuilder(new AdController() {
            @Override public void setLifecycleListener(AdLifecycleListener listener) { }
            // The stub controller reports itself ready, valid and unexpired, and records binds
            // instead of drawing anything.
            @Override public boolean isReady() { return true; }
            @Override public boolean isValid() { return true; }
            @Override public boolean isExpired() { return false; }
            @Override protected void bindViews(NativeViewHolder holder) { bound.add(holder); }
        }).build();
        HomeNativeAdView.adList.add(cached);
        try {
            HomeScreens.launchHome();
            assertEquals(1, bound.size());
            // Binding alone is not enough: the launch must also take the ad out of the shared
            // list.
            assertFalse(HomeNativeAdView.adList.contains(cached));
        } finally {
            // Emptying the static list in finally keeps the stub ad out of later tests even when
            // an assertion above fails.
            HomeNativeAdView.adList.clear();
        }
    }
}
