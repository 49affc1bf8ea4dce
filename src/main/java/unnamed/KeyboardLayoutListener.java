/*
 * As a global layout listener it runs after layout passes and judges from the visible frame
 * whether the soft keyboard is showing. It then either swaps the search suggestion panel's assist
 * views or resizes the page area and shortcut bar. It works on views owned by the given
 * WebPageController, so those fields must already be set.
 */
package unnamed;

import com.draledor.browser.R;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.draledor.browser.search.suggestions.NewSearchSuggestionView;
import com.draledor.browser.widgets.ShortcutMenuBar;

/**
 * Adjusts the page layout when the soft keyboard opens or closes.
 */
public final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * The controller whose activity and views are adjusted, read again on every layout pass.
     */
    final WebPageController owner;

    public KeyboardLayoutListener(WebPageController controller) {
        this.owner = controller;
    }

    /**
     * Example: with a 1920 px root and a visible bottom of 1100, 820 px are hidden. That is more
     * than 640, so the keyboard counts as open.
     */
    @Override
    public final void onGlobalLayout() {
        WebPageController controller = this.owner;
        // Skipped once the activity is missing or finishing, so a late layout pass doesn't touch a
        // closing screen.
        if (controller.activity != null && !controller.activity.isFinishing()) {
            Rect rect = new Rect();
            Activity activity = controller.activity;
            boolean keyboardOpen = false;
            boolean keyboardClosed;
            // The visible frame leaves out the area under the keyboard, so its bottom edge rises
            // when the keyboard opens.
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            // The soft keyboard counts as open when it hides more than a third of the window.
            if (activity.getWindow().getDecorView().getRootView().getHeight() - rect.bottom > activity.getWindow().getDecorView().getRootView().getHeight() / 3) {
                keyboardOpen = true;
            }
            // With suggestions visible, an open keyboard shows the assist input bar when input
            // association is enabled and hides the assist container. A closed
            // keyboard shows the assist container only when the panel is expanded.
            if (controller.searchSuggestionView.getVisibility() == View.VISIBLE) {
                // Here the panel's own assist views change instead of the page margin.
                NewSearchSuggestionView newSearchSuggestionView = controller.searchSuggestionView;
                if (keyboardOpen) {
                    if (UiPrefs.getBoolean("search_show_input_association", true)) {
                        newSearchSuggestionView.assistInputBar.setVisibility(View.VISIBLE);
                    }
                    newSearchSuggestionView.assistContainer.setVisibility(View.GONE);
                } else {
                    newSearchSuggestionView.assistInputBar.setVisibility(View.GONE);
                    // A collapsed panel leaves the assist container as it was; only the input bar
                    // is hidden.
                    if (newSearchSuggestionView.expanded) {
                        newSearchSuggestionView.assistContainer.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Without suggestions, an open keyboard removes the web view's bottom margin and
                // hides the shortcut bar. When the keyboard closes, both are restored.
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) controller.webViewContainer.getLayoutParams();
                // keyboardClosed is simply the opposite of keyboardOpen in this branch.
                if (keyboardOpen) {
                    keyboardClosed = false;
                } else {
                    keyboardClosed = true;
                }
                // With the keyboard closed, the resource margin leaves room for the shortcut bar;
                // with it open, a margin of 0 lets the page reach down to the keyboard.
                params.bottomMargin = keyboardClosed ? controller.appContext.getResources().getDimensionPixelOffset(R.dimen.bottom_margin) : 0;
                ShortcutMenuBar shortcutMenuBar = controller.shortcutMenuBar;
                // The bar is shown exactly when the margin is restored, and hidden when the margin
                // is 0.
                shortcutMenuBar.setVisibility(keyboardClosed ? View.VISIBLE : View.GONE);
            }
        }
    }
}
