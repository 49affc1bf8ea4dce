/*
 * Drives the suggestion panel's clear row end to end. Two searches are saved through
 * BrowserDataManager, the panel is expanded and its assist container clicked, and the confirm
 * dialog's positive button is pressed. The stored search history count must then drop from two to
 * zero. The data worker and the main looper are idled so queued work finishes before each count.
 */
package com.draledor.browser.search.suggestions;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.draledor.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import unnamed.BrowserDataManager;
import unnamed.BrowserDataTestSupport;
import unnamed.SearchHistoryRepository;

/** The suggestion panel's clear row wipes the stored search history after the confirm. */
@RunWith(RobolectricTestRunner.class)
public class ClearSearchHistoryTest {
    @Before
    public void setUp() throws Exception {
        // Shared browser data is reset before each test, so the counts below depend only on this
        // test's saves.
        BrowserDataTestSupport.resetBrowserData();
    }

    @Test
    public void confirmClearsSearchHistory() {
        BrowserDataManager.getInstance().saveSearchHistory("cats");
        BrowserDataManager.getInstance().saveSearchHistory("dogs");
        // The saves are handed to the data worker; idling it lets both rows land before they are
        // counted.
        BrowserDataTestSupport.idleWorker();
        assertEquals(2, SearchHistoryRepository.dao.count());

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NewSearchSuggestionView panel = new NewSearchSuggestionView(activity);
        panel.setExpanded(true);
        panel.assistContainer.performClick();
        // The clear-row click shows a confirm dialog, and the latest dialog is taken as that
        // confirm.
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm_positive).performClick();
        // Main-looper work queued by the confirm click is run before the count is checked again.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(0, SearchHistoryRepository.dao.count());
    }
}
