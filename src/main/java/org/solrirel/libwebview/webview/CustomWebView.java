/*
 * Wraps a WebView subclass around its own WebViewClient and WebChromeClient, both installed by
 * init along with a download listener and two JavaScript objects, and passes page events to an
 * optional BrowserCallback. Page loads drive shared state. onPageStarted records currentUrl and
 * blocks network images. recordError remembers the failing URL, and doUpdateVisitedHistory sets
 * urlRepeated when that URL is shown. onProgressChanged at 100 then decides whether the error view
 * appears. Full screen video is shown by putting a black container over the activity's decor view;
 * hideCustomView removes it, and onPause and goBackOrHideCustomView also reach that path. The view
 * needs an Activity context, and destroyView tears it down.
 */
package org.solrirel.libwebview.webview;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.webkit.ClientCertRequest;
import android.webkit.ConsoleMessage;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.JavascriptInterface;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebHistoryItem;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;

import org.solrirel.libwebview.widgets.WebViewProgressBar;

import com.draledor.browser.R;
import unnamed.PermissionDialog;
import unnamed.UploadHandler;
import unnamed.GeolocationKeyListener;
import unnamed.GeolocationPromptListener;
import unnamed.PermissionKeyListener;
import unnamed.PermissionResultListener;
import unnamed.ShareIntentChecker;
import unnamed.WindowUtils;
import unnamed.UrlUtils2;
import unnamed.EventBridge;
import unnamed.BrowserCallback;
import unnamed.DefaultBrowserCallback;

/** WebView with its own clients, full screen custom views and JavaScript bridges. */
public class CustomWebView extends CustomBrowserWebView {

    /**
     * Black frame laid over the whole window to hold a page's custom view; because onTouchEvent
     * always returns true, no touch that reaches it falls through to the views under the overlay.
     */
    static final class FullScreenContainer extends FrameLayout {
        
        public FullScreenContainer(Context context) {
            super(context);
            setBackgroundColor(context.getResources().getColor(android.R.color.black));
        }
        
        @SuppressLint("ClickableViewAccessibility")
        @Override
        public final boolean onTouchEvent(MotionEvent evt) {
            // Consume all touch events
            
            return true;
        }
    }
    
    /**
     * Created on the first file chooser request by ensureUploadHandler; destroyView clears its
     * activity reference and drops it.
     */
    public UploadHandler uploadHandler;
    private OnWebViewScrollListener scrollListener;
    
    /**
     * When true, onInterceptTouchEvent answers with interceptTouch instead of the default, and
     * onTouchEvent coordinates interception with the parent.
     */
    private boolean nestedInScroller;
    /**
     * Toggled by onTouchEvent: true after ACTION_DOWN, false once the finger moves or lifts.
     */
    private boolean interceptTouch = true;

    /**
     * Set only while a custom view is shown; hideCustomView removes it from the decor view and
     * clears it.
     */
    private FrameLayout fullScreenContainer;
    /**
     * Set once by init from the required Activity context; used for dialogs, window flags,
     * orientation and finishing.
     */
    private Activity activity;
    private Context appContext;
    
    private BrowserCallback browserCallback;
    
    /**
     * Optional; every use checks for null, so the view works without a bar.
     */
    private WebViewProgressBar progressBar;
    /**
     * Optional view that onProgressChanged shows when a finished load matches the last failing
     * URL; page starts, goBack and reloadPage hide it again.
     */
    private View errorView;
    /**
     * Set by onPause and cleared by onResume; while it is set, progress below 100 does not bring
     * the bar back.
     */
    private boolean paused;
    /**
     * URL of the last page that started loading; passed along with SSL errors and reloaded by
     * reloadPage.
     */
    private String currentUrl;
    /**
     * Becomes true when the history update shows the URL that last failed. A new page start, a
     * back step, a reload or a new intercepted URL resets it.
     */
    private boolean urlRepeated;
    /**
     * URL given to recordError. It is cleared when progress reaches 100, so a later page can't
     * match an old failure.
     */
    private String lastErrorUrl;
    
    /**
     * Picks landscape (true) or portrait (false) for custom views shown without a requested
     * orientation.
     */
    private boolean autoFullScreen = true;
    
    /**
     * Null detaches the callback, and every client method checks for null first. A
     * DefaultBrowserCallback also receives this view's activity, which is already set because
     * every constructor runs init.
     */
    public void setBrowserCallback(BrowserCallback browserCallback) {
        this.browserCallback = browserCallback;
        if (this.browserCallback != null && this.browserCallback instanceof DefaultBrowserCallback) {
            ((DefaultBrowserCallback) this.browserCallback).activity = activity; 
        }
    }
    
