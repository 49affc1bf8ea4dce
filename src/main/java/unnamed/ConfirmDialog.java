/*
 * Builds the dialog from a fixed layout and exposes setters for its four text views. The title and
 * message hide themselves when empty, and setting a button makes it visible. A button listener
 * gets only the click, so it must dismiss the dialog itself when the dialog should close. The
 * style setters write straight to the buttons, so the last call wins.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.draledor.browser.R;

/**
 * The app's two-button question dialog: a title, a message, a negative and a positive button.
 * A button's listener decides whether the dialog closes.
 */
public class ConfirmDialog extends Dialog {
    private final TextView titleView;
    private final TextView messageView;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public ConfirmDialog(Context context) {
        super(context, R.style.CommonDialogStyle);
        setContentView(R.layout.dialog_confirm);
        titleView = (TextView) findViewById(R.id.confirm_title);
        messageView = (TextView) findViewById(R.id.confirm_message);
        positiveButton = (TextView) findViewById(R.id.confirm_positive);
        negativeButton = (TextView) findViewById(R.id.confirm_negative);
        // The back key may cancel the dialog.
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            // The width is 85% of the screen width (918 px on a 1080 px screen), and height -2 is
            // WRAP_CONTENT, so the dialog fits its content.
            window.setLayout((int) (context.getResources().getDisplayMetrics().widthPixels * 0.85f), -2);
        }
        // Applied at construction, so a later setHighlightStyle or text-colour call overrides it,
        // while calling setNormalStyle afterwards undoes them.
        setNormalStyle();
    }

    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void setTitle(int titleId) {
        // Goes through the CharSequence overload, so an empty string resource also hides the
        // title.
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
    }

    public void setMessage(int messageId) {
        setMessage(getContext().getText(messageId));
    }

    public void hideMessage() {
        // Only hides the message; a later setMessage with text shows it again.
        messageView.setVisibility(View.GONE);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        positiveButton.setText(textId);
        positiveButton.setVisibility(View.VISIBLE);
        // Replaces any earlier listener on this button.
        positiveButton.setOnClickListener(listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        negativeButton.setText(textId);
        negativeButton.setVisibility(View.VISIBLE);
        negativeButton.setOnClickListener(listener);
    }

    public void hideNegativeButton() {
        negativeButton.setVisibility(View.GONE);
    }

    public void setPositiveTextColor(int color) {
        positiveButton.setTextColor(color);
    }

    public void setNegativeTextColor(int color) {
        negativeButton.setTextColor(color);
    }

    /** The positive button stands out (bold, accent colour): for a choice the user must notice. */
    public void setHighlightStyle() {
        positiveButton.setTypeface(Typeface.DEFAULT_BOLD);
        // Only the positive button changes; the negative keeps its colour.
        positiveButton.setTextColor(getContext().getResources().getColor(R.color.download_confirm_text_color));
    }

    /** Both buttons in the plain text colour. */
    public void setNormalStyle() {
        int color = getContext().getResources().getColor(R.color.theme_light_fg_color);
        // Also resets the positive typeface, undoing the bold set by setHighlightStyle.
        positiveButton.setTypeface(Typeface.DEFAULT);
        positiveButton.setTextColor(color);
        negativeButton.setTextColor(color);
    }
}
