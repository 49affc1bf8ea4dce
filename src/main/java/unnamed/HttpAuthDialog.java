/*
 * Wraps a ConfirmDialog subclass that puts two text fields under the confirm layout's message. The
 * OK and Cancel buttons forward to whatever listener is in the public fields at click time, and
 * the getters read the fields' current text.
 */
package unnamed;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledor.browser.R;

/**
 * User name and password for a host's HTTP authentication. The positive listener signs in with
 * what was typed, the negative one gives up.
 */
public final class HttpAuthDialog {
    public final String host;
    public final String realm;
    /**
     * Read on each click rather than copied into the button, so it may be set after construction;
     * when null, the wrapper calls nothing.
     */
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;
    public AuthAlertDialog alertDialog;

    public HttpAuthDialog(Activity activity, String host, String realm) {
        this.host = host;
        this.realm = realm;
        // Without an activity no dialog is built: alertDialog stays null and both getters return
        // empty strings.
        if (activity != null) {
            alertDialog = new AuthAlertDialog(activity);
        }
    }

    public String getUsername() {
        return alertDialog == null ? "" : alertDialog.username.getText().toString();
    }

    public String getPassword() {
        return alertDialog == null ? "" : alertDialog.password.getText().toString();
    }

    public final class AuthAlertDialog extends ConfirmDialog {
        final EditText username;
        final EditText password;

        AuthAlertDialog(Activity activity) {
            super(activity);
            // The host fills the title's format argument, and the realm becomes the message text.
            setTitle(activity.getString(R.string.browse_http_auth_title, host));
            setMessage(realm);
            // Back and outside touches don't close the dialog, so the user has to pick a button.
            setCancelable(false);
            username = new EditText(activity);
            username.setId(R.id.http_auth_username);
            username.setSingleLine(true);
            username.setHint(R.string.browse_http_auth_username);
            password = new EditText(activity);
            password.setId(R.id.http_auth_password);
            password.setSingleLine(true);
            password.setHint(R.string.browse_http_auth_password);
            // The password variation masks typed characters, and it applies only when combined
            // with TYPE_CLASS_TEXT.
            password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // Requires the confirm layout to have a confirm_message TextView inside a
            // LinearLayout; otherwise the lookup or the cast fails here.
            TextView message = (TextView) findViewById(R.id.confirm_message);
            LinearLayout parent = (LinearLayout) message.getParent();
            // Inserting right after the message keeps both fields between it and the buttons. For
            // example, with the message at index 1, the user name goes to index 2 and the password
            // to index 3.
            int index = parent.indexOfChild(message) + 1;
            parent.addView(username, index, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            parent.addView(password, index + 1, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            setPositiveButton(R.string.ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) {
                        positiveListener.onClick(v);
                    }
                }
            });
            setNegativeButton(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) {
                        negativeListener.onClick(v);
                    }
                }
            });
        }

        /** Puts the cursor in the user name field once the dialog is up. */
        public void onShown() {
            username.requestFocus();
        }
    }
}
