/*
 * Colors the status bar on KitKat-level windows by asking for a translucent status bar and laying
 * a tagged StatusBarView over the top of the decor view. The view is created on the first call and
 * found again by its tag on later calls. resetStatusBar only hides that view, so a later
 * setStatusBarColor shows it again. Both paths end with StatusBarUtils.fitContentToWindow so the
 * content's first child keeps clear of the system bar area.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Build;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.draledor.browser.utils.statusbar.StatusBarView;

final class KitKatStatusBarImpl implements StatusBarImpl {

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void setStatusBarColor(Window window, @ColorInt int color) {
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

        final ViewGroup decorView = (ViewGroup) window.getDecorView();
        // The tag is the only link between calls and between the two methods; if it differed, a
        // second overlay would be added or the old one would stay visible.
        View sbView = decorView.findViewWithTag("ghStatusBarView");
        if (null == sbView) {
            sbView = new StatusBarView(window.getContext());
            sbView.setTag("ghStatusBarView");

            final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP;
            sbView.setLayoutParams(lp);
            // Added as the decor view's last child, so it draws above the content, pinned to the
            // top with the height StatusBarView measures.
            decorView.addView(sbView);
        } else {
            sbView.setVisibility(View.VISIBLE);
        }
        sbView.setBackgroundColor(color);
        StatusBarUtils.fitContentToWindow(window);
    }

    @Override
    public void resetStatusBar(Window window) {
        ViewGroup decorView = (ViewGroup) window.getDecorView();
        View sbView = decorView.findViewWithTag("ghStatusBarView");
        if (sbView != null) {
            // Hidden rather than removed, so the next setStatusBarColor reuses the same view.
            sbView.setVisibility(View.GONE);
            StatusBarUtils.fitContentToWindow(window);
        }
    }
}
