/*
 * Shows a small popup menu for a news detail page with share, copy and report rows. createView
 * must run before bindViews, because bindViews reads the rootView that createView sets. Each tap
 * on a row is passed to the listener when one is set, and then the popup closes.
 */
package unnamed;

import com.draledor.browser.R;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public final class NewsDetailMenuPopup extends BaseMenuPopup implements View.OnClickListener {
    private View rootView;
    /**
     * Public so the owner can set it. When it is null, taps still close the popup without any
     * action.
     */
    public MenuActionListener listener;
    private CardView cardView;
    private LinearLayout shareLayout;
    private LinearLayout copyLayout;
    private LinearLayout reportLayout;

    public NewsDetailMenuPopup(Context context) {
        super(context, 3);
        pageName = "news_detail_menu_pop_window";
    }

    @Override
    public final View createView() {
        rootView = LayoutInflater.from(context).inflate(2130968683, null);
        return rootView;
    }

    @Override
    public final void bindViews() {
        cardView = (CardView) rootView.findViewById(R.id.news_detail_menu_card);
        shareLayout = (LinearLayout) rootView.findViewById(R.id.news_detail_menu_share);
        reportLayout = (LinearLayout) rootView.findViewById(R.id.news_detail_menu_report);
        copyLayout = (LinearLayout) rootView.findViewById(R.id.news_detail_menu_copy);
        shareLayout.setOnClickListener(this);
        copyLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);

        // From Lollipop the card gets a 3 dp elevation. On older versions the card's layout params
        // must be FrameLayout params, or the cast throws a ClassCastException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            cardView.setElevation(AppUtils.dpToPx(context, 3f));
        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
        }

        cardView.setCardBackgroundColor(context.getResources().getColor(2131623978));
    }

    @Override
    public final void onClick(View view) {
        // A null view returns early, and the popup stays open.
        if (view == null) {
            return;
        }
        if (listener != null) {
            switch (view.getId()) {
                case R.id.news_detail_menu_share:
                    listener.onShareClick();
                    break;
                case R.id.news_detail_menu_copy:
                    listener.onCopyClick();
                    break;
                case R.id.news_detail_menu_report:
                    listener.onReportClick();
                    break;
                default:
                    break;
            }
        }
        // Runs after every non-null click, including ids that match no case.
        dismiss();
    }
}
