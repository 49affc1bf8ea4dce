/*
 * Handles the OK button. At click time it looks up the dialog through the shared helper, passes
 * both field values to the WebView authentication handler, then closes the dialog.
 */
package unnamed;

import android.view.View;
import android.webkit.HttpAuthHandler;

/** Signs in with the typed user name and password and closes the sign-in dialog. */
public final class HttpAuthPositiveListener implements View.OnClickListener {
    final HttpAuthHelper helper;
    final HttpAuthHandler handler;

    public HttpAuthPositiveListener(HttpAuthHelper helper, HttpAuthHandler handler) {
        this.helper = helper;
        this.handler = handler;
    }

    @Override
    public void onClick(View view) {
        HttpAuthDialog dialog = helper.dialog;
        // When the dialog was built without an activity, the getters return empty strings and
        // those are what proceed receives.
        handler.proceed(dialog.getUsername(), dialog.getPassword());
        AppUtils.dismissDialogSafely(dialog.alertDialog);
    }
}
