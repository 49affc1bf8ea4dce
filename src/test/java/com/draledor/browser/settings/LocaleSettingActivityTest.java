/*
 * Opens the language list in LocaleSettingActivity, clicks its second row, and checks two results.
 * The saved locale must change, and HomeMainActivity must be started with
 * FLAG_ACTIVITY_CLEAR_TASK. The RecyclerView is measured and laid out at 480 by 800 so its rows
 * are bound and a view holder exists for position 1.
 */
package com.draledor.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.LocaleHelper;

/** Changing the language from Settings saves it and restarts the app on a cleared task. */
@RunWith(RobolectricTestRunner.class)
public class LocaleSettingActivityTest {
    @Test
    public void choosingALanguageRestartsTheApp() {
        LocaleSettingActivity activity = Robolectric.buildActivity(LocaleSettingActivity.class).setup().get();
        // Work posted during creation runs before the saved locale is read as the baseline.
        shadowOf(Looper.getMainLooper()).idle();
        String before = LocaleHelper.getInstance().getSavedLocale();
        RecyclerView list = activity.findViewById(R.id.language_list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // More than one item guarantees position 1 exists before it is clicked.
        assertTrue(list.getAdapter().getItemCount() > 1);

        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Work queued by the row click, such as saving and starting the restart, runs before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertNotEquals(before, LocaleHelper.getInstance().getSavedLocale());
        Intent restart = shadowOf(activity).getNextStartedActivity();
        assertEquals(HomeMainActivity.class.getName(), restart.getComponent().getClassName());
        // Only the clear-task bit is checked; other flags may be set as well.
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }
}
