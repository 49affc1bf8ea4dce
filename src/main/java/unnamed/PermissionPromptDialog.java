/*
 * Builds a non-cancelable confirm dialog with no title around the given message, so only its two
 * buttons close it. A null listener just closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.draledor.browser.R;

/**
 * Explains why the app needs a permission before Android asks for it: confirming goes on to the
 * system request (the listener's onConfirm), cancelling tells the listener onCancel.
 */
public class PermissionPromptDialog extends ConfirmDialog {
    public PermissionPromptDialog(Activity activity, String message, final PermissionDialog.Listener listener) {
        super(activity);
        setTitle(null);
        setMessage(message);
        setCancelable(false);
        setPositiveButton(R.string.confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The prompt is dismissed before the listener runs, so onConfirm can start the
                // system request or another dialog without this one still showing.
                AppUtils.dismissDialogSafely(PermissionPromptDialog.this);
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.dismissDialogSafely(PermissionPromptDialog.this);
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }
}
