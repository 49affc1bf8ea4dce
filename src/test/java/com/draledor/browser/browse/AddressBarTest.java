/*
 * Opens a page from a local Browse.PageServer, types into the address bar, presses Go, and checks
 * the URL the tab loaded and the saved search history. The search template is stored in the
 * application_store preferences before the home screen opens. Its %s is filled with the typed
 * words. Incognito is set on the current tab to check that its searches are not saved.
 */
package com.draledor.browser.browse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.draledor.browser.database.bean.SearchHistory;
import unnamed.SearchHistoryRepository;

/** Jobs: type a URL and load it; type words and search with the chosen engine (history kept). */
@RunWith(RobolectricTestRunner.class)
public class AddressBarTest {
    @Rule
    public final Browse.PageServer server = new Browse.PageServer();

    private static void type(HomeMainActivity activity, String text) {
        // Focus, then text, then the Go action, in the order a keyboard would use them. settle
        // then lets the load begin before Browse.loaded is read.
        EditText input = (EditText) Browse.view(activity, R.id.address_input);
        input.requestFocus();
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_GO);
        HomeScreens.settle();
    }

    private static boolean hasHistory(Context app, String words) {
        // Titles are compared exactly, so a longer saved title that contains the words does not
        // count.
        List<SearchHistory> saved = SearchHistoryRepository.getInstance(app).getAll();
        for (SearchHistory h : saved) {
            if (words.equals(h.title)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void typedUrlLoadsInTheTabTest() {
        HomeMainActivity activity = Browse.open(server.url("/start.html"));
        String next = server.url("/typed.html");
        type(activity, next);
        assertEquals(next, Browse.loaded());
    }

    @Test
    public void typedWordsSearchWithTheEngineTemplateTest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("application_store", Context.MODE_PRIVATE).edit()
                .putString("search_template", server.url("/search?q=%s")).commit();
        HomeMainActivity activity = Browse.open(server.url("/start.html"));
        type(activity, "cheap flights");
        // The space in the typed words becomes '+' in the filled template, giving q=cheap+flights.
        assertEquals(server.url("/search?q=cheap+flights"), Browse.loaded());
        HomeScreens.await(() -> hasHistory(app, "cheap flights"));
        assertTrue(hasHistory(app, "cheap flights"));
    }

    @Test
    public void incognitoTabKeepsNoSearchHistoryTest() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("application_store", Context.MODE_PRIVATE).edit()
                .putString("search_template", server.url("/search?q=%s")).commit();
        HomeMainActivity activity = Browse.open(server.url("/start.html"));
        Browse.tab().incognito = true;
        type(activity, "secret gift");
        assertEquals(server.url("/search?q=secret+gift"), Browse.loaded());
        Browse.tab().incognito = false;
        type(activity, "open words");
        // History is saved apart from the load. Waiting for the later search's entry gives the
        // incognito search the same time to appear before its absence is checked.
        HomeScreens.await(() -> hasHistory(app, "open words"));
        assertTrue(hasHistory(app, "open words"));
        assertTrue(!hasHistory(app, "secret gift"));
    }
}
