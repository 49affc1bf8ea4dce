/*
 * Popup base that builds its content on the first show. createView supplies the view, bindViews
 * wires it, and the built flag keeps both to a single call. It is focusable and outside-touchable
 * with a transparent background, which lets a tap outside dismiss it.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A menu popup: the subclass builds its content (createView) and wires it (bindViews) the first
 * time it is shown; a tap outside closes it. style 2 drops from the top right corner of the anchor,
 * other styles drop below the anchor's end edge.
 */
public abstract class BaseMenuPopup extends PopupWindow {
    public Context context;
    public String pageName;
    private final int style;
    private boolean built;

    public BaseMenuPopup(Context context, int style) {
        super(context);
        this.context = context;
        this.style = style;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0));
    }

    public abstract View createView();

    public abstract void bindViews();

    public void show(View anchor) {
        // Content is built even when the anchor is null, so a later show only has to place it.
        if (!built) {
            setContentView(createView());
            bindViews();
            built = true;
        }
        // Showing again while already open, or without an anchor, does nothing.
        if (isShowing() || anchor == null) {
            return;
        }
        if (style == 2) {
            // showAtLocation uses the anchor only for its window, so style 2 sits at that window's
            // top end corner at offset 0,0.
            showAtLocation(anchor, Gravity.TOP | Gravity.END, 0, 0);
        } else {
            showAsDropDown(anchor, 0, 0, Gravity.END);
        }
    }
}
