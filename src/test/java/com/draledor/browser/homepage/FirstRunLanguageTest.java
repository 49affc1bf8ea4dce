/*
 * Checks the first run: with the first run not yet marked done, the language page shows instead of
 * the main page, and picking a language saves it and swaps in the main page.
 */
package com.draledor.browser.homepage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.draledor.browser.R;
import com.draledor.browser.homepage.fragement.LocaleSettingsFragment;
import com.draledor.browser.homepage.fragement.MainFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.LocaleHelper;

/** Job: on the first run the language is chosen first, then the main page replaces that screen. */
@RunWith(RobolectricTestRunner.class)
public class FirstRunLanguageTest {
    @Test
    public void choosingALanguageOpensTheMainPageTest() {
        // false leaves the first run unmarked, so the language page is shown.
        HomeMainActivity activity = HomeScreens.launch(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), false);
        assertNotNull(HomeScreens.page(activity, LocaleSettingsFragment.class));
        assertNull(HomeScreens.page(activity, MainFragment.class));
        RecyclerView languages = activity.findViewById(R.id.language_list);
        // Row 1 is tapped; the saved locale must be the one that row stands for.
        languages.findViewHolderForAdapterPosition(1).itemView.performClick();
        HomeScreens.settle();
        assertEquals("ta_IN", LocaleHelper.getInstance().getSavedLocale());
        assertNotNull(HomeScreens.page(activity, MainFragment.class));
        assertNull(HomeScreens.page(activity, LocaleSettingsFragment.class));
    }
}
