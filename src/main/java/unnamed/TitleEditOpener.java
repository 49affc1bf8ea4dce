/*
 * Click listener on the header's edit area that switches it into title-editing mode. It hides
 * line1 and the edit area, shows cancel and save, and underlines the input. It then makes the
 * input focusable and raises the soft keyboard on it. TitleEditCanceler and TitleEditSaver reverse
 * the same view changes.
 */
package unnamed;

import com.draledor.browser.R;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

final class TitleEditOpener implements View.OnClickListener {

    final ThumbnailDownloadDialog dialog;
    final TextView line1;
    final LinearLayout titleEditButtonArea;
    final TextView titleEditCancel;
    final TextView titleEditSave;
    final EditText titleInput;

    TitleEditOpener(ThumbnailDownloadDialog dialog, TextView line1, LinearLayout titleEditButtonArea,
                    TextView titleEditCancel, TextView titleEditSave, EditText titleInput) {
        this.dialog = dialog;
        this.line1 = line1;
        this.titleEditButtonArea = titleEditButtonArea;
        this.titleEditCancel = titleEditCancel;
        this.titleEditSave = titleEditSave;
        this.titleInput = titleInput;
    }

    @Override
    public void onClick(View v) {
        this.line1.setVisibility(View.GONE);
        this.titleEditButtonArea.setVisibility(View.GONE);
        this.titleEditCancel.setVisibility(View.VISIBLE);
        this.titleEditSave.setVisibility(View.VISIBLE);
        this.titleInput.setBackgroundResource(R.drawable.ab_underline);
        ThumbnailDownloadDialog dialog = this.dialog;
        EditText titleInput = this.titleInput;
        // Created here on first use and kept on the dialog, where hideKeyboard reuses it.
        if (dialog.inputMethodManager == null) {
            dialog.inputMethodManager = (InputMethodManager) dialog.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        // Both focusable flags are restored because cancel and save clear focusability, and the
        // input is focused before showSoftInput targets it.
        titleInput.setFocusable(true);
        titleInput.setFocusableInTouchMode(true);
        titleInput.requestFocus();
        dialog.inputMethodManager.showSoftInput(titleInput, 0);
    }
}
