/*
 * Connects the dialog's yes or no to the WebView request.
 */
package unnamed;

import android.webkit.PermissionRequest;

/** Grants the page the resources it asked for (camera, microphone, protected media) or denies them. */
public final class PermissionResultListener implements PermissionDialog.ResultListener {
    private final PermissionRequest request;

    public PermissionResultListener(PermissionRequest request) {
        this.request = request;
    }

    @Override
    public void onResult(boolean allow) {
        if (allow) {
            // Grants exactly the resources the page asked for, no more.
            request.grant(request.getResources());
        } else {
            request.deny();
        }
    }
}
