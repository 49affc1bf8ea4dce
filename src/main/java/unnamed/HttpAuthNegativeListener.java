/*
 * Handles the Cancel button. It cancels the WebView authentication request first, then closes the
 * dialog held by the shared helper, which must be set by the time of the click.
 */
package unnamed;

import android.view.View;
import android.webkit.HttpAuthHandler;

/** Gives up the sign-in: the page gets its authentication error. */
public final class HttpAuthNegativeListener implements View.OnClickListener {
    final HttpAuthHelper helper;
    final HttpAuthHandler handler;

    public HttpAuthNegativeListener(HttpAuthHelper helper, HttpAuthHandler handler) {
        this.helper = helper;
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        handler.cancel();
        AppUtils.dismissDialogSafely(helper.dialog.alertDialog);
    }
}
