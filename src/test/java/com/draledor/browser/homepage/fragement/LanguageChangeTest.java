/*
 * Drives the app through a first-run language pick, the home page's more menu, Settings and the
 * locale list, checking at each step that a known label in the picked language is on screen. Every
 * click that changes a screen is followed by HomeScreens.settle, so posted work has run before the
 * view tree is searched. Under Robolectric a started activity does not run by itself, so each next
 * screen is built from the intent the previous one started. The private shows walk is the single
 * check used on every screen.
 */
package com.draledor.browser.homepage.fragement;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.settings.LocaleSettingActivity;
import com.draledor.browser.settings.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job: the language chosen on the first-run screen, and later in Settings, is the one the home page, its menu and Settings show. */
@RunWith(RobolectricTestRunner.class)
public class LanguageChangeTest {
    /**
     * Depth-first search of the view tree for a visible TextView whose text equals the given
     * string exactly. A view that is not VISIBLE hides its whole subtree, so a label inside a GONE
     * group never counts. contentEquals compares characters only, so spans in the shown text do
     * not matter.
     */
    private static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void chosenLanguageShowsHomeMenuAndSettingsInItTest() {
        HomeMainActivity activity = HomeScreens.launch(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), false);
        RecyclerView languages = activity.findViewById(R.id.language_list);
        // Position 0 of the first-run list must be the language whose search hint is checked next;
        // the choice only shows after settle.
        languages.findViewHolderForAdapterPosition(0).itemView.performClick();
        HomeScreens.settle();
        assertTrue(shows(activity.getWindow().getDecorView(), "खोजें या URL लिखें"));

        activity.findViewById(R.id.home_fragment_search_bar_more).performClick();
        HomeScreens.settle();
        // The popup's views are searched through the HomePageFragment's moreMenu field rather than
        // the activity's decor view.
        View menu = HomeScreens.page(activity, HomePageFragment.class).moreMenu.rootView;
        assertTrue(shows(menu, "बुकमार्क और इतिहास"));
        menu.findViewById(R.id.web_more_settings).performClick();
        // The settings click only records an intent; building SettingsActivity from
        // getNextStartedActivity runs it with exactly the extras it was given.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        HomeScreens.settle();
        assertTrue(shows(settings.getWindow().getDecorView(), "खोज सुझाव"));

        settings.findViewById(R.id.settings_locale).performClick();
        LocaleSettingActivity locales = Robolectric.buildActivity(LocaleSettingActivity.class,
                shadowOf(settings).getNextStartedActivity()).setup().get();
        HomeScreens.settle();
        RecyclerView list = locales.findViewById(R.id.language_list);
        // Position 2 of the Settings locale list is a different language from the first-run pick,
        // so the final label proves the second choice replaced the first.
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        HomeScreens.settle();
        // Picking a locale starts HomeMainActivity again, and the last check runs on that new
        // instance, not on the original activity.
        HomeMainActivity restarted = Robolectric.buildActivity(HomeMainActivity.class,
                shadowOf(locales).getNextStartedActivity()).setup().get();
        HomeScreens.settle();
        assertTrue(shows(restarted.getWindow().getDecorView(), "శోధించండి లేదా URL టైప్ చేయండి"));
    }
}
