/*
 * Tests that saves through BrowserDataManager reach the history tables and that the repository
 * splits rows into today, yesterday and earlier. Saves run on the manager's worker thread, so
 * results are read only after BrowserDataTestSupport.idleWorker; rows inserted straight through
 * the static dao skip that worker.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.draledor.browser.database.bean.BrowserHistory;
import com.draledor.browser.database.bean.SearchHistory;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A visited page lands in today's history and a search in the search history. */
@RunWith(RobolectricTestRunner.class)
public class BrowsingHistoryTest {
    @Before
    public void setUp() throws Exception {
        // Without the reset, rows and singletons from an earlier test in the same sandbox would
        // change the counts below.
        BrowserDataTestSupport.resetBrowserData();
    }

    @Test
    public void visitAndSearchAreRecorded() {
        BrowserDataManager manager = BrowserDataManager.getInstance();
        manager.saveHistory("http://a.test/", "A");
        // A second save of the same URL must update the single row, so the later title wins and
        // visit_count reaches 2.
        manager.saveHistory("http://a.test/", "A again");
        manager.saveSearchHistory("cats");
        final List<List<BrowserHistory>> sections = new ArrayList<>();
        // The worker answers this message by calling the callback with the three sections; nothing
        // is added until the worker looper is idled.
        manager.workerHandler.sendMessage(manager.workerHandler.obtainMessage(12,
                new BrowserDataManager.HistoryCallback() {
                    @Override
                    public void onHistory(List<BrowserHistory> today, List<BrowserHistory> yesterday,
                                          List<BrowserHistory> earlier) {
                        sections.add(today);
                        sections.add(yesterday);
                        sections.add(earlier);
                    }
                }));
        BrowserDataTestSupport.idleWorker();

        assertEquals(3, sections.size());
        List<BrowserHistory> today = sections.get(0);
        assertEquals(1, today.size());
        assertEquals("A again", today.get(0).title);
        assertEquals(2, today.get(0).visit_count);
        assertTrue(sections.get(1).isEmpty() && sections.get(2).isEmpty());
        List<SearchHistory> searches = SearchHistoryRepository.getInstance(RuntimeEnvironment.getApplication()).getAll();
        assertEquals(1, searches.size());
        assertEquals("cats", searches.get(0).title);
    }

    @Test
    public void historyKeepsAtMostFiveHundredRowsDroppingTheOldest() {
        // Calling getInstance first sets up the static dao that the direct inserts below use.
        BrowserHistoryRepository.getInstance(RuntimeEnvironment.getApplication());
        for (int i = 0; i < 500; i++) {
            BrowserHistory h = new BrowserHistory();
            h.url = "http://old" + i + ".test/";
            h.title = "old" + i;
            // Dates run from 1000 to 1499, so old0 is the oldest row and old499 the newest.
            h.date = 1000L + i;
            BrowserHistoryRepository.dao.insert(h);
        }
        // The 501st row starts the trim: 501 rows become 301, so the 200 oldest (old0 to old199)
        // are removed and old200 is the oldest kept.
        BrowserDataManager.getInstance().saveHistory("http://new.test/", "new");
        BrowserDataTestSupport.idleWorker();

        assertEquals(301, BrowserHistoryRepository.count());
        assertTrue(BrowserHistoryRepository.getInstance(RuntimeEnvironment.getApplication()).queryByUrl("http://old0.test/").isEmpty());
        assertEquals(1, BrowserHistoryRepository.getInstance(RuntimeEnvironment.getApplication()).queryByUrl("http://old200.test/").size());
    }

    @Test
    public void yesterdaysVisitIsInTheYesterdaySection() {
        BrowserHistoryRepository.getInstance(RuntimeEnvironment.getApplication());
        BrowserHistory h = new BrowserHistory();
        h.url = "http://y.test/";
        h.title = "y";
        // Exactly 24 hours before now must land in the yesterday section.
        h.date = System.currentTimeMillis() - 24L * 3600 * 1000;
        BrowserHistoryRepository.dao.insert(h);
        // These static queries read the table directly, so no worker idling is needed.
        assertEquals(0, BrowserHistoryRepository.getTodayHistory().size());
        assertEquals(1, BrowserHistoryRepository.getYesterdayHistory().size());
        assertEquals(0, BrowserHistoryRepository.getEarlierHistory().size());
    }
}
