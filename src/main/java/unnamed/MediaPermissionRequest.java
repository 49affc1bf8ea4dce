/*
 * Holds one pending WebView PermissionRequest and the dialog that answers it. The caller sets
 * request and shows the dialog. Allow grants, Deny refuses; either one answers the request at most
 * once, clears it and dismisses the dialog.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.PermissionRequest;

import com.draledor.browser.R;

/**
 * A page's camera/microphone request waiting for the user: dialog asks, Allow grants the
 * resources the page named, Deny refuses them.
 */
public final class MediaPermissionRequest {
    public final Context context;
    public PermissionRequest request;
    public final ConfirmDialog dialog;

    public MediaPermissionRequest(Activity activity) {
        this.context = activity;
        this.dialog = new ConfirmDialog(activity);
        // Not cancellable, so back and outside taps cannot close the dialog without an answer.
        dialog.setCancelable(false);
        dialog.setPositiveButton(R.string.browse_allow, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (request != null) {
                    // Grants exactly the resources the page asked for, for example both camera and
                    // microphone.
                    request.grant(request.getResources());
                    // Clearing the request keeps a second tap from answering the same request
                    // again.
                    request = null;
                }
                AppUtils.dismissDialogSafely(dialog);
            }
        });
        dialog.setNegativeButton(R.string.browse_deny, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (request != null) {
                    request.deny();
                    request = null;
                }
                AppUtils.dismissDialogSafely(dialog);
            }
        });
    }
}
