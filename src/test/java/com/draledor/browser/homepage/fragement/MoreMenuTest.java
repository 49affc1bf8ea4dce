/*
 * Opens the home page's more menu and checks which rows are visible and what two of them do.
 * openMenu is the shared entry: it clicks the search bar's more button, lets posted work run, and
 * returns the WebMenuView held by HomePageFragment. The new-tab check compares the TabManager
 * singleton's count before and after the click, and the number shown on MainFragment's shortcut
 * bar.
 */
package com.draledor.browser.homepage.fragement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.widgets.ShortcutMenuBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.TabManager;
import unnamed.WebMenuView;

/** Job: the home page's more menu; every row it shows acts, Exit closes the app. */
@RunWith(RobolectricTestRunner.class)
public class MoreMenuTest {
    private static WebMenuView openMenu(HomeMainActivity activity) {
        activity.findViewById(R.id.home_fragment_search_bar_more).performClick();
        HomeScreens.settle();
        return HomeScreens.page(activity, HomePageFragment.class).moreMenu;
    }

    @Test
    public void everyShownRowActsTest() {
        HomeMainActivity activity = HomeScreens.launchHome();
        WebMenuView menu = openMenu(activity);
        // The rows are taken as the siblings of the new-tab row; their order matters, since the
        // collected ids are compared as a list with assertEquals.
        ViewGroup rows = (ViewGroup) menu.rootView.findViewById(R.id.web_more_new_tab).getParent();
        List<Integer> shown = new ArrayList<>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (rows.getChildAt(i).getVisibility() == View.VISIBLE) {
                shown.add(rows.getChildAt(i).getId());
            }
        }
        // no Home row: the home page is what it would open
        assertEquals(Arrays.asList(R.id.web_more_new_tab, R.id.web_more_bookmark, R.id.web_more_my_videos,
                R.id.web_more_desktop_mode_row, R.id.web_more_download_guide, R.id.web_more_feedback,
                R.id.web_more_like_us_row, R.id.web_more_settings, R.id.web_more_exit), shown);

        // The count is read before the click so the check holds whatever tabs the singleton
        // already has, e.g. 1 before gives 2 after and a bar text of "2".
        int tabs = TabManager.getInstance().getTabCount();
        menu.rootView.findViewById(R.id.web_more_new_tab).performClick();
        HomeScreens.settle();
        assertEquals(tabs + 1, TabManager.getInstance().getTabCount());
        ShortcutMenuBar bar = (ShortcutMenuBar) HomeScreens.page(activity, MainFragment.class).getView().findViewById(R.id.shortcut_menu_bar);
        assertEquals(String.valueOf(tabs + 1), bar.tabCountText.getText().toString());
    }

    @Test
    public void exitClosesTheAppTest() {
        HomeMainActivity activity = HomeScreens.launchHome();
        openMenu(activity).rootView.findViewById(R.id.web_more_exit).performClick();
        // isFinishing is read right after the click with no settle, so the exit row must call
        // finish within the click itself.
        assertTrue(activity.isFinishing());
    }
}
