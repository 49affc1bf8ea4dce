/*
 * Builds the My Videos menu as a white vertical list of three tappable text rows and forwards a
 * tap to the listener. createView has to run before bindViews, because addItem adds its rows to
 * menu. entries keeps the rows in open, share, select order, and both onClick and setSelectedItem
 * index by that order. A tap always closes the popup first.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledor.browser.R;

/**
 * My Videos' menu: open, share and select (batch mode).
 */
public final class ManageMenuPopup extends BaseMenuPopup implements View.OnClickListener {

    public interface OnMenuItemListener {
        void onOpenClick();

        void onShareClick();

        void onSelectClick();
    }

    public OnMenuItemListener listener;
    private LinearLayout menu;
    private TextView[] entries;

    public ManageMenuPopup(Context context) {
        super(context, 3);
        this.pageName = "my_videos";
    }

    @Override
    public View createView() {
        menu = new LinearLayout(context);
        menu.setOrientation(LinearLayout.VERTICAL);
        menu.setBackgroundColor(0xFFFFFFFF);
        return menu;
    }

    @Override
    public void bindViews() {
        entries = new TextView[]{addItem(R.string.manage_menu_open), addItem(R.string.manage_menu_share),
                addItem(R.string.manage_menu_select)};
    }

    private TextView addItem(int textId) {
        TextView item = new TextView(context);
        // 14dp of vertical padding, doubled to 28dp on the left and right.
        int padding = AppUtils.dpToPx(context, 14);
        item.setPadding(padding * 2, padding, padding * 2, padding);
        item.setText(textId);
        item.setOnClickListener(this);
        menu.addView(item);
        return item;
    }

    /** Marks one entry as chosen; -1 marks none. */
    public void setSelectedItem(int index) {
        // Before bindViews there are no rows, so the call is ignored.
        if (entries == null) {
            return;
        }
        for (int i = 0; i < entries.length; i++) {
            // Any index outside 0 to 2, such as -1, leaves every row unselected.
            entries[i].setSelected(i == index);
        }
    }

    @Override
    public void onClick(View v) {
        // The popup closes even when no listener is set.
        dismiss();
        if (listener == null) {
            return;
        }
        if (v == entries[0]) {
            listener.onOpenClick();
        } else if (v == entries[1]) {
            listener.onShareClick();
        } else {
            // Any view other than the first two rows counts as the select row.
            listener.onSelectClick();
        }
    }
}
