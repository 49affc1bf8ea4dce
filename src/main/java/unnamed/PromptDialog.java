/*
 * Inserts a single-line EditText into the confirm dialog's layout right after the message view.
 * This relies on R.id.confirm_message sitting in a LinearLayout. setDefaultValue fills the field
 * and puts the cursor at the end; getInputText reads what the user typed.
 */
package unnamed;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledor.browser.R;

/** The page's prompt(): the confirm dialog with a text field holding the default value. */
public class PromptDialog extends ConfirmDialog {
    private final EditText input;

    public PromptDialog(Context context) {
        super(context);
        input = new EditText(context);
        input.setSingleLine(true);
        input.setId(R.id.prompt_input);
        // Cast to LinearLayout, so this throws if the message view's parent is another layout
        // type.
        TextView message = (TextView) findViewById(R.id.confirm_message);
        LinearLayout parent = (LinearLayout) message.getParent();
        // indexOfChild(message) + 1 places the field directly under the message: a message at
        // index 1 puts the field at index 2.
        parent.addView(input, parent.indexOfChild(message) + 1,
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    public void setDefaultValue(String value) {
        input.setText(value);
        // A null value leaves the field empty, and the selection is not moved.
        if (value != null) {
            input.setSelection(value.length());
        }
    }

    public String getInputText() {
        return input.getText().toString();
    }
}
