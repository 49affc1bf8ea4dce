/*
 * Builds the download manager's popup menu in code as a vertical list of three tappable text rows
 * and routes taps to a MenuListener. The caller sets listener and calls setCurrentTab before
 * showing the popup. On the downloaded page that call hides the pause and resume rows. Any tap
 * dismisses the popup first, then calls the listener method matching the tapped row.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draledor.browser.R;

/**
 * The download manager's menu: pause all and resume all (downloading page only) and batch delete.
 */
public final class DownloadMenuPopup extends PopupWindow implements View.OnClickListener {

    public interface MenuListener {
        void onPauseAllClick();

        void onResumeAllClick();

        void onBatchDeleteClick();
    }

    public MenuListener listener;
    private final TextView pauseAll;
    private final TextView resumeAll;
    private final TextView batchDelete;

    public DownloadMenuPopup(Context context) {
        super(context);
        LinearLayout menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFFFFFFF);
        pauseAll = addItem(menu, R.string.download_menu_pause_all);
        resumeAll = addItem(menu, R.string.download_menu_resume_all);
        batchDelete = addItem(menu, R.string.download_menu_batch_delete);
        setContentView(menu);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable, so a tap outside or the Back key closes it; the fully
        // transparent background drawable lets PopupWindow handle those outside touches.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    private TextView addItem(LinearLayout menu, int textId) {
        TextView item = new TextView(menu.getContext());
        // Each row gets 14 dp vertical and 28 dp horizontal padding.
        int padding = AppUtils.dpToPx(menu.getContext(), 14);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setText(textId);
        item.setOnClickListener(this);
        menu.addView(item);
        return item;
    }

    /** Page 0 is the downloaded page, where only batch delete applies. */
    public void setCurrentTab(int tab) {
        // Any tab other than 0 shows all three rows.
        int visibility = tab == 0 ? View.GONE : View.VISIBLE;
        pauseAll.setVisibility(visibility);
        resumeAll.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        // Dismissed before dispatch, even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        // Rows are told apart by identity against the stored TextViews.
        if (v == pauseAll) {
            listener.onPauseAllClick();
        } else if (v == resumeAll) {
            listener.onResumeAllClick();
        } else if (v == batchDelete) {
            listener.onBatchDeleteClick();
        }
    }
}
