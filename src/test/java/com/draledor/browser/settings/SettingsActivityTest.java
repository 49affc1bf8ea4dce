/*
 * Drives SettingsActivity under Robolectric. The tests reach it from the page menu, flip its
 * switch rows and check both the stored flags and what a fresh screen shows. They follow each row
 * to the activity it starts, and walk the default-browser row through its VIEW intent, the delayed
 * guide screen and the failure toast on resume. The helpers build a fully set-up screen, click a
 * row and drain the main looper before popping the next started intent, and read a switch row's
 * checked state. Preferences, the tab manager and the ad-block flag are shared singletons, so some
 * tests read the starting state before clicking instead of assuming a default.
 */
package com.draledor.browser.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.draledor.browser.R;
import com.draledor.browser.feedback.FeedbackActivity;
import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.homepage.fragement.SearchWebFragment;
import com.draledor.browser.settings.setdefaultbrowser.ResetDefaultBrowserActivity;
import com.draledor.browser.settings.setdefaultbrowser.SetDefaultBrowserActivity;
import com.draledor.browser.widgets.SuperBrowserPreference;
import com.draledor.launcher.search.SearchEngineActivity;


import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import unnamed.AdBlockManager;
import unnamed.BrowserTab;
import unnamed.IpcPrefs;
import unnamed.LocaleHelper;
import unnamed.TabManager;
import unnamed.UiPrefs;
import unnamed.WebMenuView;

