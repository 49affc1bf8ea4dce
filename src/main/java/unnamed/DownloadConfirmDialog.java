/*
 * Builds the pre-download confirmation dialog from its layout and exposes the views as public
 * fields. The caller fills in the name, size and button labels and attaches its own click
 * handlers. The dialog itself tracks only whether the default-folder box is ticked, mirrored into
 * checked by a listener, which the caller reads when the user confirms. The window is sized to a
 * share of the screen width so it does not span edge to edge.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.draledor.browser.R;

/**
 * The question before a download: the file name (editable), its size, the folder choice, and
 * download / cancel / play buttons.
 */
public final class DownloadConfirmDialog extends Dialog {
    private final TextView headerView;
    public final TextView messageView;
    public final EditText titleView;
    public final TextView extraView;
    public final TextView sizeView;
    public final TextView extraTextView;
    public String sizeText;
    /** True while the default-folder box is ticked. */
    public boolean checked;
    public final View confirmButton;
    public final TextView confirmText;
    public final View cancelButton;
    public final View neutralButton;
    public final TextView neutralText;

    public DownloadConfirmDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_download_confirm);
        headerView = (TextView) findViewById(R.id.download_confirm_title);
        messageView = (TextView) findViewById(R.id.download_confirm_name_label);
        titleView = (EditText) findViewById(R.id.download_confirm_name);
        extraView = (TextView) findViewById(R.id.download_confirm_size_label);
        sizeView = (TextView) findViewById(R.id.download_confirm_size);
        // extraTextView refers to the same view as sizeView, so text set through either field
        // lands in the one size view.
        extraTextView = sizeView;
        confirmButton = findViewById(R.id.download_confirm_ok);
        confirmText = (TextView) findViewById(R.id.download_confirm_ok_text);
        cancelButton = findViewById(R.id.download_confirm_cancel);
        neutralButton = findViewById(R.id.download_confirm_neutral);
        neutralText = (TextView) findViewById(R.id.download_confirm_neutral_text);
        ((CompoundButton) findViewById(R.id.download_confirm_default_folder)).setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The check box is not kept as a field, so this flag is the only way
                        // callers learn its state.
                        checked = isChecked;
                    }
                });
        Window window = getWindow();
        if (window != null) {
            // 85% of the display width, e.g. 1080 px gives 918 px; -2 lets the height wrap the
            // content.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f), -2);
        }
    }

    @Override
    public void setTitle(int titleId) {
        headerView.setText(titleId);
    }

    public void setNeutralVisibility(int visibility) {
        neutralButton.setVisibility(visibility);
    }
}
