package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.draledor.browser.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The page menu adds the page to the bookmarks; the menu then shows it as bookmarked. */
@RunWith(RobolectricTestRunner.class)
public class PageMenuBookmarkTest {
    @Before
    public void setUp() throws Exception {
        BrowserDataTestSupport.resetBrowserData();
    }

    private static WebMenuView openMenu(Activity activity) {
        WebMenuView menu = new WebMenuView(activity, false, 1);
        menu.show(activity.getWindow().getDecorView());
        BrowserDataTestSupport.idleWorker();
        return menu;
    }

    @Test
    public void addBookmarkFromThePageMenu() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        BrowserTab tab = TabManager.getInstance().openTab(null, "http://page.test/", true, false, false, false);
        tab.tabState.url = "http://page.test/";
        tab.tabState.title = "Page";
        shadowOf(Looper.getMainLooper()).idle();

        WebMenuView menu = openMenu(activity);
        TextView add = menu.rootView.findViewById(R.id.web_more_add_bookmark);
        assertEquals(View.VISIBLE, add.getVisibility());
        assertEquals(activity.getString(R.string.web_toolbar_bookmark), add.getText().toString());
        add.performClick();
        BrowserDataTestSupport.idleWorker();

        assertNotNull(BookmarkRepository.findByUrl("http://page.test/"));
        assertEquals("Page", BookmarkRepository.findByUrl("http://page.test/").title);
        TextView again = openMenu(activity).rootView.findViewById(R.id.web_more_add_bookmark);
        assertEquals(activity.getString(R.string.web_more_remove_bookmark), again.getText().toString());
    }
}
