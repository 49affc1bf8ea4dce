/*
 * Handles page-level WebView events for one BrowserTab and writes the results straight into that
 * tab's fields: load start and finish, visited history, errors, URL overrides, SSL, HTTP auth,
 * form resubmission and request interception. onPageStarted sets loading and pendingLoad, which
 * gate ad blocking in shouldInterceptRequest and the post-load steps in onPageFinished. Errors
 * recorded by onReceivedError are matched against finished URLs by markLoadFailed. The two
 * resubmission messages are shared with ResubmitClickListener and ResubmitAltClickListener, each
 * of which sends one and clears both.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebBackForwardList;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.List;

final class BrowserTabClient extends WebViewClient {
    /**
     * Pending don't-resend and resend messages of a form resubmission; both are null when no
     * resubmission is waiting.
     */
    Message resubmitMessage;
    Message resubmitAltMessage;
    final BrowserTab tab;

    BrowserTabClient(BrowserTab browserTab) {
        this.tab = browserTab;
    }

    /**
     * Resets video detection, records the URL, marks the load pending, and sets a provisional
     * title: the default on the home page, otherwise the URL's display name or customTitle when
     * set, both reported to onPageCommitted with the repeat flag true.
     */
    @Override
    public final void onPageStarted(WebView webView, String url, Bitmap favicon) {
        if (!TextUtils.isEmpty(url) && !url.startsWith("file:///")) {
            this.tab.tabState.setUrlIfValid(url);
        }
        this.tab.mediaHelper.reset();
        this.tab.tabState.setUrlIfValid(url);
        this.tab.pendingLoad = true;
        if (this.tab.callbacks != null) {
            this.tab.callbacks.onPageStarted(this.tab, url);
        }
        if (this.tab.isHomePage()) {
            this.tab.tabState.setDefaultTitle();
        } else if (TextUtils.isEmpty(this.tab.customTitle)) {
            if (this.tab.callbacks != null) {
                this.tab.callbacks.onPageCommitted(this.tab, webView.getUrl(), url, true);
            }
            this.tab.tabState.title = UrlUtils.getDisplayName(url);
        } else {
            if (this.tab.callbacks != null) {
                this.tab.callbacks.onPageCommitted(this.tab, this.tab.tabState.url, this.tab.customTitle, true);
            }
            this.tab.tabState.title = this.tab.customTitle;
        }
        if (this.tab.webView != null) {
            this.tab.webView.loadStarted = true;
        }
        this.tab.loading = true;
    }

    /**
     * Always clears loading. The remaining steps run once per pending navigation and are skipped
     * when pendingLoad was already cleared, for example by a download.
     */
    @Override
    public final void onPageFinished(WebView webView, String url) {
        this.tab.loading = false;
        if (!this.tab.pendingLoad) {
            return;
        }
        // Ends the no-cache reload started by BrowserTab.reload by returning to cache mode -1
        // (LOAD_DEFAULT).
        if (this.tab.reloading && this.tab.webView != null) {
            this.tab.webView.getSettings().setCacheMode(-1);
            this.tab.reloading = false;
        }
        this.tab.pendingLoad = false;
        this.tab.updateUrl(url);
        markLoadFailed(url);
        if (this.tab.callbacks != null) {
            this.tab.callbacks.onTabSelected(this.tab);
        }
        this.tab.navigating = false;
        // When the home page finishes with a deferred URL, the load is posted to the main looper
        // so it starts after this callback returns.
        if (this.tab.isHomePage() && !TextUtils.isEmpty(this.tab.pendingUrl)) {
            new Handler(Looper.getMainLooper()).post(new ReloadRunnable(this));
        }
        // Clearing the error URL after the check keeps it from marking a later load as failed.
        this.tab.errorInfo.description = null;
        if (this.tab.pendingUrl == null) {
            this.tab.externalLaunch = false;
        }
    }

    /**
     * Resets per-page state for the new URL. While the current page is locked, every URL not
     * matched by isVimeoPage is swallowed; otherwise the controller decides for an attached tab,
     * and false lets WebView load the URL.
     */
    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String url) {
        this.tab.loadFailed = false;
        this.tab.historyIndex = -1;
        this.tab.tabState.thumbnail = null;
        this.tab.navigating = false;
        if (UrlUtils.isLockedPage(this.tab.getUrl2()) && !UrlUtils.isVimeoPage(url)) {
            return true;
        }
        if (this.tab.attached && this.tab.callbacks != null) {
            return this.tab.callbacks.shouldOverrideUrlLoading(webView, url);
        }
        return false;
    }

    /**
     * errorCode -10 (WebViewClient.ERROR_UNSUPPORTED_SCHEME) does not replace the recorded error,
     * but its URL still joins failedUrls; each non-empty URL is listed once.
     */
    @Override
    public final void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (errorCode != -10) {
            this.tab.errorInfo.description = failingUrl;
            this.tab.errorInfo.code = errorCode;
        }
        BrowserTab browserTab = this.tab;
        boolean hasFailed = false;
        for (String failedUrl : browserTab.failedUrls) {
            if (failedUrl.equals(failingUrl)) {
                hasFailed = true;
            }
        }
        if (!TextUtils.isEmpty(failingUrl) && !hasFailed) {
            browserTab.failedUrls.add(failingUrl);
        }
    }

    @Override
    @TargetApi(23)
    public final void onReceivedHttpError(WebView webView, WebResourceRequest webResourceRequest, WebResourceResponse webResourceResponse) {
        super.onReceivedHttpError(webView, webResourceRequest, webResourceResponse);
        webResourceResponse.getStatusCode();
    }

    /**
     * A finished or visited URL equal to the last error's URL sets loadFailed and copies the error
     * code to the tab.
     */
    private void markLoadFailed(String url) {
        if (url != null && this.tab.errorInfo.description != null && url.equals(this.tab.errorInfo.description)) {
            this.tab.loadFailed = true;
            this.tab.errorCode = this.tab.errorInfo.code;
        }
    }

    /**
     * Notifies the navigation listener and the detector, checks for failure, and queues the URL
     * (message code 40) when the back-forward list grew since the last call, then stores the URL.
     */
    @Override
    public final void doUpdateVisitedHistory(WebView webView, String url, boolean isReload) {
        if (this.tab.navigationListener != null) {
            this.tab.navigationListener.onPageUrl(url);
        }
        this.tab.mediaHelper.checkPageUrl(url);
        markLoadFailed(url);
        if (webView != null) {
            WebBackForwardList copyBackForwardList = webView.copyBackForwardList();
            if (copyBackForwardList != null) {
                int size = copyBackForwardList.getSize();
                if (this.tab.historySize < size) {
                    BrowserDataManager instance = BrowserDataManager.getInstance();
                    if (!TextUtils.isEmpty(url) && instance.workerHandler != null) {
                        instance.workerHandler.sendMessage(instance.workerHandler.obtainMessage(40, url));
                    }
                }
                this.tab.historySize = size;
            }
        }
        if (this.tab.callbacks != null) {
            TabController tabController = this.tab.callbacks;
            if (UrlUtils.isVimeoPage(url)) {
                webView.loadUrl(VimeoScriptLoader.getInstance(tabController.context).script);
            }
        }
        this.tab.tabState.setUrlIfValid(url);
    }

    /**
     * The load continues only when the hash code of the error URL's host is in
     * BrowserTab.sslAllowedHashes; every other SSL error cancels the load. This method never adds
     * hashes to the list.
     */
    @Override
    public final void onReceivedSslError(WebView webView, SslErrorHandler sslErrorHandler, SslError sslError) {
        if (BrowserTab.sslAllowedHashes == null) {
            BrowserTab.sslAllowedHashes = new ArrayList<>();
        }
        String host = UrlUtils.getDisplayName(sslError.getUrl());
        if (BrowserTab.sslAllowedHashes.contains(host.hashCode())) {
            sslErrorHandler.proceed();
            return;
        }
        sslErrorHandler.cancel();
    }

    /**
     * Uses stored credentials when the handler allows it and WebView returns a username and
     * password pair; otherwise it asks through an HttpAuthDialog on an attached tab and cancels on
     * a detached one.
     */
    @Override
    public final void onReceivedHttpAuthRequest(WebView webView, HttpAuthHandler httpAuthHandler, String host, String realm) {
        if (this.tab.callbacks != null) {
            BrowserTab browserTab = this.tab;
            boolean useSavedCredentials = httpAuthHandler.useHttpAuthUsernamePassword();
            String username = null;
            String[] httpAuthUsernamePassword;
            String password;
            if (useSavedCredentials && webView != null
                    && (httpAuthUsernamePassword = webView.getHttpAuthUsernamePassword(host, realm)) != null
                    && httpAuthUsernamePassword.length == 2) {
                username = httpAuthUsernamePassword[0];
                password = httpAuthUsernamePassword[1];
            } else {
                password = null;
            }
            // Both parts must be non-null; a stored pair with a null entry falls through to the
            // dialog.
            if (username != null && password != null) {
                httpAuthHandler.proceed(username, password);
                return;
            }
            if (browserTab.attached) {
                HttpAuthHelper httpAuthHelper = new HttpAuthHelper();
                Activity activity = ActivityRegistry.getInstance().getCurrentActivity();
                httpAuthHelper.dialog = new HttpAuthDialog(activity, host, realm);
                httpAuthHelper.dialog.positiveListener = new HttpAuthPositiveListener(httpAuthHelper, httpAuthHandler);
                httpAuthHelper.dialog.negativeListener = new HttpAuthNegativeListener(httpAuthHelper, httpAuthHandler);
                HttpAuthDialog authDialog = httpAuthHelper.dialog;
                AppUtils.showDialogSafely(authDialog.alertDialog);
                if (authDialog.alertDialog != null) {
                    authDialog.alertDialog.onShown();
                }
                return;
            }
            httpAuthHandler.cancel();
        }
    }

    /**
     * Only one resubmission is asked at a time: a second request while messages are stored is
     * answered with don't-resend, and a detached tab never resends. The dialog is created once per
     * tab and reused until pause or destroy clears it.
     */
    @Override
    public final void onFormResubmission(WebView webView, Message dontResend, Message resend) {
        if (this.tab.attached) {
            if (this.resubmitMessage != null) {
                dontResend.sendToTarget();
                return;
            }
            this.resubmitMessage = dontResend;
            this.resubmitAltMessage = resend;
            if (this.tab.resubmitDialog == null) {
                this.tab.resubmitDialog = AlertDialogBuilder.createConfirmDialog(this.tab.context, new ResubmitAltClickListener(this), new ResubmitClickListener(this));
            }
            AppUtils.showDialogSafely(this.tab.resubmitDialog);
            return;
        }
        dontResend.sendToTarget();
    }

    @SuppressLint("NewApi")
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest webResourceRequest) {
        return shouldInterceptRequest(webView, webResourceRequest.getUrl().toString());
    }

    /**
     * Blocks ad requests only while the page is loading, ad blocking is on and both URLs are
     * non-empty, then passes video URLs to the detector; WebView calls this off the UI thread.
     */
    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView webView, String url) {
        boolean shouldBlock;
        if (this.tab.loading) {
            AdBlockManager instance = AdBlockManager.getInstance();
            String pageUrl = this.tab.getUrl2();
            if (AdBlockManager.isAdBlockEnabled() && !TextUtils.isEmpty(url) && !TextUtils.isEmpty(pageUrl)) {
                ArrayMap<String, List<FilterRule>> urlRules = instance.urlRules;
                shouldBlock = true;
                // Rules not loaded yet (null map, or not ready and empty): start loading them and
                // allow the request.
                if (urlRules != null && (instance.ready || instance.urlRules.size() != 0)) {
                    // Nothing is blocked while rules are still loading, or for the page URL
                    // itself.
                    if (!instance.loading && !TextUtils.equals(url, pageUrl)) {
                        AdBlockWhiteList whiteList = AdBlockWhiteList.getInstance(instance.context);
                        String host;
                        boolean whiteListed = false;
                        // Whitelist match: the lowercased page host contains any trimmed entry.
                        if (whiteList.whiteList != null && !TextUtils.isEmpty(pageUrl) && !TextUtils.isEmpty(host = UrlUtils.getDisplayName(pageUrl))) {
                            for (int i = 0; i < whiteList.whiteList.length; i++) {
                                if (host.toLowerCase().contains(whiteList.whiteList[i].trim())) {
                                    whiteListed = true;
                                }
                            }
                        }
                        // A request is allowed if whitelisted, matched by an exception rule, or
                        // matched by no URL rule; only the rest are blocked.
                        if (whiteListed || TextUtils.isEmpty(url) || TextUtils.isEmpty(pageUrl)
                                || instance.isBlocked(url, pageUrl, instance.exceptionRules)
                                || !instance.isBlocked(url, pageUrl, instance.urlRules)) {
                            shouldBlock = false;
                        }
                    } else {
                        shouldBlock = false;
                    }
                } else {
                    instance.loadRules();
                    shouldBlock = false;
                }
            } else {
                shouldBlock = false;
            }
        } else {
            shouldBlock = false;
        }
        // Blocked requests get an empty text/plain body; stylesheets are never blocked.
        if (shouldBlock && !url.endsWith(".css")) {
            return new WebResourceResponse("text/plain", "UTF-8", new ByteArrayInputStream("".getBytes()));
        }
        WebVideoDetector webVideoDetector = this.tab.mediaHelper;
        String pageUrl = this.tab.getUrl2();
        // Video requests are handled by page type: social video pages schedule a scan, and header
        // sites a header check. Streaming sites replace the scanner's list with this URL as one
        // Mp4 item and notify the scanner's UI handler (3) and the detector (258).
        if (UrlUtils.isVideoUrl(url)) {
            VideoScriptLoader.getInstance(webVideoDetector.context);
            if (VideoScriptLoader.isSocialVideoUrl(pageUrl)) {
                webVideoDetector.scheduleScan(0);
            } else if (UrlUtils.isVideoHeaderSite(pageUrl)) {
                webVideoDetector.scheduleHeaderCheck();
            } else if (UrlUtils.isStreamingSite(pageUrl)) {
                String siteName = ActivityRegistry.getInstance().getCurrentActivity().getString(2131296509);
                // Two page hosts, matched by substring, get fixed site names instead of the
                // resource string.
                if (pageUrl.contains("tamildbox")) {
                    siteName = "Tamildbox";
                } else if (pageUrl.contains("9anime.ru")) {
                    siteName = "9anime";
                }
                VideoPageLoader scanner = webVideoDetector.scanner;
                scanner.currentItems = new ArrayList<>();
                DownloadItem downloadItem = new DownloadItem();
                downloadItem.url = url;
                downloadItem.format = "Mp4";
                downloadItem.siteName = siteName;
                if (scanner.currentItems.size() > 0) {
                    scanner.currentItems.clear();
                }
                scanner.currentItems.add(0, downloadItem);
                scanner.uiHandler.sendEmptyMessage(3);
                webVideoDetector.handler.sendEmptyMessage(258);
            }
        }
        // Apart from blocking, requests are never answered here; super lets WebView fetch them
        // normally.
        return super.shouldInterceptRequest(webView, url);
    }
}
