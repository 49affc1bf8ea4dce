/*
 * Commits a row's rename by copying the edit field's text into item.name, which the footer later
 * passes as the download file name. It then restores the same read-only row state as
 * RenameCancelListener and logs a rename event.
 */
package unnamed;

import com.draledor.browser.R;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RenameConfirmListener implements View.OnClickListener {
    final DownloadDialog dialog;
    final DownloadItem item;
    final EditText nameInput;
    final TextView titleView;
    final TextView cancelButton;
    final TextView confirmButton;
    final LinearLayout itemLayout;

    RenameConfirmListener(DownloadDialog dialog, DownloadItem item, EditText nameInput, TextView titleView, TextView cancelButton, TextView confirmButton, LinearLayout itemLayout) {
        this.dialog = dialog;
        this.item = item;
        this.nameInput = nameInput;
        this.titleView = titleView;
        this.cancelButton = cancelButton;
        this.confirmButton = confirmButton;
        this.itemLayout = itemLayout;
    }

    @Override
    public final void onClick(View view) {
        // The text is stored as typed, with no trimming and no check for empty.
        item.name = nameInput.getText().toString();
        titleView.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.GONE);
        confirmButton.setVisibility(View.GONE);
        itemLayout.setVisibility(View.VISIBLE);
        nameInput.setBackgroundColor(this.dialog.getContext().getResources().getColor(R.color.transparent));
        this.dialog.hideKeyboard(nameInput);
        // The title takes focus before the field becomes unfocusable, so the keyboard does not
        // return to the field.
        titleView.requestFocus();
        nameInput.setFocusable(false);
        StatsReporter2.logNameTypeSource("rename", "video", "page");
    }
}
