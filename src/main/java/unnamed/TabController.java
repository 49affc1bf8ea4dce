/*
 * Connects web view events of browser tabs to the view callback and to history, downloads, file
 * choosing and the media and geolocation permission dialogs. Page starts, page commits and tab
 * selection are filtered and then forwarded to callback. A link that names an audio or video file
 * is checked with a HEAD request on TaskExecutor. The result comes back through uiHandler, either
 * as an error report to callback or as a call to startDownload. The download starter and the file
 * chooser are built lazily from the current activity and then kept.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.webkit.CookieSyncManager;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.draledor.browser.webview.SuperBrowserWebView;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class TabController {
    public FileChooserHelper fileChooser;
    public boolean destroyed;
    public Context context;
    @NonNull public BrowserViewCallback callback;
    public MediaPermissionRequest tabManager;
    public GeoPermissionRequest geoPermissionRequest;
    public DownloadStarter historyManager;
    /**
     * Created with no looper, so it runs on the thread that built this controller. Message 1
     * carries the checked url in obj and the response code in arg1, which is 0 when the request
     * failed. Message 2 carries a DownloadTask whose fields feed startDownload. Other codes and a
     * null task do nothing.
     */
    Handler uiHandler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    if (callback != null) {
                        callback.onUrlResponse((String) msg.obj, msg.arg1);
                        return;
                    }
                    return;
                case 2:
                    DownloadTask task = (DownloadTask) msg.obj;
                    if (task != null) {
                        startDownload(task.url, task.userAgent, task.contentDisposition, task.mimeType, task.contentLength);
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    };

    public TabController(Context context) {
        this.context = context;
    }

    /**
     * Sets destroyed first. Each dialog is dismissed only if its request object exists.
     */
    public final void onDestroy() {
        this.destroyed = true;
        if (this.tabManager != null) {
            AppUtils.dismissDialogSafely(this.tabManager.dialog);
        }
        if (this.geoPermissionRequest != null) {
            AppUtils.dismissDialogSafely(this.geoPermissionRequest.promptDialog);
        }
    }

    public final void onPageStarted(final BrowserTab tab, String url) {
        // A url with a special scheme that UrlActions handles ends here, with no cookie reset and
        // no url notice.
        if (UrlUtils.isSpecialScheme(url) && UrlActions.handleSpecialScheme(context, url)) {
            return;
        }
        // Below API 21 cookies go through CookieSyncManager, so its sync is reset at each page
        // start. Newer versions skip this step.
        if (Build.VERSION.SDK_INT < 21) {
            CookieSyncManager.getInstance().resetSync();
        }
        // Only the current tab reports url changes. A raised SharedFlags flag suppresses exactly
        // one such report and is then lowered, so the next page start is reported.
        if (callback != null && tab == TabManager.getInstance().currentTab) {
            if (SharedFlags.getInstance().enabled) {
                SharedFlags.getInstance().enabled = false;
            } else {
                callback.onUrlChanged(tab, url);
            }
        }
    }

    public final void onTabSelected(final BrowserTab tab) {
        // Tabs that are not attached are not reported.
        if (callback != null && tab.attached) {
            callback.onTabSelected(tab);
        }
    }

    public final boolean shouldOverrideUrlLoading(WebView view, final String url) {
        Context viewContext = view.getContext();
        // OverrideUrlHandler gets the first chance. If it handles the url, WebView does not load
        // it.
        if (OverrideUrlHandler.handle(viewContext, view, url)) {
            return true;
        }
        // Urls matching the web pattern are loaded by WebView (false) unless they name audio or
        // video. Other urls go to UrlActions, and an exception there counts as not handled.
        if (UrlUtils.WEB_URL_PATTERN.matcher(url).matches()) {
            if (Build.VERSION.SDK_INT > 18) {
                // The file name is guessed from the url alone, with no content disposition or mime
                // type. For example, a path ending in clip.mp4 gives clip.mp4, which
                // DownloadFileUtils then checks.
                String fileName = URLUtil.guessFileName(url, null, null);
                if (DownloadFileUtils.isAudio(fileName) || DownloadFileUtils.isVideo(fileName)) {
                    String mimeType = DownloadFileUtils.getMimeType(fileName);
                    BrowserTab currentTab = TabManager.getInstance().currentTab;
                    // With no current tab or no web view, the url falls through to a normal load.
                    if (currentTab != null) {
                        SuperBrowserWebView webView = currentTab.webView;
                        if (webView != null) {
                            // The user agent comes from the current tab's web view and the target
                            // is the shared download path. The content length starts at 0.
                            final DownloadTask task = new DownloadTask(context, url, mimeType, UserAgentProvider.getInstance(webView).getUserAgent(), "", null, 0L, DownloadFileUtils.getDownloadFilePath(), null, "");
                            // check the url with a HEAD request before starting the download
                            TaskExecutor.getInstance().execute(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        // Spaces are the only characters escaped, as %20, before
                                        // the url is parsed.
                                        HttpURLConnection conn = (HttpURLConnection) new URL(task.url.replace(" ", "%20")).openConnection();
                                        // Redirects are not followed, so a 3xx code is what
                                        // isStatusError sees.
                                        conn.setInstanceFollowRedirects(false);
                                        // The connect timeout is 10000 ms and the read timeout is
                                        // 5000 ms.
                                        conn.setConnectTimeout(5000 * 2);
                                        conn.setReadTimeout(5000);
                                        conn.setRequestMethod("HEAD");
                                        int responseCode = conn.getResponseCode();
                                        if (uiHandler == null) {
                                            return;
                                        }
                                        // Error codes go back as message 1 for
                                        // callback.onUrlResponse. Any other code sends message 2,
                                        // which starts the download on the handler's thread.
                                        if (DownloadsContract.Downloads.isStatusError(responseCode)) {
                                            uiHandler.sendMessage(uiHandler.obtainMessage(1, responseCode, 0, task.url));
                                        } else {
                                            uiHandler.sendMessage(uiHandler.obtainMessage(2, task));
                                        }
                                    } catch (MalformedURLException ignore) {
                                    } catch (IOException e) {
                                        // A network failure reports code 0 through message 1. A
                                        // malformed url reports nothing at all.
                                        if (uiHandler != null) {
                                            uiHandler.sendMessage(uiHandler.obtainMessage(1, 0, 0, task.url));
                                        }
                                    }
                                }
                            });
                            // Returns true at once, so WebView drops the navigation while the
                            // check runs in the background.
                            return true;
                        }
                    }
                }
            }
            return false;
        }
        boolean handled = false;
        try {
            // Any exception from UrlActions yields false, which lets WebView try the url.
            return UrlActions.handleSpecialScheme(context, url);
        } catch (Exception e2) {
            return handled;
        }
    }

    public final void onPageCommitted(BrowserTab tab, String url, String title, boolean titleOnly) {
        // With a null tab, or an empty title or url, nothing is notified or saved.
        if (tab == null || TextUtils.isEmpty(title) || TextUtils.isEmpty(url)) {
            return;
        }
        if (callback != null) {
            // The title goes to callback for attached tabs or tabs with a custom title, except
            // when the title is exactly homepage.html.
            if ((tab.attached || !TextUtils.isEmpty(tab.customTitle)) && !TextUtils.equals(title, "homepage.html")) {
                callback.onTitleUpdated(title);
            }
        }
        // The bundled home page, and any url starting with about: in any letter case, are kept out
        // of history and checks.
        if (!url.equals("file:///android_asset/homepage.html")
                && !url.regionMatches(true, 0, "about:", 0, 6)
                && !"file:///android_asset/homepage.html".equals(url)) {
            // Only calls with titleOnly false, a new url and title, are recorded. Incognito tabs
            // are checked but never saved to history.
            if (!titleOnly) {
                if (!tab.incognito) {
                    BrowserDataManager.getInstance().saveHistory(url, title);
                    BrowserDataManager.getInstance().submitUrlForCheck(url, false);
                } else {
                    BrowserDataManager.getInstance().submitUrlForCheck(url, true);
                }
            }
        }
    }

    public final void startDownload(String url, String userAgent, String contentDisposition, String mimeType, long length) {
        // Builds the download starter on first use from the current activity and keeps it for
        // later downloads.
        ensureHistoryManager();
        if (historyManager != null) {
            BrowserTab currentTab = TabManager.getInstance().currentTab;
            String referer = "";
            String pageLink = "";
            // The referer is the current tab's url, or empty when there is no current tab.
            // pageLink is always empty.
            if (currentTab != null) {
                referer = currentTab.getUrl2();
                pageLink = "";
            }
            historyManager.startDownload(url, pageLink, userAgent, contentDisposition, mimeType, length, referer, "");
        }
    }

    public static String getOrigin(String url) {
        if (URLUtil.isDataUrl(url)) {
            return url;
        }
        try {
            URL parsed = new URL(url);
            String sb = parsed.getProtocol() + "://" + parsed.getHost();
            return sb;
        } catch (MalformedURLException e) {
            return url;
        }
    }

    public final void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
        // The chooser is made once, with the activity that is current at the first call, and is
        // reused for later calls.
        if (fileChooser == null) {
            fileChooser = new FileChooserHelper(ActivityRegistry.getInstance().getCurrentActivity());
        }
        fileChooser.onShowFileChooser(uploadMsg, acceptType);
    }

    private void ensureHistoryManager() {
        ActivityRegistry activityRegistry = ActivityRegistry.getInstance();
        if (this.historyManager == null) {
            this.historyManager = new DownloadStarter(activityRegistry.getCurrentActivity(), true);
        }
    }
}
