/*
 * Binds the browser's page chrome (address bar, progress bar, error view, toolbar, download button
 * and suggestion list) to whichever tab TabManager reports as current, and receives that tab's
 * page, fullscreen and video callbacks. refreshForCurrentTab swaps the tab's web view into
 * webViewContainer, restores bar and error state from the tab, then registers this object as the
 * tab's listeners through bindTab, so the callbacks arrive from the tab being shown. Typed input
 * goes to searchWorkerHandler, which gathers remote suggestions, bookmarks, search history and
 * browsing history and posts each list to suggestionUiHandler on the main looper to fill the
 * adapter. Fullscreen video goes through a lazily created WebCustomViewMgr. The view fields are
 * public and are filled in by the owner; shortcutMenuBar and downloadButton are used without null
 * checks, so they are set before a tab is bound.
 */
package unnamed;

import com.draledor.browser.R;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledor.browser.database.bean.BookMark;
import com.draledor.browser.database.bean.BrowserHistory;
import com.draledor.browser.database.bean.SearchHistory;
import com.draledor.browser.homepage.fragement.mgr.WebCustomViewMgr;
import com.draledor.browser.search.suggestions.NewSearchSuggestionView;
import com.draledor.browser.search.suggestions.SearchSuggestionAdapter;
import com.draledor.browser.webview.SuperBrowserWebView;
import com.draledor.browser.widgets.BrowserProgressBar;
import com.draledor.browser.widgets.ShortcutMenuBar;
import com.draledor.browser.widgets.addressbar.BrowserAddressBar;
import com.draledor.widgets.NetworkLinkErrorView;

import java.util.List;

import org.json.JSONObject;

