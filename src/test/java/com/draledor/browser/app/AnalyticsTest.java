/*
 * Times a short span with a DurationTracker, reports it with the test Application, then reads the
 * last event the analytics SDK recorded. It checks that event's tracker, id, page name, a positive
 * duration and the language parameter.
 */
package com.draledor.browser.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.alex.analytics.Alex;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.DurationTracker;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @Test
    public void loggedEventReachesAnalyticsSdkTest() throws Exception {
        DurationTracker tracker = new DurationTracker("home_page");
        tracker.start();
        // The 5 ms sleep makes the measured duration above zero, which the duration_l check needs.
        Thread.sleep(5);
        tracker.reportDuration(RuntimeEnvironment.getApplication());

        List<Alex.Event> events = Alex.getEvents();
        // Only the newest event is read, so events logged earlier in the run do not affect the
        // checks.
        Alex.Event last = events.get(events.size() - 1);
        assertEquals("browser", last.tracker);
        assertEquals(67240565, last.id);
        assertEquals("home_page", last.params.getString("name_s"));
        assertTrue(last.params.getLong("duration_l") > 0);
        // added by the main process's extra-parameter provider set up in onCreate
        assertTrue(last.params.containsKey("app_language_s"));
    }
}
