/*
 * Shows a centred rate-or-feedback dialog sized to the display width, with all views found in the
 * constructor. Either button writes a UiPrefs flag, opens the market page or FeedbackActivity,
 * logs the choice with the source that showed the dialog, and dismisses it. The close icon does
 * nothing until setCloseClickListener supplies a listener.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledor.browser.R;
import com.draledor.browser.feedback.FeedbackActivity;

public final class RateDialog extends Dialog implements View.OnClickListener {
    protected View contentView;
    protected TextView titleText;
    protected TextView messageText;
    protected TextView rateButton;
    protected TextView feedbackButton = null;
    private ImageView closeIcon;
    /**
     * The constructor overwrites -1. In onClick, 0, 1 and 2 pick the log labels first_show,
     * 7days_show and 30days_show, and any other value logs nothing.
     */
    private int source = -1;

    private Context context;

    public RateDialog(Context context, int source) {
        super(context, R.style.Settings_Dialog);

        // setContentView must run before the findViewById calls below, or they find no views.
        setContentView(R.layout.likeus_dialog);
        this.context = context;
        this.source = source;
        contentView = findViewById(R.id.contentview);
        closeIcon = findViewById(R.id.iconview);
        titleText = findViewById(R.id.title_textview);
        messageText = findViewById(R.id.msg_textview);
        rateButton = findViewById(R.id.rate_button);
        feedbackButton = findViewById(R.id.feedback_button);

        this.setCancelable(true);

        Window window = getWindow();
        if(window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(AppUtils.getDisplayWidth(this.context), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        rateButton.setOnClickListener(this);
        feedbackButton.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setCloseClickListener(View.OnClickListener l) {
        closeIcon.setOnClickListener(l);
    }

    public void onClick(View v) {
        // This local context starts FeedbackActivity, while the context field is used to open the
        // market.
        Context context = getContext();
        switch (v.getId()) {
            case R.id.rate_button:
                // Both branches set the flag first, before launching, logging or dismissing.
                UiPrefs.putBoolean("like_us_dialog_showed", true);
                UrlUtils.openMarket(this.context);
                if(this.source == 0) {
                    StatsReporter2.logActionSourceType("rate_or_feedbak", "rate_us", "first_show");
                } else if(this.source == 1) {
                    StatsReporter2.logActionSourceType("rate_or_feedbak", "rate_us", "7days_show");
                } else if(this.source == 2) {
                    StatsReporter2.logActionSourceType("rate_or_feedbak", "rate_us", "30days_show");
                }
                AppUtils.dismissDialogSafely(this);
                break;
            case R.id.feedback_button:
                UiPrefs.putBoolean("like_us_dialog_showed", true);
                context.startActivity(new Intent(context, FeedbackActivity.class));
                if(this.source == 0) {
                    StatsReporter2.logActionSourceType("rate_or_feedbak", "feedback_us", "first_show");
                } else if(this.source == 1) {
                    StatsReporter2.logActionSourceType("rate_or_feedbak", "feedback_us", "7days_show");
                } else if(this.source == 2) {
                    StatsReporter2.logActionSourceType("rate_or_feedbak", "feedback_us", "30days_show");
                }
                AppUtils.dismissDialogSafely(this);
                break;
        }
    }
}