/** Settings: opened from the page menu, its toggles, its sub-screens and the default-browser guide. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    /**
     * A launcher-style start with no data, so HomeMainActivity starts as if from the home screen
     * and not to open a link; the restart checks rely on this to see what the app brings back by
     * itself.
     */
    private static final Intent HOME = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);

    /**
     * Builds a new SettingsActivity and runs it through create, start and resume, so each call
     * gets rows bound to whatever the preferences hold at that moment.
     */
    private static SettingsActivity open() {
        return Robolectric.buildActivity(SettingsActivity.class).setup().get();
    }

    /**
     * Clicks the row and idles the main looper so handlers posted by the click run, then pops one
     * intent from the activity's started queue; a row that starts nothing yields null and leaves
     * later pops unaffected.
     */
    private static Intent clickRow(SettingsActivity settings, int id) {
        settings.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(settings).getNextStartedActivity();
    }

    /**
     * Reads the checked state of the switch inside a SuperBrowserPreference row; an id that is not
     * such a row fails with a ClassCastException.
     */
    private static boolean switchOn(SettingsActivity settings, int id) {
        return ((SuperBrowserPreference) settings.findViewById(id)).getSwitch().isChecked();
    }

    @Test
    public void pageMenuOpensSettings() {
        // A plain host activity gives the menu a window whose decor view it can anchor to.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        WebMenuView menu = new WebMenuView(host, false, 0);
        menu.show(host.getWindow().getDecorView());
        // The settings entry must start SettingsActivity by explicit component; the screen is then
        // built from that very intent to show the intent alone is enough to bring up the search
        // engine row.
        menu.rootView.findViewById(R.id.web_more_settings).performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_search_engine).getVisibility());
    }

    @Test
    public void togglesAreKeptAcrossRestarts() {
        SettingsActivity settings = open();
        // Starting states are read first because they come from shared preferences an earlier run
        // may have changed; each click must invert its switch.
        boolean suggestions = switchOn(settings, R.id.settings_input_method);
        boolean restore = switchOn(settings, R.id.settings_restore_tab);
        boolean quickView = switchOn(settings, R.id.settings_quick_view);
        clickRow(settings, R.id.settings_input_method);
        clickRow(settings, R.id.settings_restore_tab);
        clickRow(settings, R.id.settings_quick_view);
        // The suggestion and quick-view flags are checked in their stores directly, while the
        // restore-tab flag is only checked through the fresh screen below.
        assertEquals(!suggestions, UiPrefs.getBoolean("search_support_input_suggestion", true));
        assertEquals(!quickView, IpcPrefs.getBoolean("setting_quick_view_mode", true));

        // A second instance rebuilds its rows from storage, so matching values prove the change
        // was saved and not just held by the first screen's views.
        SettingsActivity again = open();
        assertEquals(!suggestions, switchOn(again, R.id.settings_input_method));
        assertEquals(!restore, switchOn(again, R.id.settings_restore_tab));
        assertEquals(!quickView, switchOn(again, R.id.settings_quick_view));
    }

    @Test
    public void restoreLastPageDecidesWhatARestartOpens() {
        LocaleHelper.getInstance().markFirstRunDone();
        // The first launch opens a link, which becomes the current tab.
        ActivityController<HomeMainActivity> first = Robolectric.buildActivity(HomeMainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("http://page.test/last.html"))).setup();
        BrowserTab visited = TabManager.getInstance().currentTab;
        // No real page loads here, so the page-start callback is fired by hand through the shadow
        // WebView's client; this is the visit the restart must bring back.
        shadowOf(visited.webView).getWebViewClient().onPageStarted(visited.webView, "http://page.test/last.html", null);
        // Destroying the activity ends the first session before the restart.
        first.pause().stop().destroy();

        // A launcher start carries no URL, so the tab it shows can only come from the saved last
        // page.
        ActivityController<HomeMainActivity> restart = Robolectric.buildActivity(HomeMainActivity.class, HOME).setup();
        HomeScreens.settle();
        assertEquals("http://page.test/last.html", TabManager.getInstance().currentTab.getUrl2());
        View page = HomeScreens.page(restart.get(), SearchWebFragment.class).getView();
        // the bar names the restored page by its saved title, here its host
        assertEquals("page.test", ((EditText) page.findViewById(R.id.address_input)).getText().toString());
        restart.pause().stop().destroy();

        // Clicking the restore row turns it off; the read below defaults to true, so a missing key
        // would fail the assert rather than pass by accident.
        clickRow(open(), R.id.settings_restore_tab);
        assertFalse(UiPrefs.getBoolean("web_restore_last_webpage_on_startup", true));
        // With restore off, the same launcher start lands on the bundled home page and no
        // search-web page is shown.
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class, HOME).setup().get();
        HomeScreens.settle();
        assertEquals("file:///android_asset/homepage.html", TabManager.getInstance().currentTab.getUrl2());
        assertNull(HomeScreens.page(home, SearchWebFragment.class));
    }

    @Test
    public void desktopModeChangesTheUserAgentAndAdBlockCanBeSwitchedOff() {
        // The tab is opened before the click so its WebView exists and its starting user agent can
        // be kept for comparison.
        BrowserTab tab = TabManager.getInstance().openTab(null, "http://page.test/", true, false, false, false);
        String mobileAgent = tab.webView.getSettings().getUserAgentString();
        SettingsActivity settings = open();
        // Ad blocking is shared state and may already be off, so its value is read first and the
        // click must invert it.
        boolean adBlock = AdBlockManager.isAdBlockEnabled();

        clickRow(settings, R.id.settings_desktop_mode);
        clickRow(settings, R.id.settings_ad_block);

        // Desktop mode is asserted true outright, so this test relies on it being off at the
        // start; the changed user agent shows the open tab itself was updated, not only the stored
        // flag.
        assertTrue(UiPrefs.getBoolean("web_current_tab_is_desktop_mode", false));
        assertFalse(mobileAgent.equals(tab.webView.getSettings().getUserAgentString()));
        assertEquals(!adBlock, AdBlockManager.isAdBlockEnabled());
        // A fresh settings screen must show the new ad-block state read back from storage.
        assertEquals(!adBlock, switchOn(open(), R.id.settings_ad_block));
    }

    @Test
    public void rowsOpenTheirScreens() {
        SettingsActivity settings = open();
        // One screen serves every row, and each clickRow pops exactly one started intent, so the
        // asserts hold as long as each row starts one explicit activity.
        assertEquals(SearchEngineActivity.class.getName(), clickRow(settings, R.id.settings_search_engine).getComponent().getClassName());
        assertEquals(BrowserDataClearActivity.class.getName(), clickRow(settings, R.id.settings_clear_data).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), clickRow(settings, R.id.settings_feedback).getComponent().getClassName());
        assertEquals(LocaleSettingActivity.class.getName(), clickRow(settings, R.id.settings_locale).getComponent().getClassName());
        assertEquals(FontSizeSettingActivity.class.getName(), clickRow(settings, R.id.settings_font_size).getComponent().getClassName());
        assertEquals(AboutUsActivity.class.getName(), clickRow(settings, R.id.settings_about).getComponent().getClassName());
    }

    @Test
    public void privacyPolicyOpensInTheBrowser() {
        // The policy opens as a VIEW intent to an address instead of an in-app screen; only a
        // fragment of its data string is matched.
        Intent intent = clickRow(open(), R.id.settings_privacy_policy);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertTrue(intent.getDataString().contains("privacy_policy"));
    }

    @Test
    public void aboutShowsTheVersionAndBuild() {
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class).setup().get();
        String text = ((android.widget.TextView) about.findViewById(R.id.about_version)).getText().toString();
        // The text is passed as the failure message so a missing version or build part shows what
        // the screen actually said.
        assertTrue(text, text.contains("1.2.0.1020") && text.contains("build 1020"));
    }

    @Test
    public void defaultBrowserSwitchRunsTheGuideAndReportsTheResult() {
        // another browser answers web links (our own reset handler is off, as after a reset)
        Application app = RuntimeEnvironment.getApplication();
        PackageManager pm = app.getPackageManager();
        pm.setComponentEnabledSetting(new ComponentName(app, ResetDefaultBrowserActivity.class),
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        // The probe intent is a generic http VIEW with DEFAULT and BROWSABLE; registering the
        // other package against it makes a web-link lookup find that package instead of this app.
        Intent web = new Intent(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addCategory(Intent.CATEGORY_BROWSABLE);
        web.setDataAndType(Uri.parse("http://"), null);
        ResolveInfo other = new ResolveInfo();
        other.activityInfo = new ActivityInfo();
        other.activityInfo.packageName = "com.other.browser";
        other.activityInfo.name = "com.other.browser.Main";
        // Marking it default is the state under which the default-browser row is asserted visible.
        other.isDefault = true;
        shadowOf(pm).addResolveInfoForIntent(web, other);

        ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
        SettingsActivity settings = controller.get();
        assertEquals(View.VISIBLE, settings.findViewById(R.id.settings_default_browser).getVisibility());

        // The click starts a VIEW intent carrying the set-default extra, checked against a false
        // default so a missing extra fails.
        Intent chooser = clickRow(settings, R.id.settings_default_browser);
        assertEquals(Intent.ACTION_VIEW, chooser.getAction());
        assertTrue(chooser.getBooleanExtra("extra_in_set_default_browser", false));
        // The guide screen is started on a delay, so the looper clock is advanced 700 ms before
        // the second intent is popped; idling without moving time would leave it queued.
        ShadowLooper.idleMainLooper(700, TimeUnit.MILLISECONDS);
        Intent guide = shadowOf(settings).getNextStartedActivity();
        assertEquals(SetDefaultBrowserActivity.class.getName(), guide.getComponent().getClassName());
        // Compared against a default of 0, so a missing guide_type extra fails.
        assertEquals(1, guide.getIntExtra("guide_type", 0));

        // Pausing and resuming stands in for returning from the chooser; the other package is
        // still default, so the resume reports failure with a toast.
        controller.pause().resume();
        assertEquals(settings.getString(R.string.set_default_browser_failed), ShadowToast.getTextOfLatestToast());

        // Built from the guide intent, the screen shows the step for the type sent above: the
        // float step's selector is shown and the clear step is hidden.
        SetDefaultBrowserActivity screen = Robolectric.buildActivity(SetDefaultBrowserActivity.class, guide).setup().get();
        assertTrue(screen.findViewById(R.id.float_step).findViewById(R.id.select_container).isShown());
        assertFalse(screen.findViewById(R.id.clear_step).isShown());
    }
}
