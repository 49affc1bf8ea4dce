/*
 * A permission prompt that shows only a title: no message is passed and the message view is
 * hidden.
 */
package unnamed;

import android.app.Activity;

/** The storage permission explanation, titled with the feature that needs it. */
public final class RequestAuthDialog extends PermissionPromptDialog {
    public RequestAuthDialog(Activity activity, String title, PermissionDialog.Listener listener) {
        super(activity, null, listener);
        setTitle(title);
        hideMessage();
    }
}
