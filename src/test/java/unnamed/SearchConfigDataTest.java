/*
 * Runs SearchConfigParser on the shipped asset and on broken JSON, and checks that
 * SearchCoreManager delivers to its three callbacks. The parse test decrypts
 * engine_topsite_default.db and passes empty maps and lists for parseConfig to fill, then reads
 * them back through the lookup methods. parseConfig returns 0 when the shipped text parses and -1
 * for JSON without the expected data. The callback test sets all three callbacks on the singleton
 * manager, posts a message to its work handler, idles the main looper and resets the callbacks in
 * finally.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.common.searchcore.bean.SearchEngineGroup;
import com.common.searchcore.bean.VidHWInfo;
import com.common.searchcore.bean.VidTopRankCategory;
import com.common.searchcore.bean.VidTopSiteInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The shipped search config decrypts and parses; lookups fall back to the "default" entries. The
 * parser needs no app start, so a plain Application hosts it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchConfigDataTest {
    @Test
    public void shippedConfigParsesAndFallsBackToDefaultTest() {
        Context context = RuntimeEnvironment.getApplication();
        String text = SearchConfigParser.decryptStream(SearchConfigParser.openAsset(context, "engine_topsite_default.db"));
        Map<String, SearchEngineGroup> engines = new HashMap<>();
        List<VidHWInfo> words = new ArrayList<>();
        Map<String, List<VidTopSiteInfo>> sites = new HashMap<>();
        // The two unnamed lists and the last map are filled as well, but nothing here checks them.
        int result = SearchConfigParser.parseConfig(context, text, engines, words, new ArrayList<VidHWInfo>(),
                new ArrayList<String>(), sites, new HashMap<String, List<VidTopRankCategory>>());
        assertEquals(0, result);
        // "IN" has an entry of its own in the shipped data, with google as its first engine.
        assertEquals("google", SearchConfigParser.getEngines(engines, "IN").get(0).key);
        // An unknown key falls back to the default top sites, ten of them in the shipped file.
        assertEquals(10, SearchConfigParser.getTopSites(sites, "no_such_place").size());
        // The "homepage" lookup must return exactly four hot words from the shipped file.
        assertEquals(4, SearchConfigParser.getHotWords(words, "homepage").size());
        assertNotNull(SearchConfigParser.getEngines(engines, "default").get(0).channelInfoList);
    }

    @Test
    public void loadedConfigReachesEveryRegisteredCallbackTest() {
        SearchCoreManager manager = SearchCoreManager.getInstance(RuntimeEnvironment.getApplication());
        List<List<?>> delivered = new ArrayList<>();
        // All three callbacks append to the same list, so three entries mean each callback fired
        // once; the order in which they fire is not checked.
        manager.hwCallback = delivered::add;
        manager.seCallback = delivered::add;
        manager.suggestCallback = delivered::add;
        try {
            // The message carries "homepage" as its object, and idling the main looper lets the
            // deliveries finish before the count is checked.
            manager.workHandler.sendMessage(manager.workHandler.obtainMessage(0x000FF100, "homepage"));
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // The manager is a shared instance from getInstance, so it would keep these lambdas
            // for later tests unless they are cleared here.
            manager.hwCallback = null;
            manager.seCallback = null;
            manager.suggestCallback = null;
        }
        assertEquals(3, delivered.size());
        assertNotNull(delivered.get(0));
    }

    @Test
    public void brokenConfigIsReportedTest() {
        Context context = RuntimeEnvironment.getApplication();
        int result = SearchConfigParser.parseConfig(context, "{\"nodata\":1}", new HashMap<String, SearchEngineGroup>(),
                new ArrayList<VidHWInfo>(), new ArrayList<VidHWInfo>(), new ArrayList<String>(),
                new HashMap<String, List<VidTopSiteInfo>>(), new HashMap<String, List<VidTopRankCategory>>());
        // JSON that has none of the expected data is reported with -1 instead of an exception.
        assertEquals(-1, result);
    }
}
