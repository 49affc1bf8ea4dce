/*
 * Checks that tapping the home search box opens a search page whose view has been created.
 */
package com.draledor.browser.homepage;

import static org.junit.Assert.assertNotNull;

import com.draledor.browser.R;
import com.draledor.browser.homepage.fragement.SearchWebFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job: the home search bar opens the search page. */
@RunWith(RobolectricTestRunner.class)
public class SearchBarOpensSearchPageTest {
    @Test
    public void tappingTheSearchBoxOpensTheSearchPageTest() {
        HomeMainActivity activity = HomeScreens.launchHome();
        activity.findViewById(R.id.searchbox).performClick();
        HomeScreens.settle();
        SearchWebFragment page = HomeScreens.page(activity, SearchWebFragment.class);
        assertNotNull(page);
        // A non-null view shows the page was created, not just added.
        assertNotNull(page.getView());
    }
}
