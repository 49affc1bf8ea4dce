/*
 * Non-final default BrowserCallback that subclasses can override method by method. Every method
 * either does nothing, declines to handle the event, or opens the URL in a viewer app.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * The plain answers: an SSL error cancels the load, the WebView shows its own JavaScript dialogs,
 * and a download is handed to whichever app views the URL. The web view sets activity.
 */
public class DefaultBrowserCallback implements BrowserCallback {
    public Activity activity;

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    @Override
    public void onReceivedSslError(SslErrorHandler handler, String url) {
        // Cancelling means a page with a certificate error never loads.
        handler.cancel();
    }

    @Override
    public View getVideoLoadingProgressView() {
        // Returning null supplies no custom view.
        return null;
    }

    @Override
    public boolean onJsAlert(String url, String message, JsResult result) {
        // Returning false tells the WebView the dialog was not handled, so the WebView shows its
        // own; confirm, prompt and before-unload behave the same way.
        return false;
    }

    @Override
    public boolean onJsConfirm(String url, String message, JsResult result) {
        return false;
    }

    @Override
    public boolean onJsPrompt(String url, String message, String defaultValue, JsPromptResult result) {
        return false;
    }

    @Override
    public boolean onJsBeforeUnload(String url, String message, JsResult result) {
        return false;
    }

    @Override
    public void onDownloadStart(String url) {
        // Without an activity there is nothing to start from, so the download is dropped.
        if (activity == null || url == null) {
            return;
        }
        // Any failure, such as no app able to view the URL, is swallowed so a download never
        // crashes the page.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception ignored) {
        }
    }
}