    /**
     * Client for navigation and load events; its callbacks share currentUrl, lastErrorUrl and
     * urlRepeated with the chrome client below.
     */
    private WebViewClient webViewClient = new WebViewClient() {
        // Tries in order the share link openers, the external scheme opener, the solrirel commands
        // and finally UrlUtils2, and the first one that reports true ends the chain. A true result
        // means the WebView must not open the URL itself. Any exception yields false, so the
        // WebView loads the URL normally.
        private boolean handleUrl(WebView webView, String url) {
            urlRepeated = false;
            boolean intercepted;
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            
            try {
                // Share links are handed over to the matching apps where possible
                intercepted = ShareIntentChecker.openShareInApp(appContext, url, "https://www.facebook.com/sharer", "u=", "com.facebook.katana")
                        || ShareIntentChecker.openShareInApp(appContext, url, "http://m.facebook.com/sharer", "u=", "com.facebook.katana")
                        || ShareIntentChecker.openShareInApp(appContext, url, "https://m.facebook.com/dialog/feed", "link=", "com.facebook.katana")
                        || ShareIntentChecker.openExtraShare(appContext, url)
                        || ShareIntentChecker.openShareInApp(appContext, url, "https://plus.google.com/share", "url=", "com.google.android.apps.plus")
                        || ShareIntentChecker.openShareInApp(appContext, url, "https://twitter.com/share", "url=", "com.twitter.android")
                        || ShareIntentChecker.openSchemeUrl(appContext, url);
                
                // Another app or handler has taken the URL, so the load already under way is
                // stopped.
                if (intercepted && webView != null) {
                    webView.stopLoading();
                }
                if (intercepted) {
                    return true;
                }
                
                // Reached only when no app took the link; the solrirel close and back commands are
                // handled here.
                if (handleSolrirelUrl(url)) {
                    return true;
                }
                
                // Last chance: UrlUtils2 decides with the activity whether the URL leaves the
                // WebView.
                intercepted = UrlUtils2.overrideUrlLoading(activity, url);
            } catch (Exception e) {
                return false;
            }
            return intercepted;
        }

        // Resets per-load state before the callback hears of the new page. The error view is
        // hidden, the bar restarts, and network images stay blocked until onPageFinished unblocks
        // them.
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            currentUrl = url;
            BrowserCallback browserCallback;
            urlRepeated = false;
            if (errorView != null) {
                errorView.setVisibility(View.GONE);
            }
            if (progressBar != null) {
                progressBar.setProgressBarVisible(true);
                progressBar.startProgress(true);
            }
            
            try {
                // Any exception from the settings call is swallowed so the callback below is still
                // told about the page start.
                CustomWebView.this.getSettings().setBlockNetworkImage(true);
            } catch (Exception e) {
            }
            
           browserCallback = CustomWebView.this.browserCallback;
           if (browserCallback != null) {
               browserCallback.onPageStarted(view, url, favicon);
           }
        }

