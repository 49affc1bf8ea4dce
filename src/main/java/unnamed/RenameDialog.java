/*
 * Builds a rename dialog from its layout and exposes the text field and the two buttons.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.draledor.browser.R;

/**
 * Asks for a new name, starting from the current one.
 */
public final class RenameDialog extends Dialog {
    private final EditText input;
    private final View positive;
    private final View negative;

    /**
     * The window is 85% of the screen width and as tall as its content (-2 is WRAP_CONTENT); on a
     * 1080-pixel-wide screen that is 918 pixels.
     */
    public RenameDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_rename);
        input = (EditText) findViewById(R.id.rename_input);
        positive = findViewById(R.id.rename_ok);
        negative = findViewById(R.id.rename_cancel);
        Window window = getWindow();
        if (window != null) {
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f), -2);
        }
    }

    /**
     * The cursor goes to the end of the text so the user can type on at once; with null there is
     * no length to select, so the cursor is left where it is.
     */
    public void setText(String text) {
        input.setText(text);
        if (text != null) {
            input.setSelection(text.length());
        }
    }

    /**
     * Surrounding spaces are removed, so "  a  " gives "a" and a blank entry gives "".
     */
    public String getText() {
        return input.getText().toString().trim();
    }

    /**
     * The listener replaces any earlier one, and nothing here dismisses the dialog on a click, so
     * the listener must call dismiss itself.
     */
    public void setPositiveListener(View.OnClickListener listener) {
        positive.setOnClickListener(listener);
    }

    public void setNegativeListener(View.OnClickListener listener) {
        negative.setOnClickListener(listener);
    }
}
