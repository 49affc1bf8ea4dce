/*
 * Checks that the font size slider in FontSizeSettingActivity sets web view text zoom. Progress 3
 * gives 150 on a tab opened afterwards and is shown again when the screen reopens. Moving from the
 * untouched 100 to progress 2 changes an already open page to 125.
 */
package com.draledor.browser.settings;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;
import android.widget.SeekBar;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeScreens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BrowserTab;
import unnamed.TabManager;

/** The font size chosen in Settings zooms the pages of the tabs and is kept for the next visit. */
@RunWith(RobolectricTestRunner.class)
public class FontSizeSettingActivityTest {
    /**
     * Builds a fresh settings activity on each call and returns its seek bar, so reading progress
     * after a rebuild shows the kept value.
     */
    private static SeekBar slider() {
        FontSizeSettingActivity activity = Robolectric.buildActivity(FontSizeSettingActivity.class).setup().get();
        return activity.findViewById(R.id.font_size_seek_bar);
    }

    @Test
    public void largestSizeZoomsPagesTest() {
        slider().setProgress(3);

        // The tab is opened after the change, so its web view must pick up 150 when it is created.
        BrowserTab tab = TabManager.getInstance().openTab(null, "http://page.test/", true, false, false, false);
        assertEquals(150, tab.webView.getSettings().getTextZoom());
        assertEquals(3, slider().getProgress());
    }

    @Test
    public void movingTheSliderZoomsTheOpenPageTest() {
        HomeScreens.launch(new Intent(Intent.ACTION_VIEW, Uri.parse("http://page.test/")), true);
        BrowserTab tab = TabManager.getInstance().currentTab;
        assertEquals(100, tab.webView.getSettings().getTextZoom());

        // Progress 2 is one step below 3, and its zoom is 25 lower: 125 against 150.
        slider().setProgress(2);
        assertEquals(125, tab.webView.getSettings().getTextZoom());
    }
}
