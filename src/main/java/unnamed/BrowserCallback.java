/*
 * Hands page, security, dialog and download events from the web view to its host screen, which
 * owns every user prompt and sends the answer back through the handler or result object it was
 * given.
 */
package unnamed;

import android.graphics.Bitmap;
import android.webkit.SslErrorHandler;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * What a CustomWebView (org.solrirel.libwebview) asks of the screen that hosts it: page starts,
 * SSL errors, the JavaScript dialogs, downloads and the video loading view.
 */
public interface BrowserCallback {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    /** The handler must be answered (proceed or cancel). */
    void onReceivedSslError(SslErrorHandler handler, String url);

    /**
     * The implementer supplies the view shown while a video is still loading.
     */
    View getVideoLoadingProgressView();

    boolean onJsAlert(String url, String message, JsResult result);

    boolean onJsConfirm(String url, String message, JsResult result);

    boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result);

    boolean onJsBeforeUnload(String url, String message, JsResult result);

    void onDownloadStart(String url);
}
