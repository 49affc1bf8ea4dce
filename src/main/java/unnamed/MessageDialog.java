/*
 * A centered, cancelable dialog exposing its message view and thumbnail to callers, while its
 * title view stays private. Tapping either of its two registered views closes it. Callers use the
 * public constructor, whose byte argument is ignored.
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

public final class MessageDialog extends Dialog implements View.OnClickListener {
    public TextView messageView;
    public ImageView thumbnail;
    private Context context;
    private TextView confirmButton;
    private TextView titleView;
    private Listener listener;

    public interface Listener {
    }

    @SuppressLint({"ClickableViewAccessibility"})
    private MessageDialog(Context context) {
        super(context, 2131427861);
        setContentView(2130968705);
        this.context = context;
        confirmButton = (TextView) findViewById(2131689880);
        thumbnail = (ImageView) findViewById(2131690127);
        messageView = (TextView) findViewById(R.id.message);
        confirmButton.setOnClickListener(this);
        titleView = (TextView) findViewById(com.draledor.browser.R.id.title_view);
        findViewById(2131689868).setOnClickListener(this);
        setCancelable(true);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            // Sized to AppUtils.getDisplayWidth in width and WRAP_CONTENT (-2) in height, and
            // centered on screen.
            window.setLayout(AppUtils.getDisplayWidth(this.context), -2);
        }
    }

    public MessageDialog(Context context, byte ignored) {
        this(context);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void onClick(View view) {
        // Only the confirm button and the second registered view reach the dismiss call; clicks
        // from any other id return early and leave the dialog showing.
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