        // Legacy error overload; it feeds the same recordError path as the request based one.
        @Override
        @SuppressLint("LongLogTag")
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            recordError(errorCode, failingUrl);
        }

        @TargetApi(23)
        @Override
        @SuppressLint("LongLogTag")
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // This overload reports failures for any request of the page, subresources included,
            // and all of them reach recordError.
            int errorCode = error.getErrorCode();
            error.getDescription().toString();
            
            recordError(errorCode, request.getUrl().toString());
        }
        
        // Stores the failing URL for doUpdateVisitedHistory to compare against. Code -10 is
        // WebViewClient.ERROR_UNSUPPORTED_SCHEME, so a link whose scheme the WebView can't open
        // never counts as a failed page.
        private void recordError(int errorCode, String failingUrl) {
            if (errorCode != -10) {
                
                lastErrorUrl = failingUrl;
                BrowserCallback browserCallback = CustomWebView.this.browserCallback;
                if (browserCallback != null) {
                }
            }
        }

        // Hides the bar and lets network images load again for every finished page, then handles
        // the return from a Facebook share dialog.
        @SuppressLint("LongLogTag")
        @Override
        public void onPageFinished(WebView view, String url) {

            if (progressBar != null) {
                progressBar.setProgressBarVisible(false);
            }
            try {
                CustomWebView.this.getSettings().setBlockNetworkImage(false);
            } catch (Exception e) {
            }
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }

            // After a Facebook dialog closes, step back past the Facebook pages in the history
            if (!TextUtils.isEmpty(url)
                    && url.contains("facebook.com/dialog/return/close")) {
                // The URL is decoded so that an encoded form still passes the plain text facebook
                // check.
                String decodedUrl = UrlUtils2.decode(url);
                try {
                    if (TextUtils.isEmpty(decodedUrl)
                            || !decodedUrl.toLowerCase().contains("facebook")) {
                    } else {
                        // Walks back from the entry before the last one while entries mention
                        // facebook, counting each visited entry. Example: history A, fb1, fb2,
                        // close page gives size 4; i runs 2, 1, 0 and counts 3, breaking at A, so
                        // goBackOrForward(-3) returns to A.
                        WebBackForwardList tempWebBackForwardList = copyBackForwardList();
                        if (tempWebBackForwardList != null
                                && tempWebBackForwardList.getSize() > 0) {
                            int traverseCount = 0;
                            for (int i = tempWebBackForwardList.getSize() - 2; i >= 0; i--) {
                                WebHistoryItem webHistoryItem = tempWebBackForwardList
                                        .getItemAtIndex(i);
                                traverseCount++;
                                if (webHistoryItem != null) {
                                    String u = null;
                                    u = webHistoryItem.getUrl();
                                    u = UrlUtils2.decode(u);
                                    if (!TextUtils.isEmpty(u)) {
                                        if (!u.toLowerCase().contains(
                                                "facebook"))
                                            break;
                                    }
                                }
                            }
                            // traverseCount stays 0 only when the list holds a single entry; a
                            // plain goBack is tried then.
                            if (traverseCount > 0) {
                                goBackOrForward(-traverseCount);
                                return;
                            }
                            goBack();
                            return;
                        }
                    }
                } catch (Exception e) {
                }
            }

        }

        @Override
        public void onScaleChanged(WebView view, float oldScale, float newScale) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onScaleChanged(view, oldScale, newScale);
        }

        @Override
        public void onFormResubmission(WebView view, Message dontResend, Message resend) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onFormResubmission(view, dontResend, resend);
        }


        @SuppressLint("LongLogTag")
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onPageCommitVisible(WebView view, String url) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onPageCommitVisible(view, url);
        }
        
        @SuppressLint("LongLogTag")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            return super.shouldInterceptRequest(view, request);
        }
        
        @SuppressLint("LongLogTag")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            return super.shouldInterceptRequest(view, url);
        }

        @Override
        @SuppressLint("LongLogTag")
        public void onLoadResource(WebView view, String url) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onLoadResource(view, url);
        }

        // Compares the URL now shown with the last failing one. A match sets urlRepeated, which
        // onProgressChanged turns into a visible error view. This method only sets the flag and
        // never clears it.
        @Override
        public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
            if (view != null){
                String rUrl = view.getUrl();
                boolean repeated = 
                        rUrl != null && lastErrorUrl != null && rUrl.equals(lastErrorUrl);
                if (repeated) {
                    urlRepeated = true;
                }
            }
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
        }

        @Override
        public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            return super.shouldOverrideKeyEvent(view, event);
        }

        @Override
        public void onReceivedLoginRequest(WebView view, String realm, String account, String args) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onReceivedLoginRequest(view, realm, account, args);
        }

        @Override
        public void onReceivedClientCertRequest(WebView view, ClientCertRequest request) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onReceivedClientCertRequest(view, request);
        }

        @SuppressLint("LongLogTag")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning true tells the WebView not to load the URL itself.
            return handleUrl(view, url);
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onTooManyRedirects(view, cancelMsg, continueMsg);
        }

        // The callback decides what to do, receiving the handler and the current page URL. Without
        // a callback the load is cancelled and never proceeds past the SSL error.
        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            if (browserCallback != null) {
                browserCallback.onReceivedSslError(handler, currentUrl);
            } else {
                handler.cancel();
            }
        }

        @Override
        public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, 
                String realm) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onReceivedHttpAuthRequest(view, handler, host, realm);
        }

        @Override
        public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onUnhandledKeyEvent(view, event);
        }
        
    };

    /**
     * Client for progress, dialogs, permissions, file choosers and full screen custom views.
     */
    private final WebChromeClient webChromeClient = new WebChromeClient() {
        
        // At 100 the bar hides, lastErrorUrl is cleared, and the error view is shown only if
        // urlRepeated is set. Below 100, and only while not paused, the bar is shown and updated.
        // Above 80 it animates to the new value over 200 ms; otherwise any pending hide is
        // cancelled and the bar restarts.
        @Override
        @SuppressLint("LongLogTag")
        public void onProgressChanged(WebView view, int newProgress) {

            if (newProgress >= 100) {
                if (progressBar != null) {
                    progressBar.setProgressBarVisible(false);
                }
                
                // Cleared so that the next page's history update cannot match this load's failure.
                lastErrorUrl = null;
                
                if (errorView != null) {
                    if (urlRepeated) {
                        errorView.setVisibility(View.VISIBLE);
                    } else {
                        errorView.setVisibility(View.GONE);
                    }
                }
                
            } else if (!paused && progressBar != null) {
                progressBar.setProgressBarVisible(true);
                // Late progress is animated, early progress restarts the bar
                WebViewProgressBar bar = progressBar;
                if (bar.progressBar != null) {
                    if (newProgress >= 100) {
                        if (!bar.hidePending) {
                            bar.hidePending = true;
                            bar.postDelayed(bar.hideRunnable, 200L);
                        }
                    } else if (newProgress > 80) {
                        if (bar.fadeOutAnimator == null) {
                            // Example: progress 90 animates the progress property from its current
                            // value to 90. A later 95 cancels that run and retargets the same
                            // animator to 95.
                            bar.fadeOutAnimator = ObjectAnimator.ofInt(bar.progressBar, "progress", newProgress);
                            bar.fadeOutAnimator.setDuration(200L);
                            bar.fadeOutAnimator.setInterpolator(new DecelerateInterpolator());
                        } else {
                            bar.fadeOutAnimator.cancel();
                            bar.fadeOutAnimator.setIntValues(newProgress);
                        }
                        bar.fadeOutAnimator.start();
                    } else {
                        // At 80 or less, a queued hide is removed first so it can't hide the bar
                        // while it restarts.
                        if (bar.hidePending) {
                            bar.removeCallbacks(bar.hideRunnable);
                            bar.hidePending = false;
                        }
                        bar.startProgress(false);
                    }
                }
            }
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
        }

        @Override
        public Bitmap getDefaultVideoPoster() {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback == null) {
                return null;
            }
            return null;
        }

        // The callback supplies the view shown while a video loads; null leaves the WebView's
        // default.
        @Override
        public View getVideoLoadingProgressView() {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
                return browserCallback.getVideoLoadingProgressView();
            }
            return null;
        }

        @Override
        public void getVisitedHistory(ValueCallback<String[]> callback) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.getVisitedHistory(callback);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onHideCustomView() {
            // hideCustomView does nothing when no custom view is shown, so repeated calls are
            // harmless.
            hideCustomView();
        }

        @Override
        public void onCloseWindow(WebView window) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onCloseWindow(window);
        }

        @Override
        public void onConsoleMessage(String message, int lineNumber, String sourceID) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onConsoleMessage(message, lineNumber, sourceID);
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            return super.onConsoleMessage(consoleMessage);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                Message resultMsg) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
        }

        // Asks the user with a PermissionDialog, and only when a callback is given. The dialog is
        // shown first and filled afterwards, and touching outside does not dismiss it. Both the
        // key listener and the result listener receive the callback and origin, so either path can
        // answer the page.
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            if (callback != null) {
                Activity activity = CustomWebView.this.activity;
                final PermissionDialog dlg = new PermissionDialog(activity);
                dlg.show();
                // Message is the origin followed by the localized prompt text.
                dlg.setMessage(origin + " " + activity.getResources().getString(R.string.geolocation_permissions_prompt_message));
                dlg.setPositiveButton(R.string.geolocation_permissions_prompt_share);
                dlg.setNegativeButton(R.string.geolocation_permissions_prompt_dont_share);
                dlg.showButtons();
                dlg.setCanceledOnTouchOutside(false);
                dlg.setOnKeyListener(new GeolocationKeyListener(dlg, callback, origin));
                dlg.resultListener = new GeolocationPromptListener(callback, origin);
            }
        }

        @Override
        public void onGeolocationPermissionsHidePrompt() {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onGeolocationPermissionsHidePrompt();
        }

        // Without a callback, false lets the WebView use its default handling; the confirm,
        // before-unload and prompt handlers below follow the same rule.
        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            return browserCallback == null 
                    ? false 
                    : browserCallback.onJsAlert(url, message, result);
        }

        @Override
        public boolean onJsBeforeUnload(WebView view, String url, String message, JsResult result) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            return browserCallback == null 
                    ? false 
                    : browserCallback.onJsBeforeUnload(url, message, result);
        }

        @Override
        public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            return browserCallback == null 
                    ? false 
                    : browserCallback.onJsConfirm(url, message, result);
        }

        @Override
        public boolean onJsPrompt(WebView view, String url, String message, String defaultValue,
                JsPromptResult result) {
            
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            // Prompts also pass the page's default value through to the callback.
            return browserCallback == null 
                    ? false 
                    : browserCallback.onJsPrompt(url, message, defaultValue, result);
        }

        @Override
        public void onPermissionRequestCanceled(PermissionRequest request) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onPermissionRequestCanceled(request);
        }

        @Override
        public void onReceivedIcon(WebView view, Bitmap icon) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onReceivedIcon(view, icon);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onReceivedTouchIconUrl(WebView view, String url, boolean precomposed) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onReceivedTouchIconUrl(view, url, precomposed);
        }

        @Override
        public void onRequestFocus(WebView view) {
            BrowserCallback browserCallback = CustomWebView.this.browserCallback;
            if (browserCallback != null) {
            }
            super.onRequestFocus(view);
        }

        // Shows one custom view at a time: if one is already shown, the new one is declined at
        // once through its callback. Otherwise the activity's orientation is saved for
        // hideCustomView. The view is wrapped in a FullScreenContainer over the decor view, the
        // window goes full screen, and the requested orientation is applied. A null view goes to
        // the default implementation.
        @Override
        public void onShowCustomView(final View view, int requestedOrientation,
                CustomViewCallback callback) {
            // if a view already exists then immediately terminate the new one
            if (view != null) {
                if ((customView != null) && (callback != null)) {
                    callback.onCustomViewHidden();
                    return;
                }
                // Saved so that hideCustomView can restore it.
                originalOrientation = activity.getRequestedOrientation();
                
                final FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
                fullScreenContainer = new FullScreenContainer(CustomWebView.this.activity);
                customView = view;
                fullScreenContainer.addView(customView, fullScreenParams);
                // The container goes on the decor view, so it covers the whole window and not just
                // the WebView's area.
                decor.addView(fullScreenContainer, fullScreenParams);
                WindowUtils.setFullScreen(CustomWebView.this.activity.getWindow(), true);
                // Kept so that hideCustomView can tell the page its view was hidden.
                customViewCallback = callback;
                activity.setRequestedOrientation(requestedOrientation);
            } else {
                super.onShowCustomView(view, requestedOrientation, callback);
            }
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Overload without an orientation; autoFullScreen picks landscape or portrait and the
            // orientation-aware overload does the rest.
            onShowCustomView(view, autoFullScreen ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, callback);
        }

        @SuppressLint("Override")
        @TargetApi(21)
        @Override
        public void onPermissionRequest(final PermissionRequest request) {
            // Builds readable labels for video capture, audio capture and protected media
            // resources and skips any other resource. The first label, and the second when there
            // is one, are joined with a comma after the origin. When no resource is known, no
            // dialog appears. The key and result listeners of the dialog both hold the request.
            if (request != null) {
                Activity activity = CustomWebView.this.activity;
                if (request != null) {
                    String[] arr = request.getResources();
                    Resources resources = activity.getResources();
                    Vector<String> ret = new Vector<String>();
                    for (String resource : arr) {
                        String label;
                        if (resource.equals(PermissionRequest.RESOURCE_VIDEO_CAPTURE)) {
                            label = resources.getString(R.string.resource_video_capture);
                        } else if (resource.equals("android.webkit.resource.AUDIO_CAPTURE")) {
                            label = resources.getString(R.string.resource_audio_capture);
                        } else if (!resource.equals(PermissionRequest.RESOURCE_PROTECTED_MEDIA_ID)) {
                            continue;
                        } else {
                            label = resources.getString(R.string.resource_protected_media_id);
                        }
                        ret.add(label);
                    }
                    if (!ret.isEmpty()) {
                        Enumeration<String> elements = ret.elements();
                        StringBuilder stringBuilder = new StringBuilder(elements.nextElement());
                        if (elements.hasMoreElements()) {
                            stringBuilder.append(", ").append(elements.nextElement());
                        }
                        String msg = request.getOrigin() + stringBuilder.toString();
                        final PermissionDialog dlg = new PermissionDialog(activity);
                        dlg.show();
                        dlg.setMessage(msg);
                        dlg.setPositiveButton(R.string.common_accept);
                        dlg.setNegativeButton(R.string.common_decline);
                        dlg.showButtons();
                        dlg.setCanceledOnTouchOutside(false);
                        dlg.setOnKeyListener(new PermissionKeyListener(dlg, request));
                        dlg.resultListener = new PermissionResultListener(request);
                    }
                }
            }
        }
        
        @SuppressLint("LongLogTag")
        @TargetApi(21)
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                FileChooserParams fileChooserParams) {
            // The callback is stored on the handler before any intent is built, so it is already
            // in place when the activity is launched.
            ensureUploadHandler();
            UploadHandler handler = uploadHandler;
            handler.filePathCallback = filePathCallback;
            try {
                // The first accepted type decides which capture intents are offered
                String acceptType = "*/*";
                String[] acceptTypes = fileChooserParams.getAcceptTypes();
                if (acceptTypes != null && acceptTypes.length > 0) {
                    acceptType = acceptTypes[0];
                }
                Intent[] intents;
                if (acceptType.equals("image/*")) {
                    intents = new Intent[]{handler.createCameraIntent(handler.createCaptureFile(".jpg"))};
                } else if (acceptType.equals("video/*")) {
                    intents = new Intent[]{UploadHandler.createVideoIntent()};
                } else if (acceptType.equals("audio/*")) {
                    intents = new Intent[]{UploadHandler.createAudioIntent()};
                } else {
                    intents = new Intent[]{handler.createCameraIntent(handler.createCaptureFile(".jpg")),
                            UploadHandler.createVideoIntent(), UploadHandler.createAudioIntent()};
                }
                assert intents.length > 0;
                Intent intent;
                // A single capture intent is launched directly when the page asks for capture.
                // Otherwise a chooser lists the capture intents first and uses the params' own
                // picker intent as the main choice.
                if (fileChooserParams.isCaptureEnabled() && intents.length == 1) {
                    intent = intents[0];
                } else {
                    intent = new Intent("android.intent.action.CHOOSER");
                    intent.putExtra("android.intent.extra.INITIAL_INTENTS", intents);
                    intent.putExtra("android.intent.extra.INTENT", fileChooserParams.createIntent());
                }
                try {
                    // If no activity can handle the intent, a toast is shown instead of the call
                    // failing.
                    handler.activity.startActivityForResult(intent, 4375);
                } catch (ActivityNotFoundException e) {
                    WindowUtils.showToast(handler.activity, handler.activity.getText(R.string.uploads_disabled_toast));
                }
            } catch (Exception e) {
                if (UploadHandler.DEBUG) {
                    Log.e("UploadHandler", "", e);
                }
            }
            // Always true, so the WebView treats the request as handled even when building the
            // intent threw.
            return true;
        }

        // the hidden callback for when a file upload form field is pressed
        @Deprecated
        @SuppressLint("LongLogTag")
        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            openUploadChooser(uploadMsg, acceptType);
        }

        // the hidden callback for when a file upload form field is pressed
        @Deprecated
        @SuppressLint("LongLogTag")
        public void openFileChooser( final ValueCallback<Uri> uploadMsg, final String acceptType,
                final String capture) {
            openUploadChooser(uploadMsg, acceptType);
        }
        
        // Both legacy overloads share this path and give the single-URI callback to the handler's
        // own chooser.
        private void openUploadChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
            ensureUploadHandler();
            uploadHandler.openFileChooser(uploadMsg, acceptType);
        }
        
        // Binds a new handler to the view's activity on first use; destroyView drops it again.
        private void ensureUploadHandler() {
            if (uploadHandler == null) {
                uploadHandler = new UploadHandler(activity);
            }
        }
    };

    /**
     * call when the activity pauses
     */
    @Override
    public void onPause() {
        // Besides pausing the WebView, hides the bar and leaves full screen so a paused activity
        // is not left under a custom view. The paused flag keeps later progress events from
        // showing the bar.
        super.onPause();
        paused = true;
        if (progressBar != null) {
            progressBar.setProgressBarVisible(false);
        }
        hideCustomView();
    }

    /**
     * call when the activity resumes
     */
    @Override
    public void onResume() {
        super.onResume();
        // Clearing paused lets progress events show the bar again.
        paused = false;
    }

    /**
     * Shared match-parent params for the container on the decor view and for the custom view
     * inside it.
     */
    private static final FrameLayout.LayoutParams fullScreenParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT);
    private WebChromeClient.CustomViewCallback customViewCallback;
    private View customView;
    private int originalOrientation;

    /**
     * Every constructor runs init, which rejects any context that is not an Activity.
     */
    public CustomWebView(Context context) {
        super(context);
        init(context);
    }
    
    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }
    
    public CustomWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Throws IllegalArgumentException for a non-Activity context, such as an application context.
     * Installs both clients, a download listener and the script objects SolrirelEventJS and
     * SolrirelAutoPlayJs.
     */
    private void init(Context context) {
        if (!(context instanceof Activity)) {
            throw new IllegalArgumentException("need a Activity context");
        }
        
        activity = (Activity) context;
        appContext = activity.getApplicationContext();
        
        // The client fields are set before the constructor body runs, so they are not null here.
        setWebViewClient(webViewClient);
        setWebChromeClient(webChromeClient); 
        setDownloadListener(new DownloadListener() {            
            @Override
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                
                // Downloads are reported by URL only; without a callback the download is ignored.
                BrowserCallback browserCallback = CustomWebView.this.browserCallback;
                if (browserCallback != null) {
                    browserCallback.onDownloadStart(url);
                }
                
            }
        });
        
        this.addEventBridge();
        this.addJavascriptInterface(new AutoPlayBridge(), "SolrirelAutoPlayJs");
    }
    
    /**
     * Handles the solrirel scheme. Authority close finishes the activity. Authority back steps
     * back or hides the custom view, and finishes the activity when neither is possible. Other
     * authorities and schemes return false so handleUrl goes on, and a parse exception also yields
     * false.
     */
    @SuppressLint("LongLogTag")
    private boolean handleSolrirelUrl(String url) {
        boolean handled = false;
        try {
            Uri parsedUri = Uri.parse(url);
            if ("solrirel".equals(parsedUri.getScheme())) {
                String authority = parsedUri.getAuthority();
                if ("close".equals(authority)) {
                    if (activity != null) {
                        activity.finish();
                    }
                    handled = true;
                    
                } else if ("back".equals(authority)) {
                    if (!goBackOrHideCustomView()) {
                        if (activity != null) {
                            activity.finish();
                        }
                    }
                    handled = true;
                }
            }
        } catch (Exception e) {
        }
        return handled;
    }
    
    /**
     * Exposes an EventBridge bound to the activity to page scripts under the name SolrirelEventJS.
     */
    private void addEventBridge() { 
        addJavascriptInterface(new EventBridge(activity), "SolrirelEventJS");
    }
    
    /**
     * Null until the first page starts loading.
     */
    public String getCurrentUrl() {
        return currentUrl;
    }

    /**
     * Returns the {@link WebChromeClient} implementation used.
     *
     * @return the WebChromeClient in use
     */
    public WebChromeClient getSolrirelWebChromeClient() {
        return webChromeClient;
    }
    
    /**
     * Returns the {@link WebViewClient} implementation used.
     *
     * @return the WebViewClient in use
     */
    public WebViewClient getSolrirelWebViewCient() {
        return 
                webViewClient;
    }
    
    @Override
    public void goBack() {
        urlRepeated = false;
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        super.goBack();
    }
    
    @Override
    @SuppressLint("LongLogTag")
    public void loadUrl(String url) {
        // Null and empty URLs both become an empty string before the load.
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        // Runs before the load so that a new navigation clears the touch flag.
        resetTouchFlag(url);
        super.loadUrl(url);
    }
    
    @Override
    public void loadUrl(String url, Map<String, String> additionalHttpHeaders) {
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        resetTouchFlag(url);
        super.loadUrl(url, additionalHttpHeaders);
    }
    
    
    /**
     * Clears the error state, then loads currentUrl again through loadUrl, which also resets the
     * touch flag. Before any page has started it falls back to reload.
     */
    @SuppressLint("LongLogTag")
    public final void reloadPage() {
        urlRepeated = false;
        if (errorView != null) {
            errorView.setVisibility(GONE);
        }
        if (currentUrl != null) {
            loadUrl(currentUrl);
        } else {
            reload();
        }
    }
    
    private boolean touchedSinceLoad = false;
    
    /**
     * javascript: URLs run inside the current page and leave touchedSinceLoad as it is; any other
     * URL starts a new page and clears it.
     */
    private void resetTouchFlag(String url) {
        if (url != null) {
            if (!url.startsWith("javascript:")) {
                touchedSinceLoad = false;
            }
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Inside a scrolling parent the interception answer follows interceptTouch instead of the
        // WebView default.
        if (nestedInScroller) {
            return interceptTouch;
        }
        return super.onInterceptTouchEvent(ev);
    }
    
    /**
     * Marks the page as touched. Inside a scrolling parent, a press makes the parent stop
     * intercepting so the WebView gets the gesture. The first move hands interception back so the
     * parent can scroll, and lifting clears interceptTouch.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchedSinceLoad = true;
        if (nestedInScroller) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    interceptTouch = true;
                    this.getParent().requestDisallowInterceptTouchEvent(true);
                    break;

                case MotionEvent.ACTION_MOVE:
                    interceptTouch = false;
                    this.getParent().requestDisallowInterceptTouchEvent(false);

                    break;

                case MotionEvent.ACTION_UP:
                    interceptTouch = false;
                    break;
                default:
                    break;
            }
        }
        return super.onTouchEvent(event);
    }

    public void setCustomViewAutoFullScreen(boolean enabled) {
        autoFullScreen = enabled;
    }
    
    /**
     * Pass null to go without an error view; every use checks for null.
     */
    public void setErrorView(View errorView) {
        this.errorView = errorView;
    }

    public void setNestedInScroller(boolean isInScroller) {
        nestedInScroller = isInScroller;
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        getScrollY();
    }
    
    public void setOnWebViewScrollListener(OnWebViewScrollListener listener) {
        scrollListener = listener;
    }

    public void setProgressBar(WebViewProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    /**
     * Acts only when both a custom view and its callback are present. It leaves full screen,
     * removes the container from the decor view, ignoring any exception, and tells the page the
     * view is hidden. Then it clears the view and restores the orientation saved by
     * onShowCustomView.
     */
    public final void hideCustomView() {
        if ((customView != null) && (customViewCallback != null)) {
            WindowUtils.setFullScreen(activity.getWindow(), false);
            try {
                final FrameLayout decor = (FrameLayout) activity.getWindow().getDecorView();
                if (decor!=null) {
                    decor.removeView(fullScreenContainer);
                }
            } catch (Exception e) {
            }
            customViewCallback.onCustomViewHidden();

            // restore the WebView to its old state (we "hide" the full screen version)
            
            fullScreenContainer = null;
            customView = null;
            activity.setRequestedOrientation(originalOrientation);
        }
    }

    /**
     * Returns true when it hid a custom view or moved back. It returns false when there is nowhere
     * to go, and handleSolrirelUrl then finishes the activity.
     */
    public final boolean goBackOrHideCustomView() {
        if ((customView != null) && (webChromeClient != null)) {
            webChromeClient.onHideCustomView();
            return true;
        }
        int steps = 1;
   
            // Example: history A, B, B with the last B current. Index 1 is also B, so steps
            // becomes 2; index 0 is A and stops the loop, and goBackOrForward(-2) lands on A
            // instead of the duplicate B.
            WebBackForwardList list = copyBackForwardList();
            if (list!=null) {
                // Skip the history items that have the same URL as the current one
                WebHistoryItem curItem = list.getCurrentItem();
                int curIndex = list.getCurrentIndex();
                if (curItem!=null) {
                    String curUrl = curItem.getUrl();
                    int nextIndex = curIndex - 1;
                    while ((nextIndex >=0)) {
                        WebHistoryItem nextItem = list.getItemAtIndex(nextIndex);
                        // A null item does not stop the walk and still counts as a step.
                        if (nextItem!=null) {
                            String nextUrl = nextItem.getUrl();
                            if (!TextUtils.equals(nextUrl, curUrl)) {
                                break;
                            }
                        }
                        nextIndex--;
                        steps++;
                        
                    }
                }
            }
        // With no duplicates, a plain goBack is used, guarded by canGoBack.
        if (steps == 1) {
            if (canGoBack()) {
                goBack();
                return true;
            }
            
        } else {
            int backCount = -steps;
            // canGoBackOrForward keeps the jump from going past the start of the history.
            if (canGoBackOrForward(backCount)) {
                goBackOrForward(backCount);
                return true;
            }
        }

        return false;  
    }
    
    @Override
    public final void destroyView() {
        if (uploadHandler != null) {
            uploadHandler.activity = null;
            uploadHandler = null;
        }
        if (progressBar != null) {
            progressBar.cancelPendingHide();
        }
        try {
            ViewGroup parent = (ViewGroup) getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            stopLoading();
            removeAllViews();
            destroy();
        } catch (Throwable e) {
        }
    }
    
    /**
     * Lets page script name a function to run. JavaScript interface calls arrive off the UI
     * thread, so the call is posted to the view before loadUrl runs.
     */
    public final class AutoPlayBridge {
        @JavascriptInterface
        public final void setAutoPlay(final String script) {
            CustomWebView.this.post(new Runnable() {                
                @Override
                public void run() {
                    // Only dotted identifiers pass: player.play becomes javascript:player.play(),
                    // while a value with parentheses, spaces or quotes is ignored.
                    if (!TextUtils.isEmpty(script)
                            && script.matches("[A-Za-z_$][A-Za-z0-9_$]*(\\.[A-Za-z_$][A-Za-z0-9_$]*)*")) {
                        CustomWebView.this.loadUrl("javascript:" + script + "()");
                    }
                }
            });
        }
    }
    
    public interface OnWebViewScrollListener {
    }

}
