/*
 * Sets up the home screen's root page, then reads each incoming intent and acts on it. Launch and
 * new intents share handleIntent, with isNew telling them apart: at launch address intents are
 * left to StartupController. EventBus carries the RequestConfig events in both directions, with
 * retryCount used as the event code. The activity is registered from onCreate to onDestroy.
 * StartupController is told about foreground changes and released on destroy.
 */
package com.draledor.browser.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.draledor.browser.R;
import com.draledor.browser.homepage.fragement.LocaleSettingsFragment;
import com.draledor.browser.homepage.fragement.MainFragment;
import com.draledor.browser.push.PushMessageBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import me.yokeyword.fragmentation.SupportActivity;
import unnamed.BrowserTab;
import unnamed.CrashReporter;
import unnamed.DownloadFileUtils;
import unnamed.IndexedLabel;
import unnamed.LocaleHelper;
import unnamed.LocaleHolder;
import unnamed.PermissionRequest2;
import unnamed.RequestConfig;
import unnamed.StartupController;
import unnamed.StatsReporter2;
import unnamed.TabManager;
import unnamed.UrlActions;
import unnamed.UrlIntentHandler;

/**
 * The launcher and the root of the page stack: MainFragment, or the language screen on the first
 * run. It restores the last session through StartupController, turns the intents other parts of
 * the app send (web addresses, searches, push and download notifications) into pages, and closes
 * the app on the exit event.
 */
public class HomeMainActivity extends SupportActivity {
    /**
     * Action names matched against incoming intents; a push or download intent is recognised only
     * by these exact strings.
     */
    private static final String ACTION_PUSH = "action_click_push_notify";
    private static final String ACTION_DOWNLOAD = "com.apollo.download_ACTION_NOTIFY_DOWNLOAD";

