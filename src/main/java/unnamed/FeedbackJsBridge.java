/*
 * Exposes two methods to WebView JavaScript through @JavascriptInterface and forwards them to the
 * public callback field. With no callback set, getCommonParams returns an empty string and
 * feedBackFinish does nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.webkit.JavascriptInterface;

public final class FeedbackJsBridge {
    public FeedbackCallback callback;

    private Context context;
    private Activity activity;

    public FeedbackJsBridge(Activity activity) {
        this.context = activity;
        this.activity = activity;
    }

    @JavascriptInterface
    public final String getCommonParams() {
        return this.callback != null ? this.callback.getParams() : "";
    }

    @JavascriptInterface
    public final void feedBackFinish() {
        if (this.callback != null) {
            this.callback.onFinish();
        }
    }
}
