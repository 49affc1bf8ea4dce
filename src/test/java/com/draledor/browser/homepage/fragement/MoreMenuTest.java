package com.draledor.browser.homepage.fragement;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.WebMenuView;

/** Job: the home page's more menu opens My Videos and exits the app. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
    private static WebMenuView openMenu(HomeMainActivity activity) {
        activity.findViewById(R.id.home_fragment_search_bar_more).performClick();
        HomeScreens.settle();
        return HomeScreens.page(activity, HomePageFragment.class).moreMenu;
    }

    @Test
    public void myVideosOpensTheVideosPageTest() {
        HomeMainActivity activity = HomeScreens.launchHome();
        openMenu(activity).listener.onMyVideos();
        HomeScreens.settle();
        assertNotNull(HomeScreens.page(activity, MyVideosFragment.class));
    }

    @Test
    public void exitClosesTheAppTest() {
        HomeMainActivity activity = HomeScreens.launchHome();
        openMenu(activity).listener.onExitApp();
        assertTrue(activity.isFinishing());
    }
}
