/*
 * Wraps one browser tab around a SuperBrowserWebView. It creates and configures the view, then
 * routes its page, chrome, download, long-press and touch events into tab state (URL, title,
 * favicon, loading and error flags) and into the TabController held in callbacks. It also drives
 * navigation, back handling, reload and saving or restoring state. The inner WebChromeClient
 * forwards progress, titles, icons, JavaScript dialogs, permission prompts, storage quotas and
 * file choosers, mostly only while attached is true and callbacks exists, while BrowserTabClient
 * writes page-level results straight into this tab's package-private fields. A tab goes through
 * construction, restoreState (which sets tabId and may attach the view), activate and deactivate
 * as it is shown or hidden, and destroy at the end; a static recorder and a static list of allowed
 * SSL host hashes are shared by all tabs.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.draledor.browser.app.SuperBrowserApplication;
import com.draledor.browser.dialog.WebViewUnavailableTipActivity;
import com.draledor.browser.webview.SuperBrowserWebView;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;

public final class BrowserTab {
    /**
     * One recorder shared by every tab, used by stopRecording instead of the per-tab recorder
     * while a tab shows a blank (home) URL; created once by initSharedRecorder and set back to
     * null by releaseSharedRecorder.
     */
    private static ScreenRecorder sharedRecorder;
    /**
     * Hash codes of host strings (UrlUtils.getDisplayName of the error URL) for which
     * BrowserTabClient.onReceivedSslError lets a load proceed; that method creates the list on
     * first use, and the list is shared across tabs.
     */
    public static List<Integer> sslAllowedHashes;
    /**
     * Form-resubmission dialog built once by BrowserTabClient and then reused; pause and destroy
     * dismiss it and set it to null, so the next resubmission builds a new one.
     */
    AlertDialogBuilder resubmitDialog;
    /**
     * URL to open once the home page has finished loading. loadUrlOrHome sets it, and
     * BrowserTabClient.onPageFinished posts a ReloadRunnable that loads it and clears it; while it
     * is set, externalLaunch is not reset.
     */
    String pendingUrl;
    private String lastTitle;
    /**
     * True between onPageStarted and onPageFinished; ad blocking in
     * BrowserTabClient.shouldInterceptRequest runs only while it is set.
     */
    boolean loading;
    /**
     * Back-forward list size seen at the last doUpdateVisitedHistory; a larger size on the next
     * call means a new entry was added, and its URL is queued to BrowserDataManager.
     */
    int historySize;
    VideoCallback navigationListener;
    public boolean attached;
    public ScreenRecorder recorder;
    public int progress;
    public int errorCode;
    public HomeListener homeListener;
    public String customTitle;
    public boolean navigating;
    /**
     * Bundle given to restoreState, held until a WebView is attached; attachWebView or attachView
     * restores history from it once and then sets it to null.
     */
    private Bundle savedState;
    private String appId;
    private BrowserTab parentTab;
    /**
     * URL and title last reported to onPageCommitted from onReceivedTitle. A repeat of the same
     * pair is reported with the repeat flag true, and an unchanged URL logs no second stats event.
     */
    private String lastPageUrl;
    private String lastPageTitle;
    /**
     * Set when a navigation starts (navigateTo, onPageStarted) and cleared when it finishes or
     * turns into a download. onPageFinished does its post-load steps only while it is true, and
     * addBookmark refuses to save while it is true.
     */
    public boolean pendingLoad = false;
    /**
     * Back-forward index from which goBack last issued a one-step back; -1 after any new
     * navigation. When the current index still equals it, goBack switches to the rules that may
     * skip two entries.
     */
    public int historyIndex = -1;
    /**
     * -1 until restoreState reads an ID from the bundle or takes a new one from
     * TabManager.nextTabId; saveState writes it under "ID", and a child tab saves it as its
     * parentTab.
     */
    long tabId = -1L;
    public boolean loadFailed = false;
    /**
     * Set by goBack and cleared in onProgressChanged once progress reaches 100.
     */
    private boolean goingBack = false;
    public boolean incognito = false;
    private boolean persistent = false;
    boolean reloading = false;
    public boolean externalLaunch = false;
    boolean restoring = false;
    /**
     * URLs that reported a load error, each listed once by BrowserTabClient.onReceivedError;
     * goBack skips entries found here, and destroy empties the list.
     */
    List<String> failedUrls = new ArrayList<>();
    /**
     * Page client that holds a reference back to this tab; it is set on every WebView this tab
     * adopts.
     */
    private WebViewClient pageClient = new BrowserTabClient(this);
    /**
     * Chrome client shared by every WebView of this tab. Most callbacks act only while the tab is
     * attached and has a TabController; otherwise they return false or null or do nothing, so
     * WebView's default applies wherever a boolean or view is returned.
     */
    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public final boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            return super.onConsoleMessage(consoleMessage);
        }

        // Stores progress and forwards it to the view callback. Past 50 percent it injects the
        // script for pages matched by UrlUtils.isVimeoPage and may schedule a video scan. The
        // controller's destroyed flag, which resume clears, suppresses the callback and the
        // injection but not the scan.
        @Override
        public final void onProgressChanged(WebView webView, int newProgress) {
            // Clamped so progress is never negative for listeners.
            if (newProgress < 0) {
                newProgress = 0;
            }
            progress = newProgress;
            if (attached && callbacks != null) {
                TabController tabController = callbacks;
                BrowserTab browserTab = BrowserTab.this;
                if (!tabController.destroyed) {
                    if (tabController.callback != null) {
                        tabController.callback.onProgressChanged(browserTab, newProgress);
                    }
                    // Runs on every progress change above 50 for such pages, so the script can be
                    // loaded several times for one page.
                    if (newProgress > 50 && UrlUtils.isVimeoPage(browserTab.getUrl2())) {
                        webView.loadUrl(VimeoScriptLoader.getInstance(tabController.context).script);
                    }
                }
                WebVideoDetector webVideoDetector = mediaHelper;
                String url = webView.getUrl();
                // Scan throttle: status holds the progress at the last scan. Above 50, a scan is
                // considered when progress fell (a new page), jumped by more than 20, or reached
                // 100. With status 60, progress 75 gives a step of 15 and nothing happens;
                // progress 85 gives 25, so status becomes 85 and a scan is scheduled if the URL is
                // a social video URL.
                int progressStep = newProgress - webVideoDetector.status;
                if (newProgress > 50 && (progressStep < 0 || progressStep > 20 || newProgress == 100)) {
                    webVideoDetector.status = newProgress;
                    VideoScriptLoader.getInstance(webVideoDetector.context);
                    if (VideoScriptLoader.isSocialVideoUrl(url)) {
                        webVideoDetector.scheduleScan(newProgress);
                    }
                }
            }
            // A finished load ends the back navigation started by goBack, whether or not the tab
            // is attached.
            if (progress == 100) {
                goingBack = false;
            }
        }

        // Chooses the tab title (customTitle wins over the page title), logs a stats event for a
        // newly reached page other than the home asset, and reports the page to
        // TabController.onPageCommitted.
        @Override
        public final void onReceivedTitle(WebView webView, String title) {
            tabState.title = !TextUtils.isEmpty(customTitle) ? customTitle : title;
            // Stats are logged only when the URL differs from the last committed one, so repeated
            // title updates for one page log once. The bundle carries the network type, in_app or
            // out_app from externalLaunch, and the URL.
            if (lastPageUrl == null || !lastPageUrl.equals(getUrl2())) {
                String url = webView.getUrl();
                if (url != null && !"file:///android_asset/homepage.html".equals(url)) {
                    String sourceType = NetworkUtils.getNetworkTypeName(context);
                    String container = externalLaunch ? "out_app" : "in_app";
                    Bundle bundle = new Bundle();
                    bundle.putString("action_s", "receive_web_title");
                    if (!TextUtils.isEmpty(sourceType)) {
                        bundle.putString("type_s", sourceType);
                    }
                    if (!TextUtils.isEmpty(container)) {
                        bundle.putString("container_s", container);
                    }
                    if (!TextUtils.isEmpty(url)) {
                        bundle.putString("url_s", url);
                    }
                    StatsReporter2.logWithId(67244405, bundle);
                }
            }
            if (!TextUtils.isEmpty(tabState.title)) {
                // A URL and title identical to the last commit are reported with the repeat flag
                // true. Anything else updates the remembered pair and is reported with false. An
                // empty title reports nothing.
                if (lastPageUrl != null && lastPageUrl.equals(getUrl2()) && lastPageTitle != null && lastPageTitle.equals(tabState.title)) {
                    if (callbacks != null) {
                        callbacks.onPageCommitted(BrowserTab.this, webView.getUrl(), tabState.title, true);
                    }
                } else {
                    lastPageUrl = getUrl2();
                    lastPageTitle = tabState.title;
                    if (callbacks != null) {
                        callbacks.onPageCommitted(BrowserTab.this, webView.getUrl(), tabState.title, false);
                    }
                }
            }
        }

        // Full-screen video views are passed to the view callback only while the tab is attached;
        // otherwise the call is ignored.
        @Override
        public final void onShowCustomView(View view, WebChromeClient.CustomViewCallback customViewCallback) {
            if (attached) {
                TabController tabController = callbacks;
                if (attached && tabController.callback != null) {
                    tabController.callback.showCustomView(view, customViewCallback);
                }
            }
        }

        // Leaving full screen is reported to the view callback as onUpdated.
        @Override
        public final void onHideCustomView() {
            if (attached && callbacks != null) {
                TabController tabController = callbacks;
                if (tabController.callback != null) {
                    tabController.callback.onUpdated();
                }
            }
        }

        // The poster shown before a video plays is the view callback's screenshot; null lets
        // WebView use its own default.
        @Override
        public final Bitmap getDefaultVideoPoster() {
            Bitmap bitmap = null;
            if (attached && callbacks != null) {
                TabController tabController = callbacks;
                if (tabController.callback != null) {
                    bitmap = tabController.callback.getScreenshot();
                }
            }
            return bitmap;
        }

        // The loading view for video comes from the view callback's getCustomView; null when the
        // tab is detached or has no callback.
        @Override
        public final View getVideoLoadingProgressView() {
            if (!attached || callbacks == null) {
                return null;
            }
            TabController tabController = callbacks;
            if (tabController.callback == null) {
                return null;
            }
            return tabController.callback.getCustomView();
        }

        // Stores the favicon in tab state even in incognito. It is queued for saving (message code
        // 2 on BrowserDataManager's worker handler, with URL and bitmap) only when a controller
        // exists and the tab is not incognito.
        @Override
        public final void onReceivedIcon(WebView webView, Bitmap bitmap) {
            tabState.thumbnail = bitmap;
            if (callbacks != null && bitmap != null) {
                BrowserTab browserTab = BrowserTab.this;
                if (bitmap != null && !browserTab.incognito) {
                    BrowserDataManager instance = BrowserDataManager.getInstance();
                    String url = webView.getUrl();
                    if (instance.workerHandler != null) {
                        BrowserDataManager.FaviconRequest iconEntry = new BrowserDataManager.FaviconRequest((byte) 0);
                        iconEntry.url = url;
                        iconEntry.favicon = bitmap;
                        instance.workerHandler.sendMessage(instance.workerHandler.obtainMessage(2, iconEntry));
                    }
                }
            }
        }

        // Asks the user about a page's location request through one GeoPermissionRequest per
        // controller; each new request overwrites its origin and callback.
        @Override
        public final void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (attached && callbacks != null) {
                TabController tabController = callbacks;
                String url = getUrl2();
                // Created lazily with the activity current at the first request; later requests
                // reuse that activity.
                if (tabController.geoPermissionRequest == null) {
                    tabController.geoPermissionRequest = new GeoPermissionRequest(ActivityRegistry.getInstance().getCurrentActivity());
                }
                GeoPermissionRequest geoPermissionRequest = tabController.geoPermissionRequest;
                geoPermissionRequest.origin = origin;
                geoPermissionRequest.geoCallback = callback;
                if (geoPermissionRequest.geoCallback != null) {
                    // The dialog buttons answer through GeolocationPromptListener for this origin:
                    // confirm grants, cancel denies.
                    final GeolocationPromptListener answer = new GeolocationPromptListener(callback, origin);
                    geoPermissionRequest.promptDialog = new PermissionPromptDialog(geoPermissionRequest.activity,
                            origin + " " + geoPermissionRequest.activity.getString(2131296359), new PermissionDialog.Listener() {
                        @Override
                        public void onConfirm() {
                            answer.onResult(true);
                        }

                        @Override
                        public void onCancel() {
                            answer.onResult(false);
                        }
                    });
                    AppUtils.showDialogSafely(geoPermissionRequest.promptDialog);
                }
                // One-time step: the preference is switched off on the first request, so the
                // app-level fine-location prompt appears at most once. It appears only when the
                // app lacks that permission and the activity passes isActivityContext.
                if (UiPrefs.getBoolean("web_handle_webpage_location_permission", true)) {
                    UiPrefs.putBoolean("web_handle_webpage_location_permission", false);
                    if (!PermissionUtils.hasFineLocationPermission(geoPermissionRequest.appContext)) {
                        Activity activity = geoPermissionRequest.activity;
                        String message = UrlUtils.getDisplayName(url) + " " + geoPermissionRequest.activity.getString(2131296359) + "\n" + geoPermissionRequest.activity.getString(2131296506);
                        String grantedMessage = geoPermissionRequest.activity.getString(2131296507, geoPermissionRequest.requestId);
                        if (PermissionUtils.isActivityContext(activity)) {
                            new PermissionPromptDialog(activity, message, new LocationPermissionCallback(activity, grantedMessage, "web_page_location")).show();
                        }
                    }
                }
            }
        }

        // Dismisses the location dialog when WebView withdraws the request.
        @Override
        public final void onGeolocationPermissionsHidePrompt() {
            if (attached && callbacks != null) {
                TabController tabController = callbacks;
                if (tabController.geoPermissionRequest != null) {
                    AppUtils.dismissDialogSafely(tabController.geoPermissionRequest.promptDialog);
                }
            }
        }

        // Saves the page's touch icon URL together with the page URL (message code 6 on the worker
        // handler). This happens only for precomposed icons, non-incognito tabs, and pages not
        // loaded from file: URLs.
        @Override
        public final void onReceivedTouchIconUrl(WebView webView, String iconUrl, boolean precomposed) {
            if (precomposed && BrowserTab.this.webView != null && callbacks != null) {
                BrowserTab browserTab = BrowserTab.this;
                if (iconUrl != null && !browserTab.incognito) {
                    BrowserDataManager instance = BrowserDataManager.getInstance();
                    String url = browserTab.getUrl2();
                    if (url == null || url.startsWith("file:")) {
                        return;
                    }
                    if (instance.workerHandler != null) {
                        instance.workerHandler.sendMessage(instance.workerHandler.obtainMessage(6, new String[]{url, iconUrl}));
                    }
                }
            }
        }

        // Returning true means the app shows the dialog and answers jsResult itself; with no
        // controller, false lets WebView handle the alert.
        @Override
        public final boolean onJsAlert(WebView webView, String url, String message, JsResult jsResult) {
            if (callbacks != null) {
                String origin = TabController.getOrigin(url);
                AlertDialogBuilder.showJsAlert(ActivityRegistry.getInstance().getCurrentActivity(), origin, message, jsResult);
                return true;
            }
            return false;
        }

        @Override
        public final boolean onJsConfirm(WebView webView, String url, String message, JsResult jsResult) {
            if (callbacks != null) {
                String origin = TabController.getOrigin(url);
                AlertDialogBuilder.showJsConfirm(ActivityRegistry.getInstance().getCurrentActivity(), origin, message, jsResult);
                return true;
            }
            return false;
        }

        // Builds a prompt dialog titled with the page origin when there is one; the confirm and
        // cancel listeners receive jsPromptResult to answer it.
        @Override
        public final boolean onJsPrompt(WebView webView, String url, String message, String defaultValue, JsPromptResult jsPromptResult) {
            if (callbacks == null) {
                return false;
            }
            TabController tabController = callbacks;
            PromptDialog promptDialog = new PromptDialog(ActivityRegistry.getInstance().getCurrentActivity());
            String origin = TabController.getOrigin(url);
            if (origin != null) {
                promptDialog.setTitle(origin);
            }
            promptDialog.setMessage(message);
            promptDialog.setDefaultValue(defaultValue);
            promptDialog.setPositiveButton(2131296442, new PromptConfirmListener(tabController, promptDialog, jsPromptResult));
            promptDialog.setNegativeButton(2131296396, new PromptCancelListener(tabController, promptDialog, jsPromptResult));
            promptDialog.show();
            // Not cancelable, so the prompt can be answered only through its two buttons.
            promptDialog.setCancelable(false);
            AppUtils.showDialogSafely(promptDialog);
            return true;
        }

        // The before-unload confirmation reuses the plain alert dialog with the page's message.
        @Override
        public final boolean onJsBeforeUnload(WebView webView, String url, String message, JsResult jsResult) {
            if (callbacks != null) {
                String origin = TabController.getOrigin(url);
                AlertDialogBuilder.showJsAlert(ActivityRegistry.getInstance().getCurrentActivity(), origin, message, jsResult);
                return true;
            }
            return false;
        }

        // Grants database storage out of CacheSizeManager's budget: available is maxSize minus
        // WebView's totalQuota minus the quota already granted to the app cache.
        @Override
        public final void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
            CacheSizeManager instance = CacheSizeManager.getInstance();
            if (instance != null) {
                long available = instance.maxSize - totalQuota - instance.quota;
                long newQuota = 0L;
                // No room left: the origin keeps its current quota.
                if (available <= 0L) {
                    quotaUpdater.updateQuota(quota);
                    return;
                }
                // First request for this origin: grant the estimated size if it fits, else 0. With
                // 3 MiB available, an estimate of 2 MiB grants 2 MiB and an estimate of 4 MiB
                // grants 0.
                if (quota == 0L) {
                    if (available >= estimatedDatabaseSize) {
                        newQuota = estimatedDatabaseSize;
                    }
                } else {
                    // Growth request: an unknown estimate becomes min(1 MiB, available). With
                    // maxSize 10 MiB, totalQuota 6 MiB and 1 MiB granted to the app cache,
                    // available is 3 MiB, so quota 2 MiB with estimate 0 grows to 3 MiB. An
                    // estimate larger than available keeps the old quota.
                    if (estimatedDatabaseSize == 0L) {
                        estimatedDatabaseSize = Math.min(1048576L, available);
                    }
                    newQuota = quota + estimatedDatabaseSize;
                    if (estimatedDatabaseSize > available) {
                        newQuota = quota;
                    }
                }
                quotaUpdater.updateQuota(newQuota);
            }
        }

        // App-cache growth keeps a 512 KiB reserve: available is maxSize minus the current quota
        // minus instance.quota minus 512 KiB. With maxSize 8 MiB, quota 2 MiB and instance.quota 1
        // MiB, 4.5 MiB is available; a 1 MiB requirement raises instance.quota to 2.5 MiB, which
        // is passed on.
        @Override
        public final void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
            CacheSizeManager instance = CacheSizeManager.getInstance();
            if (instance != null) {
                long available = ((instance.maxSize - quota) - instance.quota) - 524288L;
                if (available < requiredStorage) {
                    quotaUpdater.updateQuota(0L);
                    return;
                }
                // The manager's running total becomes the new quota, and each grant also charges
                // the 512 KiB reserve to that total.
                instance.quota += requiredStorage + 524288L;
                quotaUpdater.updateQuota(instance.quota);
            }
        }

        // Older WebView file-chooser entry point. When the tab cannot show a chooser, it answers
        // null at once so the page is not left waiting.
        @Deprecated
        public final void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType) {
            if (!attached || callbacks == null) {
                valueCallback.onReceiveValue(null);
            } else {
                callbacks.openFileChooser(valueCallback, acceptType);
            }
        }

        // Same as the two-argument form; the capture hint is not passed on.
        @Deprecated
        public final void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
            if (!attached || callbacks == null) {
                valueCallback.onReceiveValue(null);
            } else {
                callbacks.openFileChooser(valueCallback, acceptType);
            }
        }

        // Opens the file chooser through one FileChooserHelper per controller, asking for camera
        // permission first when the app lacks it. Returns true whenever the tab is attached with a
        // controller.
        @Override
        public final boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {
            if (attached && callbacks != null) {
                TabController tabController = callbacks;
                if (tabController.fileChooser == null) {
                    tabController.fileChooser = new FileChooserHelper(ActivityRegistry.getInstance().getCurrentActivity());
                }
                FileChooserHelper fileChooserHelper = tabController.fileChooser;
                // A new request is taken only while the helper's uploadCallback is null.
                if (fileChooserHelper.uploadCallback == null) {
                    fileChooserHelper.uploadCallbacks = valueCallback;
                    fileChooserHelper.chooserParams = fileChooserParams;
                    // Without camera permission, the request goes to a permission dialog whose
                    // callback carries a ChooserPermissionCallback for the helper; with
                    // permission, startChooser runs directly.
                    if (!PermissionUtils.hasCameraPermission(SuperBrowserApplication.appContext)) {
                        Activity activity = fileChooserHelper.activity;
                        String permissionMessage = fileChooserHelper.activity.getString(2131296394);
                        String grantedMessage = fileChooserHelper.activity.getString(2131296395);
                        FileChooserHelper.ChooserPermissionCallback fileChooserCancelCallback = new FileChooserHelper.ChooserPermissionCallback(fileChooserHelper);
                        if (PermissionUtils.isActivityContext(activity)) {
                            new PermissionPromptDialog(activity, permissionMessage, new CameraPermissionCallback(activity, grantedMessage, "upload_camera", fileChooserCancelCallback)).show();
                        }
                    } else {
                        fileChooserHelper.startChooser(fileChooserParams, true);
                    }
                }
                return true;
            }
            return false;
        }

        // Lists the requested media resources (camera, microphone, protected media) in a message
        // with the origin host, and shows the controller's single MediaPermissionRequest dialog,
        // which keeps the request.
        @Override
        @SuppressLint("Override")
        public final void onPermissionRequest(PermissionRequest permissionRequest) {
            if (!attached) {
                return;
            }
            if (callbacks != null) {
                TabController tabController = callbacks;
                if (tabController.tabManager == null) {
                    tabController.tabManager = new MediaPermissionRequest(ActivityRegistry.getInstance().getCurrentActivity());
                }
                MediaPermissionRequest mediaPermissionRequest = tabController.tabManager;
                mediaPermissionRequest.request = permissionRequest;
                String[] resources = mediaPermissionRequest.request.getResources();
                // Unknown resource types add nothing; if none match, the dialog is shown with the
                // title and message it already had.
                Vector vector = new Vector();
                for (String resource : resources) {
                    if (resource.equals("android.webkit.resource.VIDEO_CAPTURE")) {
                        vector.add(mediaPermissionRequest.context.getResources().getString(2131296364));
                    } else if (resource.equals("android.webkit.resource.AUDIO_CAPTURE")) {
                        vector.add(mediaPermissionRequest.context.getResources().getString(2131296362));
                    } else if (resource.equals("android.webkit.resource.PROTECTED_MEDIA_ID")) {
                        vector.add(mediaPermissionRequest.context.getResources().getString(2131296363));
                    }
                }
                if (!vector.isEmpty()) {
                    // At most the first two labels are joined with a comma, so a request for
                    // camera, microphone and protected media names only the first two.
                    Enumeration elements = vector.elements();
                    StringBuilder stringBuilder = new StringBuilder((String) elements.nextElement());
                    if (elements.hasMoreElements()) {
                        stringBuilder.append(", ");
                        stringBuilder.append((String) elements.nextElement());
                    }
                    // Without an origin, the message is set to null.
                    String message = mediaPermissionRequest.request.getOrigin() != null
                            ? mediaPermissionRequest.context.getString(2131296637, mediaPermissionRequest.request.getOrigin().getHost(), stringBuilder.toString()) : null;
                    mediaPermissionRequest.dialog.setTitle("");
                    mediaPermissionRequest.dialog.setMessage(message);
                }
                AppUtils.showDialogSafely(mediaPermissionRequest.dialog);
            }
        }

        // Hides the media dialog when WebView cancels the request.
        @Override
        @SuppressLint("Override")
        public final void onPermissionRequestCanceled(PermissionRequest permissionRequest) {
            if (attached && callbacks != null) {
                TabController tabController = callbacks;
                if (tabController.tabManager != null) {
                    AppUtils.dismissDialogSafely(tabController.tabManager.dialog);
                }
            }
        }
    };
    /**
     * Long presses on a WebView go to the view callback; returning false leaves WebView's default
     * long-press handling in place. The listener sits on the view only while the tab is attached.
     */
    private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
        @Override
        public final boolean onLongClick(View view) {
            if (view == null || !(view instanceof WebView) || callbacks == null) {
                return false;
            }
            WebView.HitTestResult hitTestResult = ((WebView) view).getHitTestResult();
            if (hitTestResult == null) {
                return false;
            }
            if (callbacks != null) {
                TabController tabController = callbacks;
                if (tabController.callback != null && tabController.callback.handleLongPress(hitTestResult)) {
                    return true;
                }
            }
            return false;
        }
    };
    /**
     * Downloads start only for an attached tab with a controller; otherwise the download is
     * dropped.
     */
    private DownloadListener downloadListener = new DownloadListener() {
        @Override
        public final void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType, long contentLength) {
            if (callbacks != null && attached) {
                // The navigation has turned into a download, so pendingLoad is cleared and a later
                // onPageFinished skips its post-load steps.
                pendingLoad = false;
                callbacks.startDownload(url, userAgent, contentDisposition, mimeType, contentLength);
                callbacks.onTabSelected(BrowserTab.this);
            }
        }
    };
    /**
     * Context given at construction, used for preferences, storage paths and dialogs, and as the
     * WebView's context when no activity is current.
     */
    Context context;
    /**
     * Last error from BrowserTabClient.onReceivedError; description holds the failing URL.
     * markLoadFailed compares it with finished URLs, and onPageFinished clears it.
     */
    @NonNull
    ErrorInfo errorInfo;
    public SuperBrowserWebView webView;
    /** A page view prepared ahead for this tab; the web page screen drops it when it opens. */
    public SuperBrowserWebView preloader;
    /**
     * Video detector built on the WebView created in the constructor; attachWebView and attachView
     * do not rebuild it.
     */
    public WebVideoDetector mediaHelper;
    /**
     * Created in the constructor. The view callback lives in its callback field (see setListener),
     * and resume clears its destroyed flag.
     */
    public TabController callbacks;
    /**
     * URL, title, favicon and bookmark flag of the current page; getUrl2, getTitle2, getFavicon
     * and isBookmarked read it.
     */
    protected TabState tabState;

    /**
     * Builds and configures the WebView, then applies incognito restrictions, creates the
     * controller and the tab state, and stores persistent; tabId stays -1 until restoreState.
     */
    public BrowserTab(Context context, boolean incognito, boolean persistent) {
        this.context = context;
        this.incognito = incognito;
        this.errorInfo = new ErrorInfo();
        webViewSetup:
        {
            try {
                // The current activity is preferred as the WebView's context, with the
                // constructor's context as fallback.
                Activity currentActivity = ActivityRegistry.getInstance().getCurrentActivity();
                if (currentActivity != null) {
                    this.webView = new SuperBrowserWebView(currentActivity);
                } else {
                    this.webView = new SuperBrowserWebView(this.context);
                }
            } catch (Exception e) {
                // No usable WebView: show the tip screen and end the process
                context.startActivity(new Intent(context, WebViewUnavailableTipActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                if (context instanceof Activity) {
                    ((Activity) context).finish();
                }
                android.os.Process.killProcess(android.os.Process.myPid());
                try {
                    Thread.sleep(1000L);
                } catch (Exception e2) {
                }
                // The labelled break skips the view configuration below; the steps after the block
                // run only if the process is still alive.
                break webViewSetup;
            }
            // Touch, client, download and long-press listeners are wired before any load;
            // deactivate later removes the long-press listener.
            setTouchListener();
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
            this.webView.setIncognitoMode(this.incognito);
            this.webView.setLayoutParams(layoutParams);
            this.webView.setWebViewClient(this.pageClient);
            this.webView.setWebChromeClient(this.chromeClient);
            this.webView.setDownloadListener(this.downloadListener);
            this.webView.setOnLongClickListener(this.longClickListener);
            // The geolocation database lives in the app's private "geolocation" directory.
            this.webView.getSettings().setGeolocationDatabasePath(this.context.getDir("geolocation", 0).getPath());
            this.webView.getSettings().setLoadsImagesAutomatically(true);
            // Text zoom comes from the shared font-size setting, in percent as
            // WebSettings.setTextZoom expects.
            int textSize = IpcPrefs.getInt("setting_font_text_size");
            this.webView.getSettings().setTextZoom(textSize);
            // navigationListener is still null here; setNavigationListener gives the detector its
            // listener later.
            this.mediaHelper = new WebVideoDetector(this.webView, this.navigationListener, this.context);
        }
        // Runs after the block so incognito restrictions apply to the configured view;
        // restoreState runs it again after reading incognito from the bundle.
        applyIncognitoSettings();
        this.callbacks = new TabController(context);
        this.tabState = new TabState();
        this.persistent = persistent;
    }

    /**
     * Keeps the tab's listener and the detector's listener the same;
     * BrowserTabClient.doUpdateVisitedHistory reads the tab's.
     */
    public final void setNavigationListener(VideoCallback videoCallback) {
        this.navigationListener = videoCallback;
        this.mediaHelper.listener = videoCallback;
    }

    public final void updateMedia(String url, boolean downloadClicked) {
        this.mediaHelper.onPageLoaded(url, downloadClicked);
    }

    /**
     * Loads the id, app id, URL, title and incognito flag from a bundle made by saveState, and
     * keeps the bundle in savedState for the WebView history restore. With restoreComplete false,
     * the history goes into this tab's own WebView at once; with true, it waits for a later
     * attachWebView or attachView.
     */
    public final void restoreState(Bundle bundledData, boolean restoreComplete) {
        this.savedState = bundledData;
        if (this.savedState != null) {
            this.tabId = bundledData.getLong("ID");
            this.appId = bundledData.getString("appid");
            String currentUrl = bundledData.getString("currentUrl");
            String currentTitle = bundledData.getString("currentTitle");
            this.incognito = bundledData.getBoolean("incognito");
            applyIncognitoSettings();
            if (currentUrl != null) {
                this.tabState.setUrl(currentUrl);
                this.tabState.title = currentTitle;
            }
            // The desktop user agent is applied again when the desktop-mode preference is on.
            if (this.webView != null && UiPrefs.getBoolean("web_current_tab_is_desktop_mode", false)) {
                String desktopUserAgent = UserAgentProvider.getInstance(this.webView).getDesktopUserAgent();
                this.webView.getSettings().setUserAgentString(desktopUserAgent);
            }
            // restoring stays true until the bundle has been applied to a WebView.
            this.restoring = true;
        }
        // A tab restored without a bundle gets a fresh id here.
        if (this.tabId == -1L) {
            this.tabId = TabManager.nextTabId();
        }
        if (!restoreComplete) {
            attachWebView(this.webView);
        }
    }

    public final List<DownloadItem> getMediaItems() {
        if (this.mediaHelper == null) {
            return null;
        }
        return this.mediaHelper.videos;
    }

    /**
     * Adopts the given view as this tab's WebView and, if a bundle is waiting, restores its
     * history into it. Unlike attachView, it does not rewire clients or listeners.
     */
    public final void attachWebView(SuperBrowserWebView webView) {
        this.webView = webView;
        if (this.savedState != null && this.webView != null) {
            String currentUrl = this.savedState.getString("currentUrl");
            WebBackForwardList restoreState = this.webView.restoreState(this.savedState);
            // The saved URL is loaded again when the restore gives no entries, or when the
            // restored current entry is blank while the saved URL is not; an empty restored list,
            // for example, loads tabState.url.
            if (restoreState == null || restoreState.getSize() == 0
                    || UrlUtils.isBlank(restoreState.getCurrentItem().getUrl()) && !UrlUtils.isBlank(currentUrl)) {
                this.loadFailed = false;
                loadUrlInternal(this.tabState.url);
            }
            this.restoring = false;
            // The bundle is applied once; clearing it stops attachView from restoring it a second
            // time.
            this.savedState = null;
        }
    }

    /**
     * Loads a restored URL: records it, reports onPageStarted, and either shows the home page or
     * loads the URL, possibly in desktop form. Unlike navigateTo, it does not consult
     * shouldOverrideUrlLoading or set pendingLoad.
     */
    private void loadUrlInternal(String url) {
        this.loadFailed = false;
        // The URL is normalized first only on API level 16.
        if (Build.VERSION.SDK_INT == 16) {
            url = UrlUtils.normalizeUrl(url);
        }
        if (this.webView != null) {
            // Without a controller, nothing is loaded and tab state is left unchanged.
            if (this.callbacks == null) {
                return;
            }
            this.tabState.setUrl(url);
            this.callbacks.onPageStarted(this, url);
            // The home asset goes through showHomepage, which also notifies homeListener.
            if (url.equals("file:///android_asset/homepage.html")) {
                showHomepage();
                return;
            }
            postTabEvent();
            // In desktop mode, the desktop form of the URL replaces the original unless it comes
            // back null or empty; the user agent is not changed here.
            if (UiPrefs.getBoolean("web_current_tab_is_desktop_mode", false)) {
                String desktopUrl = UrlUtils.toDesktopUrl(url);
                if (desktopUrl != null && !desktopUrl.isEmpty()) {
                    url = desktopUrl;
                }
            }
            this.tabState.setUrlIfValid(url);
            // A new load resets the back-press marker that goBack uses.
            this.historyIndex = -1;
            this.webView.loadUrl(url, null);
        }
    }

    /**
     * Marks the tab visible, resumes the WebView and puts the long-press listener back; a second
     * call does nothing.
     */
    public final void activate() {
        if (this.attached) {
            return;
        }
        this.attached = true;
        resume();
        if (this.webView != null) {
            this.webView.setOnLongClickListener(this.longClickListener);
        }
    }

    /**
     * Pauses the view and controller, then clears attached and removes the long-press listener; a
     * second call does nothing.
     */
    final void deactivate() {
        if (!this.attached) {
            return;
        }
        pause();
        this.attached = false;
        if (this.webView != null) {
            this.webView.setOnLongClickListener(null);
        }
    }

    /**
     * Stops the recorder that matches what the tab shows: the shared one on a blank URL, the tab's
     * own otherwise. Nothing happens while the tab is detached.
     */
    final void stopRecording() {
        if (this.attached) {
            if (UrlUtils.isBlank(this.tabState.url)) {
                if (sharedRecorder != null) {
                    sharedRecorder.stop();
                }
            } else if (this.recorder != null) {
                this.recorder.stop();
            }
        }
    }

    /**
     * loadUrl and openUrl both navigate non-silently, so they post a tab event and show the home
     * page for the home asset.
     */
    public final void loadUrl(String url) {
        navigateTo(url, false);
    }

    public final void openUrl(String url) {
        navigateTo(url, false);
    }

    /**
     * A blank URL is navigated to directly. Any other URL is deferred: the home page loads first,
     * pendingUrl is stored, and BrowserTabClient.onPageFinished loads it once the home page is
     * done.
     */
    public final void loadUrlOrHome(String url) {
        if (UrlUtils.isBlank(url)) {
            navigateTo(url, false);
            return;
        }
        if (this.webView != null) {
            this.webView.loadUrl("file:///android_asset/homepage.html");
        }
        this.pendingUrl = url;
    }

    /**
     * Starts a user navigation: applies desktop mode, lets the controller take over the URL, then
     * loads it and marks pendingLoad. With silent true, no tab event is posted, and the home asset
     * is ignored instead of shown.
     */
    public final void navigateTo(String url, boolean silent) {
        this.loadFailed = false;
        if (UiPrefs.getBoolean("web_current_tab_is_desktop_mode", false)) {
            // toDesktopUrl also switches the WebView to the desktop user agent.
            url = toDesktopUrl(url);
        }
        if (Build.VERSION.SDK_INT == 16) {
            url = UrlUtils.normalizeUrl(url);
        }
        // If the controller handles the URL itself, nothing else changes, not even the stored URL.
        if (this.callbacks != null && this.callbacks.shouldOverrideUrlLoading(this.webView, url)) {
            return;
        }
        if (this.webView != null) {
            if ("file:///android_asset/homepage.html".equals(url)) {
                if (!silent) {
                    showHomepage();
                    return;
                }
                return;
            }
            if (!silent) {
                postTabEvent();
            }
            this.tabState.setUrlIfValid(url);
            this.historyIndex = -1;
            this.tabState.thumbnail = null;
            // lastTitle keeps the custom title in force when this navigation began.
            this.lastTitle = this.customTitle;
            this.webView.stopLoading();
            this.webView.loadUrl(url);
            // Set after loadUrl; onPageStarted sets it too, and onPageFinished then runs its
            // post-load steps.
            this.pendingLoad = true;
        }
    }

    /**
     * Clears the controller's destroyed flag, which onProgressChanged checks before forwarding
     * progress, then resumes the WebView.
     */
    public final void resume() {
        if (this.callbacks != null) {
            this.callbacks.destroyed = false;
        }
        if (this.webView != null) {
            this.webView.onResume();
        }
    }

    /**
     * Pauses the WebView, calls the controller's onDestroy, and dismisses any resubmission dialog;
     * nulling it makes the next resubmission build a fresh dialog.
     */
    public final void pause() {
        if (this.webView != null) {
            this.webView.onPause();
        }
        if (this.callbacks != null) {
            this.callbacks.onDestroy();
        }
        AppUtils.dismissDialogSafely(this.resubmitDialog);
        this.resubmitDialog = null;
    }

    /**
     * Releases what the tab owns: the failure list, the WebView (scroll listener removed and
     * initWebView called before the reference is dropped), a pending file chooser, download
     * dialogs, the recorder, pending detector messages and the resubmission dialog.
     */
    public final void destroy() {
        this.failedUrls.clear();
        if (this.webView != null) {
            this.webView.setScrollListener(null);
            this.webView.initWebView();
            this.webView = null;
        }
        if (this.callbacks != null) {
            TabController tabController = this.callbacks;
            // An unfinished file chooser is answered with an empty result so the page's callback
            // is not left pending.
            if (tabController.fileChooser != null && !tabController.fileChooser.uploadComplete) {
                tabController.fileChooser.onActivityResult(0, null);
                tabController.fileChooser = null;
            }
            if (tabController.historyManager != null) {
                DownloadStarter downloadStarter = tabController.historyManager;
                if (downloadStarter.dialogs != null) {
                    for (DownloadConfirmDialog downloadDialog : downloadStarter.dialogs) {
                        if (downloadDialog != null && downloadDialog.isShowing()) {
                            AppUtils.dismissDialogSafely(downloadDialog);
                        }
                    }
                }
            }
        }
        if (this.recorder != null) {
            this.recorder.release();
        }
        if (this.mediaHelper != null) {
            WebVideoDetector webVideoDetector = this.mediaHelper;
            // Pending detector messages 258, 259 and 260 are removed so none runs after the tab is
            // gone.
            if (webVideoDetector.handler != null) {
                webVideoDetector.handler.removeMessages(258);
                webVideoDetector.handler.removeMessages(260);
                webVideoDetector.handler.removeMessages(259);
            }
        }
        AppUtils.dismissDialogSafely(this.resubmitDialog);
        this.resubmitDialog = null;
    }

    /**
     * Stores the finished URL (null becomes empty) and gives a blank URL the default title.
     */
    final void updateUrl(String url) {
        this.tabState.setUrlIfValid(url == null ? "" : url);
        if (UrlUtils.isBlank(this.tabState.url)) {
            this.tabState.setDefaultTitle();
        }
    }

    /**
     * Goes back while skipping entries that failed or have no title, reports the target through
     * handleBackNavigation, and returns whether a back step was taken. Once a WebView exists, it
     * always stops the load and sets navigating and goingBack, even when it returns false.
     */
    public final boolean goBack() {
        this.loadFailed = false;
        if (this.webView == null) {
            return false;
        }
        this.webView.stopLoading();
        this.navigating = true;
        this.goingBack = true;
        if (this.webView != null && this.webView.canGoBack()) {
            StatsReporter2.logAction("web_back");
            try {
                WebBackForwardList copyBackForwardList = this.webView.copyBackForwardList();
                int currentIndex = copyBackForwardList.getCurrentIndex();
                // First back press from this index: skip the previous entry if it failed. With
                // entries A, B, C, B in failedUrls and C current (index 2), it jumps two steps to
                // A. Otherwise it goes back one step and remembers 2 in historyIndex.
                if (currentIndex != this.historyIndex) {
                    if (currentIndex > 0) {
                        int previous = currentIndex - 1;
                        if (copyBackForwardList.getItemAtIndex(previous) != null && hasFailed(copyBackForwardList.getItemAtIndex(previous).getUrl())
                                && this.webView.canGoBackOrForward(-2)) {
                            handleBackNavigation(copyBackForwardList, currentIndex, 2);
                            this.webView.goBackOrForward(-2);
                            return true;
                        }
                    }
                    handleBackNavigation(copyBackForwardList, currentIndex, 1);
                    this.webView.goBack();
                    this.historyIndex = currentIndex;
                    return true;
                }
                // Same index as the last one-step back: a previous entry with a null title, other
                // than the home asset, is skipped with two steps; if two steps are impossible, the
                // press returns false.
                if (currentIndex > 0) {
                    int previous = currentIndex - 1;
                    if (copyBackForwardList.getItemAtIndex(previous) != null && copyBackForwardList.getItemAtIndex(previous).getTitle() == null
                            && !copyBackForwardList.getItemAtIndex(previous).getUrl().equals("file:///android_asset/homepage.html")) {
                        if (this.webView.canGoBackOrForward(-2)) {
                            handleBackNavigation(copyBackForwardList, currentIndex, 2);
                            this.webView.goBackOrForward(-2);
                            return true;
                        }
                        return false;
                    }
                }
                // A failed previous entry is skipped the same way; otherwise a plain one-step
                // back.
                if (currentIndex > 0) {
                    int previous = currentIndex - 1;
                    if (copyBackForwardList.getItemAtIndex(previous) != null && hasFailed(copyBackForwardList.getItemAtIndex(previous).getUrl())) {
                        if (this.webView.canGoBackOrForward(-2)) {
                            handleBackNavigation(copyBackForwardList, currentIndex, 2);
                            this.webView.goBackOrForward(-2);
                            return true;
                        }
                        return false;
                    }
                }
                handleBackNavigation(copyBackForwardList, currentIndex, 1);
                this.webView.goBack();
                return true;
            } catch (Exception e) {
                this.webView.goBack();
                return true;
            }
        }
        return false;
    }

    /**
     * Reloads while bypassing the cache: cache mode 2 is WebSettings.LOAD_NO_CACHE, and
     * BrowserTabClient.onPageFinished returns to LOAD_DEFAULT (-1) when reloading is set.
     */
    public final void reload() {
        this.loadFailed = false;
        if (this.webView != null) {
            this.reloading = true;
            this.webView.getSettings().setCacheMode(2);
            // When tab state holds a URL the WebView is not showing, the tab navigates to it
            // instead of reloading.
            if (this.tabState.url == null || TextUtils.equals(this.tabState.url, this.webView.getUrl())) {
                this.webView.reload();
            } else {
                navigateTo(this.tabState.url, false);
            }
            // On API level 18 and below, the detector rechecks the URL explicitly.
            if (Build.VERSION.SDK_INT <= 18 && this.mediaHelper != null) {
                this.mediaHelper.checkPageUrl(this.tabState.url);
            }
        }
    }

    public final boolean canGoBack() {
        return this.webView != null && this.webView.canGoBack();
    }

    public final boolean canGoForward() {
        return this.webView != null && this.webView.canGoForward();
    }

    public final String getUrl2() {
        return this.tabState.url;
    }

    public final String getTitle2() {
        return this.tabState.title;
    }

    public final Bitmap getFavicon() {
        return this.tabState.thumbnail;
    }

    /**
     * Reads the per-tab recorder's count; 0 when there is no recorder.
     */
    public final int getRecordingState() {
        if (this.recorder != null) {
            return this.recorder.count;
        }
        return 0;
    }

    public final boolean isBookmarked() {
        return this.tabState.bookmarked;
    }

    public final void setBookmarked(boolean bookmarked) {
        this.tabState.bookmarked = bookmarked;
    }

    /**
     * Preview image from the per-tab recorder; null without one.
     */
    public final Bitmap getPreview() {
        if (this.recorder != null) {
            return this.recorder.capturePreview();
        }
        return null;
    }

    /**
     * Exact string match against URLs that reported a load error; goBack uses it.
     */
    public final boolean hasFailed(String url) {
        for (String failedUrl : this.failedUrls) {
            if (failedUrl.equals(url)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Sets the view callback on the controller; many chrome callbacks use it only when it is set.
     */
    public final void setListener(BrowserViewCallback browserViewCallback) {
        if (this.callbacks != null) {
            this.callbacks.callback = browserViewCallback;
        }
    }

    /**
     * Creates a recorder when none exists and a WebView does, or releases and replaces one made
     * for a different view.
     */
    public final void ensureRecorder() {
        if ((this.recorder == null && this.webView != null) || (this.recorder != null && this.recorder.view != this.webView)) {
            if (this.recorder != null) {
                this.recorder.release();
            }
            this.recorder = new ScreenRecorder(this.context, this.webView);
        }
    }

    /**
     * Swaps in another WebView: detaches the old one, resets the URL, wires this tab's clients and
     * touch listener into the new one, and restores a waiting bundle. Passing the current view
     * again does nothing.
     */
    final void attachView(WebView webView) {
        if (this.webView == webView) {
            return;
        }
        if (this.webView != null) {
            this.webView.setPictureListener(null);
            // Replacing a view resets the URL through updateUrl with an empty string; removing the
            // view points the URL at the home asset.
            if (webView != null) {
                updateUrl(null);
            } else {
                this.tabState.url = "file:///android_asset/homepage.html";
            }
        }
        this.webView = (SuperBrowserWebView) webView;
        if (this.webView != null) {
            this.webView.setWebViewClient(this.pageClient);
            this.webView.setWebChromeClient(this.chromeClient);
            this.webView.setDownloadListener(this.downloadListener);
            setTouchListener();
            if (this.savedState != null) {
                WebBackForwardList restoreState = this.webView.restoreState(this.savedState);
                // Unlike attachWebView, the saved URL is loaded again only when the restored
                // history is empty.
                if (restoreState == null || restoreState.getSize() == 0) {
                    this.loadFailed = false;
                    loadUrlInternal(this.tabState.url);
                }
                this.restoring = false;
                this.savedState = null;
            }
        }
    }

    /**
     * Writes the WebView history plus the keys restoreState reads, and keeps the result as
     * savedState.
     */
    public final Bundle saveState() {
        // Without a WebView, the last saved bundle is returned unchanged, possibly null.
        if (this.webView == null) {
            return this.savedState;
        }
        // A tab with no URL saves nothing.
        if (TextUtils.isEmpty(this.tabState.url)) {
            return null;
        }
        this.savedState = new Bundle();
        this.webView.saveState(this.savedState);
        this.savedState.putLong("ID", this.tabId);
        // Saving also applies the desktop user agent again when desktop mode is on.
        if (UiPrefs.getBoolean("web_current_tab_is_desktop_mode", false)) {
            String desktopUserAgent = UserAgentProvider.getInstance(this.webView).getDesktopUserAgent();
            this.webView.getSettings().setUserAgentString(desktopUserAgent);
        }
        this.savedState.putString("currentUrl", this.tabState.url);
        this.savedState.putString("currentTitle", this.tabState.title);
        this.savedState.putBoolean("incognito", this.incognito);
        if (this.appId != null) {
            this.savedState.putString("appid", this.appId);
        }
        if (this.parentTab != null) {
            this.savedState.putLong("parentTab", this.parentTab.tabId);
        }
        return this.savedState;
    }

    public final boolean isHomePage() {
        return UrlUtils.isBlank(this.tabState.url);
    }

    public final void setTextZoom2(int textZoom) {
        this.webView.getSettings().setTextZoom(textZoom);
    }

    public final void reloadCurrent() {
        navigateTo(this.tabState.url, false);
    }

    /**
     * Switches the WebView to the desktop user agent and returns the desktop form of the URL;
     * without a WebView or settings, the URL comes back unchanged.
     */
    private final String toDesktopUrl(String url) {
        if (this.webView == null || this.webView.getSettings() == null) {
            return url;
        }
        String desktopUserAgent = UserAgentProvider.getInstance(this.webView).getDesktopUserAgent();
        this.webView.getSettings().setUserAgentString(desktopUserAgent);
        return UrlUtils.toDesktopUrl(url);
    }

    /**
     * Restores the normal user agent from UserAgentProvider; needs a WebView.
     */
    public final void resetUserAgent() {
        String userAgent = UserAgentProvider.getInstance(this.webView).getUserAgent();
        this.webView.getSettings().setUserAgentString(userAgent);
    }

    /**
     * Turns off geolocation and form-data saving for incognito tabs, and password saving only
     * below API 18; nothing is turned back on for normal tabs.
     */
    private void applyIncognitoSettings() {
        if (this.incognito && this.webView != null) {
            WebSettings settings = this.webView.getSettings();
            if (settings != null) {
                settings.setGeolocationEnabled(false);
                settings.setSaveFormData(false);
                if (Build.VERSION.SDK_INT < 18) {
                    settings.setSavePassword(false);
                }
            }
        }
    }

    /**
     * Saves the page through WebArchiveSaver with the favicon as PNG bytes and the title, falling
     * back to the URL's display name. It is skipped without a WebView, on a blank URL, or while a
     * load is pending.
     */
    public final void addBookmark(String filename) {
        if (this.webView != null && !UrlUtils.isBlank(this.tabState.url) && !this.pendingLoad) {
            String title = this.tabState.title;
            String pageTitle = title == null ? UrlUtils.getDisplayName(this.tabState.url) : title;
            WebArchiveSaver.saveWebPage(this.context, this.webView, this.tabState.url, DownloadFileUtils.bitmapToPngBytes(this.tabState.thumbnail), pageTitle, filename);
        }
    }

    /**
     * Posts the tab event only on a blank URL, when a view and page client exist and silent is
     * false.
     */
    public final void refreshIfHome(boolean silent) {
        if (this.webView != null && this.pageClient != null && UrlUtils.isBlank(this.tabState.url) && !silent) {
            postTabEvent();
        }
    }

    public final void setCurrentUrl(String url) {
        this.tabState.setUrlIfValid(url);
    }

    /**
     * Looks at the entry steps back from currentIndex: a blank URL notifies the home listener, and
     * any other non-empty URL posts the tab event. Nothing happens when currentIndex is less than
     * steps, so index 1 with a two-step jump reports nothing.
     */
    private void handleBackNavigation(WebBackForwardList webBackForwardList, int currentIndex, int steps) {
        if (webBackForwardList != null && currentIndex >= steps) {
            String url = webBackForwardList.getItemAtIndex(currentIndex - steps).getUrl();
            if (!TextUtils.isEmpty(url)) {
                if (UrlUtils.isBlank(url)) {
                    notifyHomeListener();
                    return;
                }
                postTabEvent();
            }
        }
    }

    /**
     * Stops the current load, loads the home asset and notifies the home listener; the listener is
     * notified even without a WebView.
     */
    private void showHomepage() {
        SuperBrowserWebView currentWebView = this.webView;
        if (currentWebView != null) {
            currentWebView.stopLoading();
            currentWebView.loadUrl("file:///android_asset/homepage.html");
        }
        notifyHomeListener();
    }

    public final void notifyHomeListener() {
        if (this.homeListener != null) {
            this.homeListener.onHomeRequested();
        }
    }

    /**
     * Posts a RequestConfig with retry count 1 and an IndexedLabel target on EventBus's default
     * bus; its subscribers decide what follows.
     */
    public static void postTabEvent() {
        IndexedLabel indexedLabel = new IndexedLabel(0, "");
        RequestConfig.Builder builder = new RequestConfig.Builder();
        builder.retryCount = 1;
        builder.target = indexedLabel;
        RequestConfig requestConfig = builder.build();
        org.greenrobot.eventbus.EventBus.getDefault().post(requestConfig);
    }

    /**
     * Creates the shared recorder on the first call only; later calls keep the first context and
     * view.
     */
    public static void initSharedRecorder(Context context, View view) {
        if (sharedRecorder == null) {
            sharedRecorder = new ScreenRecorder(context, view);
        }
    }

    public static void stopSharedRecorder() {
        if (sharedRecorder != null) {
            sharedRecorder.stop();
        }
    }

    public static int getSharedRecordCount() {
        if (sharedRecorder == null) {
            return 0;
        }
        return sharedRecorder.count;
    }

    public static Bitmap getSharedPreview() {
        if (sharedRecorder == null) {
            return null;
        }
        return sharedRecorder.capturePreview();
    }

    /**
     * Releases the shared recorder and sets it to null so initSharedRecorder can create a new one.
     */
    public static void releaseSharedRecorder() {
        if (sharedRecorder != null) {
            sharedRecorder.release();
            sharedRecorder = null;
        }
    }

    /**
     * On each touch-down, prompts the video detector for the current page: a header check on
     * header sites, a download-button script on one fixed home path, or a scan on social video
     * pages.
     */
    private void setTouchListener() {
        if (this.webView != null) {
            this.webView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public final boolean onTouch(View view, MotionEvent motionEvent) {
                    if (mediaHelper != null) {
                        WebVideoDetector webVideoDetector = mediaHelper;
                        if (webVideoDetector.webView != null || !TextUtils.isEmpty(webVideoDetector.webView.getUrl())) {
                            String url = webVideoDetector.webView.getUrl();
                            // Only touch-down triggers detection; moves and releases pass through
                            // untouched.
                            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                                if (UrlUtils.isVideoHeaderSite(url)) {
                                    webVideoDetector.scheduleHeaderCheck();
                                } else {
                                    VimeoScriptHolder.getInstance(webVideoDetector.context);
                                    if (!TextUtils.isEmpty(url) && url.contains("vimeo.com/home")) {
                                        if (webVideoDetector.webView != null) {
                                            webVideoDetector.webView.loadUrl("javascript:" + VimeoScriptHolder.getInstance(webVideoDetector.context).script + ";insertDownloadButton()");
                                        }
                                    } else {
                                        VideoScriptLoader.getInstance(webVideoDetector.context);
                                        if (VideoScriptLoader.isSocialVideoUrl(url)) {
                                            webVideoDetector.scheduleScan(0);
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Returning false lets WebView still receive every touch.
                    return false;
                }
            });
        }
    }

    /**
     * Error details written by onReceivedError and read by markLoadFailed.
     */
    static final class ErrorInfo {
        int code;
        String description;
    }
}
