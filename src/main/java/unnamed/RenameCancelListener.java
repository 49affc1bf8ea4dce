/*
 * Cancels a row's rename by undoing RenameStartListener: it shows the title and header again,
 * hides both buttons, and clears the field's background, focus and keyboard. It then puts
 * item.name back into the field, so typed text is discarded.
 */
package unnamed;

import com.draledor.browser.R;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RenameCancelListener implements View.OnClickListener {
    final DownloadDialog dialog;
    final TextView titleView;
    final TextView cancelButton;
    final TextView confirmButton;
    final LinearLayout itemLayout;
    final EditText nameInput;
    final DownloadItem item;

    RenameCancelListener(DownloadDialog dialog, TextView titleView, TextView cancelButton, TextView confirmButton, LinearLayout itemLayout, EditText nameInput, DownloadItem item) {
        this.dialog = dialog;
        this.titleView = titleView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.itemLayout = itemLayout;
        this.nameInput = nameInput;
        this.item = item;
    }

    @Override
    public final void onClick(View view) {
        titleView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        itemLayout.setVisibility(View.VISIBLE);
        nameInput.setBackgroundColor(this.dialog.getContext().getResources().getColor(R.color.transparent));
        this.dialog.hideKeyboard(nameInput);
        // Focus moves to the title before the field is made unfocusable, so the field gives up
        // focus cleanly.
        titleView.requestFocus();
        nameInput.setFocusable(false);
        nameInput.setText(item.name);
    }
}
