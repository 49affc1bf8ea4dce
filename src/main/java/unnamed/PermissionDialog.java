/*
 * The one-argument setters only store text ids; showButtons applies them, so they must be set
 * before it runs. Both buttons go through answer, which reports to resultListener and then
 * dismisses. Because the dialog is not cancelable, only the buttons or a key listener close it.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * A web page's permission question (location, camera, microphone): allow or deny, answered once
 * to the result listener.
 */
public class PermissionDialog extends ConfirmDialog {
    /** The user's answer to a permission prompt built on this dialog. */
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    /** Allow (true) or deny (false) for the web page's request. */
    public interface ResultListener {
        void onResult(boolean allow);
    }

    public ResultListener resultListener;
    /**
     * Both ids stay 0 until their setter is called; showButtons passes them on as they are.
     */
    private int positiveTextId;
    private int negativeTextId;

    public PermissionDialog(Activity activity) {
        super(activity);
        // Blocks back and outside taps from closing the dialog without an answer.
        setCancelable(false);
    }

    public void setPositiveButton(int textId) {
        positiveTextId = textId;
    }

    public void setNegativeButton(int textId) {
        negativeTextId = textId;
    }

    /** Shows the two buttons; each answers the listener and closes the dialog. */
    public void showButtons() {
        setPositiveButton(positiveTextId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(true);
            }
        });
        setNegativeButton(negativeTextId, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(false);
            }
        });
    }

    /**
     * With no resultListener the dialog still closes, but the choice is not passed on.
     */
    void answer(boolean allow) {
        if (resultListener != null) {
            resultListener.onResult(allow);
        }
        AppUtils.dismissDialogSafely(this);
    }
}
