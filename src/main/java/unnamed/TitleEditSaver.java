/*
 * Click listener for the header's save button. It copies the typed text into the title of the
 * selected item and of every item in the dialog's list, so whichever row is later downloaded
 * carries the new name. It then returns the header to read-only mode exactly as TitleEditCanceler
 * does and logs a rename event.
 */
package unnamed;

import com.draledor.browser.R;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TitleEditSaver implements View.OnClickListener {

    final ThumbnailDownloadDialog dialog;
    final EditText titleInput;
    final TextView line1;
    final TextView titleEditCancel;
    final TextView titleEditSave;
    final LinearLayout titleEditButtonArea;

    TitleEditSaver(ThumbnailDownloadDialog dialog, EditText titleInput, TextView line1, TextView titleEditCancel, TextView titleEditSave, LinearLayout titleEditButtonArea) {
        this.dialog = dialog;
        this.titleInput = titleInput;
        this.line1 = line1;
        this.titleEditCancel = titleEditCancel;
        this.titleEditSave = titleEditSave;
        this.titleEditButtonArea = titleEditButtonArea;
    }
    
    @Override
    public final void onClick(View v) {
        // When set, selectedVideo is one of the list items, so the loop below repeats this write.
        if (this.dialog.selectedVideo != null) {
            this.dialog.selectedVideo.title = this.titleInput.getText().toString();
        }
        for (DownloadItem downloadItem : this.dialog.videos) {
            downloadItem.title = this.titleInput.getText().toString();
        }
        this.line1.setVisibility(View.VISIBLE);
        this.titleEditCancel.setVisibility(View.GONE);
        this.titleEditSave.setVisibility(View.GONE);
        this.titleEditButtonArea.setVisibility(View.VISIBLE);
        this.titleInput.setBackgroundColor(
                this.dialog.getContext().getResources().getColor(R.color.transparent));
        this.dialog.hideKeyboard(this.titleInput);
        this.line1.requestFocus();
        this.titleInput.setFocusable(false);
        StatsReporter2.logNameTypeSource("rename", "video", "page");
    }
}
