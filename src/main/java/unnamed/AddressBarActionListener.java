/*
 * Turns address bar events into changes on WebPageController. It updates the suggestion panel and
 * posts debounced lookups to the controller's searchWorkerHandler under message code 1044736. It
 * builds the overflow menu once and reuses it. It reads the current tab from TabManager. All state
 * lives on the owner; this class only reads and writes it.
 */
package unnamed;

import com.draledor.browser.R;

import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.draledor.browser.widgets.addressbar.BrowserAddressBar;

/**
 * Address bar actions for WebPageController: keyword queries, the overflow menu, and opening or
 * closing suggestions.
 */
public final class AddressBarActionListener implements BrowserActionListener {
    /**
     * The controller whose suggestion view, handler, menu and address bar every callback reads and
     * changes.
     */
    final WebPageController owner;

    public AddressBarActionListener(WebPageController controller) {
        this.owner = controller;
    }

    /**
     * The keyword lookup is debounced by 300 ms. Each call removes the pending one, so fast typing
     * sends only the last text. For example, "a" then "ab" within 300 ms queries only "ab". The
     * adapter is cleared right away, before results arrive.
     */
    @Override
    public final void onQuery(String query) {
        // Old suggestions are dropped at once, so they do not stay visible while the new lookup
        // waits out its delay.
        if (this.owner.searchSuggestionView.adapter != null) {
            this.owner.searchSuggestionView.adapter.clearAll();
        }
        // With no handler no lookup is sent, but the panel is still updated below.
        if (this.owner.searchWorkerHandler != null) {
            this.owner.searchWorkerHandler.removeMessages(1044736);
            Message msg = new Message();
            msg.what = 1044736;
            msg.obj = query;
            this.owner.searchWorkerHandler.sendMessageDelayed(msg, 300);
        }
        // Empty input expands the panel and offers the clipboard instead of suggestions.
        if (TextUtils.isEmpty(query)) {
            this.owner.searchSuggestionView.setExpanded(true);
            this.owner.searchSuggestionView.showClipboardSuggestion();
            return;
        }
        // Non-empty text collapses the panel and clears the list; fresh results arrive later
        // through the handler.
        this.owner.searchSuggestionView.setExpanded(false);
        this.owner.searchSuggestionView.clearSuggestions();
    }

    /**
     * The current tab must be non-null. On the home page, closing also asks the host for a new
     * tab.
     */
    @Override
    public final void onClose() {
        this.owner.setSuggestionVisible(false);
        // pageListener may be null; then closing only hides the suggestions.
        if (TabManager.getInstance().currentTab.isHomePage() && this.owner.pageListener != null) {
            this.owner.pageListener.onNewTabRequested();
        }
    }