    private StartupController startupController;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the base context makes resources resolve in the language the app has chosen.
        super.attachBaseContext(LocaleHelper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_main);
        // Registered before any event can arrive for the root pages; onDestroy undoes it.
        EventBus.getDefault().register(this);
        // When state is restored, the framework rebuilds the fragments, so the root page and the
        // crash question happen only on a fresh start.
        if (savedInstanceState == null) {
            if (LocaleHelper.getInstance().isFirstRun()) {
                LocaleSettingsFragment fragment = new LocaleSettingsFragment();
                Bundle args = new Bundle();
                args.putBoolean("is_first_run", true);
                fragment.setArguments(args);
                loadRootFragment(R.id.home_main_container, fragment);
            } else {
                loadRootFragment(R.id.home_main_container, MainFragment.newInstance(""));
            }
            CrashReporter.askToUpload(this);
        }
        // Restores the last tabs, or opens the intent's address or the bundled home page in a tab.
        startupController = new StartupController(this, getIntent());
        // isNew is false here, so address intents are not opened a second time; push and
        // download-open intents are still handled.
        handleIntent(getIntent(), false);
        // A download intent does not reveal the web page, since it leads to the download screen
        // instead.
        if (savedInstanceState == null && !ACTION_DOWNLOAD.equals(getIntent().getAction())) {
            // The start's tab events came before MainFragment registered: a web page that it opened
            // (the intent's address or the restored last page) is shown once the pages exist.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // This check runs on a later pass of the main loop, after onCreate has
                    // returned. A missing tab or the home page tab leaves the home screen in view.
                    BrowserTab tab = TabManager.getInstance().currentTab;
                    if (tab != null && !tab.isHomePage()) {
                        showWebPage();
                    }
                }
            });
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes getIntent return the latest intent rather than the one that started the
        // activity.
        setIntent(intent);
        handleIntent(intent, true);
    }

    /**
     * MAIN does nothing more. VIEW, WEB_SEARCH and SEARCH open their address (or the search for
     * their "query") in a new tab (in the current one with "load_in_current") and show it; push and
     * download notifications do what they announce.
     */
    private void handleIntent(Intent intent, boolean isNew) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action) || Intent.ACTION_WEB_SEARCH.equals(action)
                || Intent.ACTION_SEARCH.equals(action)) {
            // This branch needs a current tab; it loads into that tab without making a new one.
            if (isNew && intent.getBooleanExtra("load_in_current", false)) {
                // "Open page" of the bookmarks and history screen: the current tab loads it.
                TabManager.getInstance().currentTab.loadUrl(UrlIntentHandler.resolveSearchUrl(this, intent));
            } else if (isNew) {
                openInNewTab(UrlIntentHandler.resolveSearchUrl(this, intent));
            }
        } else if (ACTION_PUSH.equals(action)) {
            // A push intent without this flag set to true does nothing.
            if (intent.getBooleanExtra("extra_open_from_push_notify", false)) {
                PushMessageBody body = intent.getParcelableExtra("extra_push_message_body");
                if (body != null) {
                    StatsReporter2.logMessageEvent(intent.getStringExtra("extra_message_id"), "click", "",
                            body.channel, body.contentId, body.userGroupId);
                    // card style 3 carries its page in linkUrl, the other styles in action_main
                    openInNewTab(TextUtils.isEmpty(body.linkUrl) ? body.action_main : body.linkUrl);
                }
            }
        } else if (ACTION_DOWNLOAD.equals(action)) {
            int status = intent.getIntExtra("extra_download_status", -1);
            // Status 1 opens the finished file at the path carried in the title extra, provided
            // one is there. Status 2 reaches the download page only for a new intent.
            if (status == 1) {
                String path = intent.getStringExtra("param_click_notification_title");
                if (!TextUtils.isEmpty(path)) {
                    DownloadFileUtils.openFile(this, path,
                            intent.getStringExtra("param_click_notification_mimetype"), 0, null, null);
                }
            } else if (status == 2 && isNew) {
                // At launch MainFragment opens the download page itself.
                MainFragment.postDownloadManagerEvent();
            }
        }
    }

    /** The new tab asks MainFragment to show its page as it navigates. */
    private void openInNewTab(String url) {
        // An empty or null address opens nothing.
        if (!TextUtils.isEmpty(url)) {
            UrlActions.openNewTab(url, true);
        }
    }

    /** Asks MainFragment to show the current tab's page (event 1, index 0). */
    private static void showWebPage() {
        RequestConfig.Builder builder = new RequestConfig.Builder();
        // retryCount is the event code here: 1, with target index 0 and an empty label.
        builder.retryCount = 1;
        builder.target = new IndexedLabel(0, "");
        EventBus.getDefault().post(builder.build());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // StartupController follows whether the activity is in the foreground through these two
        // calls.
        startupController.setForeground(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        startupController.setForeground(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        startupController.release();
    }

    /** The language of the first run was chosen: the main page replaces the language screen. */
    @Subscribe
    public void onEventSaveLocale(LocaleHolder holder) {
        replaceRootFragment(R.id.home_main_container, MainFragment.newInstance(""));
    }

    /**
     * The events MainFragment leaves to the activity: 10 exits, 15 (a download was queued) closes
     * the download guide, a news address from the home page's news row opens in a tab.
     */
    @Subscribe
    public void onEventMessage(RequestConfig event) {
        // Code 15 is answered by posting a fresh event with code 14; other codes not listed here
        // are ignored.
        if (event.retryCount == 10) {
            finish();
        } else if (event.retryCount == 15) {
            RequestConfig.Builder builder = new RequestConfig.Builder();
            builder.retryCount = 14;
            EventBus.getDefault().post(builder.build());
        } else if (event.retryCount == RequestConfig.REQUEST_FRAGMENT_NEWS_URL && event.target != null) {
            // The news address travels in the target's label; an event without a target is
            // ignored.
            openInNewTab(event.target.label);
        } else if (event.retryCount == RequestConfig.REQUEST_NEWS_LOG_CLICK) {
            StatsReporter2.logName("home_news_click");
        }
    }

    /** File-chooser results (4102, 4103) go to the current tab's chooser. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only these two request codes are passed on, and only when the current tab has a file
        // chooser waiting.
        if (requestCode == 4102 || requestCode == 4103) {
            BrowserTab tab = TabManager.getInstance().currentTab;
            if (tab != null && tab.callbacks != null && tab.callbacks.fileChooser != null) {
                tab.callbacks.fileChooser.onActivityResult(resultCode, data);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results are passed on to PermissionRequest2 as well as to the base class.
        PermissionRequest2.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }
}
