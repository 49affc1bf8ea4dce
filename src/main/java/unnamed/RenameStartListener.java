/*
 * Puts a row into rename mode when its header is tapped. It hides the title text and header, shows
 * the cancel and save buttons, and gives the edit field a solid background. It then makes the
 * field focusable and opens the keyboard on it.
 */
package unnamed;

import com.draledor.browser.R;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RenameStartListener implements View.OnClickListener {
    final DownloadDialog dialog;
    final TextView titleView;
    final LinearLayout itemLayout;
    final TextView cancelButton;
    final TextView confirmButton;
    final EditText nameInput;

    RenameStartListener(DownloadDialog dialog, TextView titleView, LinearLayout itemLayout, TextView cancelButton, TextView confirmButton, EditText nameInput) {
        this.dialog = dialog;
        this.titleView = titleView;
        this.itemLayout = itemLayout;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.nameInput = nameInput;
    }

    @Override
    public final void onClick(View view) {
        titleView.setVisibility(View.GONE);
        itemLayout.setVisibility(View.GONE);
        cancelButton.setVisibility(View.VISIBLE);
        confirmButton.setVisibility(View.VISIBLE);
        nameInput.setBackgroundResource(R.drawable.editext_solid_bg);
        DownloadDialog currentDialog = this.dialog;
        EditText inputField = this.nameInput;
        // Creates the dialog's shared InputMethodManager on first use; hideKeyboard in the dialog
        // relies on it being non-null.
        if (currentDialog.inputMethodManager == null) {
            currentDialog.inputMethodManager = (InputMethodManager) currentDialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Both flags are needed because cancel and confirm set the field unfocusable; touch-mode
        // focus lets requestFocus succeed on a touchscreen.
        inputField.setFocusable(true);
        inputField.setFocusableInTouchMode(true);
        inputField.requestFocus();
        currentDialog.inputMethodManager.showSoftInput(inputField, 0);
    }
}
