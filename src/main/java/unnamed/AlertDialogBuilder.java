/*
 * Builds on ConfirmDialog. showCheckbox adds one check box just below the confirm message, and
 * checked mirrors its state. The JavaScript helpers make sure each JsResult is answered exactly
 * once, through the dismiss listener or an OK tap, however the dialog closes. With no activity
 * they cancel at once.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledor.browser.R;

/**
 * The confirm dialog with an optional check box (checked tells the caller its state), and the
 * page's JavaScript alert and confirm dialogs and the form-resubmission question built on it.
 */
public class AlertDialogBuilder extends ConfirmDialog {
    /**
     * False until the box is toggled; it keeps its last value if the dialog is reused.
     */
    public boolean checked;
    private CheckBox checkBox;

    public AlertDialogBuilder(Context context) {
        super(context);
    }

    public void showCheckbox() {
        // Created on the first call only; later calls just make the existing box visible again.
        if (checkBox == null) {
            checkBox = new CheckBox(getContext());
            checkBox.setText(R.string.browse_delete_file_too);
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    checked = isChecked;
                }
            });
            TextView message = (TextView) findViewById(R.id.confirm_message);
            LinearLayout parent = (LinearLayout) message.getParent();
            // Index plus one places the box right after the message inside the message's
            // LinearLayout parent.
            parent.addView(checkBox, parent.indexOfChild(message) + 1,
                    new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        checkBox.setVisibility(View.VISIBLE);
    }

    /** The page's alert(): one OK button; the result is confirmed however the dialog closes. */
    public static void showJsAlert(Activity activity, String origin, String message, final JsResult result) {
        if (activity == null) {
            // Answering at once means the page is not left waiting for a dialog that is never
            // shown.
            result.cancel();
            return;
        }
        final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setTitle(origin);
        dialog.setMessage(message);
        dialog.hideNegativeButton();
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // OK only dismisses; the confirmation happens in the dismiss listener, so Back or
                // an outside tap also confirms.
                AppUtils.dismissDialogSafely(dialog);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                result.confirm();
            }
        });
        AppUtils.showDialogSafely(dialog);
    }

    /** The page's confirm(): OK confirms, Cancel (or closing the dialog) cancels. */
    public static void showJsConfirm(Activity activity, String origin, String message, final JsResult result) {
        if (activity == null) {
            result.cancel();
            return;
        }
        final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        // A one-element array lets the anonymous listeners share a flag they can change, since
        // captured locals must be final.
        final boolean[] answered = new boolean[1];
        dialog.setTitle(origin);
        dialog.setMessage(message);
        dialog.setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismissing so that the dismiss listener sees the answer and does not
                // also cancel.
                answered[0] = true;
                result.confirm();
                AppUtils.dismissDialogSafely(dialog);
            }
        });
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only dismisses; the dismiss listener cancels the result because answered
                // is still false.
                AppUtils.dismissDialogSafely(dialog);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (!answered[0]) {
                    result.cancel();
                }
            }
        });
        AppUtils.showDialogSafely(dialog);
    }

    /** Asks before a form is posted again: the negative choice doesn't resend, the positive does. */
    public static AlertDialogBuilder createConfirmDialog(Context context, View.OnClickListener dontResend,
                                                         View.OnClickListener resend) {
        AlertDialogBuilder dialog = new AlertDialogBuilder(context);
        dialog.setTitle(R.string.browse_resubmit_title);
        dialog.setMessage(R.string.browse_resubmit_message);
        dialog.setNegativeButton(R.string.cancel, dontResend);
        dialog.setPositiveButton(R.string.ok, resend);
        // Returned unshown; the caller must show it.
        return dialog;
    }
}