public final class WebPageController implements VideoCallback, BrowserViewCallback {
    public Activity activity;
    private WebCustomViewMgr customViewManager;
    private VideoInfoProgressDialog adaptDialog;
    public Context appContext;
    @NonNull
    public FrameLayout rootLayout;
    @NonNull
    public LinearLayout toolbarContainer;
    public CardView suggestionCard;
    @NonNull
    public BrowserAddressBar addressBar;
    @NonNull
    public BrowserProgressBar progressBar;
    @NonNull
    public FrameLayout webViewContainer;
    public NewSearchSuggestionView searchSuggestionView;
    public ViewStub errorViewStub;
    /**
     * Cleared by onUrlChanged and set by onTabSelected; onPageUrl refreshes the toolbar only while
     * it is true.
     */
    boolean hasLoadError;
    /**
     * The tab whose web view is shown and whose listeners point at this object;
     * refreshForCurrentTab compares it with TabManager's current tab to detect a switch.
     */
    public BrowserTab currentTab;
    public WebMenuView overflowMenu;
    public ImageView downloadIcon;
    public FrameLayout downloadButton;
    @NonNull
    public View fullscreenPlaceholder;
    @NonNull
    public ShortcutMenuBar shortcutMenuBar;
    public PageActionListener pageListener;
    /**
     * Floating download hint built in onReset; closed by a delayed message on searchWorkerHandler
     * or by the user cancelling it.
     */
    Dialog tipDialog;
    /**
     * Created on the first onReset call and reused afterwards; it is started again only when not
     * already running.
     */
    private ValueAnimator downloadAnimator = null;
    /**
     * Keeps onReset from building the hint more than once for this controller; the same fact is
     * also written to UiPrefs.
     */
    public boolean tipShown = false;
    /**
     * True while the download button shows the highlighted drawable; onUrlChanged and onPageUrl
     * switch the button back to the plain icon only when this is set.
     */
    boolean downloadHighlighted = false;
    private LongPressMenu hitTestMenu;
    /**
     * When true, onProgressChanged does not show intermediate progress values.
     */
    private boolean progressSuppressed;
    /**
     * Inflated from errorViewStub by showErrorView on the first failure and null before then,
     * which is why every hide path checks for null.
     */
    private NetworkLinkErrorView networkErrorView;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates the controller; it handles the keyword lookup message and the hint-dismiss message.
     */
    public Handler searchWorkerHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            switch (message.what) {
                case 1044736:
                    // message.obj carries the text currently typed in the address bar.
                    String keyword = (String) message.obj;
                    // Empty input shows the whole search history instead of filtered matches, so
                    // clearing the box lists every past search.
                    if (TextUtils.isEmpty(keyword)) {
                        List<SearchHistory> searchList = SearchHistoryRepository.getInstance(appContext).getAll();
                        if (suggestionUiHandler != null) {
                            suggestionUiHandler.sendMessage(suggestionUiHandler.obtainMessage(1044739, searchList));
                            return;
                        }
                        return;
                    }
                    // With the input-suggestion preference off (it defaults to on) nothing is
                    // queried: the bookmark and history lookups below sit inside this branch too.
                    if (UiPrefs.getBoolean("search_support_input_suggestion", true)) {
                        String engine = HomepageChannelManager.getInstance(appContext).getChannelName(appContext);
                        SearchSuggestionManager manager = SearchSuggestionManager.getInstance(appContext);
                        // The manager is a shared instance; query and resultListener are replaced
                        // on every call, so only the listener for the latest keyword is installed.
                        manager.query = keyword;
                        manager.resultListener = new SuggestionResultListener() {
                            @Override
                            public final void onResultsReady(List<SuggestionItem> list) {
                                if (suggestionUiHandler != null) {
                                    suggestionUiHandler.sendMessage(suggestionUiHandler.obtainMessage(1044737, list));
                                }
                            }
                        };
                        // First source: a JSON POST of the keyword to the provider's suggestion
                        // URL, skipped when the provider is missing, disabled or returns an empty
                        // URL.
                        if (manager.searchProvider != null && manager.searchEnabled) {
                            SearchSuggestionProvider provider = manager.searchProvider;
                            SuggestionCallback callback = manager.providerCallback;
                            String url = SearchSuggestionProvider.getSuggestUrl(provider.context);
                            if (!TextUtils.isEmpty(url)) {
                                JSONObject requestJson = JsonRequestBuilder.buildRequest(provider.context, keyword);
                                JsonApiClient.cancelAll();
                                JsonApiClient.postJson(url, requestJson, new SuggestionResponseHandler(provider, callback, keyword));
                            }
                        }
                        // Second source: the online provider hands a request to SuggestionWorker
                        // as message 1000 on the worker's handler, carrying the keyword and the
                        // channel name in lower case.
                        if (manager.onlineProvider != null && manager.onlineEnabled) {
                            OnlineSuggestionProvider onlineProvider = manager.onlineProvider;
                            Context context = manager.context;
                            onlineProvider.callback = manager.onlineCallback;
                            SuggestionWorker instance = SuggestionWorker.getInstance(context);
                            SuggestionListener listener = onlineProvider.listener;
                            if (SuggestionWorker.DEBUG) {
                                Log.v("SearchSuggestion", "begin getSuggestion key=" + keyword + "   searchEngine = " + engine);
                            }
                            // When the worker has no handler the online request is dropped without
                            // any result being posted.
                            if (instance.workerHandler != null) {
                                instance.lastKeyword = "";
                                instance.listener = listener;
                                SuggestionWorker.Request request = new SuggestionWorker.Request(keyword, engine.toLowerCase());
                                Message requestMessage = Message.obtain(instance.workerHandler);
                                requestMessage.what = 1000;
                                requestMessage.obj = request;
                                requestMessage.sendToTarget();
                            }
                        }
                        // The local lookups follow; each list is posted under its own message
                        // code, so bookmarks, search history and browsing history reach the
                        // adapter independently of the remote lists.
                        BookmarkRepository.getInstance(WebPageController.this.appContext);
                        List<BookMark> resultList = BookmarkRepository.searchBookMarks(keyword);
                        if (suggestionUiHandler != null) {
                            suggestionUiHandler.sendMessage(suggestionUiHandler.obtainMessage(1044738, resultList));
                        }
                        SearchHistoryRepository.getInstance(WebPageController.this.appContext);
                        List<SearchHistory> searchHistory = SearchHistoryRepository.searchByKeyword(keyword);
                        if (suggestionUiHandler != null) {
                            suggestionUiHandler.sendMessage(suggestionUiHandler.obtainMessage(1044739, searchHistory));
                        }
                        BrowserHistoryRepository.getInstance(WebPageController.this.appContext);
                        List<BrowserHistory> browserHistory = BrowserHistoryRepository.searchByKeyword(keyword);
                        if (suggestionUiHandler != null) {
                            suggestionUiHandler.sendMessage(suggestionUiHandler.obtainMessage(1044740, browserHistory));
                            return;
                        }
                        return;
                    }
                    return;
                // Posted by onReset five seconds after the download hint appears; removed again if
                // the user cancels the hint.
                case 1044741:
                    AppUtils.dismissDialogSafely(tipDialog);
                    return;
                default:
                    return;
            }
        }
    };
    /**
     * Runs on the main looper, so the adapter's lists are replaced and notifyDataSetChanged is
     * called on the UI thread whichever thread posted. Each message code fills one adapter list:
     * remote suggestions, bookmarks, search history or browsing history.
     */
    public Handler suggestionUiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            List list;
            NewSearchSuggestionView newSearchSuggestionView;
            SearchSuggestionAdapter adapter;
            switch (message.what) {
                case 1044737:
                    list = (List) message.obj;
                    newSearchSuggestionView = WebPageController.this.searchSuggestionView;
                    // A null list or a view without an adapter leaves the previous list in place;
                    // searchSuggestionView itself is dereferenced directly, so it is set before
                    // any lookup runs.
                    if (!(newSearchSuggestionView.adapter == null || list == null)) {
                        adapter = newSearchSuggestionView.adapter;
                        adapter.suggestions = list;
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                case 1044738:
                    list = (List) message.obj;
                    newSearchSuggestionView = WebPageController.this.searchSuggestionView;
                    if (!(newSearchSuggestionView.adapter == null || list == null)) {
                        adapter = newSearchSuggestionView.adapter;
                        adapter.bookmarks = list;
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                case 1044739:
                    list = (List) message.obj;
                    newSearchSuggestionView = WebPageController.this.searchSuggestionView;
                    if (!(newSearchSuggestionView.adapter == null || list == null)) {
                        adapter = newSearchSuggestionView.adapter;
                        adapter.histories = list;
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                case 1044740:
                    list = (List) message.obj;
                    newSearchSuggestionView = WebPageController.this.searchSuggestionView;
                    if (!(newSearchSuggestionView.adapter == null || list == null)) {
                        adapter = newSearchSuggestionView.adapter;
                        adapter.browserHistories = list;
                        adapter.notifyDataSetChanged();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    /**
     * Keeps the application context for the repositories and managers; the view fields stay unset
     * until the owner assigns them.
     */
    public WebPageController(Activity activity) {
        this.activity = activity;
        this.appContext = this.activity.getApplicationContext();
    }

    /**
     * Returns without work when the shown tab is already TabManager's current tab and the
     * container still holds a child; otherwise it covers three cases: nothing shown yet, a switch
     * to another tab, or the same tab whose view left the container.
     */
    public final void refreshForCurrentTab() {
        BrowserTab tab = TabManager.getInstance().currentTab;
        if (this.currentTab == null || this.currentTab != tab || this.webViewContainer == null || this.webViewContainer.getChildCount() <= 0) {
            if (this.currentTab == null) {
                switchWebView(null, tab.webView);
            } else if (this.currentTab != tab) {
                switchWebView(this.currentTab.webView, tab.webView);
                // The outgoing tab's listeners are cleared so its later callbacks no longer update
                // this chrome.
                this.currentTab.setListener((BrowserViewCallback) null);
                this.currentTab.homeListener = null;
            } else {
                switchWebView(null, tab.webView);
            }
            this.currentTab = tab;
            if (this.addressBar != null) {
                BrowserAddressBar browserAddressBar = this.addressBar;
                browserAddressBar.applyText(tab.getTitle2(), false, tab.isHomePage());
            }
            // Example: a tab at 40 that is not navigating shows 40; a tab at 0 hides the bar
            // instead of drawing an empty track; a tab at 100 or one that is navigating also hides
            // it.
            if (tab.progress < 100 && !tab.navigating) {
                if (!(this.progressBar == null || tab.progress == 0)) {
                    this.progressBar.showProgress(tab.progress);
                }
                if (!(this.progressBar == null || tab.progress != 0)) {
                    this.progressBar.setProgressBarVisible(false);
                }
            } else if (this.progressBar != null) {
                this.progressBar.setProgressBarVisible(false);
            }
            // showErrorView inflates the stub when needed, so networkErrorView is non-null on the
            // next line.
            if (tab.loadFailed) {
                showErrorView();
                this.networkErrorView.setErrorVisible(true);
            } else if (this.networkErrorView != null) {
                this.networkErrorView.setErrorVisible(false);
            }
            this.shortcutMenuBar.updateToolbar(tab.pendingLoad, tab.canGoBack(), tab.canGoForward(), TabManager.getInstance().getTabCount(), tab.navigating);
            bindTab(tab);
            // The button is plain when the tab has no media items and UrlFilter does not match its
            // URL. Otherwise it is highlighted, unless WebVideoDetector reports a social site,
            // which keeps it plain. Example: media found on a non-social page gives download_flush
            // and downloadHighlighted true.
            if ((this.currentTab.getMediaItems() == null || this.currentTab.getMediaItems().size() <= 0) && !UrlFilter.getInstance(this.appContext).matches(this.currentTab.getUrl2())) {
                this.downloadButton.setBackgroundResource(R.drawable.mainpage_download_icon);
                this.downloadHighlighted = false;
            } else if (!WebVideoDetector.isSocialSite(this.currentTab.getUrl2())) {
                this.downloadButton.setBackgroundResource(R.drawable.download_flush);
                this.downloadHighlighted = true;
            } else {
                this.downloadButton.setBackgroundResource(R.drawable.mainpage_download_icon);
                this.downloadHighlighted = false;
            }
        }
    }

    /**
     * Focuses the address bar with the given text; does nothing before the bar is assigned.
     */
    public final void setAddressBarText(String text) {
        if (this.addressBar != null) {
            this.addressBar.requestFocusWithText(text);
        }
    }

    /**
     * Hiding the suggestions first also puts the tab title back in the address bar before the raw
     * input goes to UrlActions.
     */
    public final void loadUrl(String input) {
        setSuggestionVisible(false);
        UrlActions.openInput(this.appContext, input);
    }

    /**
     * Resets the chrome at the start of a load: hides the error view, clears hasLoadError, turns
     * the download button plain, updates the toolbar and shows the refresh icon.
     */
    @Override
    public final void onUrlChanged(BrowserTab browserTab, String url) {
        if (this.networkErrorView != null) {
            this.networkErrorView.setErrorVisible(false);
        }
        setAddressBarLoading(true);
        // The trickling progress bar starts only for a known tab that is not navigating;
        // refreshForCurrentTab and onProgressChanged also keep the bar hidden while navigating.
        if (!(browserTab == null || browserTab.navigating || this.progressBar == null)) {
            BrowserProgressBar browserProgressBar = this.progressBar;
            browserProgressBar.setProgressBarVisible(true);
            browserProgressBar.animateTrickle(true);
        }
        this.hasLoadError = false;
        if (this.downloadHighlighted) {
            this.downloadButton.setBackgroundResource(R.drawable.mainpage_download_icon);
            this.downloadHighlighted = false;
        }
        this.shortcutMenuBar.updateToolbar(browserTab.pendingLoad, browserTab.canGoBack(), browserTab.canGoForward(), TabManager.getInstance().getTabCount(), browserTab.navigating);
        if (addressBar != null) {
            this.addressBar.setRefreshBtnRes(R.drawable.webpage_refresh_icon);
        }
        // Records that the download button is shown in its plain state for the new URL.
        StatsReporter2.logNameSourceFlag("webpage_download_show", url, "dark");
    }

    /**
     * Handles the end of a load: on failure it shows the error view and reports the error type,
     * then stops the loading state, hides the progress bar, sets hasLoadError on every call and
     * swaps the refresh icon for the load icon.
     */
    @Override
    public final void onTabSelected(BrowserTab browserTab) {
        String errorType = "ERROR_UNKNOWN";
        if (browserTab.loadFailed) {
            showErrorView();
            this.networkErrorView.setErrorVisible(true);
            // Each known code maps to a fixed name and any other code keeps ERROR_UNKNOWN; for
            // example errorCode -8 is reported as ERROR_TIMEOUT and 2 as
            // SAFE_BROWSING_THREAT_PHISHING.
            switch (browserTab.errorCode) {
                case -16:
                    errorType = "ERROR_UNSAFE_RESOURCE";
                    break;
                case -15:
                    errorType = "ERROR_TOO_MANY_REQUESTS";
                    break;
                case -14:
                    errorType = "ERROR_FILE_NOT_FOUND";
                    break;
                case -13:
                    errorType = "ERROR_FILE";
                    break;
                case -12:
                    errorType = "ERROR_BAD_URL";
                    break;
                case -11:
                    errorType = "ERROR_FAILED_SSL_HANDSHAKE";
                    break;
                case -10:
                    errorType = "ERROR_UNSUPPORTED_SCHEME";
                    break;
                case -9:
                    errorType = "ERROR_REDIRECT_LOOP";
                    break;
                case -8:
                    errorType = "ERROR_TIMEOUT";
                    break;
                case -7:
                    errorType = "ERROR_IO";
                    break;
                case -6:
                    errorType = "ERROR_CONNECT";
                    break;
                case -5:
                    errorType = "ERROR_PROXY_AUTHENTICATION";
                    break;
                case -4:
                    errorType = "ERROR_AUTHENTICATION";
                    break;
                case -3:
                    errorType = "ERROR_UNSUPPORTED_AUTH_SCHEME";
                    break;
                case -2:
                    errorType = "ERROR_HOST_LOOKUP";
                    break;
                case 0:
                    errorType = "SAFE_BROWSING_THREAT_UNKNOWN";
                    break;
                case 1:
                    errorType = "SAFE_BROWSING_THREAT_MALWARE";
                    break;
                case 2:
                    errorType = "SAFE_BROWSING_THREAT_PHISHING";
                    break;
                case 3:
                    errorType = "SAFE_BROWSING_THREAT_UNWANTED_SOFTWARE";
                    break;
            }
            // The failure is reported as a bundle holding the action, the error type name and the
            // failing URL.
            String url = browserTab.getUrl2();
            Bundle bundle = new Bundle();
            bundle.putString("action_s", "open_web_fail");
            bundle.putString("type_s", errorType);
            bundle.putString("url_s", url);
            StatsReporter2.logWithId(67244405, bundle);
        } else if (this.networkErrorView != null) {
            this.networkErrorView.setErrorVisible(false);
        }
        setAddressBarLoading(false);
        if (this.progressBar != null) {
            this.progressBar.setProgressBarVisible(false);
        }
        this.hasLoadError = true;
        this.shortcutMenuBar.updateToolbar(browserTab.pendingLoad, browserTab.canGoBack(), browserTab.canGoForward(), TabManager.getInstance().getTabCount(), browserTab.navigating);
        if (addressBar != null) {
            this.addressBar.setRefreshBtnRes(R.drawable.webpage_load_icon);
        }
    }

    /**
     * The bar is hidden from 80 onward rather than at 100, and whenever the tab is navigating.
     * Example: 79 shows 79, 80 hides the bar.
     */
    @Override
    public final void onProgressChanged(BrowserTab browserTab, int progress) {
        if (progress >= 80 || browserTab.navigating) {
            if (this.progressBar != null) {
                this.progressBar.setProgressBarVisible(false);
            }
        } else if (!this.progressSuppressed && this.progressBar != null) {
            this.progressBar.showProgress(progress);
        }
    }

    /**
     * Skipped while the suggestion list is open so the page title does not overwrite what the user
     * is typing. The home-page flag is passed only when the tab has no custom title.
     */
    @Override
    public final void onTitleUpdated(String title) {
        BrowserTab tab = TabManager.getInstance().currentTab;
        if (this.addressBar != null && !isSuggestionShowing()) {
            if (tab != null) {
                BrowserAddressBar browserAddressBar = this.addressBar;
                browserAddressBar.applyText(title, false, tab.isHomePage() && TextUtils.isEmpty(tab.customTitle));
            }
            setAddressBarLoading(false);
        }
    }

    /**
     * Enters fullscreen for a WebChromeClient custom view. If a view is already shown and a
     * callback is given, the new view is refused by calling onCustomViewHidden at once; otherwise
     * the view moves into a FullscreenHolder added to the decor view.
     */
    @Override
    public final void showCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
        initCustomViewManager();
        WebCustomViewMgr webCustomViewMgr = this.customViewManager;
        Activity activity = this.activity;
        if (view != null) {
            if (webCustomViewMgr.customView != null && customViewCallback != null) {
                customViewCallback.onCustomViewHidden();
            } else {
                FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
                webCustomViewMgr.fullscreenContainer = new WebCustomViewMgr.FullscreenHolder(activity);
                webCustomViewMgr.customView = view;
                try {
                    // A view can have only one parent, so it is detached before being added to the
                    // holder.
                    ViewGroup parent = (ViewGroup) webCustomViewMgr.customView.getParent();
                    if (parent != null) {
                        parent.removeView(webCustomViewMgr.customView);
                    }
                    webCustomViewMgr.fullscreenContainer.addView(webCustomViewMgr.customView, WebCustomViewMgr.COVER_SCREEN_PARAMS);
                    decorView.addView(webCustomViewMgr.fullscreenContainer, WebCustomViewMgr.COVER_SCREEN_PARAMS);
                } catch (Exception e) {
                }
                // Stored so onUpdated can tell the web page when fullscreen ends.
                webCustomViewMgr.customViewCallback = customViewCallback;
                if (activity.getRequestedOrientation() == 8) {
                    activity.setRequestedOrientation(4);
                } else {
                    activity.setRequestedOrientation(0);
                }
                webCustomViewMgr.customView.setSystemUiVisibility(2050);
            }
        }
    }

    /**
     * Leaves fullscreen: returns early unless both the view and its callback are stored, removes
     * the holder from the decor view, notifies the page, clears the stored state and sets the
     * requested orientation.
     */
    @Override
    public final void onUpdated() {
        initCustomViewManager();
        WebCustomViewMgr webCustomViewMgr = this.customViewManager;
        Activity activity = this.activity;
        if (webCustomViewMgr.customView == null || webCustomViewMgr.customViewCallback == null) {
            return;
        }
        webCustomViewMgr.customView.setSystemUiVisibility(0);
        try {
            FrameLayout frameLayout = (FrameLayout) activity.getWindow().getDecorView();
            if (!(frameLayout == null || webCustomViewMgr.fullscreenContainer == null)) {
                webCustomViewMgr.fullscreenContainer.removeAllViews();
                frameLayout.removeView(webCustomViewMgr.fullscreenContainer);
            }
        } catch (Exception e) {
        }
        webCustomViewMgr.customViewCallback.onCustomViewHidden();
        // Clearing both fields ends the fullscreen state; showCustomView tests customView to
        // decide whether a new view must be refused.
        webCustomViewMgr.fullscreenContainer = null;
        webCustomViewMgr.customView = null;
        activity.setRequestedOrientation(2);
    }

    /**
     * Returns WebCustomViewMgr's default video poster.
     */
    @Override
    public final Bitmap getScreenshot() {
        initCustomViewManager();
        return WebCustomViewMgr.createDefaultVideoPoster();
    }

    /**
     * The loading layout is inflated once and the same view is returned on later calls.
     */
    @Override
    public final View getCustomView() {
        initCustomViewManager();
        WebCustomViewMgr webCustomViewMgr = this.customViewManager;
        Activity activity = this.activity;
        if (webCustomViewMgr.loadingView == null) {
            webCustomViewMgr.loadingView = LayoutInflater.from(activity).inflate(R.layout.span_loading_progress, null);
        }
        return webCustomViewMgr.loadingView;
    }

    /**
     * The menu is created on the first long press and reused. Its listener shows
     * fullscreenPlaceholder on save image and hides it when the menu is dismissed; the return
     * value is whatever showMenu reports for this hit.
     */
    @Override
    public final boolean handleLongPress(WebView.HitTestResult hitTestResult) {
        if (this.hitTestMenu == null) {
            this.hitTestMenu = new LongPressMenu(this.activity);
            this.hitTestMenu.listener = new LongPressMenu.MenuListener() {
                @Override
                public final void onSaveImage() {
                    fullscreenPlaceholder.setVisibility(View.VISIBLE);
                }

                @Override
                public final void onMenuDismissed() {
                    fullscreenPlaceholder.setVisibility(View.GONE);
                }

                // Opening a link in a new tab can change TabManager's current tab, so the chrome
                // is synced to it.
                @Override
                public final void onOpenInNewTab() {
                    refreshForCurrentTab();
                }
            };
        }
        return this.hitTestMenu.showMenu(this.webViewContainer, hitTestResult);
    }

    @Override
    public final void onUrlResponse(final String url, int responseCode) {
        // No dialog is built for a missing or finishing activity, since a dialog cannot be shown
        // on an activity that is going away.
        if (this.activity != null && !this.activity.isFinishing()) {
            final ConfirmDialog confirmDialog = new ConfirmDialog(this.activity);
            confirmDialog.setTitle(R.string.open_video);
            // A non-zero code is appended to the message; for example 404 gives the error text
            // followed by " - 404".
            if (responseCode != 0) {
                confirmDialog.setMessage(this.activity.getString(R.string.error_open_webpage) + " - " + responseCode);
            } else {
                confirmDialog.setMessage(this.activity.getString(R.string.error_open_webpage));
            }
            // The open action sits on the negative button and cancel on the positive one; the URL
            // loads in whichever tab is current when the button is clicked.
            confirmDialog.setNegativeButton(R.string.open_page, new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    TabManager.getInstance().currentTab.loadUrl(url);
                    AppUtils.dismissDialogSafely(confirmDialog);
                }
            });
            confirmDialog.setPositiveButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public final void onClick(View view) {
                    AppUtils.dismissDialogSafely(confirmDialog);
                }
            });
            AppUtils.showDialogSafely(confirmDialog);
            setAddressBarLoading(false);
        }
    }

    /**
     * Passes the flag to the address bar's resetFocus; called with true when a load starts and
     * with false when it ends, a title arrives or the error dialog appears.
     */
    private void setAddressBarLoading(boolean loading) {
        if (addressBar != null) {
            this.addressBar.resetFocus(loading);
        }
    }

    /**
     * A ViewStub can be inflated only once, so the inflated error view is kept and reused. Its
     * refresh button reloads whichever tab is current at click time.
     */
    private void showErrorView() {
        if (this.networkErrorView == null) {
            this.networkErrorView = (NetworkLinkErrorView) this.errorViewStub.inflate();
            this.networkErrorView.setRefreshBtnClickListener(new NetworkLinkErrorView.RefreshClickListener() {
                @Override
                public final void onRefreshClick() {
                    BrowserTab browserTab = TabManager.getInstance().currentTab;
                    if (browserTab != null) {
                        browserTab.reload();
                    }
                }
            });
        }
    }

    /**
     * Only VISIBLE counts as showing; INVISIBLE and GONE both count as hidden.
     */
    public final boolean isSuggestionShowing() {
        return this.searchSuggestionView != null && this.searchSuggestionView.getVisibility() == View.VISIBLE;
    }

    /**
     * Hiding also restores the current tab's title in the address bar, replacing any leftover
     * typed text.
     */
    public final void setSuggestionVisible(boolean visible) {
        if (this.searchSuggestionView != null) {
            this.searchSuggestionView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        if (!visible) {
            BrowserTab browserTab = TabManager.getInstance().currentTab;
            if (!(browserTab == null || this.addressBar == null)) {
                BrowserAddressBar browserAddressBar = this.addressBar;
                browserAddressBar.applyText(browserTab.getTitle2(), false, browserTab.isHomePage());
            }
        }
    }

    private void initCustomViewManager() {
        if (this.customViewManager == null) {
            this.customViewManager = new WebCustomViewMgr();
        }
    }

    /**
     * Adds the new view only when the container does not already hold it, detaching it from any
     * other parent first. The old view is made INVISIBLE rather than removed, so it stays in the
     * container and keeps its page.
     */
    private final void switchWebView(SuperBrowserWebView oldWebView, @NonNull SuperBrowserWebView newWebView) {
        if (oldWebView != null) {
            oldWebView.setOnTouchListener(null);
        }
        if (this.webViewContainer != null) {
            if (!AppUtils.containsChild(this.webViewContainer, newWebView)) {
                ViewParent parent = newWebView.getParent();
                if (parent != null && (parent instanceof ViewGroup)) {
                    ((ViewGroup) parent).removeView(newWebView);
                }
                this.webViewContainer.addView(newWebView);
            }
            if (oldWebView != null) {
                oldWebView.setVisibility(View.INVISIBLE);
            }
            newWebView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Runs only when the download button exists. On the first call it shows the floating hint near
     * the bottom-right corner; on every call it highlights the download button and plays the icon
     * animation.
     */
    @Override
    public final void onReset() {
        if (this.downloadButton != null) {
            if (!this.tipShown) {
                this.tipDialog = new Dialog(this.activity, R.style.custom_dialog_style_invisible);
                Window window = this.tipDialog.getWindow();
                window.setGravity(Gravity.BOTTOM | Gravity.RIGHT);
                WindowManager.LayoutParams attributes = window.getAttributes();
                // With bottom-right gravity these offsets are measured in from that corner and
                // converted from dp to pixels.
                attributes.x = AppUtils.dpToPx(this.appContext, 12.0f);
                attributes.y = AppUtils.dpToPx(this.appContext, 130.0f);
                TextView textView = new TextView(this.appContext);
                textView.setBackgroundResource(R.drawable.icon_download_tip);
                textView.setTextColor(-1);
                textView.setTextSize(2, 14.0f);
                textView.setText(this.appContext.getString(R.string.download_video_tip));
                this.tipDialog.setContentView(textView);
                AppUtils.showDialogSafely(this.tipDialog);
                this.tipShown = true;
                UiPrefs.putBoolean("has_show_download_video_tip", true);
                // The tip closes itself after five seconds unless the user cancels it first.
                this.searchWorkerHandler.sendEmptyMessageDelayed(1044741, 5000);
                // Cancelling removes the pending dismiss message, so the handler does not later
                // try to close a dialog that is already gone.
                this.tipDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public final void onCancel(DialogInterface dialogInterface) {
                        searchWorkerHandler.removeMessages(1044741);
                    }
                });
                if (this.currentTab != null) {
                    StatsReporter2.logNameSourceOther("webpage_download_floating_prompt", this.currentTab.getUrl2());
                }
            }
            this.downloadHighlighted = true;
            this.downloadButton.setBackgroundResource(R.drawable.download_flush);
            if (this.downloadAnimator == null) {
                // The animated fraction drives both alpha and vertical scale, pivoted at the top
                // edge. With DecelerateInterpolator, halfway through the 700 ms the fraction is
                // already 0.75, so the icon is three quarters opaque and three quarters tall; one
                // repeat plays it twice.
                this.downloadAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
                this.downloadAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
                        float animatedFraction = valueAnimator.getAnimatedFraction();
                        downloadIcon.setAlpha(animatedFraction);
                        downloadIcon.setPivotY(0.0f);
                        downloadIcon.setScaleY(animatedFraction);
                    }
                });
                this.downloadAnimator.setDuration(700);
                this.downloadAnimator.setRepeatCount(1);
                this.downloadAnimator.setRepeatMode(1);
                this.downloadAnimator.setInterpolator(new DecelerateInterpolator());
            }
            // Calls that arrive while the animation is running do not restart it.
            if (!this.downloadAnimator.isRunning()) {
                this.downloadAnimator.start();
            }
            if (this.currentTab != null) {
                StatsReporter2.logNameSourceFlag("webpage_download_show", this.currentTab.getUrl2(), "bright");
            }
        }
    }

    /**
     * An empty list, a null list or a null first entry means the videos are still being resolved:
     * the progress dialog is created and shown the first time, shown again if it was dismissed, or
     * advanced while showing. A usable list closes that dialog and opens the thumbnail download
     * dialog.
     */
    @Override
    public final void onVideosFound(List<DownloadItem> list) {
        if (list == null || list.size() == 0 || list.get(0) == null) {
            if (this.adaptDialog == null) {
                // The dialog is bound to the tab current at creation and the same instance is
                // reused afterwards.
                this.adaptDialog = new VideoInfoProgressDialog(this.activity, this.currentTab);
                AppUtils.showDialogSafely(this.adaptDialog);
            } else if (!this.adaptDialog.isShowing()) {
                AppUtils.showDialogSafely(this.adaptDialog);
            } else {
                this.adaptDialog.advanceProgress();
            }
        } else {
            if (this.adaptDialog != null && this.adaptDialog.isShowing()) {
                AppUtils.dismissDialogSafely(this.adaptDialog);
            }
            AppUtils.showDialogSafely(new ThumbnailDownloadDialog(this.activity, list, "adapt_web"));
        }
    }

    /**
     * A non-internal URL turns a highlighted download button plain and resets the tab's media
     * helper; internal URLs leave the highlight alone.
     */
    @Override
    public final void onPageUrl(String url) {
        if (this.downloadHighlighted && !UrlUtils.isInternalUrl(url)) {
            this.downloadButton.setBackgroundResource(R.drawable.mainpage_download_icon);
            this.downloadHighlighted = false;
            this.currentTab.mediaHelper.reset();
        }
        // After a finished load the toolbar is refreshed so its back and forward state matches the
        // new URL.
        if (this.hasLoadError && this.currentTab != null) {
            this.shortcutMenuBar.updateToolbar(this.currentTab.pendingLoad, this.currentTab.canGoBack(), this.currentTab.canGoForward(), TabManager.getInstance().getTabCount(), this.currentTab.navigating);
        }
    }

    /**
     * Registers this object as both the tab's page and video listener, and routes the tab's home
     * request to pageListener.onNewTabRequested before calling ensureRecorder on the tab.
     */
    private void bindTab(BrowserTab browserTab) {
        if (browserTab != null) {
            browserTab.setListener((BrowserViewCallback) this);
            browserTab.setNavigationListener((VideoCallback) this);
            browserTab.homeListener = new HomeListener() {
                @Override
                public final void onHomeRequested() {
                    if (pageListener != null) {
                        pageListener.onNewTabRequested();
                    }
                }
            };
            browserTab.ensureRecorder();
        }
    }

    /**
     * Implemented by the owner and assigned to pageListener; this class calls only
     * onNewTabRequested.
     */
    public interface PageActionListener {
        void onHomeRequested();

        void onNewTabRequested();
    }
}
