/*
 * A non-cancelable dialog spanning the full width that shows a fixed loading message followed by
 * "..."; the caller must dismiss it.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.widget.TextView;

public final class LoadingDialog extends Dialog {
    private TextView messageView;
    private Context context;

    public LoadingDialog(@NonNull Context context) {
        super(context, 2131427739);
        this.context = context;
        setContentView(2130968735);
        messageView = (TextView) findViewById(2131690192);
        messageView.setText(this.context.getResources().getString(2131296631) + "...");
        // Cancel is disabled, so back presses and outside touches cannot close it; in the layout
        // call below, -1 is MATCH_PARENT and -2 is WRAP_CONTENT.
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(-1, -2);
        }
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }
}
