/*
 * A centered, cancelable dialog that loads its layout and looks up a thumbnail plus title, message
 * and extra text views for callers in the package to fill. It closes itself when either of its two
 * clickable views is tapped. The only public constructor takes an ignored byte and delegates to
 * the private one.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import com.draledor.browser.R;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

public final class InfoDialog extends Dialog implements View.OnClickListener {
    ImageView thumbnail;
    TextView titleView;
    TextView extraView;
    TextView messageView;
    private TextView confirmButton;
    private Listener listener;
    private Context context;

    public interface Listener {
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private InfoDialog(Context context) {
        super(context, 2131427861);
        setContentView(2130968801);
        this.context = context;
        confirmButton = (TextView) findViewById(2131689880);
        thumbnail = (ImageView) findViewById(2131690127);
        messageView = (TextView) findViewById(R.id.message);
        confirmButton.setOnClickListener(this);
        titleView = (TextView) findViewById(com.draledor.browser.R.id.title_view);
        extraView = (TextView) findViewById(2131690311);
        findViewById(2131689868).setOnClickListener(this);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Width follows AppUtils.getDisplayWidth for this context, and -2 is WRAP_CONTENT for
            // height.
            window.setLayout(AppUtils.getDisplayWidth(this.context), -2);
        }
    }

    public InfoDialog(Context context, byte ignored) {
        this(context);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void onClick(View view) {
        // The two handled ids are the confirm button and the other view given this listener in the
        // constructor; a click from any other view returns without dismissing.
        switch (view.getId()) {
            case 2131689880:
                // with a listener set, the confirm button leaves the dialog open
                if (listener != null) {
                    return;
                }
                break;
            case 2131689868:
                break;
            default:
                return;
        }
        AppUtils.dismissDialogSafely(this);
    }
}
