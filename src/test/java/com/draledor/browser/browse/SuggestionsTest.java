/*
 * Tests of address-bar suggestions, run against a local suggest server and the page-server rule.
 * setUp writes the suggest server's URL into a properties file in the app's files directory. It
 * then clears the SuggestPrefs singleton by reflection so the next read sees that file, and points
 * the search template at the page server. Each test opens a page, types into the address bar and
 * reads the SearchSuggestionAdapter's lists. tearDown stops the suggest server so the next test
 * can start its own.
 */
package com.draledor.browser.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.settings.SettingsActivity;
import com.draledor.browser.suggest.SuggestServer;
import com.draledor.browser.search.suggestions.SearchSuggestionAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BookmarkRepository;
import unnamed.SearchHistoryRepository;
import unnamed.SuggestPrefs;
import unnamed.SuggestionItem;
import unnamed.UiPrefs;

/**
 * Job: suggestions for typed words from the suggest service (stand-in server), search history
 * and the clipboard; tapping one searches it, the append arrow puts it in the address bar.
 */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsTest {
    /**
     * Serves the test pages and builds their URLs; the search template set in setUp points at it,
     * so searches land here and Browse.loaded() can be compared with its URLs.
     */
    @Rule
    public final Browse.PageServer pages = new Browse.PageServer();
    private SuggestServer suggest;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port; url() then reports the address written into
        // the properties file below.
        suggest = new SuggestServer(0, new File("stubs/data/suggest"));
        Context app = RuntimeEnvironment.getApplication();
        // The file is written before the singleton is cleared, so the fresh SuggestPrefs instance
        // reads this URL and not one cached by an earlier test in the same JVM.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "s_suggest.prop"))) {
            out.write(("suggest_url=" + suggest.url() + "\n").getBytes("UTF-8"));
        }
        // Setting the static s_instance to null forces SuggestPrefs to be built again on next use;
        // without it, an instance from a previous test would keep its old suggest URL.
        Field instance = SuggestPrefs.class.getDeclaredField("s_instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // commit() writes synchronously, so the template holds before any activity starts. The %s
        // takes the query, e.g. "weather today" gives /search?q=weather+today as asserted in the
        // first test.
        app.getSharedPreferences("application_store", Context.MODE_PRIVATE).edit()
                .putString("search_template", pages.url("/search?q=%s")).commit();
    }

    @After
    public void tearDown() {
        suggest.stop();
    }

    /**
     * Linear scan of the adapter's online suggestions for an exact title match; false on an empty
     * list. Bookmarks and histories are not looked at.
     */
    private static boolean offered(SearchSuggestionAdapter adapter, String text) {
        for (SuggestionItem item : adapter.suggestions) {
            if (text.equals(item.title)) {
                return true;
            }
        }
        return false;
    }

    /** Types "wea" in the address bar. */
    private static SearchSuggestionAdapter typeWea(HomeMainActivity activity) throws Exception {
        // Focus is requested and the looper settled before the text is set, and settled again
        // after, so the work each step posts runs in that order.
        EditText input = (EditText) Browse.view(activity, R.id.address_input);
        input.requestFocus();
        HomeScreens.settle();
        input.setText("wea");
        HomeScreens.settle();
        return Browse.controller(activity).searchSuggestionView.adapter;
    }

    @Test
    public void typedWordsGetServerSuggestionsThatSearchWhenTappedTest() throws Exception {
        HomeMainActivity activity = Browse.open(pages.url("/start.html"));
        SearchSuggestionAdapter adapter = typeWea(activity);
        // The server's answer comes from another thread, so await polls the main looper until it
        // is in the adapter.
        HomeScreens.await(() -> offered(adapter, "weather today"));
        assertTrue(offered(adapter, "weather today"));
        assertTrue(Browse.controller(activity).isSuggestionShowing());

        // The append arrow puts the suggestion's text into the address bar in place of the typed
        // "wea", as the assert shows.
        new unnamed.SuggestionItemClickListener(Browse.controller(activity)).onAppendSuggestion("weather radar");
        assertEquals("weather radar", ((EditText) Browse.view(activity, R.id.address_input)).getText().toString());

        // Tapping the title searches it through the template, with the space sent as '+'.
        new unnamed.SuggestionItemClickListener(Browse.controller(activity)).onTitleSelected("weather today");
        HomeScreens.settle();
        assertEquals(pages.url("/search?q=weather+today"), Browse.loaded());
    }

    @Test
    public void bookmarksHistoryAndClipboardAreOfferedTest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        HomeMainActivity activity = Browse.open(pages.url("/start.html"));
        // getInstance is called with the context before the static addBookmark, which uses the
        // repository it sets up.
        BookmarkRepository.getInstance(app);
        BookmarkRepository.addBookmark("Weather station", pages.url("/station.html"), null);
        EditText input = (EditText) Browse.view(activity, R.id.address_input);
        input.requestFocus();
        input.setText("weather map");
        // GO submits "weather map", which is stored as a search; await then waits for the history
        // lookup to find it, since storing it is not done by the time settle returns.
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        HomeScreens.settle();
        HomeScreens.await(() -> !SearchHistoryRepository.searchByKeyword("weather").isEmpty());

        input.requestFocus();
        HomeScreens.settle();
        input.setText("weather");
        HomeScreens.settle();
        final SearchSuggestionAdapter adapter = Browse.controller(activity).searchSuggestionView.adapter;
        // Both lists fill asynchronously after typing "weather", so the test waits until neither
        // is empty before reading element 0.
        HomeScreens.await(() -> !adapter.bookmarks.isEmpty() && !adapter.histories.isEmpty());
        assertEquals("Weather station", adapter.bookmarks.get(0).title);
        assertEquals("weather map", adapter.histories.get(0).title);

        String copied = pages.url("/copied.html");
        ((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE))
                .setPrimaryClip(ClipData.newPlainText("url", copied));
        // With the input emptied, row 0 is expected to be the clipboard entry; the test creates
        // and binds that row itself instead of relying on the RecyclerView's layout, then clicks
        // it and checks the copied address is loaded.
        input.setText("");
        HomeScreens.settle();
        RecyclerView list = (RecyclerView) Browse.view(activity, R.id.recycler_view);
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(0));
        adapter.bindViewHolder(row, 0);
        row.itemView.performClick();
        HomeScreens.settle();
        assertEquals(copied, Browse.loaded());
    }

    /** Job (settings): with suggestions switched off in Settings, typing asks for no online suggestions. */
    @Test
    public void switchedOffSuggestionsAreNotOfferedTest() throws Exception {
        // Clicking the setting flips the stored flag; reading it with a default of true means a
        // missing key would also fail the assert.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_input_method).performClick();
        assertFalse(UiPrefs.getBoolean("search_support_input_suggestion", true));

        HomeMainActivity activity = Browse.open(pages.url("/start.html"));
        SearchSuggestionAdapter adapter = typeWea(activity);
        // time for an answer of the server to come in, had it been asked
        Thread.sleep(2000);
        HomeScreens.settle();
        assertFalse(offered(adapter, "weather today"));
        // Beyond the one expected answer, no online suggestion of any kind may be listed.
        assertTrue(adapter.suggestions.isEmpty());
    }
}
