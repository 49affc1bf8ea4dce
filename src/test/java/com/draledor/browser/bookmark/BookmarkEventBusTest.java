/*
 * Opens the bookmarks screen with no data, so its edit button starts disabled. The test then has
 * the bookmark page report that it is not empty. The activity must enable the button once that
 * event has gone over the app's EventBus and the main looper has run.
 */
package com.draledor.browser.bookmark;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.draledor.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.BrowserDataTestSupport;

/** An event posted by the bookmark list reaches the screen that holds it, through the app's EventBus. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkEventBusTest {

    @Test
    public void emptyStateEventReachesActivityTest() {
        BookMarkAndHistoryActivity activity = Robolectric.buildActivity(BookMarkAndHistoryActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // the pages' first loads answer from the data worker before the page says it has rows
        BrowserDataTestSupport.idleWorker();
        View edit = activity.findViewById(R.id.bookmark_history_edit);
        // Disabled here shows that the empty first load reached the activity before the event
        // under test is sent.
        assertFalse(edit.isEnabled());

        activity.bookMarkFragment.updateEmptyState(false);
        // The button changes only after the main looper runs the queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(edit.isEnabled());
    }
}
