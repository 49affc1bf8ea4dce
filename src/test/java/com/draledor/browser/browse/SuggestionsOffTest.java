package com.draledor.browser.browse;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.widget.EditText;

import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.search.suggestions.SearchSuggestionAdapter;
import com.draledor.browser.settings.SettingsActivity;
import com.draledor.browser.suggest.SuggestServer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.SuggestPrefs;
import unnamed.SuggestionItem;
import unnamed.UiPrefs;

/** Job (settings): with search suggestions switched off in Settings, typing asks for no online suggestions. */
@RunWith(RobolectricTestRunner.class)
public class SuggestionsOffTest {
    private SuggestServer suggest;

    @Before
    public void setUp() throws Exception {
        suggest = new SuggestServer(0, new File("stubs/data/suggest"));
        Context app = RuntimeEnvironment.getApplication();
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "s_suggest.prop"))) {
            out.write(("suggest_url=" + suggest.url() + "\n").getBytes("UTF-8"));
        }
        Field instance = SuggestPrefs.class.getDeclaredField("s_instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        suggest.stop();
    }

    private static boolean offered(SearchSuggestionAdapter adapter, String text) {
        for (SuggestionItem item : adapter.suggestions) {
            if (text.equals(item.title)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void switchedOffSuggestionsAreNotOfferedTest() throws Exception {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.settings_input_method).performClick();
        assertFalse(UiPrefs.getBoolean("search_support_input_suggestion", true));

        HomeMainActivity activity = Browse.open("http://127.0.0.1:9/start.html");
        EditText input = (EditText) Browse.view(activity, R.id.address_input);
        input.requestFocus();
        HomeScreens.settle();
        input.setText("wea");
        HomeScreens.settle();
        final SearchSuggestionAdapter adapter = Browse.controller(activity).searchSuggestionView.adapter;
        Browse.waitFor(() -> offered(adapter, "weather today"));
        assertFalse(offered(adapter, "weather today"));
        assertTrue(adapter.suggestions.isEmpty());
    }
}