    /**
     * The menu is built once. hasLoadError is read only at that moment, so later errors do not
     * change it.
     */
    @Override
    public final void onStop() {
        WebPageController controller = this.owner;
        // Built on first use and kept on the controller, so the listener below is attached only
        // once.
        if (controller.overflowMenu == null) {
            controller.overflowMenu = new WebMenuView(controller.activity, controller.hasLoadError, 1);
            controller.overflowMenu.listener = new WebMenuListener() {
                @Override
                public final void onShare() {
                    // Shares the app, not the current page; the second argument is passed as null.
                    ShareHelper.shareApp(controller.activity, null);
                }

                @Override
                public final void onSavePage() {
                    // Used only if a permission request succeeds; a denial does nothing.
                    PermissionCallback permission = new PermissionCallback() {
                        @Override
                        public final void onGranted(String[] strArr) {
                            UrlActions.touchTab();
                        }

                        @Override
                        public final void onDenied(String[] strArr) {
                        }
                    };
                    // With write permission the page is saved at once. Otherwise permission is
                    // requested through a dialog, but only from an activity context. The action is
                    // logged either way.
                    if (PermissionUtils.hasWriteStoragePermission(controller.appContext)) {
                        UrlActions.touchTab();
                    } else if (PermissionUtils.isActivityContext(controller.activity)) {
                        new RequestAuthDialog(controller.activity, controller.activity.getString(R.string.exclusive_space), new WriteStoragePermissionCallback(controller.activity, controller.activity.getString(R.string.offline_page_permission_tip), "offline_page_write_storage", permission)).show();
                    }
                    StatsReporter2.logAction("save_page");
                }

                @Override
                public final void onMyVideos() {
                    // Posts a RequestConfig with retryCount 7 on the default EventBus. onExitApp
                    // does the same with 10, and each reaction is up to the subscriber.
                    RequestConfig.Builder builder = new RequestConfig.Builder();
                    builder.retryCount = 7;
                    RequestConfig event = builder.build();
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    StatsReporter2.logNameSourceOther("my_videos", "webpage");
                }

                @Override
                public final void onExitApp() {
                    RequestConfig.Builder builder = new RequestConfig.Builder();
                    builder.retryCount = 10;
                    RequestConfig event = builder.build();
                    org.greenrobot.eventbus.EventBus.getDefault().post(event);
                    StatsReporter2.logActionSource("exit_app", "webpage");
                }

                @Override
                public final void onNewTab() {
                    // Opens a home-page tab that is not in the background, then tells the host
                    // through pageListener when one is set.
                    UrlActions.openNewTab(UrlUtils.HOME_URL, false);
                    if (controller.pageListener != null) {
                        controller.pageListener.onNewTabRequested();
                    }
                }

                @Override
                public final void onRefresh() {
                    // Reloads the current page. onReload instead loads HOME_URL into the current
                    // tab, if there is one.
                    UrlActions.reloadTab();
                }

                @Override
                public final void onReload() {
                    BrowserTab tab = TabManager.getInstance().currentTab;
                    if (tab != null) {
                        tab.loadUrl(UrlUtils.HOME_URL);
                    }
                }

                @Override
                public final void onDesktopModeChanged(boolean isDesktopMode) {
                    TabManager.getInstance().setDesktopMode(isDesktopMode);
                }

                @Override
                public final void onAddTopSite() {
                    // Only hides the address bar's add-top-site button; a missing bar or button is
                    // skipped.
                    if (controller.addressBar != null) {
                        BrowserAddressBar addressBar = controller.addressBar;

                        if (addressBar.addTopSiteButton != null) {
                            addressBar.addTopSiteButton.setVisibility(View.GONE);
                        }
                    }
                }
            };
        }
        // The menu opens only when a current tab exists.
        BrowserTab tab = TabManager.getInstance().currentTab;
        if (tab != null) {
            WebMenuView webMenuView = controller.overflowMenu;
            BrowserAddressBar addressBar = controller.addressBar;
            String url = tab.getUrl2();
            String title = tab.getTitle2();
            webMenuView.show(addressBar);
            // The menu object is reused, so its URL and title are refreshed from the tab on every
            // open.
            webMenuView.pageUrl = url;
            webMenuView.pageTitle = title;
            View addTopSiteView = webMenuView.rootView.findViewById(R.id.home_menu_add_top_site);
            // "Add top site" is hidden while the tab has a pending load.
            if (TabManager.getInstance().currentTab.pendingLoad) {
                addTopSiteView.setVisibility(View.GONE);
            } else {
                addTopSiteView.setVisibility(View.VISIBLE);
            }
        }
        // Logged on every call, even when no tab exists and no menu is shown.
        StatsReporter2.logNameSource("top_bar_menu", "webpage");
    }

    /**
     * Opens the suggestion panel and queries with the same 300 ms debounce as onQuery.
     */
    @Override
    public final void onUrlOpen(String url) {
        // Unlike onQuery, this first shows the panel and does not clear the adapter.
        this.owner.setSuggestionVisible(true);
        if (this.owner.searchWorkerHandler != null) {
            this.owner.searchWorkerHandler.removeMessages(1044736);
            Message msg = new Message();
            msg.what = 1044736;
            // A null URL is sent as "", which the worker treats as a request for search history
            // only.
            if (TextUtils.isEmpty(url)) {
                msg.obj = "";
            } else {
                msg.obj = url;
            }
            this.owner.searchWorkerHandler.sendMessageDelayed(msg, 300);
        }
        if (TextUtils.isEmpty(url)) {
            this.owner.searchSuggestionView.setExpanded(true);
            this.owner.searchSuggestionView.showClipboardSuggestion();
            return;
        }
        this.owner.searchSuggestionView.setExpanded(false);
        this.owner.searchSuggestionView.clearSuggestions();
    }

    @Override
    public final void onHome() {
        // Going home only hides the suggestions.
        this.owner.setSuggestionVisible(false);
    }
}
