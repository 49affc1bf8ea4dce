/*
 * Click listener for the header's cancel button that leaves title-editing mode. It shows line1 and
 * the edit area again, hides cancel and save, clears the input's underline, hides the keyboard and
 * makes the input unfocusable. The typed text is thrown away by putting back the title of the item
 * it was given, which the dialog passes as item 0.
 */
package unnamed;

import com.draledor.browser.R;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TitleEditCanceler implements View.OnClickListener {

    final ThumbnailDownloadDialog dialog;
    final DownloadItem item;
    final TextView line1;
    final LinearLayout titleEditButtonArea;
    final TextView titleEditCancel;
    final TextView titleEditSave;
    final EditText titleInput;

    TitleEditCanceler(ThumbnailDownloadDialog dialog, TextView line1, TextView titleEditCancel, TextView titleEditSave, LinearLayout titleEditButtonArea, EditText titleInput, DownloadItem item) {
        this.dialog = dialog;
        this.line1 = line1;
        this.titleEditCancel = titleEditCancel;
        this.titleEditSave = titleEditSave;
        this.titleEditButtonArea = titleEditButtonArea;
        this.titleInput = titleInput;
        this.item = item;
    }

    @Override
    public final void onClick(View v) {
        this.line1.setVisibility(View.VISIBLE);
        this.titleEditCancel.setVisibility(View.GONE);
        this.titleEditSave.setVisibility(View.GONE);
        this.titleEditButtonArea.setVisibility(View.VISIBLE);
        this.titleInput.setBackgroundColor(
                this.dialog.getContext().getResources().getColor(R.color.transparent));
        this.dialog.hideKeyboard(this.titleInput);
        this.line1.requestFocus();
        this.titleInput.setFocusable(false);
        // Reads the item's current title, so a title saved earlier through TitleEditSaver survives
        // a later cancel.
        this.titleInput.setText(this.item.title);
    }
}
